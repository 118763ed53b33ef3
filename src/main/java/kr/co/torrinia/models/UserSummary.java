/*
 * Immutable view of a user built from a JSON object, precomputing age, avatar, a styled
 * name-and-intro text and an area name from the coordinates. userid, nickname, sex, area,
 * latitude, longitude and birthYear are required, and a missing one makes the constructor throw
 * JSONException. photoYN falls back to "N" and intro to an empty string.
 */
package kr.co.torrinia.models;

import android.text.Html;
import android.text.TextUtils;

import java.util.Calendar;

import kr.co.torrinia.CommonUtil;
import kr.co.torrinia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSummary {
  public final String userId;

  public final String nickname;

  public final String sex;

  public final int birthYear;

  public final int age;

  public final String area;

  public final double latitude;

  public final double longitude;

  public final String photoYN;
  
  public final String intro;
  
  public final CharSequence introHtml;

  public final int avatarRes;
  
  public final String areaName;

  public UserSummary(JSONObject json) throws JSONException {
    this.userId = json.getString("userid");
    this.nickname = json.getString("nickname");
    this.sex = json.getString("sex");
    this.area = json.getString("area");
    this.latitude = json.getDouble("latitude");
    this.longitude = json.getDouble("longitude");
    if (json.has("photoYN")) {
      this.photoYN = json.getString("photoYN");
    } else {
      this.photoYN = "N";
    }
    if (json.has("intro")) {
      this.intro = json.getString("intro");
    } else {
      this.intro = "";
    }
    // Any sex other than "M" gets the female avatar, the same split that getGenderLabel uses.
    if (sex.equals("M")) {
      this.avatarRes = R.drawable.avatar_m_s;
    } else {
      this.avatarRes = R.drawable.avatar_f_s;
    }
    
    // With this year, a user born in the current year gets age 1 and one born the year before gets
    // 2.
    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    this.birthYear = json.getInt("birthYear");
    // Korean age: counts the birth year as one
    this.age = currentYear - this.birthYear + 1;
    // Nickname and intro are HTML-escaped before Html.fromHtml, so user text shows literally
    // instead of as markup; the nickname colour depends on sex.
    String html = (this.sex.equals("M") ? "<font color=\"#1e7bc2\">" : "<font color=\"#fa5085\">")
                  +  TextUtils.htmlEncode(nickname) + "</font> " +
                  this.age
                  + "세";
    this.introHtml = Html.fromHtml(html + "<br />" + TextUtils.htmlEncode(intro));
    
    this.areaName = CommonUtil.getAreaName(latitude, longitude);
  }

  public String getGenderLabel() {
    return "M".equals(this.sex) ? "남자" : "여자";
  }

  public String getShortNickname() {
    // Keeps the first five chars, so "abcdefg" becomes "abcde"; names of five chars or fewer come
    // back unchanged.
    if (this.nickname.length() > 5) {
      return this.nickname.substring(0, 5);
    }
    return this.nickname;
  }
}
