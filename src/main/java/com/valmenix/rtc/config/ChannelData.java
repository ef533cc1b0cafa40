/*
 * Join settings for an RTC channel: room id, channel name, tokens, an optional user id and a video
 * flag that defaults to true. writeToParcel and the Parcel constructor must keep the same field
 * order: roomId, channelName, roomToken, userId, openVideo.
 */
package com.valmenix.rtc.config;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelData implements Parcelable {
  public long roomId;

  public String channelName;
  public String roomToken;
  public String token;
  public Long userId;
  public Boolean openVideo = true;
  protected ChannelData(Parcel in) {
    roomId = in.readLong();
    channelName = in.readString();
    roomToken = in.readString();
    // readValue pairs with writeValue, so a null userId survives the round trip.
    userId = (Long) in.readValue(Long.class.getClassLoader());
    // The flag travels as an int: 1 for true, 0 for false.
    openVideo = in.readInt() != 0;
  }

  public ChannelData(String channelName, String roomToken) {
    this.roomId = roomId;
    this.channelName = channelName;
    this.roomToken = roomToken;
  }

  public ChannelData(String channelName, String roomToken, Long userId, Boolean openVideo) {
    Boolean openVideo1 = true;
    this.userId = userId;
    this.channelName = channelName;
    this.roomToken = roomToken;
    this.openVideo = openVideo;
  }

  public static final Creator<ChannelData> CREATOR = new Creator<ChannelData>() {
    @Override
    public ChannelData createFromParcel(Parcel in) {
      return new ChannelData(in);
    }

    @Override
    public ChannelData[] newArray(int size) {
      return new ChannelData[size];
    }
  };

  public ChannelData() {

  }

  /**
   * Leaves openVideo at its default of true and roomId at 0.
   */
  public ChannelData(String channelName, String roomToken, Long userId) {
    this.userId = userId;
    this.channelName = channelName;
    this.roomToken = roomToken;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(roomId);
    dest.writeString(channelName);
    dest.writeString(roomToken);
    dest.writeValue(userId);
    // openVideo is unboxed here, so it must be non-null. token is not written and reads back as
    // null.
    dest.writeInt(openVideo ? 1:0);
  }
}
