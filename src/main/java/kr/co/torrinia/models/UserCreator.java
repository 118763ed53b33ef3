/*
 * Parcelable factory that recreates User objects from a Parcel and allocates typed User arrays.
 */
package kr.co.torrinia.models;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator<User>{
  public User createFromParcel(Parcel source) {
      return new User(source);
  }
  public User[] newArray(int size) {
      return new User[size];
  }
}
