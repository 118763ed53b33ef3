/*
 * Holds a user's profile as parsed from server JSON or passed through a Parcel, and builds the
 * profile photo URL from the id and photo date. Consult embeds a User and parcels it along with
 * itself.
 */
package kr.co.torrinia.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import kr.co.torrinia.AppState;

import org.json.JSONObject;

public class User implements Parcelable {
  public String userId;

  public String nickname;

  public String sex;

  public int birthYear;

  public String intro;

  public double latitude;

  public double longitude;

  public String photoYN;

  public String photoDate;

  public String loginDate;

  /**
   * Appends the Base64 of userId's bytes plus photoDate to AppState.profileImageUrl. For example, "ab"
   * encodes to "YWI=" (the newline that Base64.DEFAULT adds is removed).
   */
  public String getPhotoUrl() {
    return AppState.profileImageUrl + Base64.encodeToString(userId.getBytes(), Base64.DEFAULT).replace("\n", "")
        + "&photoDate=" + photoDate;
  }

  public User() {
    this.setDefaults();
  }

  /**
   * Unlike the other constructors this one skips setDefaults, since readFromParcel assigns every
   * field.
   */
  public User(Parcel source) {
    this.readFromParcel(source);
  }

  /**
   * Defaults are set first because readFromJson touches only the keys the JSON contains.
   */
  public User(JSONObject json) {
    this();
    this.readFromJson(json);
  }

  public void setDefaults() {
    this.userId = "";
    this.nickname = "";
    this.sex = "";
    this.birthYear = 0;
    this.intro = "";
    this.latitude = 0;
    this.longitude = 0;
    this.photoYN = "N";
    this.photoDate = "";
    this.loginDate = "";
  }

  /**
   * The order must mirror writeToParcel field for field; a mismatch shifts every later value.
   */
  public void readFromParcel(Parcel source) {
    this.userId = source.readString();
    this.nickname = source.readString();
    this.sex = source.readString();
    this.birthYear = source.readInt();
    this.intro = source.readString();
    this.latitude = source.readDouble();
    this.longitude = source.readDouble();
    this.photoYN = source.readString();
    this.photoDate = source.readString();
    this.loginDate = source.readString();
  }

  /**
   * Each field is overwritten only when its key is present. Absent keys keep whatever the object
   * already held, which is the defaults when it was built through the JSON constructor. A partial
   * JSON can therefore update an existing User without clearing its other fields.
   */
  public void readFromJson(JSONObject json) {

    if (json.has("userid")) {
      this.userId = json.optString("userid", "");
    }
    if (json.has("nickname")) {
      this.nickname = json.optString("nickname", "");
    }
    if (json.has("sex")) {
      this.sex = json.optString("sex", "F");
    }
    if (json.has("birthYear")) {
      this.birthYear = json.optInt("birthYear", 0);
    }
    if (json.has("intro")) {
      this.intro = json.optString("intro", "");
    }
    if (json.has("latitude")) {
      this.latitude = json.optDouble("latitude", 0);
    }
    if (json.has("longitude")) {
      this.longitude = json.optDouble("longitude", 0);
    }
    if (json.has("photoYN")) {
      this.photoYN = json.optString("photoYN", "N");
    }
    if (json.has("photoDate")) {
      this.photoDate = json.optString("photoDate", "");
    }
    if (json.has("loginDate")) {
      this.loginDate = json.optString("loginDate", "");
    }
  }

  /**
   * Required by Parcelable; UserCreator builds instances through the Parcel constructor.
   */
  public static final Parcelable.Creator<User> CREATOR = new UserCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This field order is the contract that readFromParcel reads back, and Consult nests it inside
    // its own parcel.
    dest.writeString(this.userId);
    dest.writeString(this.nickname);
    dest.writeString(this.sex);
    dest.writeInt(this.birthYear);
    dest.writeString(this.intro);
    dest.writeDouble(this.latitude);
    dest.writeDouble(this.longitude);
    dest.writeString(this.photoYN);
    dest.writeString(this.photoDate);
    dest.writeString(this.loginDate);
  }
}
