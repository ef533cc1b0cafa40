/*
 * Holds one family room entry from server JSON, and its setters let code also fill or update it
 * locally. Identity rests on id alone: equals and hashCode ignore live state, name and counts, so
 * two entries with the same id count as one in a HashSet or as HashMap keys. The name and picture
 * getters pass the stored strings through StringUtils.html2String and
 * ReflectUtils.notNullInstance.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class FavFamilyRoom implements Serializable {

	private static final long serialVersionUID = 8765884788220450955L;

	@SerializedName(value = "_id")
	private long id;
	
	@SerializedName(value = "live")
	private boolean isLive;
	
	@SerializedName(value = "visiter_count")
	private int visiterCount;
	
	@SerializedName(value = "found_time")
	private long foundTime;
	
	@SerializedName(value = "pic_url")
	private String pic;
	
	@SerializedName(value = "name")
	private String name;

	@SerializedName(value = "xy_star_id")
	private int starId;

	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public int getStarId() {
		return starId;
	}

	public void setStarId(int starId) {
		this.starId = starId;
	}

	public boolean isLive() {
		return isLive;
	}
	
	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	/**
	 * The server count goes through APIConfig.fakeCount here; use getRealVisitorCount when the unmodified
	 * value is needed.
	 */
	public int getFakeVisitorCount() {
		return APIConfig.fakeCount(visiterCount);
	}

	/**
	 * Returns the stored value untouched, whatever setVisitorCount or Gson put there.
	 */
	public int getRealVisitorCount() {
		return visiterCount;
	}
	
	public void setVisitorCount(int visiterCount) {
		this.visiterCount = visiterCount;
	}

	public long getFoundTime() {
		return foundTime;
	}
	
	public void setFoundTime(long foundTime) {
		this.foundTime = foundTime;
	}

	public String getPic() {
		return ReflectUtils.notNullInstance(this.pic, String.class);
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return StringUtils.html2String(name);
	}
	
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
		// FavFamilyRoom, even with the same id.
		if (o == null || getClass() != o.getClass()) return false;

		FavFamilyRoom that = (FavFamilyRoom) o;

		return id == that.id;

	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int the way Long.hashCode does; for id 4294967297 the high
		// word 1 XORs with the low word 1, giving 0.
		return (int) (id ^ (id >>> 32));
	}
}
