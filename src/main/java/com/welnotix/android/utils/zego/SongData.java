/*
 * Song record filled from JSON by Gson and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, since a
 * Parcel carries no field names. isPlaying and index have no JSON name, and resourceId has no
 * SerializedName, so Gson matches it by its field name.
 */
package com.welnotix.android.utils.zego;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 歌曲信息
 */
public class SongData implements Parcelable {

    /**
     * Stored in the Parcel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
     * true.
     */
    public boolean isPlaying = true;

    public long index;
    public String resourceId;
    //歌手图片
    @SerializedName("singer_img")
    public String singerImg;
    //专辑图片（列表使用）
    @SerializedName("album_img")
    public String albumImg;
    //专辑图片（列表使用）mini
    @SerializedName("album_img_mini")
    public String albumImgMini;
    //专辑图片（列表使用）small
    @SerializedName("album_img_small")
    public String albumImgSmall;
    //专辑图片（列表使用）medium
    @SerializedName("album_img_medium")
    public String albumImgMedium;
    @SerializedName("has_accompany")
    public int hasAccompany; // 0-没有伴奏；1-有伴奏
    @SerializedName("song_id")
    public String songId;
    @SerializedName("song_name")
    public String songName;
    @SerializedName("singer_id")
    public String singerId;
    @SerializedName("singer_name")
    public String singerName;
    @SerializedName("album_id")
    public String albumId;
    @SerializedName("album_name")
    public String albumName;
    @SerializedName("duration")
    public int duration;

    @SerializedName("vendor_id")
    public int vendorId;

    @SerializedName("copyright")
    public CopyrightData copyright;


    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only would shift every later value into the wrong field.
     */
    protected SongData(Parcel in) {
        isPlaying = in.readByte() != 0;
        index = in.readLong();
        resourceId = in.readString();
        singerImg = in.readString();
        albumImg = in.readString();
        albumImgMini = in.readString();
        albumImgSmall = in.readString();
        albumImgMedium = in.readString();
        hasAccompany = in.readInt();
        songId = in.readString();
        songName = in.readString();
        singerId = in.readString();
        singerName = in.readString();
        albumId = in.readString();
        albumName = in.readString();
        duration = in.readInt();
        vendorId = in.readInt();
    }

    /**
     * Android calls createFromParcel when rebuilding a SongData, for example as the current song
     * inside SongListData.
     */
    public static final Creator<SongData> CREATOR = new Creator<SongData>() {
        @Override
        public SongData createFromParcel(Parcel in) {
            return new SongData(in);
        }

        @Override
        public SongData[] newArray(int size) {
            return new SongData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isPlaying ? 1 : 0));

        dest.writeLong(index);
        dest.writeString(resourceId);
        dest.writeString(singerImg);

        dest.writeString(albumImg);
        dest.writeString(albumImgMini);
        dest.writeString(albumImgSmall);
        dest.writeString(albumImgMedium);
        // hasAccompany is kept as its raw 0 or 1 int rather than being mapped to a boolean.
        dest.writeInt(hasAccompany);
        dest.writeString(songId);
        dest.writeString(songName);
        dest.writeString(singerId);
        dest.writeString(singerName);
        dest.writeString(albumId);
        dest.writeString(albumName);
        dest.writeInt(duration);
        dest.writeInt(vendorId);
    }
}
