/*
 * Parcelable profile of a matched user that carries identity, profile text, images, online state
 * and a room id. writeToParcel, the Parcel constructor and readFromParcel all use the same field
 * order, so any new field must be added at the same place in all three. picUrl, height and follow
 * are not parceled and come back as their defaults. roomId is a boxed Long; a null value is
 * written as 0 and read back as 0, not null.
 */
package com.welnotix.android.router.service.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MateData implements Parcelable{
    public int age;
    public  int sex;
    public String avatar;
    public Long roomId;
    public  String picUrl;
    public String introduce;
    public  int height;
    public  ArrayList<String> images;
    public String position;
    public  int follow;
    public String nickname;
    public int onlineType;

    public int sayHiFlag;
    /**
     * Boxed so it can be null; it goes through writeValue and readValue, which keep null apart
     * from 0.
     */
    public Integer onlineFlag;

    public String channelName;

    public  long id;



    public MateData() {

    }

    /**
     * Field order here must equal writeToParcel and readFromParcel; a mismatch shifts every later
     * value.
     */
    protected MateData( Parcel in ) {
        id = in.readLong();
        channelName = in.readString();
        avatar = in.readString();
        nickname = in.readString();
        sex = in.readInt();
        age = in.readInt();
        position = in.readString();
        introduce = in.readString();
        // Builds a new list from the parceled strings, so the receiver gets its own ArrayList.
        images = in.createStringArrayList();
        onlineType = in.readInt();
        sayHiFlag = in.readInt();
        onlineFlag = (Integer) in.readValue( Integer.class.getClassLoader() );
        // Unboxes the long into the Long field, so a room id sent as null arrives as 0.
        roomId = in.readLong();
    }

    public static final Creator<MateData> CREATOR = new Creator<MateData>() {
        @Override
        public MateData createFromParcel( Parcel in ){
            return new MateData( in );
        }

        @Override
        public MateData[] newArray( int size ){
            return new MateData[ size ];
        }
    };

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ){
        dest.writeLong(id);
        dest.writeString(channelName);
        dest.writeString(  avatar);
        dest.writeString(  nickname);
        dest.writeInt( sex);
        dest.writeInt(  age);
        dest.writeString(  position);
        dest.writeString( introduce);
        dest.writeStringList( images);
        dest.writeInt( onlineType);
        dest.writeInt( sayHiFlag );
        dest.writeValue( onlineFlag);
        // Guards against unboxing a null roomId, which would throw; 0 stands in for "no room".
        dest.writeLong( roomId == null ? 0L : roomId );
    }

    /**
     * Refills this instance from a Parcel, using the same order as the Parcel constructor.
     */
    public  void readFromParcel(Parcel in) {
        id = in.readLong();
        channelName = in.readString();
        avatar = in.readString();
        nickname = in.readString();
        sex = in.readInt();
        age = in.readInt();
        position = in.readString();
        introduce = in.readString();
        images = in.createStringArrayList();
        onlineType = in.readInt();
        sayHiFlag = in.readInt();
        onlineFlag = (Integer) in.readValue(Integer.class.getClassLoader());
        roomId = in.readLong() ;
    }

}
