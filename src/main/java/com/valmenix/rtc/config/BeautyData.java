/*
 * Parcelable wrapper that carries a list of beauty settings across a Parcel.
 */
package com.valmenix.rtc.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.sensetime.data.BeautyBaseData;

import java.util.ArrayList;

public class BeautyData implements Parcelable {
  public ArrayList<BeautyBaseData> beautyBaseData;

  public BeautyData(ArrayList<BeautyBaseData> beautyBaseData) {
    this.beautyBaseData = beautyBaseData;
  }

  /**
   * Returns the stored list itself, so changes made through it show in this object.
   */
  public ArrayList<BeautyBaseData> getBeautyBaseData() {
    return beautyBaseData;
  }

  public void setBeautyBaseData(ArrayList<BeautyBaseData> beautyBaseData) {
    this.beautyBaseData = beautyBaseData;
  }

  protected BeautyData(Parcel in) {
    // Reads what writeTypedList below wrote, building each element with its own CREATOR; a null
    // list written there reads back as null.
    beautyBaseData = in.createTypedArrayList(BeautyBaseData.CREATOR);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(beautyBaseData);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<BeautyData> CREATOR = new Creator<BeautyData>() {
    @Override
    public BeautyData createFromParcel(Parcel in) {
      return new BeautyData(in);
    }

    @Override
    public BeautyData[] newArray(int size) {
      return new BeautyData[size];
    }
  };
}
