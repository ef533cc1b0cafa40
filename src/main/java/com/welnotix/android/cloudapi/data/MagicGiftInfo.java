/*
 * A request result listing the magic gifts for a user id, plus a flag, parsed by Gson and passable
 * between components as a Parcel. Each gift is a nested MagicGiftsDTO that is itself Parcelable,
 * so the outer parcel writes the gifts as a typed list and reads them back through the nested
 * CREATOR. Both directions must keep the same order: gift list, uid, flag.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class MagicGiftInfo extends BaseResult implements Parcelable {

    @SerializedName("magic_gifts")
    private List<MagicGiftsDTO> magicGifts;
    @SerializedName("uid")
    private long uid;
    @SerializedName("has_lucky_mag_corner")
    private boolean hasLuckyMagCorner;

    public static final Parcelable.Creator<MagicGiftInfo> CREATOR = new Parcelable.Creator<MagicGiftInfo>() {
        @Override
        public MagicGiftInfo createFromParcel(Parcel source) {
            return new MagicGiftInfo(source);
        }

        @Override
        public MagicGiftInfo[] newArray(int size) {
            return new MagicGiftInfo[size];
        }
    };

    protected MagicGiftInfo(Parcel in) {
        // Uses MagicGiftsDTO.CREATOR to rebuild each entry; a list written as null comes back as
        // null, which getMagicGifts later replaces.
        this.magicGifts = in.createTypedArrayList(MagicGiftsDTO.CREATOR);
        this.uid = in.readLong();
        // The flag travels as a byte, 1 for true; any nonzero byte reads back as true.
        this.hasLuckyMagCorner = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.magicGifts);
        dest.writeLong(this.uid);
        dest.writeByte(this.hasLuckyMagCorner ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Replaces a null list (key missing in JSON or null in the parcel) with an empty one so
     * callers can loop without null checks; the stored list itself is returned, so changes to it
     * change this object.
     */
    public List<MagicGiftsDTO> getMagicGifts() {
        if (magicGifts == null){
            magicGifts = new ArrayList<>();
        }
        return magicGifts;
    }

    public long getUid() {
        return uid;
    }

    public boolean getHasLuckyMagCorner() {
        return hasLuckyMagCorner;
    }

    /**
     * One gift entry; price, id, prob and count are primitives, so missing JSON keys give 0.
     */
    public static class MagicGiftsDTO implements Parcelable {

        @SerializedName("name")
        private String name;
        @SerializedName("pic")
        private String pic;
        @SerializedName("price")
        private long price;
        @SerializedName("id")
        private long id;
        @SerializedName("prob")
        private float prob;

        @SerializedName("count")
        private int count;

        public static final Creator<MagicGiftsDTO> CREATOR = new Creator<MagicGiftsDTO>() {
            @Override
            public MagicGiftsDTO createFromParcel(Parcel source) {
                return new MagicGiftsDTO(source);
            }

            @Override
            public MagicGiftsDTO[] newArray(int size) {
                return new MagicGiftsDTO[size];
            }
        };

        /**
         * Field order here must match writeToParcel exactly: name, pic, price, id, prob, count.
         */
        protected MagicGiftsDTO(Parcel in) {
            this.name = in.readString();
            this.pic = in.readString();
            this.price = in.readLong();
            this.id = in.readLong();
            this.prob = in.readFloat();
            this.count = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.pic);
            dest.writeLong(this.price);
            dest.writeLong(this.id);
            dest.writeFloat(this.prob);
            dest.writeInt(this.count);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public long getPrice() {
            return price;
        }

        public long getId() {
            return id;
        }

        public float getProb() {
            return prob;
        }

        /**
         * Boxes the primitive count into an Integer, so the result is never null.
         */
        public Integer getCount() {
            return count;
        }

    }
}
