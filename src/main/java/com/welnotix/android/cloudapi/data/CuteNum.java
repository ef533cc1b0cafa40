/*
 * Describes a number item for sale, with an id, a sale status, a digit length, a price and a shown
 * price, all read from JSON and exposed only through getters. SALE, NOSALE and SOLD are the values
 * that getSaleStatus is compared against. getFormatPrice formats the raw price, not the shown
 * price, through StringUtils.formatNumber.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class CuteNum implements Serializable {

    /**
     * getSaleStatus returns the raw int, so values other than these three pass through unchanged.
     */
    public static final int SALE = 1; // 可售卖
    public static final int NOSALE = 2; // 不可售卖
    public static final int SOLD = 3; // 已经出售


    @SerializedName("_id")
    private long mId;

    @SerializedName("sale")
    private int mSale;

    @SerializedName("length")
    private int mLength;

    @SerializedName("price")
    private int mPrice;
    @SerializedName("show_price")
    private int mShowPrice;



    /**
     * @return 靓号的ID
     */
    public long getId() {
        return mId;
    }

    /**
     * @return 是否可售卖
     */
    public int getSaleStatus() {
        return mSale;
    }

    /**
     * @return 靓号的位数
     */
    public int getLength() {
        return mLength;
    }

    /**
     * @return 靓号的售价
     */
    public int getPrice() {
        return mPrice;
    }

    /**
     * @return 格式化后的售价
     */
    public String getFormatPrice() {
        // Formats mPrice, not mShowPrice, so this text follows getPrice even when the shown price
        // differs.
        return StringUtils.formatNumber(mPrice);
    }

    /**
     * @return 靓号的现价
     */
    public int getShowPrice() {
        return mShowPrice;
    }
}
