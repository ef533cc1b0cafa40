/*
 * Reads the response's data key as a list of strings; getListData swaps a null list for an empty
 * one and stores it, so each call returns the same list.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 有关快捷留言列表的后台返回值
 */
public class RuickReplyListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 6312105947052551813L;

    @SerializedName("data")
    private List<String> mList;

    public List<String> getListData() {
        if (mList == null) mList = new ArrayList<>();
        return mList;
    }

}
