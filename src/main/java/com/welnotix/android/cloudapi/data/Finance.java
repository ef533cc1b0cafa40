/*
 * Holds one user's coin, bean, benefit, feather and profit counters as Gson fills them from server
 * JSON, and gives each one a plain getter and setter. Annotated fields take their snake_case keys.
 * Fields without an annotation (buy_points, profit, createByNull) are matched by their own names
 * under Gson's default naming. Parcelling goes through Java serialization, so writeToParcel and
 * CREATOR both depend on serialVersionUID and on every non-transient field being serializable.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A user's money and level counters as the server sends them under "finance": coins held and spent
 * (spending makes the wealth level), beans held and earned (a star's level comes from benefit_total).
 * createByNull marks a Finance the client made up because the server sent none. It crosses Parcels
 * in its serialized form.
 */
public class Finance implements Serializable, Parcelable {

    /**
     * Pinned at 1 because writeToParcel stores the object with Java serialization. Compatible
     * field changes still read older bytes while this stays 1. A changed value makes
     * readSerializable reject bytes written under the old one.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("coin_count")
    private long coinCount;
    @SerializedName("coin_spend_total")
    private long coinSpendTotal;
    @SerializedName("bean_count")
    private long beanCount;
    @SerializedName("bean_count_total")
    private long beanCountTotal;
    @SerializedName("benefit_total")
    private long benefitTotal;
    @SerializedName("feather_count")
    private int featherCount;
    /**
     * There is no annotation, so the JSON key is the field name itself; renaming the field to
     * camel case would leave it unfilled at 0.
     */
    private long buy_points;
    /**
     * Matched by its own name too, so the key is "profit".
     */
    private long profit;
    /** The award income that can be drawn, in cents, beside profit. */
    @SerializedName("profit_award")
    private long profitAward;
    /** The activity income that can be drawn, in cents. */
    @SerializedName("profit_activity")
    private long profitActivity;
    @SerializedName("show_follow_toast")
    private boolean showFollowToast;
    /**
     * This field is not transient and has no annotation. It defaults to false, is set only through
     * setCreateByNull, and survives a Parcel round trip with the other fields.
     */
    private boolean createByNull;

    public long getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(long coinCount) {
        this.coinCount = coinCount;
    }

    public long getCoinSpendTotal() {
        return coinSpendTotal;
    }

    public void setCoinSpendTotal(long coinSpendTotal) {
        this.coinSpendTotal = coinSpendTotal;
    }

    public long getBeanCount() {
        return beanCount;
    }

    public void setBeanCount(long beanCount) {
        this.beanCount = beanCount;
    }

    public long getBeanCountTotal() {
        return beanCountTotal;
    }

    public void setBeanCountTotal(long beanCountTotal) {
        this.beanCountTotal = beanCountTotal;
    }

    public long getBenefitTotal() {
        return benefitTotal;
    }

    public void setBenefitTotal(long benefitTotal) {
        this.benefitTotal = benefitTotal;
    }

    public int getFeatherCount() {
        return featherCount;
    }

    public void setFeatherCount(int featherCount) {
        this.featherCount = featherCount;
    }

    public long getBuy_points() {
        return buy_points;
    }

    public void setBuy_points(long buy_points) {
        this.buy_points = buy_points;
    }

    public long getProfit() {
        return profit;
    }

    public void setProfit(long profit) {
        this.profit = profit;
    }

    public long getProfitAward() {
        return profitAward;
    }

    public void setProfitAward(long profitAward) {
        this.profitAward = profitAward;
    }

    public long getProfitActivity() {
        return profitActivity;
    }

    public void setProfitActivity(long profitActivity) {
        this.profitActivity = profitActivity;
    }

    public boolean isShowFollowToast() {
        return showFollowToast;
    }

    public void setShowFollowToast(boolean showFollowToast) {
        this.showFollowToast = showFollowToast;
    }

    public boolean isCreateByNull() {
        return createByNull;
    }

    public void setCreateByNull(boolean createByNull) {
        this.createByNull = createByNull;
    }

    /**
     * This is a second setter for the same coinSpendTotal field, so either name overwrites the
     * value the other wrote.
     */
    public void setmCoinSpendTotal(long coinSpendTotal) {
        this.coinSpendTotal = coinSpendTotal;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object is written as one serialized blob, and flags are ignored, so the field
        // order here never has to match a reading constructor.
        dest.writeSerializable(this);
    }

    public static final Creator<Finance> CREATOR = new Creator<Finance>() {
        @Override
        public Finance createFromParcel(Parcel in) {
            // readSerializable builds a new Finance from the bytes, so changes made on the
            // receiving side do not reach the sender's instance.
            return (Finance) in.readSerializable();
        }

        @Override
        public Finance[] newArray(int size) {
            return new Finance[size];
        }
    };
}
