package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Banner;

/**
 * The banners of one place (home, a category, pay). categoryId is the home category they were asked for;
 * the client sets it, the server does not send it.
 */
public class BannerResult extends DataListResult<Banner> {

    private static final long serialVersionUID = 1L;

    private long categoryId = 0;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

}
