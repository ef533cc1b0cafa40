/*
 * Holds the figures for an ended order, such as reason, times, price, coins spent, earnings and
 * the anchor's timer text, built by Gson or copied through a Parcel. The Parcel constructor and
 * writeToParcel must keep the same field order, which differs from the declaration order.
 */
package com.valmenix.room.av.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 订单结束数据
 */

public class OrderEndData implements Parcelable {
    @SerializedName("reason")
    public int reason;
    @SerializedName("finishTime")
    public long finishTime;
    @SerializedName("reasonMsg")
    public String reasonMsg;
    @SerializedName("currentType")
    public int currentType;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("uid")
    public int uid; // 主播id
    @SerializedName("orderTime")
    public long orderTime;// 订单时间
    @SerializedName("price")
    public int price; // 订单单价
    @SerializedName("costCoin")
    public int costCoin; // 主播花费金币
    @SerializedName("payCount")
    public int payCount;

    public String hrMinSec; // 主播计时间

    @SerializedName("showType")
    public int showType;
    @SerializedName("earn")
    public double earn; // 金币收益
    @SerializedName("nickname")
    public String nickname; // 用户昵称
    @SerializedName("serviceMinutes")
    public int serviceMinutes;// 主播计时单位分钟

    /**
     * Crosses the Parcel as one byte, 1 for true and 0 for false; reading treats any nonzero byte
     * as true.
     */
    public boolean isFormIM; //是否来自IM

    //广播
    public String benefit;

    /**
     * Reads in write order: earn (a double) comes before nickname and hrMinSec, and serviceMinutes
     * and isFormIM come last; benefit is read nowhere, so it stays null on a rebuilt instance.
     */
    protected OrderEndData(Parcel in) {
        reason = in.readInt();
        finishTime = in.readLong();
        reasonMsg = in.readString();
        currentType = in.readInt();
        avatar = in.readString();
        uid = in.readInt();
        orderTime = in.readLong();
        price = in.readInt();
        costCoin = in.readInt();
        earn = in.readDouble();
        nickname = in.readString();
        hrMinSec = in.readString();
        showType = in.readInt();
        payCount = in.readInt();
        serviceMinutes = in.readInt();
        isFormIM = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reason);
        dest.writeLong(finishTime);
        dest.writeString(reasonMsg);
        dest.writeInt(currentType);
        dest.writeString(avatar);
        dest.writeInt(uid);
        dest.writeLong(orderTime);
        dest.writeInt(price);
        dest.writeInt(costCoin);
        // Written as a double so fractional earnings survive, and read back with readDouble at the
        // same position.
        dest.writeDouble(earn);
        dest.writeString(nickname);
        dest.writeString(hrMinSec);
        dest.writeInt(showType);
        dest.writeInt(payCount);
        dest.writeInt(serviceMinutes);
        dest.writeByte((byte) (isFormIM ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances; newArray returns an array of nulls.
     */
    public static final Creator<OrderEndData> CREATOR = new Creator<OrderEndData>() {
        @Override
        public OrderEndData createFromParcel(Parcel in) {
            return new OrderEndData(in);
        }

        @Override
        public OrderEndData[] newArray(int size) {
            return new OrderEndData[size];
        }
    };
}
