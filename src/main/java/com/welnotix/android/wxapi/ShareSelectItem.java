/*
 * Describes one choice in a share picker: a title id, an icon id and the share type that
 * ShareApiFactory.getShareApi turns into an API object. It is Serializable, so items can be put
 * into Intent or Bundle extras; the share type field is an enum constant and serializes by name.
 */
package com.welnotix.android.wxapi;

import com.welnotix.android.utils.constant.KeyConfig;

import java.io.Serializable;

public class ShareSelectItem implements Serializable {

    private int mTitleId;
    private int mIconId;
    private KeyConfig.ShareType mShareType;

    /**
     * Fills the fields through the setters, so the constructor and later updates take the same
     * path.
     */
    public ShareSelectItem(int pTitleId, int pIconId, KeyConfig.ShareType pShareType) {
        setTitleId(pTitleId);
        setIconId(pIconId);
        setShareType(pShareType);
    }

    public int getTitleId() {
        return mTitleId;
    }

    public void setTitleId(int pTitleId) {
        this.mTitleId = pTitleId;
    }

    public int getIconId() {
        return mIconId;
    }

    public void setIconId(int pIconId) {
        this.mIconId = pIconId;
    }

    public KeyConfig.ShareType getShareType() {
        return mShareType;
    }

    public void setShareType(KeyConfig.ShareType pShareType) {
        this.mShareType = pShareType;
    }

}
