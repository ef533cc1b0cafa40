/*
 * Groups the app's enumerated constants with a few lookups that read game reward data from
 * FlintCache. The hammer tiers each carry a coin cost, and each tier builds its reward list from
 * the JSON cached under "open_egg", using the list stored under "coin_" followed by that cost.
 * getRewardMap merges all three tier lists into one key-to-description map, and getTypeDesc turns
 * a cost back into a hammer label. ShootGame runs the same kind of lookup on the JSON cached under
 * "shoot_game". Most of the remaining enums pair their constants with an integer code, a string or
 * a display label.
 */
package com.welnotix.android.config;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.cloudapi.data.EggReward;
import com.welnotix.android.cloudapi.data.ShootReward;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.cache.FlintCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Enums {

    private static final String EXPENSE_TYPE_TOTAL = "total";
    private static final String EXPENSE_TYPE_MONTH = "month";
    private static final String EXPENSE_TYPE_LIVE = "live";

    /**
     * Each constant overrides getRewardList with its own copy of the parsing. The cost passed to
     * the constructor (100, 250 or 500) equals the number in the coin_ key that tier reads, and
     * the same numbers are the cases in getTypeDesc, so adding a tier means changing all three
     * places together.
     */
    public enum HammerType {
        WOOD(100) {
            /**
             * 木锤子
             */
            @Override
            public List<EggReward> getRewardList() {
                // The cached JSON is read again on every call and nothing is kept between calls,
                // so a new cache value takes effect at once. A missing or empty entry falls
                // through to the empty list at the end.
                String content = FlintCache.INSTANCE.get("open_egg", "");
                if (content != null && !content.isEmpty()) {
                    Gson gson = new Gson();
                    // The JSON is parsed into a generic map, so Gson turns every JSON number into
                    // a Double; that is why count is cast to Double below.
                    Map<String, Object> rewardMap = gson.fromJson(content, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    if (rewardMap != null) {
                        // Only the wood tier's list is used and any other keys in the object are
                        // ignored. The unchecked cast throws ClassCastException if coin_100 holds
                        // anything other than an array of objects.
                        List<Map<String, Object>> rewards = (List<Map<String, Object>>) rewardMap.get("coin_100");
                        if (rewards == null) return new ArrayList<>(0);
                        List<EggReward> returnData = new ArrayList<>();
                        for (Map<String, Object> mapItem : rewards) {
                            EggReward eggReward = new EggReward();
                            eggReward.setKey((String) mapItem.get("equipId"));
                            eggReward.setDesc((String) mapItem.get("desc"));
                            // The count is stored as a whole-number string: a JSON count of 3
                            // arrives as 3.0, longValue gives 3, and the stored text is "3"; a
                            // count of 2.9 would be cut to "2". A missing count throws
                            // NullPointerException on unboxing.
                            eggReward.setCount(String.valueOf(((Double) mapItem.get("count")).longValue()));
                            eggReward.setPic((String) mapItem.get("img"));
                            returnData.add(eggReward);
                        }
                        return returnData;
                    }
                }
                return new ArrayList<>(0);
            }
        },
        IRON(250) {
            /**
             * 铁锤子
             */
            @Override
            public List<EggReward> getRewardList() {
                String content = FlintCache.INSTANCE.get("open_egg", "");
                if (content != null && !content.isEmpty()) {
                    // This tier has the same shape as the wood tier, but it parses through
                    // JSONUtils.fromJsonString instead of a new Gson instance.
                    Map<String, Object> rewardMap = JSONUtils.fromJsonString(content, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    if (rewardMap != null) {
                        // Reads the 250-coin list; the mapping of each item below matches the wood
                        // tier field for field.
                        List<Map<String, Object>> rewards = (List<Map<String, Object>>) rewardMap.get("coin_250");
                        if (rewards == null) return new ArrayList<>(0);
                        List<EggReward> returnData = new ArrayList<>();
                        for (Map<String, Object> mapItem : rewards) {
                            EggReward eggReward = new EggReward();
                            eggReward.setKey((String) mapItem.get("equipId"));
                            eggReward.setDesc((String) mapItem.get("desc"));
                            eggReward.setCount(String.valueOf(((Double) mapItem.get("count")).longValue()));
                            eggReward.setPic((String) mapItem.get("img"));
                            returnData.add(eggReward);
                        }
                        return returnData;
                    }
                }
                return new ArrayList<>(0);
            }
        },
        GOLD(500) {
            /**
             * 金锤子
             */
            @Override
            public List<EggReward> getRewardList() {
                String content = FlintCache.INSTANCE.get("open_egg", "");
                if (content != null && !content.isEmpty()) {
                    Gson gson = new Gson();
                    Map<String, Object> rewardMap = gson.fromJson(content, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    if (rewardMap != null) {
                        // Reads the 500-coin list, using the same mapping of each item as the
                        // other two tiers.
                        List<Map<String, Object>> rewards = (List<Map<String, Object>>) rewardMap.get("coin_500");
                        if (rewards == null) return new ArrayList<>(0);
                        List<EggReward> returnData = new ArrayList<>();
                        for (Map<String, Object> mapItem : rewards) {
                            EggReward eggReward = new EggReward();
                            eggReward.setKey((String) mapItem.get("equipId"));
                            eggReward.setDesc((String) mapItem.get("desc"));
                            eggReward.setCount(String.valueOf(((Double) mapItem.get("count")).longValue()));
                            eggReward.setPic((String) mapItem.get("img"));
                            returnData.add(eggReward);
                        }
                        return returnData;
                    }
                }
                return new ArrayList<>(0);
            }
        };

        HammerType(int cost) {
            this.mCost = cost;
        }

        /**
         * The coin price of the tier, which is also the number that picks its coin_ list and its
         * getTypeDesc label.
         */
        private final int mCost;

        public int getCost() {
            return mCost;
        }

        public abstract List<EggReward> getRewardList();

        /**
         * Builds one lookup from reward key to description across all three tiers, deserializing
         * items straight into EggReward rather than through a generic map. Tiers are merged in the
         * order wood, iron, gold, so when two tiers share a key the later tier's description wins;
         * for example, a key found in both coin_100 and coin_500 ends up with the gold text. When
         * nothing is cached the result is an empty map, never null.
         */
        public static Map<String, String> getRewardMap() {
            Map<String, String> rewardMap = new HashMap<>();
            String content = FlintCache.INSTANCE.get("open_egg", "");
            // Only null is screened out here. An empty string passes on to Gson, which returns
            // null for empty input, so the result stays an empty map.
            if (content != null) {
                Gson gson = JSONUtils.gsonInstance();
                Map<String, List<EggReward>> map = gson.fromJson(content, new TypeToken<Map<String, List<EggReward>>>() {
                }.getType());
                if (map != null) {
                    List<EggReward> woodList = map.get("coin_100");
                    if (woodList != null) {
                        for (EggReward eggReward : woodList) {
                            rewardMap.put(eggReward.getKey(), eggReward.getDesc());
                        }
                    }
                    List<EggReward> ironList = map.get("coin_250");
                    if (ironList != null) {
                        for (EggReward eggReward : ironList) {
                            rewardMap.put(eggReward.getKey(), eggReward.getDesc());
                        }
                    }
                    List<EggReward> goldList = map.get("coin_500");
                    if (goldList != null) {
                        for (EggReward eggReward : goldList) {
                            rewardMap.put(eggReward.getKey(), eggReward.getDesc());
                        }
                    }
                }
            }
            return rewardMap;
        }

        private static void putRewardMap(Map<String, String> rewardMap, String content) {
            if (StringUtils.isEmpty(content)) {
                return;
            }
            Gson gson = JSONUtils.gsonInstance();
            List<EggReward> rewardList = gson.fromJson(content, new TypeToken<List<EggReward>>() {
            }.getType());
        }

        /**
         * Turns a coin cost back into the hammer's label. Any cost other than 100, 250 or 500
         * gives an empty string, not null.
         */
        public static String getTypeDesc(int cost) {
            switch (cost) {
                case 100:
                    return "木锤子";
                case 250:
                    return "铁锤子";
                case 500:
                    return "金锤子";
                default:
                    return "";
            }
        }

    }

	/**
	 * Lookups for the shooting game, backed by the JSON object cached under "shoot_game", whose
	 * keys map to ShootReward entries.
	 */
	public static class ShootGame {
		/**
		 * There are three possible results: the reward's description when the key is found, an
		 * empty string when the data parses but lacks the key, and null when nothing is cached or
		 * parsing yields null. Callers therefore have to handle both null and an empty string.
		 */
		public static String getRewardDesc(String key) {
			String content = FlintCache.INSTANCE.get("shoot_game", "");
			if (content != null && !content.isEmpty()) {
				Map<String, ShootReward> rewardMap = JSONUtils.fromJsonString(content, new TypeToken<Map<String, ShootReward>>() {}.getType());
				if (rewardMap != null) {
					ShootReward reward = rewardMap.get(key);
					return (reward != null) ? reward.getDesc() : "";
	            }
			}

			return null;
		}
		
		/**
		 * Maps the three amounts 500, 1000 and 2000 to team labels; any other amount gives an
		 * empty string.
		 */
		public static String getTypeDesc(int cost) {
            switch (cost) {
                case 500:
                	return "中国队";
                case 1000:
                	return "英国队";
                case 2000:
                	return "巴西队";
                default:
                    return "";
            }
		}
	}

    /**
     * Report reasons, each with a numeric code from 1 to 10 in declaration order and the label
     * shown for it.
     */
    public enum AccuseType {
        VULGAR_PORNOGRAPHY(1, "低俗色情"),
        POLITICAL_VIOLATIONS(2, "政治违规"),
        VIOLENT_CRIME(3, "暴力犯罪"),
        OUTSTATION_RECRUITMENT(4, "外站拉人"),
        HARASSMENT_AND_VERBAL_ABUSE(5, "骚扰谩骂"),
        FRAUD(6, "诈骗"),
        RUMOR(7, "谣言"),
        涉赌GAMBLING_RELATED(8, "涉赌"),
        TORT(9, "侵权"),
        OTHER(10, "其他（挂机等其他违规)");

        private int mType;
        private String mDesc;

        AccuseType(int type, String desc) {
            mType = type;
            mDesc = desc;
        }

        public int getType() {
            return mType;
        }

        public String getDesc() {
            return mDesc;
        }
    }

    public enum BuyVipType {
        BUY_NORMAL_VIP,
        RENEW_NORMAL_VIP,
        BUY_EXTREME_VIP,
        RENEW_EXTREME_VIP;
    }

    public enum FamilyListType {
        /**
         * Declaration order differs from the request codes (HOT is 1, NEW is 3, MEMBER_COUNT is
         * 2), so ordinal() cannot stand in for getRequestType.
         */
        HOT(1, "热门家族"), NEW(3, "最新创建"), MEMBER_COUNT(2, "成员人数");
        private int mRequestType;
        private String mName;

        FamilyListType(int requestType, String name) {
            mRequestType = requestType;
            mName = name;
        }

        public int getRequestType() {
            return mRequestType;
        }

        public String getName() {
            return mName;
        }
    }

    public enum FamilyDetailsListType {
        FAMILY_TOPIC, FAMILY_STAR, FAMILY_MEMBER;
    }

    /**
     * The codes do not follow declaration order: the first three are 0, 21 and 22 and the rest run
     * from 1 to 17, so use getValue rather than ordinal(). No value is used twice.
     */
    public enum PageType {
        PAGE_TYPE_COMMEND_STAR(0),
        PAGE_TYPE_RANK(21),
        PAGE_TYPE_FAMILY(22),
        PAGE_TYPE_SUPER_STAR(1),
        PAGE_TYPE_GIANT_STAR(2),
        PAGE_TYPE_BRIGHT_STAR(3),
        PAGE_TYPE_RED_STAR(4),
        PAGE_TYPE_RANK_STAR_TOP(5),
        PAGE_TYPE_RANK_WEALTH_TOP(6),
        PAGE_TYPE_RANK_SONG_ORDER(7),
        PAGE_TYPE_RANK_FEATHER_TOP(8),
        PAGE_TYPE_RANK_GIFT(9),
        PAGE_TYPE_CATEGORY_RANK_LIST(10),
        PAGE_TYPE_ENTRY_MALL(11),
        PAGE_TYPE_SETTING(12),
        PAGE_TYPE_AUDIENCE(13),
        PAGE_TYPE_FANS(14),
        PAGE_TYPE_CARPORT(15),
        PAGE_TYPE_FUNCTION(16),
        PAGE_TYPE_USER_CENTER(17);

        private int mValue;

        PageType(int type) {
            mValue = type;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Each constant carries a fixed string ending in an underscore, which getValue returns.
     */
    public enum StarRankType {
        RANK_STAR_TOP("RankStar_"),
        RANK_WEALTH_TOP("RankWealth_"),
        RANK_LOVE_GROUP("RankLoveGroup_"),
        RANK_FEATHER_TOP("RankFeather_"),
        ALL_RANK_PAGE("AllRankPage_"),
        RANK_SONG_ORDER("RankSongOrder_"),
        RANK_FAMILY_TOP("RankFamilyOrder_");

        private String mValue;

        StarRankType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum CommentCategory {
        COMMENT_TOPIC(1),
        COMMENT_REPLY(2);

        /**
         * Only an exact match on 1 returns COMMENT_TOPIC. Every other index, including 0, negative
         * numbers and unknown codes such as 5, falls back to COMMENT_REPLY.
         */
        public static CommentCategory getCommentCategory(int index) {
            if(COMMENT_TOPIC.getValue() == index)
                return COMMENT_TOPIC;
            else
                return COMMENT_REPLY;
        }

        private int mValue;

        CommentCategory(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Here the codes match declaration order, running from 0 to 2.
     */
    public enum SearchType {
        TAG_TYPE(0),
        KEY_TYPE(1),
        ROOM_TYPE(2);

        private int mValue;

        SearchType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Codes 1 to 7 follow declaration order, and NONE is the only negative value, at -1.
     */
    public enum MemerApplyStatus {

        REFUSE(1), // 拒绝
        PASS(2),    //通过
        UNTREATED(3), //未处理
        DISMISS(4), //解散
        KICK_OUT(5),//踢出房间
        QUIT(6),   //退出房间
        CANCLE(7), //取消
        NONE(-1);  //无操作

        private int mValue;

        MemerApplyStatus(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum VideoEngine {
        ZEGO, AGORA;
    }
}
