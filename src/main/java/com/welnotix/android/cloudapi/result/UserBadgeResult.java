/*
 * Describes a list result of medals, extending DataListResult with the nested Data as its element
 * type. Each Data maps snake-case keys onto m-prefixed fields through SerializedName, and its
 * getters and setters keep that prefix, as in getmName and ismAward.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A user's medals: each with its lit and grey pictures and whether the user has won it.
 */
public class UserBadgeResult extends DataListResult<UserBadgeResult.Data> {

    /**
     * Fixed so serialized forms stay readable after changes.
     */
    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Parsing follows the SerializedName value, not the field name, so a field can be renamed
         * without changing which key fills it.
         */
        @SerializedName("id")
        private long mId;
        @SerializedName("name")
        private String mName;
        @SerializedName("pic_url")
        private String mPicUrl;
        @SerializedName("grey_pic")
        private String mGreyPic;
        @SerializedName("medal_type")
        private String mMedalType;
        /**
         * False both when the medal is not won and when the key is missing, since a boolean field
         * defaults to false.
         */
        @SerializedName("award")
        private boolean mAward;
        @SerializedName("is_mvip")
        private boolean isMvip;
        /**
         * The only field without SerializedName; unlike medal_type, which is a string, this is an
         * int.
         */
        private int type;

        public long getmId() {
            return mId;
        }

        public void setmId(long mId) {
            this.mId = mId;
        }

        public String getmName() {
            return mName;
        }

        public void setmName(String mName) {
            this.mName = mName;
        }

        public String getmPicUrl() {
            return mPicUrl;
        }

        public void setmPicUrl(String mPicUrl) {
            this.mPicUrl = mPicUrl;
        }

        public String getmGreyPic() {
            return mGreyPic;
        }

        public void setmGreyPic(String mGreyPic) {
            this.mGreyPic = mGreyPic;
        }

        public String getmMedalType() {
            return mMedalType;
        }

        public void setmMedalType(String mMedalType) {
            this.mMedalType = mMedalType;
        }

        public boolean ismAward() {
            return mAward;
        }

        public void setmAward(boolean mAward) {
            this.mAward = mAward;
        }

        public boolean getIsMvip() {
            return isMvip;
        }

        public void setIsMvip(boolean isMvip) {
            this.isMvip = isMvip;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

}
