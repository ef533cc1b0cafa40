/*
 * Models a gift-book response: a list of GiftBookBeanItem pages, each with a title, start and end
 * times, reward flags, counts and a list of GiftItemsBean entries. Each entry pairs a GiftBean
 * with progress counters and optional FirstLightInfoBean and NamingInfoBean records, which
 * identify a user by nick, picture and uid. Gson fills every level from the response, and every
 * class here is Serializable, so the whole tree can be handed on as one object. No getter creates
 * a default, so a missing list or object comes back as null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class GiftBookResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -3793700312446315946L;

    /**
     * Has no annotation, so under Gson's default naming it is read from an "items" key; getItems
     * returns null, not an empty list, when that key is absent.
     */
    private List<GiftBookBeanItem> items;

    public List<GiftBookBeanItem> getItems() {
        return items;
    }

    public void setItems(List<GiftBookBeanItem> items) {
        this.items = items;
    }

    public static class GiftBookBeanItem implements Serializable {

        /**
         * Fixed version used by Java serialization; change it only when the serialized form is
         * meant to change.
         */
        private static final long serialVersionUID = 5343715506628915741L;
        /**
         * etime, stime and title have no annotation and bind to keys spelled like the field names;
         * the two times are longs and stay 0 when absent.
         */
        private long etime;

        @SerializedName("first_light_count")
        private int firstLightCount;

        @SerializedName("gift_items")
        private List<GiftItemsBean> giftItems;

        @SerializedName("having_first_light_reward")
        private boolean havingFirstLightReward;

        @SerializedName("having_naming_reward")
        private boolean havingNamingReward;

        /**
         * Gson maps "is_reward" here. The accessors are isReward and setReward, while the two
         * having* flags use getX-style getters.
         */
        @SerializedName("is_reward")
        private boolean isReward;

        /**
         * Read from "naming_count". GiftItemsBean's namingCount field has no annotation, so under
         * default naming it reads a different key, "namingCount".
         */
        @SerializedName("naming_count")
        private int namingCount;

        private long stime;

        private String title;

        @SerializedName("title_id")
        private int titleId;

        public boolean isReward() {
            return isReward;
        }

        public void setReward(boolean reward) {
            isReward = reward;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Both times are returned exactly as parsed; nothing here checks that stime comes before
         * etime.
         */
        public long getEtime() {
            return etime;
        }

        public void setEtime(long etime) {
            this.etime = etime;
        }

        public long getStime() {
            return stime;
        }

        public void setStime(long stime) {
            this.stime = stime;
        }

        public int getTitleId() {
            return titleId;
        }

        public void setTitleId(int titleId) {
            this.titleId = titleId;
        }

        public List<GiftItemsBean> getGiftItems() {
            return giftItems;
        }

        public void setGiftItems(List<GiftItemsBean> giftItems) {
            this.giftItems = giftItems;
        }

        public boolean getHavingNamingReward() {
            return havingNamingReward;
        }

        public void setHavingNamingReward(boolean havingNamingReward) {
            this.havingNamingReward = havingNamingReward;
        }

        public boolean getHavingFirstLightReward() {
            return havingFirstLightReward;
        }

        public void setHavingFirstLightReward(boolean havingFirstLightReward) {
            this.havingFirstLightReward = havingFirstLightReward;
        }

        public int getNamingCount() {
            return namingCount;
        }

        public void setNamingCount(int namingCount) {
            this.namingCount = namingCount;
        }

        public int getFirstLightCount() {
            return firstLightCount;
        }

        public void setFirstLightCount(int firstLightCount) {
            this.firstLightCount = firstLightCount;
        }

        /**
         * One gift's progress on a page. maxGiftCount, myCount, namingNeedCount and
         * totalNamingNeedCount come from snake_case keys and default to 0, while firstLightInfo
         * and namingInfo are null when the response omits them.
         */
        public static class GiftItemsBean implements Serializable {

            private static final long serialVersionUID = 6594110420088597416L;
            @SerializedName("first_light_info")
            private FirstLightInfoBean firstLightInfo;

            private GiftBean gift;

            @SerializedName("max_gift_count")
            private int maxGiftCount;
            /**
             * Filled from "my_count". getMyCount and setMyCount read and write it.
             */
            @SerializedName("my_count")
            private int myCount;

            /**
             * namingCount and receiveCount have no annotation, so they bind only to keys spelled
             * exactly like the field names and otherwise stay 0 until their setters run.
             */
            private int namingCount;

            @SerializedName("naming_info")
            private NamingInfoBean namingInfo;

            @SerializedName("naming_need_count")
            private int namingNeedCount;
            private int receiveCount;

            @SerializedName("total_naming_need_count")
            private int totalNamingNeedCount;

            public int getNamingNeedCount() {
                return namingNeedCount;
            }

            public void setNamingNeedCount(int namingNeedCount) {
                this.namingNeedCount = namingNeedCount;
            }

            public int getTotalNamingNeedCount() {
                return totalNamingNeedCount;
            }

            public void setTotalNamingNeedCount(int totalNamingNeedCount) {
                this.totalNamingNeedCount = totalNamingNeedCount;
            }

            public int getMaxGiftCount() {
                return maxGiftCount;
            }

            public void setMaxGiftCount(int maxGiftCount) {
                this.maxGiftCount = maxGiftCount;
            }

            public int getReceiveCount() {
                return receiveCount;
            }

            public void setReceiveCount(int receiveCount) {
                this.receiveCount = receiveCount;
            }

            /**
             * Can be null: the unannotated "gift" field maps straight from the response, and
             * nothing supplies a default.
             */
            public GiftBean getGift() {
                return gift;
            }

            public void setGift(GiftBean gift) {
                this.gift = gift;
            }

            public int getNamingCount() {
                return namingCount;
            }

            public void setNamingCount(int namingCount) {
                this.namingCount = namingCount;
            }

            public NamingInfoBean getNamingInfo() {
                return namingInfo;
            }

            public void setNamingInfo(NamingInfoBean namingInfo) {
                this.namingInfo = namingInfo;
            }

            public int getMyCount() {
                return myCount;
            }

            public void setMyCount(int myCount) {
                this.myCount = myCount;
            }

            /**
             * Null when the response omits "first_light_info".
             */
            public FirstLightInfoBean getFirstLightInfo() {
                return firstLightInfo;
            }

            public void setFirstLightInfo(FirstLightInfoBean firstLightInfo) {
                this.firstLightInfo = firstLightInfo;
            }

            /**
             * Declares no serialVersionUID, so Java serialization computes one from the class's
             * shape and any field change alters it. uid is an int here, unlike the long uid in
             * NamingInfoBean, so the two cover different ranges.
             */
            public static class FirstLightInfoBean implements Serializable {
                private String nick;
                private String pic;
                private int uid;

                public String getNick() {
                    return nick;
                }

                public void setNick(String nick) {
                    this.nick = nick;
                }

                public int getUid() {
                    return uid;
                }

                public void setUid(int uid) {
                    this.uid = uid;
                }

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }
            }

            /**
             * Same nick, pic and uid shape as FirstLightInfoBean, but with a long uid and a fixed
             * serialVersionUID; its unannotated fields bind to keys named like them.
             */
            public static class NamingInfoBean implements Serializable {

                private static final long serialVersionUID = -6597554644376152097L;
                private String nick;
                private String pic;
                private long uid;

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }

                public String getNick() {
                    return nick;
                }

                public void setNick(String nick) {
                    this.nick = nick;
                }

                public long getUid() {
                    return uid;
                }

                public void setUid(long uid) {
                    this.uid = uid;
                }
            }

            /**
             * gift_id is mapped explicitly, while name, pic and price bind by field name; price is
             * an int and stays 0 when absent.
             */
            public static class GiftBean implements Serializable {

                private static final long serialVersionUID = 6812146756490732717L;
                @SerializedName("gift_id")
                private long giftId;

                private String name;
                private String pic;
                private int price;

                public long getGiftId() {
                    return giftId;
                }

                public void setGiftId(long giftId) {
                    this.giftId = giftId;
                }

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }

                public int getPrice() {
                    return price;
                }

                public void setPrice(int price) {
                    this.price = price;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
