/*
 * Paged list result parsed from a response: the item list under "data", server counters, an is_end
 * flag, and a page number and page size set by the caller. getDataList never returns null.
 * isAllDataLoaded measures that list against the page size to tell whether another page is needed.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class DataListResult<T> extends BaseResult {

    private static final long serialVersionUID = -7112139280586736629L;

    @SerializedName("lives")
    private int mLives;
    @SerializedName("count")
    private int mCount;
    @SerializedName("all_page")
    private int mAllPage;
    @SerializedName("data")
    protected List<T> mDataList;
    @SerializedName("is_end")
    private boolean mIsEnd;
    private int mPage;
    private int mSize;

    /**
     * True for an empty list or fewer items than getSize. With size 10, 7 items gives true and 10
     * gives false. An unset size of 0 makes only an empty list count.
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
     * A missing list is replaced with an empty one and kept, so items added to the returned list
     * stay in mDataList.
     */
    public List<T> getDataList() {
        if (mDataList == null) {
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

    @Override
    public String toString() {
        return "DataListResult{" +
                "mLives=" + mLives +
                ", mCount=" + mCount +
                ", mAllPage=" + mAllPage +
                ", mDataList=" + mDataList +
                ", mIsEnd=" + mIsEnd +
                ", mPage=" + mPage +
                ", mSize=" + mSize +
                '}';
    }
}
