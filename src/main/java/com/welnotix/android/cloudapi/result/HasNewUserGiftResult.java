/*
 * Reads a single has_gift flag for the user. A missing key leaves the flag false, the primitive
 * default.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * 用户访问接口是否还有新人礼物
 *
 */
public class HasNewUserGiftResult extends BaseResult {

    private static final long serialVersionUID = 6415753875413084920L;
    
    @SerializedName("has_gift")
    private boolean hasGift;
    
    public boolean hasGift(){
        return hasGift;
    }
    

}
