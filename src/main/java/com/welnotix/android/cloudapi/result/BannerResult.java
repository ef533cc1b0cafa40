package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.cloudapi.data.Banner;

/**
 * The banners of one place (home, a category, pay). categoryId is the home category they were asked for;
 * the client sets it, the server does not send it.
 */
public class BannerResult extends DataListResult<Banner> implements Parcelable {

    public static final Creator<BannerResult> CREATOR = new SerializableCreator<>(BannerResult.class);

    private static final long serialVersionUID = 1L;

    private long categoryId = 0;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
