/*
 * Holds one talk post as received and precomputes what the list and the chat need. The constructor
 * builds summary, an HTML line of elapsed time, colored nickname, age and distance, rendered by
 * Html.fromHtml. It also picks a small avatar drawable by sex and fills params, the JSON that
 * SendConfirmListener passes to ChatManager.setFromJson to open a chat with the author.
 */
package kr.co.torrinia;

import android.text.Html;
import android.text.TextUtils;

import java.util.Calendar;

import org.json.JSONObject;

class TalkPostItem {
	final TalkActivity activity;
	int idx;
	String userId;
	String nickname;
	String sex;
	int birthYear;
	String area;
	double latitude;
	double longitude;
	String content;
	String hasPhoto;
	String photoName;
	String regDate;
	CharSequence summary;
	JSONObject params;
	String profilePhotoYN;
	int avatarRes;

	public TalkPostItem(TalkActivity activity, int idx, String userId, String nickname, String sex, int birthYear, String area, double latitude,
			double longitude, String content, String hasPhoto, String photoName, String regDate, String profilePhotoYN) {
		this.activity = activity;
		this.idx = idx;
		this.userId = userId;
		this.nickname = nickname;
		this.sex = sex;
		this.birthYear = birthYear;
		this.area = area;
		this.latitude = latitude;
		this.longitude = longitude;
		this.content = content;
		this.hasPhoto = hasPhoto;
		this.photoName = photoName;
		this.regDate = regDate;
		this.profilePhotoYN = profilePhotoYN;

		MessageTimeFormatter formatter = new MessageTimeFormatter(regDate);
		String summaryText = formatter.formatElapsed(activity.getResources()) + " ";

		// Korean age: current year minus birth year plus one
		int age = Calendar.getInstance().get(Calendar.YEAR) - birthYear + 1;
		// sex must be non-null; any value other than "M" gets the female avatar and color.
		if (sex.equals("M")) {
			this.avatarRes = R.drawable.avatar_m_s;
			summaryText += "<font color=\"#1e7bc2\">" + TextUtils.htmlEncode(nickname) + "</font>, ";
		} else {
			this.avatarRes = R.drawable.avatar_f_s;
			summaryText += "<font color=\"#fa5085\">" + TextUtils.htmlEncode(nickname) + "</font>, ";
		}

		// This is the age from the formula above, so someone born in the current year is 1 and
		// someone born the year before is 2.
		summaryText += activity.getString(R.string.age_postfix, age) + " ";

		summaryText += CommonUtil.getDistanceText(activity.context, latitude, longitude);
		this.summary = Html.fromHtml(summaryText);

		try {
			params = new JSONObject();
			params.put("userid", userId);
			params.put("nickname", nickname);
			params.put("sex", sex);
			params.put("birthYear", birthYear);

			// The distance is computed again here instead of reusing the summary's text; a
			// JSONException from put is swallowed and leaves params partly filled.
			String distanceText = CommonUtil.getDistanceText(activity.context, latitude, longitude);
			params.put("distance", distanceText);
			params.put("photoYN", profilePhotoYN);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Same formula as in the constructor, but evaluated at each call, so it follows the year at
	 * call time.
	 */
	public int getAge() {
		return Calendar.getInstance().get(Calendar.YEAR) - birthYear + 1;
	}

	/**
	 * Only "F" gives the female label; any other value, null included, gives male.
	 */
	public String getGenderLabel() {
		if ("F".equals(sex)) {
			return this.activity.getString(R.string.female);
		}
		return this.activity.getString(R.string.male);
	}
}
