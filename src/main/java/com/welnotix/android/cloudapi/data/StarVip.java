/*
 * Carries a VIP type and an expire value for a star, and can be passed as a Parcelable. Both
 * values are written and read in the same order: type first, then expire.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.utils.MysticManager;

import java.io.Serializable;

public class StarVip implements Serializable, Parcelable {
    private int type;
    private long expire;

    public StarVip() {
    }

    protected StarVip(Parcel in) {
        type = in.readInt();
        expire = in.readLong();
    }

    public static final Creator<StarVip> CREATOR = new Creator<StarVip>() {
        @Override
        public StarVip createFromParcel(Parcel in) {
            return new StarVip(in);
        }

        @Override
        public StarVip[] newArray(int size) {
            return new StarVip[size];
        }
    };

    public int getType() {
        // Returns MysticManager's NORMAL_USER value, not the stored field. The field is still set
        // by setType and written to the parcel.
        return MysticManager.INSTANCE.getNORMAL_USER();
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(expire);
    }
}
