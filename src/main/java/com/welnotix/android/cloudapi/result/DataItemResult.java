/*
 * Paged list result whose items are read from the JSON "items" key, falling back to "data" when
 * "items" is absent, plus counters and an end flag. Page and size are set by the caller, and only
 * size feeds isAllDataLoaded.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类和DataListResult基本差不太多，但列表可以来自json中的“items”节点，没有时再取“data”节点；
 */
class DataItemResult<T> extends BaseResult {

    private static final long serialVersionUID = -1L;

    @SerializedName("lives")
    private int mLives;
    @SerializedName("count")
    private int mCount;
    @SerializedName("all_page")
    private int mAllPage;
    @SerializedName("data")
    protected List<T> mData;
    @SerializedName("items")
    protected List<T> mDataList;
    @SerializedName("is_end")
    private boolean mIsEnd;
    private int mPage;
    private int mSize;

    /**
     * Uses getDataList, so whichever list was chosen is the one measured. With size 20, 0 items or
     * 15 items return true and 20 items return false. If size was never set it stays 0, and only
     * an empty list counts as loaded.
     */
    public boolean isAllDataLoaded() {
        //服务器端返回的数据为空或者返回的数据不满一页
        return getDataList().size() == 0
                || (getDataList().size() < getSize());
    }

    public void setPage(int page) {
        this.mPage = page;
    }

    public int getPage() {
        return mPage;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        this.mSize = size;
    }

    public int getLives() {
        return mLives;
    }

    public int getCount() {
        return mCount;
    }

    public int getAllPage() {
        return mAllPage;
    }

    /**
     * "items" wins over "data". When neither is present, an empty list is created and kept in
     * mDataList. A list given to setDataList then takes precedence over "data".
     */
    public List<T> getDataList() {
        if (mDataList == null) {
            if (mData != null) {
                return mData;
            }
            mDataList = new ArrayList<T>();
        }
        return mDataList;
    }

    public void setDataList(List<T> data) {
        this.mDataList = data;
    }

    public boolean isEnd() {
        return mIsEnd;
    }
}
