/*
 * Holds what a share needs: message, local or remote image, target link and room or star details.
 * It is Parcelable so it can travel between components. For a local image it can give either the
 * raw file path or a FileProvider content URI with read permission granted to the target app. The
 * URI is used only when both the Android version and, for WeChat, the installed app's reported API
 * level allow it. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them.
 */
package com.welnotix.android.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.welnotix.android.base.BaseApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

public class ShareInfoResult implements Parcelable {
    /**
     * These codes form sets whose values overlap. For example, 0 is both STAR_ROOM_TYPE and
     * IMAGE_SHARE_TO_QQZONE_TYPE, so a code only has meaning together with the field it is stored
     * in.
     */
    public static final int STAR_ROOM_TYPE = 0;
    public static final int ACTIVITY_TYPE = 3;
    public static final int IMAGE_SHARE_TO_QQZONE_TYPE = 0;
    public static final int IMAGE_SHARE_TO_QQFRIEND_TYPE = 1;
    public static final int ACTIVITY_INVITE_PRIZE_LINK = 99;
    public static final  int SIGN_SHARE_TYPE = 2;
    public static final int UPGRADE_SHARE_TYPE = 4;
    //直播间分享邀请好友类型
    public static final int MOBILE_LIVE_STAR_ROOM_ONLINE_TYPE = 6;
    public static final int MOBILE_LIVE_STAR_ROOM_OFFLINE_TYPE = 7;
    public static final int INVITE_FRIEND_SUPPORT_TYPE = 8;
    public static final int ACTIVITY_WECHAT_TYPE = 11;
    /**
     * None of the three flags is written by writeToParcel, so a copy rebuilt from a Parcel has
     * false in all of them.
     */
    private boolean isFromRedPacket = false;
    private boolean isShareWebUrl = false;//分享连接
    private boolean isSharePlainText = false;//分享文本

    public boolean isShareWebUrl() {
        return isShareWebUrl;
    }

    public void setShareWebUrl(boolean shareWebUrl) {
        isShareWebUrl = shareWebUrl;
    }

    public boolean isFromRedPacket() {
        return isFromRedPacket;
    }

    public boolean isSharePlainText() {
        return isSharePlainText;
    }

    public void setSharePlainText(boolean sharePlainText) {
        isSharePlainText = sharePlainText;
    }

    public void setFromRedPacket(boolean fromRedPacket) {
        isFromRedPacket = fromRedPacket;
    }

    /**
     * Not parceled, so it is 0 after a Parcel round trip.
     */
    private int mExtraType;

    private String mShareMessage;//分享的分享文本
    private String mLoacalImagePath;//分享的图片本地路径
    private String mShareImageUrl;//分享的图片网络地址
    private String mShareStarPicUrl;//明星图像
    private String mShareTargetUrl;//分享的链接地址
    private long mRoomId;//房间Id
    private String mStarName;//明星昵称
    /**
     * Not parceled, so it is null after a Parcel round trip.
     */
    private String mUserName;//用户昵称
    private long mStarId;
    private long mAudienceSize;//观众人数
    private int mRoomType;//房间类型

    public ShareInfoResult() {

    }

    /**
     * Reads ten values in the same order writeToParcel writes them. Adding or moving a field means
     * changing both methods at the same position, or every later value is read into the wrong
     * field.
     */
    public ShareInfoResult(Parcel parcel) {
        this.mShareMessage = parcel.readString();
        this.mLoacalImagePath = parcel.readString();
        this.mShareImageUrl = parcel.readString();
        this.mShareStarPicUrl = parcel.readString();
        this.mShareTargetUrl = parcel.readString();
        this.mRoomId = parcel.readLong();
        this.mStarName = parcel.readString();
        this.mStarId = parcel.readLong();
        this.mAudienceSize = parcel.readLong();
        this.mRoomType = parcel.readInt();

    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays when unparceling.
     */
    public static final Parcelable.Creator<ShareInfoResult> CREATOR = new Parcelable.Creator<ShareInfoResult>() {
        @Override
        public ShareInfoResult createFromParcel(Parcel source) {
            return new ShareInfoResult(source);
        }

        @Override
        public ShareInfoResult[] newArray(int size) {
            return new ShareInfoResult[size];
        }
    };

    public String getShareMessage() {
        return mShareMessage;
    }

    public void setShareMessage(String pShareMessage) {
        this.mShareMessage = pShareMessage;
    }


    public String getLoacalImagePath() {
        return mLoacalImagePath;
    }

    //From Android N on, the local image is shared as a FileProvider content URI with read permission granted to QQ
    @SuppressLint("NewApi")
    public String getQQLocalSharePath(Context pContext) {
        // Needs a non-null path, since new File(null) throws NullPointerException. The authority
        // is the package name plus ".fileprovider", which must match a declared FileProvider whose
        // paths cover the file, or getUriForFile throws.
        if (checkAndroidNotBelowN()) {
            File file = new File(mLoacalImagePath);
            Uri contentUri = FileProvider.getUriForFile(pContext, pContext.getPackageName() + ".fileprovider", file);
            // The grant is made through the application context so the QQ package can open the
            // content URI.
            BaseApplication.getApplication().grantUriPermission("com.tencent.mobileqq", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return contentUri.toString();
        } else {
            return mLoacalImagePath;
        }
    }

    /**
     * Returns a content URI only when needShareByFileProvider is true and the path is non-empty.
     * Otherwise the raw path comes back unchanged, even if it is null or empty. For example, on a
     * device below N the stored path is returned as is.
     */
    public String getWxLoacalImagePath(Context pContext, IWXAPI pIWXAPI) {
        if (needShareByFileProvider(pIWXAPI) && !TextUtils.isEmpty(mLoacalImagePath)) {
            File file = new File(mLoacalImagePath);
            Uri contentUri = FileProvider.getUriForFile(pContext, pContext.getPackageName() + ".fileprovider", file);
            // Gives the WeChat package read access to this single URI.
            BaseApplication.getApplication().grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return contentUri.toString();
        } else {
            return mLoacalImagePath;
        }
    }

    /**
     * Both conditions must hold. A new enough WeChat on an Android version below N still gets the
     * raw path.
     */
    public boolean needShareByFileProvider(IWXAPI pIWXAPI) {
        return checkVersionValid(pIWXAPI) && checkAndroidNotBelowN();
    }

    //check微信版本
    public boolean checkVersionValid(IWXAPI pIWXAPI) {
        // Compares the API level the installed WeChat reports against a fixed threshold. Anything
        // below it gets the raw file path.
        return pIWXAPI.getWXAppSupportAPI() >= 0x27000D00;
    }

    public boolean checkAndroidNotBelowN() {
        // N is API level 24.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }


    public void setLoacalImagePath(String pMLoacalImagePath) {
        this.mLoacalImagePath = pMLoacalImagePath;
    }


    public String getShareImageUrl() {
        return mShareImageUrl;
    }

    public void setShareImageUrl(String pShareImageUrl) {
        this.mShareImageUrl = pShareImageUrl;
    }

    public String getShareStarPicUrl() {
        return mShareStarPicUrl;
    }

    public void setShareStarPicUrl(String pShareStarPicUrl) {
        this.mShareStarPicUrl = pShareStarPicUrl;
    }

    public String getShareTargetUrl() {
        return mShareTargetUrl;
    }

    public void setShareTargetUrl(String pShareTargetUrl) {
        this.mShareTargetUrl = pShareTargetUrl;
    }

    public long getRoomId() {
        return mRoomId;
    }

    public void setRoomId(long pRoomId) {
        this.mRoomId = pRoomId;
    }

    public String getStarName() {
        return mStarName;
    }

    public void setStarName(String pStarName) {
        this.mStarName = pStarName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String pUserName) {
        mUserName = pUserName;
    }

    public long getStarId() {
        return mStarId;
    }

    public void setStarId(long pStarId) {
        mStarId = pStarId;
    }

    public long getAudienceSize() {
        return mAudienceSize;
    }

    public void setAudienceSize(long pAudienceSize) {
        mAudienceSize = pAudienceSize;
    }

    public int getRoomType() {
        return mRoomType;
    }

    public void setRoomType(int pRoomType) {
        mRoomType = pRoomType;
    }

    public int getExtraType() {
        return mExtraType;
    }

    public void setExtraType(int extraType) {
        mExtraType = extraType;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are in the parceled content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int pFlags) {
        dest.writeString(this.mShareMessage);
        dest.writeString(this.mLoacalImagePath);
        dest.writeString(this.mShareImageUrl);
        dest.writeString(this.mShareStarPicUrl);
        dest.writeString(this.mShareTargetUrl);
        dest.writeLong(this.mRoomId);
        dest.writeString(this.mStarName);
        dest.writeLong(this.mStarId);
        dest.writeLong(this.mAudienceSize);
        dest.writeInt(this.mRoomType);
    }

}
