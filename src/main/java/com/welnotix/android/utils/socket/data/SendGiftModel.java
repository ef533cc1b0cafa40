/*
 * Models a gift event: an action string, a payload naming sender, receiver, gift, room and time,
 * and a Boolean flag. Every class here is a Parcelable whose writeToParcel and two readers (the
 * Parcel constructor and readFromParcel) share one fixed field order. Nested objects are written
 * with writeParcelable and read back with their own class loader so that the matching CREATOR is
 * found. Writing and reading a null nested object is allowed and yields null. No field has a
 * SerializedName, so any Gson mapping uses the Java field names.
 */
package com.welnotix.android.utils.socket.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SendGiftModel implements Parcelable {

    /**
     * Rebuilds an instance through the protected Parcel constructor, which reads action, data and
     * pdFlag in turn.
     */
    public static final Creator<SendGiftModel> CREATOR = new Creator<SendGiftModel>() {
        @Override
        public SendGiftModel createFromParcel(Parcel source) {
            return new SendGiftModel(source);
        }

        @Override
        public SendGiftModel[] newArray(int size) {
            return new SendGiftModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A boxed Boolean that starts as false. writeValue and readValue keep a null distinct from
     * false, and it is written last in the parcel.
     */
    private Boolean pdFlag = false;

    public Boolean getPdFlag() {
        return pdFlag;
    }

    public void setPdFlag(Boolean pdFlag) {
        this.pdFlag = pdFlag;
    }

    private String action;
    /**
     * May be null; writeParcelable records that, and readParcelable then returns null.
     */
    private SendGiftData data;

    public SendGiftModel() {

    }

    /**
     * Reads action, data, pdFlag, the same order as writeToParcel. A changed field order must be
     * applied here, in readFromParcel and in writeToParcel.
     */
    protected SendGiftModel(Parcel in) {
        this.action = in.readString();
        this.data = in.readParcelable(SendGiftData.class.getClassLoader());
        this.pdFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public SendGiftData getData() {
        return data;
    }

    public void setData(SendGiftData data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The data payload is written as a nested parcelable between two flat values. Its own
        // writeToParcel decides its internal layout.
        dest.writeString(this.action);
        dest.writeParcelable(this.data, flags);
        dest.writeValue(this.pdFlag);
    }

    /**
     * Refills this instance in place, in the same order as the constructor.
     */
    public void readFromParcel(Parcel source) {
        this.action = source.readString();
        this.data = source.readParcelable(SendGiftData.class.getClassLoader());
        this.pdFlag = (Boolean) source.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Gift payload. Its parcel order is from, to, gift, roomId, time, and its three nested objects
     * may each be null.
     */
    public static class SendGiftData implements Parcelable {
        public static final Creator<SendGiftData> CREATOR = new Creator<SendGiftData>() {
            @Override
            public SendGiftData createFromParcel(Parcel source) {
                return new SendGiftData(source);
            }

            @Override
            public SendGiftData[] newArray(int size) {
                return new SendGiftData[size];
            }
        };

        private GiftUser from;
        private GiftUser to;
        private Gift gift;
        /**
         * A String here, while ReceiveModel holds the room id as a long.
         */
        private String roomId;
        private long time;

        public GiftUser getFrom() {
            return from;
        }

        public void setFrom(GiftUser from) {
            this.from = from;
        }

        public GiftUser getTo() {
            return to;
        }

        public void setTo(GiftUser to) {
            this.to = to;
        }

        public Gift getGift() {
            return gift;
        }

        public void setGift(Gift gift) {
            this.gift = gift;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The two GiftUser objects come first, then the Gift, then the two flat fields.
            dest.writeParcelable(this.from, flags);
            dest.writeParcelable(this.to, flags);
            dest.writeParcelable(this.gift, flags);
            dest.writeString(this.roomId);
            dest.writeLong(this.time);
        }

        public void readFromParcel(Parcel source) {
            // Each read passes the nested class's loader so that class's CREATOR is used. Swapping
            // the from and to reads would silently exchange sender and receiver.
            this.from = source.readParcelable(GiftUser.class.getClassLoader());
            this.to = source.readParcelable(GiftUser.class.getClassLoader());
            this.gift = source.readParcelable(Gift.class.getClassLoader());
            this.roomId = source.readString();
            this.time = source.readLong();
        }

        /**
         * No-arg constructor for Gson and for building the payload by hand.
         */
        public SendGiftData() {
        }

        /**
         * Used by CREATOR; it must keep the same order as readFromParcel.
         */
        protected SendGiftData(Parcel in) {
            this.from = in.readParcelable(GiftUser.class.getClassLoader());
            this.to = in.readParcelable(GiftUser.class.getClassLoader());
            this.gift = in.readParcelable(Gift.class.getClassLoader());
            this.roomId = in.readString();
            this.time = in.readLong();
        }
    }

    /**
     * User shown in a gift event. Its parcel order is avatar, id, nickname, role, sex, the same as
     * its declaration order.
     */
    public static class GiftUser implements Parcelable {

        public static final Creator<GiftUser> CREATOR = new Creator<GiftUser>() {
            @Override
            public GiftUser createFromParcel(Parcel source) {
                return new GiftUser(source);
            }

            @Override
            public GiftUser[] newArray(int size) {
                return new GiftUser[size];
            }
        };

        private String avatar;
        /**
         * The id is a String here, unlike the long ids in From.
         */
        private String id;
        private String nickname;
        /**
         * Both ints are 0 when missing from the JSON and are written as plain four-byte ints.
         */
        private int role;
        private int sex;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings go first, then the two ints. readFromParcel and the Parcel constructor
            // mirror this exactly.
            dest.writeString(this.avatar);
            dest.writeString(this.id);
            dest.writeString(this.nickname);
            dest.writeInt(this.role);
            dest.writeInt(this.sex);
        }

        public void readFromParcel(Parcel source) {
            this.avatar = source.readString();
            this.id = source.readString();
            this.nickname = source.readString();
            this.role = source.readInt();
            this.sex = source.readInt();
        }

        public GiftUser() {
        }

        /**
         * Used by CREATOR. It reads the five fields in the same order that writeToParcel writes
         * them.
         */
        protected GiftUser(Parcel in) {
            this.avatar = in.readString();
            this.id = in.readString();
            this.nickname = in.readString();
            this.role = in.readInt();
            this.sex = in.readInt();
        }
    }

    /**
     * Gift descriptor. Its parcel order is not its declaration order; it runs animationType,
     * catId, coinPrice, count, desc, id, name, picUrl, playerArea, status, vapMp4, svga.
     */
    public static class Gift implements Parcelable {

        public static final Creator<Gift> CREATOR = new Creator<Gift>() {
            @Override
            public Gift createFromParcel(Parcel source) {
                return new Gift(source);
            }

            @Override
            public Gift[] newArray(int size) {
                return new Gift[size];
            }
        };

        /**
         * Int fields are 0 when the JSON omits them. String fields stay null and are parcelled as
         * null.
         */
        private int id;
        private int catId;
        private String name;
        private int playerArea;
        private String picUrl;
        private int coinPrice;
        private int status;
        private String desc;
        private String animationType;
        private String vapMp4;
        private String svga;
        private int count;

        public String getAnimationType() {
            return animationType;
        }

        public void setAnimationType(String animationType) {
            this.animationType = animationType;
        }

        public int getCatId() {
            return catId;
        }

        public void setCatId(int catId) {
            this.catId = catId;
        }

        public int getCoinPrice() {
            return coinPrice;
        }

        public void setCoinPrice(int coinPrice) {
            this.coinPrice = coinPrice;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getPlayerArea() {
            return playerArea;
        }

        public void setPlayerArea(int playerArea) {
            this.playerArea = playerArea;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getVapMp4() {
            return vapMp4;
        }

        public void setVapMp4(String vapMp4) {
            this.vapMp4 = vapMp4;
        }

        public String getSvga() {
            return svga;
        }

        public void setSvga(String svga) {
            this.svga = svga;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A new field must be placed in the same slot here, in readFromParcel and in the
            // Parcel constructor. Ints and strings are read by type, so a shifted slot garbles
            // every field after it.
            dest.writeString(this.animationType);
            dest.writeInt(this.catId);
            dest.writeInt(this.coinPrice);
            dest.writeInt(this.count);
            dest.writeString(this.desc);
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.picUrl);
            dest.writeInt(this.playerArea);
            dest.writeInt(this.status);
            dest.writeString(this.vapMp4);
            dest.writeString(this.svga);
        }

        /**
         * Refills this Gift in place, following writeToParcel's order.
         */
        public void readFromParcel(Parcel source) {
            this.animationType = source.readString();
            this.catId = source.readInt();
            this.coinPrice = source.readInt();
            this.count = source.readInt();
            this.desc = source.readString();
            this.id = source.readInt();
            this.name = source.readString();
            this.picUrl = source.readString();
            this.playerArea = source.readInt();
            this.status = source.readInt();
            this.vapMp4 = source.readString();
            this.svga = source.readString();
        }

        /**
         * No-arg constructor for Gson and manual construction.
         */
        public Gift() {
        }

        /**
         * Used by CREATOR and kept step for step with readFromParcel.
         */
        protected Gift(Parcel in) {
            this.animationType = in.readString();
            this.catId = in.readInt();
            this.coinPrice = in.readInt();
            this.count = in.readInt();
            this.desc = in.readString();
            this.id = in.readInt();
            this.name = in.readString();
            this.picUrl = in.readString();
            this.playerArea = in.readInt();
            this.status = in.readInt();
            this.vapMp4 = in.readString();
            this.svga = in.readString();
        }
    }
}
