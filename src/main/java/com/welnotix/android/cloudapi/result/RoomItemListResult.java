/*
 * Holds one page of a room list. Gson fills "data", whose "items" array becomes the room list, and
 * "total"; page, size and the update timestamp are set through setters. isAllDataLoaded compares
 * this page's item count with the page size.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomItemListResult extends BaseResult {

    private int mPage;
    private int mSize;
    @SerializedName("data")
    private Data mData;
    @SerializedName("total")
    private int mTotal;
    private long updateTimeStamp;

    /**
     * True when the page is empty or shorter than mSize. For example, with size 20, 15 items gives
     * true and 20 gives false. If size was never set it is 0, so only an empty page counts as the
     * end.
     */
    public boolean isAllDataLoaded(){
        return getDataList().size() == 0 || getDataList().size() < getSize();
    }

    /**
     * 设置当前页码
     */
    public void setPage(int page){
        mPage = page;
    }

    /**
     * 获取返回结果中当页码码
     */
    public int getPage(){
        return mPage;
    }

    /**
     * 获取返回结果中的每页返回最大条数
     */
    public int getSize(){
        return mSize;
    }

    /**
     * 设置返回结果中的每页返回最大条数
     */
    public void setSize(int size){
        mSize = size;
    }

    public static class Data implements Serializable{
        @SerializedName("items")
        private  List<RoomListResult.Data> mDataList;

        /**
         * 获取返回结果的数据结构
         */
        public List<RoomListResult.Data> getDataList(){
            if(mDataList == null){
                mDataList = new ArrayList<RoomListResult.Data>();
            }
            // Each call returns a new synchronized wrapper over the same backing list, so writes
            // through it reach mDataList. Each wrapper locks on itself, not on a lock shared
            // between calls.
            return Collections.synchronizedList(mDataList);
        }

        public void setDataList( List<RoomListResult.Data> list){
            mDataList = list;
        }

        private static final long serialVersionUID = -6586805627205738763L;
    }

    /**
     * 获取返回结果的数据结构
     */
    public synchronized List<RoomListResult.Data> getDataList(){
        // Creates Data on first use so callers always get a list; the method holds this result's
        // monitor while it runs.
        if(null == mData){
            mData = new Data();
        }
        return mData.getDataList();
    }

    public void setDataList(List<RoomListResult.Data> list){
        if(null == mData){
            mData = new Data();
        }
        mData.setDataList(list);
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

}
