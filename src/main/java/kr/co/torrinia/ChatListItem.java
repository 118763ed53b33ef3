/*
 * Holds one chat list row's server fields and computes its display values once, at construction:
 * avatar, profile line and elapsed time. getTargetInfo repacks the raw fields as JSON for opening
 * the conversation.
 */
package kr.co.torrinia;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 채팅 목록 항목 (chatList 한 줄)
 */
class ChatListItem {

	final ChatListActivity activity;

	String targetId;
	String nickname;
	String sex;
	int birthYear;
	String distance;
	int unConfirmCnt;
	String msgType;
	String msg;
	String regDate;
	String photoYN;
	String consultYN;
	int consultIdx;

	int avatarResId;
	String profileText;
	String elapsedTime;

	public ChatListItem(ChatListActivity activity, String targetId, String nickName, String sex, int birthYear, String distance,
			int unConfirmCnt, String msgType, String msg, String regDate, String photoYN, String consultYN, int consultIdx) {
		this.activity = activity;

		this.targetId = targetId;
		this.nickname = nickName;
		this.sex = sex;
		this.birthYear = birthYear;
		this.distance = distance;
		this.unConfirmCnt = unConfirmCnt;
		this.msgType = msgType;
		this.msg = msg;
		this.regDate = regDate;
		this.photoYN = photoYN;
		this.consultYN = consultYN;
		this.consultIdx = consultIdx;

		// Only "M" gets the male avatar, and any other value gets the female one.
		avatarResId = "M".equals(sex) ? R.drawable.avatar_m_s : R.drawable.avatar_f_s;

		// Counts the birth year as age 1: someone born 30 years before the current year gets 31.
		int age = Calendar.getInstance().get(Calendar.YEAR) - birthYear + 1;
		// The sex label treats only "F" as female, while the avatar above treats only "M" as male.
		profileText = nickName + " " + activity.getString(R.string.age_postfix, age) + " "
				+ ("F".equals(sex) ? activity.getString(R.string.female) : activity.getString(R.string.male)) + " " + distance;
		// Consultation rows get the consult mark in front of the whole profile line.
		if ("Y".equals(consultYN)) {
			profileText = activity.getString(R.string.chat_consult_mark) + " " + profileText;
		}

		// Computed once here, so the shown time stays fixed until the item is rebuilt.
		elapsedTime = new MessageTimeFormatter(regDate).formatElapsedTime(activity.getResources());
	}

	/** The peer as ChatActivity reads its "targetInfo" extra. */
	public JSONObject getTargetInfo() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("userid", targetId);
		json.put("nickname", nickname);
		json.put("sex", sex);
		json.put("birthYear", birthYear);
		json.put("distance", distance);
		json.put("photoYN", photoYN);
		json.put("consultYN", consultYN);
		// consultIdx travels with the peer, along with consultYN, for the conversation screen.
		json.put("consultIdx", consultIdx);
		return json;
	}
}
