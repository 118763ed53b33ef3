/*
 * Holds one ranked user parsed from the server and derives two things from it at construction: a
 * styled label for the grid cell and a JSON object that SendClickListener hands to ChatManager as
 * the message target. The label reads the activity's category at that moment, so items built while
 * r_f or r_m is selected also carry a last-login line.
 */
package kr.co.torrinia.videochatrank;

import android.text.Html;

import java.util.Calendar;

import kr.co.torrinia.R;
import kr.co.torrinia.CommonUtil;

import org.json.JSONObject;

class RankItem {
  /**
   * Set only when photoYN is not Y; with a photo it stays 0, and RankAdapter loads the URL
   * instead.
   */
  int avatarRes;

  CharSequence label;

  String nickname;

  String userId;

  String sex;

  int birthYear;

  String area;

  double latitude;

  double longitude;

  String photoYN;

  String loginDate;

  String intro;

  public RankItem(videochatrankActivity activity, String userId, String nickname, String sex,
                  int birthYear, String area, double latitude, double longitude, String photoYN,
                  String intro, String loginDate) {
    this.activity = activity;
    this.userId = userId;
    this.nickname = nickname;
    this.sex = sex;
    this.birthYear = birthYear;
    this.area = area;
    this.latitude = latitude;
    this.longitude = longitude;
    this.photoYN = photoYN;
    this.intro = intro;
    this.loginDate = loginDate;
    if(!photoYN.equals("Y")) {
      if(sex.equals("M")) {
        this.avatarRes = R.drawable.avatar_m;
      } else {
        this.avatarRes = R.drawable.avatar_f;
      }
    }

    String text;
    // Any sex other than M gets the second color, the same choice ItemClickListener makes.
    if(sex.equals("M")) {
      text = "<font color=\"#1e7bc2\">" + nickname + "</font> ";
    } else {
      text = "<font color=\"#fa5085\">" + nickname + "</font> ";
    }

    // Age counts the birth year as 1: a birth year one less than the current year gives 2,
    // formatted through the age_postfix string.
    text = text + this.activity.getString(R.string.age_postfix, Calendar.getInstance().get(Calendar.YEAR) - birthYear + 1);
    text = text + "<br />" + intro;
    if(activity.category.equals("r_f") || activity.category.equals("r_m")) {
      String lastLogin = CommonUtil.formatElapsed(CommonUtil.parseDate(loginDate)) + " 접속";
      text = text + "<br />" + lastLogin;
    }

    this.label = Html.fromHtml(text);

    try {
      // The object carries a distance text computed now from the coordinates rather than the
      // coordinates themselves.
      this.json = new JSONObject();
      this.json.put("userid", userId);
      this.json.put("nickname", nickname);
      this.json.put("sex", sex);
      this.json.put("birthYear", birthYear);
      this.json.put("distance", CommonUtil.getDistanceText(activity.context, latitude, longitude));
      this.json.put("photoYN", photoYN);
      this.json.put("area", area);
    } catch (Exception e) {
      ;
    }

  }

  final videochatrankActivity activity;

  JSONObject json;
}
