/*
 * Models one entry of a family star ranking as Gson fills it from server JSON, with each field
 * bound to its key by @SerializedName. There are no setters, so values are fixed once
 * deserialized. Most getters return the stored value as is. getPic and getFinance pass their field
 * through ReflectUtils.notNullInstance along with the field's class, and getNickName passes the
 * raw name through StringUtils.html2String.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class FamilyStarRank implements Serializable {

	/**
	 * Keeps Java serialization compatible across compatible field changes; changing it makes
	 * previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = 2357297283461366520L;

	/**
	 * 每一个家族成员的id
	 */
	@SerializedName(value="_id")
	private long id;
	
	/**
	 * 家族id
	 */
	@SerializedName(value="family_id")
	private long familyId;
	
	/**
	 * 全部周星或月星
	 */
	@SerializedName(value="cat")
	private String category;
	
	/**
	 * 明星ID
	 */
	@SerializedName(value="star_id")
	private long starId;
	
	/**
	 * 数量
	 */
	@SerializedName(value="num")
	private long num;
	
	/**
	 * 上季度贡献（WEMEE_MONEY）
	 */
	@SerializedName(value="bean")
	private long bean;
	
	/**
	 * 明星在家族内的排名
	 */
	@SerializedName(value="rank")
	private int rank;
	
	/**
	 * 房间ID
	 */
	@SerializedName(value="room")
	private int roomId;
	
	/**
	 * 时间戳
	 */
	@SerializedName(value="sj")
	private long sj;

	/**
	 * 萌值
	 */
	@SerializedName(value="mm_no")
	private long cuteNum;

	/**
	 * 头像
	 */
	@SerializedName(value="pic")
	private String pic;

	/**
	 * 昵称
	 */
	@SerializedName(value="nick_name")
	private String nickName;

	/**
	 * Nested object from the "finance" key; Gson leaves it null when the key is absent, so read it
	 * through getFinance rather than the field.
	 */
	@SerializedName(value="finance")
	private Finance finance;

	/**
	 * 家族星值周测
	 */
	@SerializedName(value="family_cost")
	private long familyCost;

	/**
	 * 家族萌值周测
	 */
	@SerializedName(value="family_vc")
	private long familyVC;

	public long getId() {
		return id;
	}

	public long getFamilyId() {
		return familyId;
	}

	public String getCategory() {
		return category;
	}

	public long getStarId() {
		return starId;
	}

	public long getNum() {
		return num;
	}

	public long getBean() {
		return bean;
	}

	public int getRank() {
		return rank;
	}

	public int getRoomId() {
		return roomId;
	}

	public long getSj() {
		return sj;
	}

	public long getCuteNum() {
		return cuteNum;
	}

	public String getPic() {
		return ReflectUtils.notNullInstance(this.pic, String.class);
	}

	public String getNickName() {
		return StringUtils.html2String(nickName);
	}

	public Finance getFinance() {
		return ReflectUtils.notNullInstance(this.finance, Finance.class);
	}

	public long getFamilyCost() {
		return familyCost;
	}

	public long getFamilyVC() {
		return familyVC;
	}
}
