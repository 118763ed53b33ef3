/*
 * Formats one stored timestamp string in "yyyy-MM-dd HH:mm:ss" form for display. It can produce a
 * clock time with an am/pm label, a chat date header with the weekday, or relative "n units ago"
 * text. The date comes from the constructor or setDate. Each format method parses it again and
 * returns an empty result if parsing fails.
 */
package kr.co.torrinia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * 시간을 보기좋은 형태로 포맷해주는 유틸리티
 * 
 */
 
@SuppressLint("SimpleDateFormat")
public class MessageTimeFormatter {

	/**
	 * With the no-argument constructor this stays unset until setDate is called, and until then
	 * the format methods return an empty result.
	 */
	String date = ""; 
	
	public MessageTimeFormatter(){
	}
	
	public MessageTimeFormatter(String date){
		// Strings of 10 characters or fewer, such as a bare date, are replaced by a fixed fallback
		// timestamp. A null argument throws.
		if(date.length()>10){
			this.date=date;
		}else{
			this.date = "2013-12-01 00:00:00";
		}
	}
	
	/**
	 * Builds "<am|pm label> h:mm". Calendar.HOUR runs 0-11, so its 0 is shown as 12 (pm 12:05).
	 * The hour is not padded; the minutes are.
	 */
	public String formatAmPm(Context con){
		Resources res = con.getResources();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d=null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			return "";
		}

		String formattedTime="";
		String amPmLabel="";
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		
		if(cal.get(Calendar.AM_PM) == Calendar.AM){
			amPmLabel = res.getString(R.string.am);
		}else{
			amPmLabel = res.getString(R.string.pm);
		}
		
		formattedTime = amPmLabel + " " + (cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR)) + ":";
		
		String min = cal.get(Calendar.MINUTE) + "";
		
		if(min.length()==1){
			min = "0"+min;
		}
		
		formattedTime += min; 
		
		// date 를 파싱해서 Calendar 로 변환 후에 am/pm , hour, min을 활용해서 formattedTime 을 만드는 코드
	
		return formattedTime;
	}
	
	/* This method formats the stored date in the most readable form,
	describing the time elapsed */
	
	public String formatElapsed(Resources res){
		
		long currentTime  = System.currentTimeMillis();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d=null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			return "";
		}
		
		long time = d.getTime();

		// dif is now minus the parsed time in milliseconds. A future timestamp gives a negative
		// dif and falls through to just_now.
		long dif = currentTime - time;
		
		String elapsedTime = "";
		
		// 2592000000 ms is 30 × 24 × 3600 × 1000, so months are counted as 30-day blocks. For
		// example, 65 days gives a count of 2.
		if (dif > 2592000000L) {
			int count = (int) (dif / 2592000000L);
			// count chooses the plural form and also fills the format argument.
			elapsedTime = res.getQuantityString(R.plurals.month_ago, count, count);
		} else if (dif > DateUtils.WEEK_IN_MILLIS) {
			// Reached only when dif is above a week. Exactly one week fails this strict test and
			// shows as 7 days.
			int count = (int) (dif / DateUtils.WEEK_IN_MILLIS);
			elapsedTime = res.getQuantityString(R.plurals.week_ago, count, count);
		} else if (dif > DateUtils.DAY_IN_MILLIS) {
			int count = (int) (dif / DateUtils.DAY_IN_MILLIS);
			elapsedTime = res.getQuantityString(R.plurals.day_ago, count, count);
		} else if (dif > DateUtils.HOUR_IN_MILLIS) {
			int count = (int) (dif / DateUtils.HOUR_IN_MILLIS);
			elapsedTime = res.getQuantityString(R.plurals.hour_ago, count, count);
		} else if (dif > DateUtils.MINUTE_IN_MILLIS) {
			int count = (int) (dif / DateUtils.MINUTE_IN_MILLIS);
			elapsedTime = res.getQuantityString(R.plurals.minute_ago, count, count);
		} else if (dif > 0L) {
			// Below one minute, whole seconds are counted, so a dif of 500 ms gives 0 seconds
			// rather than just_now.
			int count = (int) (dif / DateUtils.SECOND_IN_MILLIS);
			elapsedTime = res.getQuantityString(R.plurals.sec_ago, count, count);
		} else {
			elapsedTime = res.getString(R.string.just_now);
		}

		return elapsedTime;

	}

	
	/**
	 * Applies the same length rule and fallback as the constructor.
	 */
	public void setDate(String dateToSet){
		if(dateToSet.length()>10){
			this.date=dateToSet;
		}else{
			this.date = "2013-12-01 00:00:00";
		}
	}
	
	/*
	 * 채팅 날짜 헤더를 만드는 메소드 
	 */
	public String formatChatDateHeader(Context con){
		Resources res = con.getResources();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d=null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			return "";
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes a 7-entry weekday
		// array that starts at Sunday.
		String dayLabel = res.getStringArray(R.array.weekday)[cal.get(Calendar.DAY_OF_WEEK) - 1];
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		// Calendar.MONTH is zero-based, hence the +1, so January shows as 1.
		String dateHeaderText = res.getString(R.string.chat_date_header, year, month +1 , day, dayLabel);
		
		return dateHeaderText;
	}
	
	
	/**
	 * Gives the same result as formatElapsed, using the same thresholds and resources.
	 */
	public String formatElapsedTime(Resources res){
		
		long currentTime  = System.currentTimeMillis();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d=null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			return "";
		}
		
		long time = d.getTime();

		long dif = currentTime - time;
		
		String elapsedTime = "";
		
		if (dif > 2592000000L) {
			int count = (int) (dif / 2592000000L);
			elapsedTime = res.getQuantityString(R.plurals.month_ago, count, count);
		} else if (dif > DateUtils.WEEK_IN_MILLIS) {
			int count = (int) (dif / DateUtils.WEEK_IN_MILLIS);
			elapsedTime = res.getQuantityString(R.plurals.week_ago, count, count);
		} else if (dif > DateUtils.DAY_IN_MILLIS) {
			int count = (int) (dif / DateUtils.DAY_IN_MILLIS);
			elapsedTime = res.getQuantityString(R.plurals.day_ago, count, count);
		} else if (dif > DateUtils.HOUR_IN_MILLIS) {
			int count = (int) (dif / DateUtils.HOUR_IN_MILLIS);
			elapsedTime = res.getQuantityString(R.plurals.hour_ago, count, count);
		} else if (dif > DateUtils.MINUTE_IN_MILLIS) {
			int count = (int) (dif / DateUtils.MINUTE_IN_MILLIS);
			elapsedTime = res.getQuantityString(R.plurals.minute_ago, count, count);
		} else if (dif > 0L) {
			int count = (int) (dif / DateUtils.SECOND_IN_MILLIS);
			elapsedTime = res.getQuantityString(R.plurals.sec_ago, count, count);
		} else {
			elapsedTime = res.getString(R.string.just_now);
		}

		return elapsedTime;

	}
	
}
