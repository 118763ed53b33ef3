/*
 * Holds one consult post, built from a server JSON object or restored from a Parcel, and exposes
 * its photos through PhotoSource. The optional nested User travels with the post in both the JSON
 * and the Parcel form.
 */
package kr.co.torrinia.consult.model;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.torrinia.AppState;
import kr.co.torrinia.models.PhotoSource;
import kr.co.torrinia.models.User;

import org.json.JSONObject;

public class Consult implements Parcelable, PhotoSource {
  public int idx;

  public String userId;

  public String nickname;

  public String sex;
  
  public int birthYear;

  public double latitude;

  public double longitude;
  
  public String content;
  
  public int chocoAmount;

  public String photoYN;

  /**
   * File names joined with '|', the same format ConsultWriteTask builds for upload; an empty
   * string means no photos.
   */
  public String photo;
  
  public String photoConfirmYN;
  
  public String showProfilePhotoYN;

  public int joinCount;

  public String regDate;
  
  public User user;
  

  /**
   * Prefixes AppState.consultImageUrl to the index-th "|"-separated entry. An out-of-range index or a
   * null photo is caught and returns null.
   */
  @Override
  public String getPhotoUrl(int index) {
    String photoUrl = null;
    try {
      String[] photoArray = this.photo.split("\\|");
      photoUrl = AppState.consultImageUrl + photoArray[index];
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return photoUrl;
  }

  @Override
  public int getPhotoCount() {
    int photoCount = 0;
    try {
      String[] photoArray = this.photo.split("\\|");
      // An empty photo string still splits into one empty element, so isEmpty is checked to report
      // 0; "a.jpg|b.jpg" gives 2. A null photo throws, and the catch leaves 0.
      photoCount = this.photo.isEmpty() ? 0 : photoArray.length;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return photoCount;
  }

  public Consult() {
    this.setDefaults();
  }

  public Consult(Parcel source) {
    this.readFromParcel(source);
  }

  public Consult(JSONObject json) {
    // Defaults come first so that user stays null when the JSON has no "user" key.
    this();
    this.readFromJson(json);
  }

  public void setDefaults() {
    idx = 0;
    userId = "";
    nickname = "";
    sex = "";
    birthYear = 0;
    latitude = 0;
    longitude = 0;
    content = "";
    chocoAmount = 0;
    photoYN = "N";
    photo = "";
    photoConfirmYN = "Y";
    showProfilePhotoYN = "N";
    joinCount = 0;
    regDate = "";
    user = null;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
   * means changing both methods, or every later value is misread.
   */
  public void readFromParcel(Parcel source) {
    idx = source.readInt();
    userId = source.readString();
    nickname = source.readString();
    sex = source.readString();
    birthYear = source.readInt();
    latitude = source.readDouble();
    longitude = source.readDouble();
    content = source.readString();
    chocoAmount = source.readInt();
    photoYN = source.readString();
    photo = source.readString();
    photoConfirmYN = source.readString();
    showProfilePhotoYN = source.readString();
    joinCount = source.readInt();
    regDate = source.readString();
    
    // The User class loader lets the nested Parcelable be recreated; a null user written by
    // writeToParcel comes back null.
    user = source.readParcelable(User.class.getClassLoader());     
  }

  public void readFromJson(JSONObject json) {

    // Some server keys differ from the field names: "userid", "choco" and "joinCnt" fill userId,
    // chocoAmount and joinCount.
    idx = json.optInt("idx", 0);
    userId = json.optString("userid", "");
    nickname = json.optString("nickname", "");
    sex = json.optString("sex", "");
    birthYear = json.optInt("birthYear", 0);
    latitude = json.optDouble("latitude", 0);
    longitude = json.optDouble("longitude", 0);
    content = json.optString("content", "");
    chocoAmount = json.optInt("choco", 0);
    photoYN = json.optString("photoYN", "N");
    photo = json.optString("photo", "");
    photoConfirmYN = json.optString("photoConfirmYN", "Y");
    showProfilePhotoYN = json.optString("showProfilePhotoYN", "N");
    joinCount = json.optInt("joinCnt", 0);
    regDate = json.optString("regDate", "");

    // user is replaced only when the key exists, so calling this on an already filled object
    // otherwise keeps its previous user.
    if (json.has("user")) {
      user = new User(json.optJSONObject("user"));
    }
  }

  /**
   * Parcelable requires this public static CREATOR; ConsultCreator rebuilds a Consult through the
   * Parcel constructor.
   */
  public static final Parcelable.Creator<Consult> CREATOR = new ConsultCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(idx);
    dest.writeString(userId);
    dest.writeString(nickname);
    dest.writeString(sex);
    dest.writeInt(birthYear);
    dest.writeDouble(latitude);
    dest.writeDouble(longitude);
    dest.writeString(content);
    dest.writeInt(chocoAmount);
    dest.writeString(photoYN);
    dest.writeString(photo);
    dest.writeString(photoConfirmYN);
    dest.writeString(showProfilePhotoYN);
    dest.writeInt(joinCount);
    dest.writeString(regDate);
    
    // Written last, to match the readParcelable call that ends readFromParcel.
    dest.writeParcelable(user, flags);
  }
}
