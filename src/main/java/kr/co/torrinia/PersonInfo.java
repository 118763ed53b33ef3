/*
 * Holds one person row for PeopleActivity and prepares what the list shows for it. The constructor
 * stores the raw fields and picks a default avatar when there is no photo. It then builds a styled
 * description from the nickname, age and intro, adding the last login time for the "r_f" and "r_m"
 * sub-filters. Finally it packs a JSON copy of the fields, including a distance from CommonUtil.
 */
package kr.co.torrinia;

import android.text.Html;
import android.text.TextUtils;

import java.util.Calendar;

import org.json.JSONObject;

class PersonInfo {
    final PeopleActivity activity;
    String userId;
    String nickname;
    String sex;
    int birthYear;
    String area;
    double lat;
    double lng;
    String photoYN;
    String intro;
    String lastLogin;
    JSONObject json;
    CharSequence description;
    int avatarRes;

    public PersonInfo(PeopleActivity activity, String userId, String nickname, String sex, int birthYear, String area, double lat, double lng, String photoYN, String intro, String lastLogin) {
        this.activity = activity;
        this.userId = userId;
        this.nickname = nickname;
        this.sex = sex;
        this.birthYear = birthYear;
        this.area = area;
        this.lat = lat;
        this.lng = lng;
        this.photoYN = photoYN;
        this.intro = intro;
        this.lastLogin = lastLogin;

        // photoYN and sex must be non-null. avatarRes is set only when there is no photo; with photoYN "Y"
        // it stays 0.
        if(!photoYN.equals("Y")){
            if(sex.equals("M")) {
                avatarRes = R.drawable.avatar_m;
            }
            else {
                avatarRes = R.drawable.avatar_f;
            }

        }
        // Nickname and intro are HTML-escaped before Html.fromHtml, so their text is shown
        // literally. The nickname is blue for "M" and pink for any other sex. Age counts the birth
        // year as 1, so a birthYear 30 years before the current year gives 31.
        String descr = (sex.equals("M") ? "<font color=\"#1e7bc2\">" + TextUtils.htmlEncode(nickname) + "</font> " : "<font color=\"#fa5085\">" + TextUtils.htmlEncode(nickname) + "</font> ") + activity.getString(R.string.age_postfix, (Calendar.getInstance().get(Calendar.YEAR) - birthYear + 1));
        descr += "<br />" + TextUtils.htmlEncode(intro);
        if(activity.subFilter.equals("r_f") || activity.subFilter.equals("r_m")) {
            String last = CommonUtil.formatTimeAgo(CommonUtil.parseDate(lastLogin)) + " 접속";
            descr += "<br />" + last;
        }

        description = Html.fromHtml(descr);

        // Any JSON error is swallowed, which can leave json incomplete.
        try {
            json = new JSONObject();
            json.put("userid", userId);
            json.put("nickname", nickname);
            json.put("sex", sex);
            json.put("birthYear", birthYear);
            json.put("distance", CommonUtil.getDistance(activity.context, lat, lng));
            json.put("photoYN", photoYN);
            json.put("area", area);
        }
        catch (Exception e) {}
    }

    public int getAge() {
        return Calendar.getInstance().get(Calendar.YEAR) - birthYear + 1;
    }

    public String getSexLabel() {
        // Only "F" gives the female label; any other value, null included, gives the male label.
        // The constructor, by contrast, picks colors and avatars by testing for "M".
        return "F".equals(sex) ? activity.getString(R.string.female) : activity.getString(R.string.male);
    }
}
