/*
 * Makes the gift-id-to-tab-name map Parcelable. It writes the entry count and then one long key
 * and one string value per entry, and reads them back in that same order.
 */
package com.welnotix.android.utils.gift;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class RoomGiftlistTabMapData implements Parcelable {

    public Map<Long, String> data;

    public RoomGiftlistTabMapData() {
        data = new HashMap<>();
    }

    public RoomGiftlistTabMapData(Map<Long, String> giftTabData) {
        // Keeps the caller's map reference as it is, so later changes to that map show through
        // here.
        this.data = giftTabData;
    }

    protected RoomGiftlistTabMapData(Parcel in) {
        data = new HashMap<>();
        // Reads must mirror writeToParcel exactly: one int count, then a long and a string per
        // entry, or every later field misaligns.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            long key = in.readLong();
            String value = in.readString();
            data.put(key, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(data.size());
        for (Map.Entry<Long, String> entry : data.entrySet()) {
            dest.writeLong(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcel uses this to rebuild instances and typed arrays when unparcelling.
     */
    public static final Creator<RoomGiftlistTabMapData> CREATOR = new Creator<RoomGiftlistTabMapData>() {
        @Override
        public RoomGiftlistTabMapData createFromParcel(Parcel in) {
            return new RoomGiftlistTabMapData(in);
        }

        @Override
        public RoomGiftlistTabMapData[] newArray(int size) {
            return new RoomGiftlistTabMapData[size];
        }
    };
}
