/*
 * Gson-mapped record of a user's room change, read from the JSON names nickname, room_id and id.
 * The Parcel form writes nickName, roomId and id, and the Parcel constructor reads them back in
 * that same order. enterFrom and isNewUser are not written, so a parceled copy has null and false
 * there.
 */
package com.valmenix.room.widget.feed.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomChangeData implements Parcelable {
  @SerializedName(value = "nickname")
  public String nickName;
  @SerializedName(value = "room_id")
  public String roomId;
  @SerializedName(value = "id")
  public long id;
  public String enterFrom;
  public boolean isNewUser;
  protected RoomChangeData(Parcel in) {
    nickName = in.readString();
    roomId = in.readString();
    id = in.readLong();
  }

  public static final Creator<RoomChangeData> CREATOR = new Creator<RoomChangeData>() {
    @Override
    public RoomChangeData createFromParcel(Parcel in) {
      return new RoomChangeData(in);
    }

    @Override
    public RoomChangeData[] newArray(int size) {
      return new RoomChangeData[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(nickName);
    dest.writeString(roomId);
    dest.writeLong(id);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
