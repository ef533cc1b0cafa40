/*
 * Describes a mount's display assets (name, picture, entry text, H5, SVGA and MP4 URLs) plus two
 * VAP enable flags. getMountInfoFromMountId builds an instance by finding a mount id in the mount
 * list cached in UserCache, copying the matching item's fields and storing its two boolean VAP
 * flags as 1 or 0; vapUser() and vapStar() turn those ints back into booleans.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.utils.cache.UserCache;

import java.util.ArrayList;
import java.util.List;

public class MountInfo {

    private String mMountName;
    private String mMountPicUrl;
    private String mEnterInfo;
    private String mH5Url;
    private String mSVGAUrl;

    @SerializedName("vap_url")
    private String mMp4Url;

    /**
     * Stored as an int where 1 means enabled; any other value makes vapStar() and vapUser() return
     * false.
     */
    @SerializedName("enable_vap_img_anchor")
    private int vapStar;

    @SerializedName("enable_vap_img_user")
    private int vapUser;

    public String getmMp4Url() {
        return mMp4Url;
    }

    public boolean vapUser() {
        return this.vapUser == 1;
    }

    public boolean vapStar() {
        return this.vapStar == 1;
    }

    public int getVapStar() {
        return vapStar;
    }

    public void setVapStar(int vapStar) {
        this.vapStar = vapStar;
    }

    public int getVapUser() {
        return vapUser;
    }

    public void setVapUser(int vapUser) {
        this.vapUser = vapUser;
    }

    /**
     * Looks through the on-sale list then the not-for-sale list and returns a new MountInfo for
     * the first item whose id matches; returns null when nothing is cached or no item matches.
     */
    public static MountInfo getMountInfoFromMountId(long mountId) {
    	MountListResult mountListResult = UserCache.INSTANCE.getMountList();
    	if (mountListResult != null) { 
	    	// Copies both cached lists into a new list so one loop covers them without changing
	    	// the cached lists.
	    	List<MountListResult.MountItem> mounts = new ArrayList<MountListResult.MountItem>();
	    	mounts.addAll(mountListResult.getDataList());
	    	mounts.addAll(mountListResult.getNoSaleDataList());
	    	for (MountListResult.MountItem item : mounts) {
	    		if (item.getId() == mountId) {
	    			MountInfo mountInfo = new MountInfo();
	    			mountInfo.mMountName = item.getName();
	    			mountInfo.mMountPicUrl = item.getPicUrl();
                    mountInfo.mEnterInfo = item.getEnterInfo();
                    mountInfo.mH5Url = item.getH5Url();
                    mountInfo.mMp4Url = item.getmMp4Url();
                    mountInfo.mSVGAUrl = item.getSVGAUrl();
                    // Boolean flags become 1 or 0 so the same int fields serve both this path and
                    // JSON parsing.
                    mountInfo.vapUser = item.getVapUser() ? 1 : 0;
                    mountInfo.vapStar = item.getVapStar() ? 1 : 0;
	    			return mountInfo;
	    		}
	    	}
    	}
    	return null;
    }

    public String getSVGAUrl() {
        return mSVGAUrl;
    }

    public void setSVGAUrl(String SVGAUrl) {
        mSVGAUrl = SVGAUrl;
    }

    public String getMountName() {
		return mMountName;
	}

	public void setMountName(String mMountName) {
		this.mMountName = mMountName;
	}

	public String getMountPicUrl() {
		return mMountPicUrl;
	}

	public void setMountPicUrl(String mMountPicUrl) {
		this.mMountPicUrl = mMountPicUrl;
	}

	public String getEnterInfo() {
		return mEnterInfo;
	}

	public void setEnterInfo(String mEnterInfo) {
		this.mEnterInfo = mEnterInfo;
	}

    public String getH5Url() {
        return mH5Url;
    }
}
