/*
 * Holds one talk record and precomputes what the list and the reply code need. This is a profile
 * line as styled HTML (elapsed time, colored nickname, age, distance), an avatar drawable chosen
 * by sex, and a small JSON of the author used to open a chat. These are fixed at construction,
 * while getAge recomputes the age from the current year.
 */
package kr.co.torrinia;

import android.text.Html;
import android.text.TextUtils;

import java.util.Calendar;

import org.json.JSONObject;

/*
 * 토크 정보 항목 
 */
class FaceTalkItem {

	final FaceTalkActivity talkActivity;
	
	int idx;
	String userId;
	String nickname;
	String sex;
	int birthYear;
	String area;
	double latitude, longitude;
	String content;
	String photoYN;
	String photo;
	String regDate;
	String showProfilePhotoYN;
	
	JSONObject json;
	
	int avatarResId;
	CharSequence profileText;
	
	
	public FaceTalkItem(FaceTalkActivity activity, int idx, String userId, String nickName,
			String sex, int birthYear, String area, double latitude,
			double longitude, String content, String photoYN, String photo,
			String regDate, String showProfilePhotoYN) {
		
		this.talkActivity = activity;
		
		this.idx = idx;
		this.userId = userId;
		this.nickname = nickName;
		this.sex = sex;
		this.birthYear = birthYear;
		this.area = area;
		this.latitude = latitude;
		this.longitude = longitude;
		this.content = content;
		this.photoYN = photoYN;
		this.photo = photo;
		this.regDate = regDate;
		this.showProfilePhotoYN = showProfilePhotoYN;
		
		MessageTimeFormatter msgTimeFormatter = new MessageTimeFormatter(regDate);
		String elapsedTime = msgTimeFormatter.formatElapsed(activity.getResources()); 
		
		String profileHtml = elapsedTime + " ";
		
		Calendar calendar = Calendar.getInstance();
		// Age is the current year minus birthYear plus one, so someone born in the current year
		// counts as 1. getAge uses the same rule.
		int rawAge = calendar.get(Calendar.YEAR) - birthYear + 1;
		
		// Any value other than "M" gets the female avatar and the pink color. A null sex throws
		// here.
		if(sex.equals("M")){
			avatarResId = R.drawable.avatar_m_s;
			// The nickname is HTML-escaped before it goes into the markup, so its characters show
			// as text and not as tags.
			profileHtml += "<font color=\"#1e7bc2\">" + TextUtils.htmlEncode(nickname) + "</font>, ";
		} else {
			avatarResId = R.drawable.avatar_f_s;
			profileHtml += "<font color=\"#fa5085\">" + TextUtils.htmlEncode(nickname) + "</font>, ";			
		}
		
		profileHtml += activity.getString(R.string.age_postfix, rawAge) + " ";
		profileHtml += CommonUtil.formatDistance(activity.context, latitude, longitude);
		
		profileText= Html.fromHtml(profileHtml);
		
		try{
			
			// json is assigned before the puts, so a failing put leaves it partly filled rather
			// than null, and the exception is swallowed.
			json = new JSONObject();
			json.put("userid", userId);
			json.put("nickname", nickName);
			json.put("sex", sex);
			json.put("birthYear", birthYear);
			json.put("distance", CommonUtil.formatDistance(activity.context, latitude, longitude));
			json.put("photoYN", photoYN);
			
		}catch(Exception e){
			// ignore
		}
		
	}
	
	public int getAge(){
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.YEAR) - birthYear + 1;
	}
	
	public String getSexLabel(){
		
		// Null or any value other than "F" yields the male label.
		if("F".equals(sex)){
			return talkActivity.getString(R.string.female);
		}else{
			return talkActivity.getString(R.string.male);
		}
	}
}
