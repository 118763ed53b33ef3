/*
 * Parcelable factory that rebuilds Consult objects from a Parcel and allocates typed Consult
 * arrays.
 */
package kr.co.torrinia.consult.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ConsultCreator implements Parcelable.Creator<Consult> {
  public Consult createFromParcel(Parcel source) {
    return new Consult(source);
  }

  public Consult[] newArray(int size) {
    return new Consult[size];
  }
}
