/*
 * Models a list of audience users as parsed by Gson: a total count, a main user list under the
 * JSON key list, and separate vips and users lists. Each entry is a nested User that extends
 * ChatUserInfo. User resolves the several server spellings of the same data, such as _id versus
 * uid or nick_name versus nickname, through fallback getters. Several getters fill in defaults
 * when a field is absent. Some store the new object and some build a fresh one on each call, so
 * callers get no null from those, but changes made to a fresh default are not kept. Groupinfo is a
 * plain serializable holder used by User.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.result.Broker;
import com.welnotix.android.cloudapi.result.RoomRankResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LevelUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Audience extends BaseResult implements Serializable {

	private static final long serialVersionUID = -6402771090090455493L;
	
	private static final String DEVICE_PC = "pc";

	/**
	 * Kept as a long for Gson. getCount narrows it to int before APIConfig.fakeCount, so a count
	 * above Integer.MAX_VALUE wraps negative there, while getRealCount returns it unchanged.
	 */
	@SerializedName("count")
	private long mCount;
	
	private List<User> vips;

	private List<User> users;

	/**
	 * Returns the field filled from the JSON key users, not mUsers. It may be null, unlike the
	 * result of getUsers.
	 */
	public List<User> getmUsers() {
		return users;
	}
	
	public List<User> getVips() {
		return vips;
	}

	public int getCount() {
		return APIConfig.fakeCount((int)mCount);
	}
	
	public long getRealCount() {
		return mCount;
	}

	@SerializedName("list")
	private List<User> mUsers;

	/**
	 * Substitutes a fresh empty ArrayList when the list key was absent, so adding to the result in
	 * that case changes nothing stored.
	 */
	public List<User> getUsers() {
		return mUsers == null ? new ArrayList<Audience.User>() : mUsers;
	}

    public static class Groupinfo implements Serializable{

        private static final long serialVersionUID = 1L;
        private String group_name;
        private int group_level;
        private int guard_type;

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public int getGroup_level() {
            return group_level;
        }

        public void setGroup_level(int group_level) {
            this.group_level = group_level;
        }

        public int getGuard_type() {
            return guard_type;
        }

        public void setGuard_type(int guard_type) {
            this.guard_type = guard_type;
        }

    }

	/**
	 * One audience entry. Gson fills the annotated fields, and the overridden ChatUserInfo methods
	 * route through the fallback getters below, so chat code sees one id, name and picture
	 * whichever keys the server sent.
	 */
	public static class User extends ChatUserInfo implements Serializable {
		private static final long serialVersionUID = 7602677857447995020L;
		@SerializedName("priv")
		private int mPriv;
		@SerializedName("vip")
		private int mVip;
		@SerializedName("mvip")
		private int mMVip;
		@SerializedName("_id")
		private long mId;
		@SerializedName("nick_name")
		private String mNickName;
		@SerializedName("pic")
		private String mPicUrl;
		private String nickname;
		@SerializedName("mm_no")
		private long mCuteNum;
		@SerializedName("s")
		private String mDeviceType;
		@SerializedName("finance")
		private Finance mFinance;
		@SerializedName("family")
		private Family mFamily;
		@SerializedName("coin_spend")
		private long mCoinSpend;
		@SerializedName("broker")
		private Broker mBroker;
		private long uid;
		private int item_type;
		private int vipNum;
		private String avatar;
		private int num;
		@SerializedName("honor_fans")
		private boolean honorFans;
		@SerializedName("is_super_new_user")
		private boolean superNewUser;
		@SerializedName("pay_level_info")
		private PayLevelData payLevel;
		private RoomRankResult.RankDecorator decorator;
		@SerializedName("colourful_name")
		private boolean colourfulName;
		private boolean admin;
		@SerializedName("star_vip")
		private StarVip starVip;
		@SerializedName("is_24_hr_new_user")
		private boolean is24NewUser;
		//0无标签，1，VIP，2观众
		public static int TITLE_VIP = 1;
		public static int TITLE_AUDIENCE = 2;
		
		private RankNobleInfo noble;

		public boolean isIs24NewUser() {
			return is24NewUser;
		}

		public void setIs24NewUser(boolean is24NewUser) {
			this.is24NewUser = is24NewUser;
		}

		public int getNewUserFlag() {
			return newUserFlag;
		}

		int newUserFlag = 0;

		@SerializedName("last_login_platform")
		String platform;

		public String getPlatform() {
			return platform;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public int getItem_type() {
			return item_type;
		}
		
		public int getVipNum() {
			return vipNum;
		}

		public void setVipNum(int vipNum) {
			this.vipNum = vipNum;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public void setItem_type(int item_type){
			this.item_type = item_type;
		}

		/** Set on a user opened from an audio room's seat (not from the server); the user menu then hides the zone button. */
		private transient boolean audioRoomUser;

		public boolean isAudioRoomUser() {
			return audioRoomUser;
		}

		public void setAudioRoomUser(boolean audioRoomUser) {
			this.audioRoomUser = audioRoomUser;
		}

		public boolean isHonorFans() {
			return honorFans;
		}

		public void setHonorFans(boolean honorFans) {
			this.honorFans = honorFans;
		}
		
		public boolean isSuperNewUser() {
			return superNewUser;
		}

		public void setSuperNewUser(boolean superNewUser) {
			this.superNewUser = superNewUser;
		}
		
		public PayLevelData getPayLevel() {
			return payLevel;
		}

		public void setPayLevel(PayLevelData payLevel) {
			this.payLevel = payLevel;
		}

        /**
         * Builds a new empty RankDecorator on every call when none was parsed, without storing it.
         */
        public RoomRankResult.RankDecorator getDecorator() {
            return decorator == null ? new RoomRankResult.RankDecorator() : decorator;
        }

        public boolean isColourfulName() {
            return colourfulName;
        }

        /**
         * Creates and stores a StarVip on the first call when it is missing, so later calls return
         * that same object.
         */
        public StarVip getStarVip() {
            if (starVip == null) {
                starVip = new StarVip();
            }
            return starVip;
        }

        public boolean isAdmin() {
            return admin;
        }

        public boolean is24NewUser() {
            return is24NewUser;
        }

        public void set24NewUser(boolean is24NewUser) {
            this.is24NewUser = is24NewUser;
        }

		/**
		 * Lazily creates and stores an empty Broker, like getStarVip. getmBroker delegates here,
		 * so both getters share the same instance.
		 */
		public Broker getBroker() {
			if(mBroker == null){
				mBroker = new Broker();
			}
			return mBroker;
		}
		
		/**
		 * Starts at -1 instead of 0 until a value is parsed or set.
		 */
		@SerializedName("week_spend")
		private long weekSpend = -1;

        private Groupinfo group_info;

        /**
         * Returns null both when no group was parsed and when its group_level is 0, so callers
         * only ever receive groups with a nonzero level.
         */
        public Groupinfo getGroup_info() {
            if(group_info != null){
                if(group_info.group_level==0){
                    return null;
                }else{
                    return group_info;
                }
            }else{
                return null;
            }
        }

        public RankNobleInfo getNoble() {
            return noble;
        }

        public void setNoble(RankNobleInfo noble) {
            this.noble = noble;
        }

        public long getWeekSpend() {
            return weekSpend;
        }

        public void setWeekSpend(long weekSpend) {
            this.weekSpend = weekSpend;
        }

        public void setGroup_info(Groupinfo group_info) {
            this.group_info = group_info;
        }

        @Override
        public Broker getmBroker() {
            return getBroker();
        }

        @Override
        public void setBroker(Broker mBroker) {
            this.mBroker = mBroker;
        }

        /**
         * Prefers the _id value and falls back to uid only when _id is 0. For example, _id 0 with
         * uid 42 yields 42.
         */
        @Override
		public long getId() {
			if(mId != 0) {
				return mId;
			} else {
				return uid;
			}
		}

		@Override
		public String getName() {
			return getNickName();
		}

		/**
		 * Tries nick_name, then nickname, passing either through StringUtils.html2String. With
		 * neither present it returns a single space rather than null or an empty string.
		 */
		public String getNickName() {
			if(mNickName != null) {
				return StringUtils.html2String(mNickName);
			} else if(nickname != null){
				return StringUtils.html2String(nickname);
			} else {
				return " ";
			}
		}

		/**
		 * Returns pic as parsed, possibly null. getmPicUrl adds the avatar and space fallbacks.
		 */
		public String getPicUrl() {
			return mPicUrl;
		}
		
		/**
		 * A missing finance yields a new empty Finance on each call, which is not stored.
		 * getmFinance returns the raw field instead.
		 */
		public Finance getFinance() {
			return mFinance == null ? new Finance() : mFinance;
		}
		
		@Override
		public Family getFamily() {
			return mFamily;
		}

		public long getCoinSpend() {
			return mCoinSpend;
		}

		@Override
		public int getMVip() {
			return mMVip;
		}
		
		/**
		 * Scans the VipType values for one whose getValue equals the parsed vip code, and returns
		 * VipType.NONE when none matches.
		 */
		@Override
		public VipType getVipType() {
			for (VipType type : VipType.values()) {
				if(type.getValue() == mVip) {
					return type;
				}
			}
			return VipType.NONE;
		}

		@Override
		public int getType() {
			return mPriv;
		}		
		
		/**
		 * Does the same lookup as getVipType, but over UserRole against priv. getType also returns
		 * priv, and both setType and setPriv write it.
		 */
		public UserRole getRole() {
			
			for (UserRole role : UserRole.values()) {
				if(role.getValue() == mPriv) {
					return role;
				}
			}
			
			return UserRole.NONE;
		}
		
		/**
		 * Derives the level from the total coin spend of getFinance, so a missing finance goes
		 * through an empty Finance. The result is cast to int and widened back to long.
		 */
		@Override
		public long getLevel() {
			return (int)LevelUtils.getUserLevelInfo(getFinance().getCoinSpendTotal()).getLevel();
		}

		@Override
		public String getUserPic() {
			return getPicUrl();
		}

		public String getDeviceType() {
			return mDeviceType;
		}
		
		/**
		 * Comparing from the constant keeps a null device type from throwing; it simply gives
		 * false.
		 */
		public boolean isPc() {
			return DEVICE_PC.equals(mDeviceType);
		}

		@Override
		public long getCuteNum() {
			return mCuteNum;
		}

		@Override
		public void setId(long id) {
			this.mId = id;
		}
		
		public void setNickName(String nickName) {
			this.mNickName = nickName;
		}
		
		public void setPicUrl(String picUrl) {
			this.mPicUrl = picUrl;
		}
		
		public void setFinance(Finance finance) {
			this.mFinance = finance;
		}
		
		public void setCoinSpend(long coinSpend) {
			this.mCoinSpend = coinSpend;
		}

		@Override
		public void setType(int type) {
			this.mPriv = type;
		}

		public void setVip(int vip) {
			this.mVip = vip;
		}

		public int getVip() {
			return mVip;
		}

		public void setPriv(int priv) {
			this.mPriv = priv;
		}

		public void setDeviceType(String deviceType) {
			this.mDeviceType = deviceType;
		}

		public long getmId() {
			return mId;
		}

		public void setmId(long mId) {
			this.mId = mId;
		}

		public long getmCuteNum() {
			return mCuteNum;
		}

		public void setmCuteNum(long mCuteNum) {
			this.mCuteNum = mCuteNum;
		}

		public String getmNickName() {
			return mNickName;
		}

		public void setmNickName(String mNickName) {
			this.mNickName = mNickName;
		}

		/**
		 * Falls back from pic to avatar, then to a single space, so this never returns null.
		 */
		public String getmPicUrl() {
			if(mPicUrl != null){
				return mPicUrl;
			}
			if(avatar != null){
				return avatar;
			}
			return " ";
		}

		public void setmPicUrl(String mPicUrl) {
			this.mPicUrl = mPicUrl;
		}

		@Override
		public Finance getmFinance() {
			return mFinance;
		}

		@Override
		public void setmFinance(Finance mFinance) {
			this.mFinance = mFinance;
		}

		public Family getmFamily() {
			return mFamily;
		}

		public void setmFamily(Family mFamily) {
			this.mFamily = mFamily;
		}

		public long getmCoinSpend() {
			return mCoinSpend;
		}

		public void setmCoinSpend(long mCoinSpend) {
			this.mCoinSpend = mCoinSpend;
		}

		public int getmVip() {
			return mVip;
		}

		public void setmVip(int mVip) {
			this.mVip = mVip;
		}

		public int getmPriv() {
			return mPriv;
		}

		public void setmPriv(int mPriv) {
			this.mPriv = mPriv;
		}
		
		public void setmBroker(Broker broker) {
			this.mBroker = broker;
		}

		public String getmDeviceType() {
			return mDeviceType;
		}

		public void setmDeviceType(String mDeviceType) {
			this.mDeviceType = mDeviceType;
		}

		public int getmMVip() {
			return mMVip;
		}

		public void setmMVip(int mMVip) {
			this.mMVip = mMVip;
		}

		/**
		 * Two users are equal when their mId values match, whatever the other fields hold. uid is
		 * not consulted.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof User)) return false;

			User user = (User) o;

			if (getmId() != user.getmId()) return false;

			return true;
		}

		/**
		 * Folds the 64-bit mId into 32 bits by XOR of its two halves, matching equals. For
		 * example, mId 0x100000002 gives 1 ^ 2 = 3.
		 */
		@Override
		public int hashCode() {
			return (int) (getmId() ^ (getmId() >>> 32));
		}
	}
}
