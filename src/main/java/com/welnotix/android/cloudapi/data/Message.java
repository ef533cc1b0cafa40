/*
 * Maps server push messages, received as JSON, onto Java objects: each nested class describes one
 * kind of message, typically an "action" string beside a payload under "data_d" or "data". Gson
 * binds JSON keys to fields through @SerializedName or, where that annotation is missing, through
 * the field's own name, so renaming an unannotated field changes the key it reads. Getters shape
 * the raw values for display: many create and store an empty nested object when a key was absent
 * so call chains meet no null, several name getters send text with a semicolon past its first
 * character through StringUtils.html2String, and some content setters flatten HTML with
 * Html.fromHtml before storing. Some types are never parsed but built with constructors to carry
 * tip or red-packet text, and ReceiveModel and ReceiveFaceModel can deep-copy themselves through
 * Java serialization. The classes share no mutable state; each object holds only what was parsed
 * into it or set on it.
 */
package com.welnotix.android.cloudapi.data;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.result.BigrRoomItemResult;
import com.welnotix.android.cloudapi.result.Broker;
import com.welnotix.android.cloudapi.result.LianMaiRankResult;
import com.welnotix.android.cloudapi.result.LianmaiV3UserInfo;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.widget.gift.GiftIdentify;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息实体
 */
public class Message {
    /*
     * 守护购买成功
     * */
    public static class GuardBuyModel {
        /**
         * The push's kind as sent under "action"; it is stored and returned untouched, and nothing
         * in this class checks it against the payload.
         */
        @SerializedName(value = "action")
        private String mAction;
        /**
         * The payload sits under "data_d"; Gson leaves the field null when that key is absent, and
         * getData covers that case by filling in an empty Data.
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public String getAction() {
            return mAction;
        }

        public Data getData() {
            // Creates and keeps an empty Data the first time the payload is missing, so chains
            // such as getData().getFrom() meet no null, and later calls hand back that same object
            // along with any changes made to it.
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        /**
         * Passing null is allowed: the next getData call then installs a fresh empty Data instead
         * of returning null.
         */
        public void setData(Data mData) {
            this.mData = mData;
        }

        public void setAction(String mAction) {
            this.mAction = mAction;
        }

        /**
         * Body of the guard purchase: a sender under "from", a receiver under "to", the room id
         * and a time value under "t"; its two nested users are filled lazily like the outer
         * payload.
         */
        public static class Data {
            @SerializedName(value = "from")
            private From mFrom;
            @SerializedName(value = "room_id")
            private long mRoomId;
            /**
             * The one-letter key "t" carries the time; no unit conversion happens here, so callers
             * get the number exactly as the server wrote it.
             */
            @SerializedName(value = "t")
            private long mTime;
            @SerializedName(value = "to")
            private To mTo;

            public From getFrom() {
                // A missing "from" becomes a stored empty From, so reading a field of the sender
                // on a thin push yields that field's default rather than a NullPointerException.
                if (mFrom == null) {
                    mFrom = new From();
                }
                return mFrom;
            }

            public void setFrom(From mFrom) {
                this.mFrom = mFrom;
            }

            public To getTo() {
                // Same lazy fill for the receiver; after setTo(null) the next call creates a new
                // empty To and keeps it.
                if (mTo == null) {
                    mTo = new To();
                }
                return mTo;
            }

            public void setTo(To mTo) {
                this.mTo = mTo;
            }

            public long getRoomId() {
                return mRoomId;
            }

            public void setRoomId(long mRoomId) {
                this.mRoomId = mRoomId;
            }

            public long getTime() {
                return mTime;
            }

            public void setTime(long mTime) {
                this.mTime = mTime;
            }

        }
    }

    /**
     * 全站推送
     */
    public static class BroadCastModel {

        /**
         * The broadcast's kind under "action", kept as received.
         */
        @SerializedName(value = "action")
        private String mAction;

        /**
         * The site-wide payload uses "data_d", as many room pushes here do, while the lian mai
         * messages further down use "data".
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public String getAction() {
            return mAction;
        }

        public void setAction(String mAction) {
            this.mAction = mAction;
        }

        public Data getData() {
            // Installs and keeps an empty Data on first read when none was parsed, so a bare
            // broadcast reports type 0, room id 0 and extension 0 instead of throwing on a null
            // payload.
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setData(Data mData) {
            this.mData = mData;
        }

        public static class Data {
            /**
             * Raw room type code; getRoomType turns it into a RoomType unless extension_type says
             * otherwise.
             */
            @SerializedName(value = "type")
            private int mType;
            /**
             * Holds the JSON text as Gson wrote it, or plain text when filled through setMessage;
             * getMessage runs html2String over whichever form is stored.
             */
            @SerializedName(value = "message")
            private String mMessage;
            /**
             * The star's display name arrives under "room_star", not "star_name"; getStarName
             * decides whether it needs decoding.
             */
            @SerializedName(value = "room_star")
            private String mStarName;
            @SerializedName(value = "room_id")
            private long mRoomId;
            /**
             * Room name as sent; getRoomName decodes it on each read and leaves this field as
             * received.
             */
            @SerializedName(value = "room_name")
            private String mRoomName;
            @SerializedName(value = "from")
            private From mFrom;
            /**
             * Despite the key "url", this is a true/false flag read as a boolean; it carries no
             * address.
             */
            @SerializedName(value = "url")
            private boolean mIsUrl;
            /**
             * Extension code that can override the room type; in getRoomType only the value 3 has
             * an effect.
             */
            @SerializedName("extension_type")
            private int extension_type;

            public int getExtension_type() {
                return extension_type;
            }

            public void setExtension_type(int extension_type) {
                this.extension_type = extension_type;
            }

            public From getFrom() {
                if (mFrom == null) {
                    mFrom = new From();
                }
                return mFrom;
            }

            public void setFrom(From mFrom) {
                this.mFrom = mFrom;
            }

            public String getMessage() {
                // Decodes with html2String on each call without storing the result, so repeated
                // reads start from the same stored text.
                return StringUtils.html2String(mMessage);
            }

            public void setMessage(String message) {
                // Non-empty input is parsed as HTML and kept as plain text, e.g. "<b>Hi</b> &amp;
                // bye" is stored as "Hi & bye"; input that StringUtils.isEmpty accepts is stored
                // as given, without parsing.
                if (!StringUtils.isEmpty(message)) {
                    mMessage = Html.fromHtml(message).toString();
                } else {
                    mMessage = message;
                }
            }

            public String getStarName() {
                // A room_star name with a semicolon after its first character goes through
                // html2String, e.g. "a&amp;b". Names without one, or with the semicolon only at
                // index 0, are returned as stored.
                if (mStarName != null && mStarName.indexOf(";") > 0) {
                    return StringUtils.html2String(mStarName);
                }
                return mStarName;
            }

            public long getRoomId() {
                return mRoomId;
            }

            public void setRoomId(long mRoomId) {
                this.mRoomId = mRoomId;
            }

            /**
             * Unlike getStarName, room names go through html2String on every read, whether or not
             * they contain a semicolon.
             */
            public String getRoomName() {
                return StringUtils.html2String(mRoomName);
            }

            /**
             * Reads the "url" flag; false both when the key was false and when it was absent.
             */
            public boolean getIsUrl() {
                return mIsUrl;
            }

            public void setIsUrl(boolean mIsUrl) {
                this.mIsUrl = mIsUrl;
            }

            /**
             * An extension_type of 3 forces RoomType.PK whatever "type" holds, so a broadcast with
             * type 1 and extension 3 reads as PK; any other extension, such as 0 or 2, falls back
             * to RoomType.valueOf on the raw type code.
             */
            public RoomType getRoomType() {
                if (extension_type > 0 && extension_type == 3) {
                    return RoomType.PK;
                }
                return RoomType.valueOf(mType);
            }
        }
    }

    /**
     * 踢出房间
     */
    public static class KickByModel {
        /**
         * The kick payload under "data_d"; this class keeps no action string.
         */
        @SerializedName(value = "data_d")
        private Data mData;

        /**
         * Hands mData and Data.class to ReflectUtils.notNullInstance and writes nothing back into
         * mData, unlike the lazily storing getters of GuardBuyModel and BroadCastModel.
         */
        public Data getData() {
            return ReflectUtils.notNullInstance(this.mData, Data.class);
        }

        public static class Data {
            /**
             * The user id under "xy_user_id" is kept in mToId and read back through getUserId, so
             * the field name and the getter name differ.
             */
            @SerializedName(value = "xy_user_id")
            private long mToId;
            @SerializedName(value = "nick_name")
            private String mNickName;
            /**
             * Room id of the push, as a long.
             */
            @SerializedName(value = "room_id")
            private long mRoomId;

            public long getRoomId() {
                return mRoomId;
            }

            public String getNickName() {
                // Semicolon rule for names: "a&amp;b" has its semicolon at index 6 and goes
                // through html2String, while "abc" and ";x" (semicolon at index 0) come back
                // unchanged.
                if (mNickName.indexOf(";") > 0) {
                    return StringUtils.html2String(mNickName);
                }
                return mNickName;
            }

            public long getUserId() {
                return mToId;
            }

        }
    }

    /**
     * 禁言
     */
    public static class ShutUpModel {
        /**
         * The mute payload under "data_d", passed through notNullInstance in getData the same way
         * as KickByModel's.
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data {
            /**
             * One user comes from "xy_user_id" and "nick_name" (the To getters), the other from
             * "f_id" and "f_name" (the From getters); each pair has its own accessors below.
             */
            @SerializedName(value = "xy_user_id")
            private long mToId;
            @SerializedName(value = "nick_name")
            private String mToName;
            @SerializedName(value = "f_id")
            private long mFromId;
            @SerializedName(value = "f_name")
            private String mFromName;
            /**
             * The "minute" value lands in a long named mTime and getTime returns it unchanged, so
             * the number stays in the server's minute count, e.g. 10 comes back as 10, not as
             * milliseconds.
             */
            @SerializedName(value = "minute")
            private long mTime;
            /**
             * A separate "timestamp" value, kept apart from the minute count and returned by
             * getTimeStamp.
             */
            @SerializedName(value = "timestamp")
            private long mTimeStamp;

            /**
             * The "nest_id" key fills mGroupId, which, unlike the other fields of this payload,
             * can also be changed through setGroupId.
             */
            @SerializedName(value = "nest_id")
            private long mGroupId;

            public long getGroupId() {
                return mGroupId;
            }

            public void setGroupId(long mGroupId) {
                this.mGroupId = mGroupId;
            }

            public long getFromId() {
                return mFromId;
            }

            public String getFromName() {
                // Same semicolon rule as the other name getters: a semicolon after the first
                // character, as in "a&amp;b", sends the name through html2String, and anything
                // else comes back as stored.
                if (mFromName.indexOf(";") > 0) {
                    return StringUtils.html2String(mFromName);
                }
                return mFromName;
            }

            public long getToId() {
                return mToId;
            }

            public String getToName() {
                // The target name follows the same rule, e.g. "x&lt;y" (semicolon at index 5) is
                // decoded while "xy" is returned as it is.
                if (mToName.indexOf(";") > 0) {
                    return StringUtils.html2String(mToName);
                }
                return mToName;
            }

            public long getTime() {
                return mTime;
            }

            public long getTimeStamp() {
                return mTimeStamp;
            }
        }
    }

    /**
     * 踢/禁 交互通用模型
     */
    public static class KickModel {
        /**
         * Common payload for kick and mute interactions under "data_d"; it carries the same two
         * user pairs as ShutUpModel but neither the timestamp nor the group id.
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data {
            @SerializedName(value = "xy_user_id")
            private long mToId;
            @SerializedName(value = "nick_name")
            private String mToName;
            @SerializedName(value = "f_id")
            private long mFromId;
            @SerializedName(value = "f_name")
            private String mFromName;
            /**
             * Here "minute" is read into an int and exposed as getMinute, whereas ShutUpModel
             * reads the same key into a long; only values within int range suit this field.
             */
            @SerializedName(value = "minute")
            private int mTime;

            public long getFromId() {
                return mFromId;
            }

            public String getFromName() {
                // Operator name under the semicolon rule: "a&amp;b" goes through html2String, "ab"
                // does not.
                if (mFromName.indexOf(";") > 0) {
                    return StringUtils.html2String(mFromName);
                }
                return mFromName;
            }

            public long getToId() {
                return mToId;
            }

            public String getToName() {
                // Target name under the same rule as getFromName.
                if (mToName.indexOf(";") > 0) {
                    return StringUtils.html2String(mToName);
                }
                return mToName;
            }

            public int getMinute() {
                return mTime;
            }
        }
    }


    /**
     * 房间管理员添加通知
     */
    public static class ManagerAddModel {
        /**
         * Notice payload under "data_d", read through notNullInstance like the kick and mute
         * payloads.
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data {

            /**
             * The flat "nick_name" and "xy_user_id" sit beside a fuller "user" object; they are
             * read independently, and nothing here checks that both describe the same person.
             */
            @SerializedName(value = "nick_name")
            private String mNickName;
            @SerializedName(value = "xy_user_id")
            private long mUserId;
            @SerializedName(value = "user")
            private User mUser;

            public String getNickName() {
                // Semicolon rule on the flat name; User.getNickName applies the same test to the
                // nested one.
                if (mNickName.indexOf(";") > 0) {
                    return StringUtils.html2String(mNickName);
                }
                return mNickName;
            }

            public long getUserId() {
                return mUserId;
            }

            public User getUser() {
                // The nested "user" goes through notNullInstance with User.class, as the payload
                // itself does in getData.
                return ReflectUtils.notNullInstance(mUser, User.class);
            }

            public static class User {
                /**
                 * Inside "user" the id key is "_id", while the flat payload uses "xy_user_id"; the
                 * getUserId of each level reads its own key.
                 */
                @SerializedName(value = "_id")
                private long mId;
                @SerializedName(value = "nick_name")
                private String mNickName;
                @SerializedName("mm_no")
                private long mCuteNum;
                /**
                 * Raw vip code; getVipType looks it up among the VipType constants.
                 */
                @SerializedName(value = "vip")
                private int mVip;
                @SerializedName(value = "finance")
                private Finance mFinance;
                /**
                 * The "pay_level_info" block is returned as parsed and is null when the key is
                 * absent, since neither the getter nor Gson fills a default.
                 */
                @SerializedName(value = "pay_level_info")
                private PayLevelData payLevel;

                public PayLevelData getPayLevel() {
                    return payLevel;
                }

                public void setPayLevel(PayLevelData payLevel) {
                    this.payLevel = payLevel;
                }

                /**
                 * 是否为新人
                 */
                @SerializedName(value = "is_24_hr_new_user")
                private boolean is24NewUser;
                /**
                 * Flag from "is_super_new_user", independent of is24NewUser; nothing here keeps
                 * the two consistent, so both may be true at once.
                 */
                @SerializedName(value = "is_super_new_user")
                private boolean superNewUser;


                public boolean isIs24NewUser() {
                    return is24NewUser;
                }

                public void setIs24NewUser(boolean is24NewUser) {
                    this.is24NewUser = is24NewUser;
                }

                public boolean isSuperNewUser() {
                    return superNewUser;
                }

                public void setSuperNewUser(boolean superNewUser) {
                    this.superNewUser = superNewUser;
                }

                public String getNickName() {
                    // Semicolon rule again, e.g. "Lee&amp;Co" (semicolon at index 7) is decoded,
                    // while ";x" with its semicolon at index 0 is returned as stored.
                    if (mNickName.indexOf(";") > 0) {
                        return StringUtils.html2String(mNickName);
                    }
                    return mNickName;
                }

                public long getUserId() {
                    return mId;
                }

                public VipType getVipType() {
                    // Scans VipType.values() in declaration order and returns the first constant
                    // whose getValue equals the raw code; if two constants shared a value the
                    // earlier one would win, and a code no constant carries gives VipType.NONE
                    // instead of null.
                    for (VipType type : VipType.values()) {
                        if (type.getValue() == mVip) {
                            return type;
                        }
                    }
                    return VipType.NONE;
                }

                public Finance getFinance() {
                    // The nested "finance" block goes through notNullInstance with Finance.class
                    // before callers read coin_spend_total from it.
                    return ReflectUtils.notNullInstance(mFinance, Finance.class);
                }

                /**
                 * Only the user's total coin spend is mapped; Gson ignores any other keys inside
                 * "finance".
                 */
                public static class Finance {
                    @SerializedName(value = "coin_spend_total")
                    private long mCoinSpendTotal;

                    public long getCoinSpendTotal() {
                        return mCoinSpendTotal;
                    }
                }
            }
        }

    }

    /**
     * 房间管理员删除
     */
    public static class ManagerDelModel {
        /**
         * Payload of the manager-removed notice; its shape copies ManagerAddModel field for field,
         * but as a separate type, so a change to one does not reach the other.
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data {
            @SerializedName(value = "nick_name")
            private String mNickName;
            @SerializedName(value = "xy_user_id")
            private long mUserId;
            @SerializedName(value = "user")
            private User mUser;

            public String getNickName() {
                // Semicolon rule on the flat name, as in ManagerAddModel.Data.
                if (mNickName.indexOf(";") > 0) {
                    return StringUtils.html2String(mNickName);
                }
                return mNickName;
            }

            public long getUserId() {
                return mUserId;
            }

            public User getUser() {
                return ReflectUtils.notNullInstance(mUser, User.class);
            }

            public static class User {
                /**
                 * Nested user keyed by "_id", beside the flat "xy_user_id" of the payload.
                 */
                @SerializedName(value = "_id")
                private long mId;
                @SerializedName(value = "nick_name")
                private String mNickName;
                @SerializedName("mm_no")
                private long mCuteNum;
                @SerializedName(value = "vip")
                private int mVip;
                @SerializedName(value = "finance")
                private Finance mFinance;
                /**
                 * Pay-level block returned as parsed; null when "pay_level_info" is missing.
                 */
                @SerializedName(value = "pay_level_info")
                private PayLevelData payLevel;

                public PayLevelData getPayLevel() {
                    return payLevel;
                }

                public void setPayLevel(PayLevelData payLevel) {
                    this.payLevel = payLevel;
                }

                /**
                 * 是否为新人
                 */
                @SerializedName(value = "is_24_hr_new_user")
                private boolean is24NewUser;
                /**
                 * Separate flag from "is_super_new_user"; an absent key reads as false.
                 */
                @SerializedName(value = "is_super_new_user")
                private boolean superNewUser;


                public boolean isIs24NewUser() {
                    return is24NewUser;
                }

                public void setIs24NewUser(boolean is24NewUser) {
                    this.is24NewUser = is24NewUser;
                }

                public boolean isSuperNewUser() {
                    return superNewUser;
                }

                public void setSuperNewUser(boolean superNewUser) {
                    this.superNewUser = superNewUser;
                }

                public String getNickName() {
                    // Nested name under the same semicolon rule, e.g. "a&gt;b" is decoded and "ab"
                    // comes back as stored.
                    if (mNickName.indexOf(";") > 0) {
                        return StringUtils.html2String(mNickName);
                    }
                    return mNickName;
                }

                public long getUserId() {
                    return mId;
                }

                public VipType getVipType() {
                    // First VipType whose getValue equals mVip, scanning in declaration order; an
                    // unmatched code returns VipType.NONE.
                    for (VipType type : VipType.values()) {
                        if (type.getValue() == mVip) {
                            return type;
                        }
                    }
                    return VipType.NONE;
                }

                public Finance getFinance() {
                    // Finance passed through notNullInstance, as in the add notice.
                    return ReflectUtils.notNullInstance(mFinance, Finance.class);
                }

                public static class Finance {
                    /**
                     * Only coin_spend_total is bound; Gson skips any other keys of "finance".
                     */
                    @SerializedName(value = "coin_spend_total")
                    private long mCoinSpendTotal;

                    public long getCoinSpendTotal() {
                        return mCoinSpendTotal;
                    }
                }
            }
        }

    }

    public static class LianMaiMixFlowV3 implements LianMaiStreamInfo {

        /**
         * An int here, while LianMaiResultV3 and LianMaiInviteV3 hold room ids as long; an id
         * beyond Integer.MAX_VALUE does not fit this field.
         */
        private int room_id;
        private String stream_id;
        private PullUrlsBean pull_urls;
        /**
         * Users of the mix, returned as parsed: null when "users" is absent, since this getter
         * adds no default.
         */
        private List<LianmaiV3UserInfo> users;

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public String getStream_id() {
            return stream_id;
        }

        public void setStream_id(String stream_id) {
            this.stream_id = stream_id;
        }

        public PullUrlsBean getPull_urls() {
            // Creates and stores an empty PullUrlsBean when "pull_urls" was missing, so the stream
            // getters below return null URLs instead of throwing; a later setPull_urls replaces
            // it.
            if (this.pull_urls == null) {
                this.pull_urls = new PullUrlsBean();
            }
            return pull_urls;
        }

        public void setPull_urls(PullUrlsBean pull_urls) {
            this.pull_urls = pull_urls;
        }

        public List<LianmaiV3UserInfo> getUsers() {
            return users;
        }

        public void setUsers(List<LianmaiV3UserInfo> users) {
            this.users = users;
        }

        /**
         * Three pull addresses of one stream, bound by field name; they start as null, unlike
         * LianMaiStart's PullUrls, whose URLs start as empty strings.
         */
        public static class PullUrlsBean {
            private String rtmp_url;
            private String hls_url;
            private String flv_url;

            public String getRtmp_url() {
                return rtmp_url;
            }

            public void setRtmp_url(String rtmp_url) {
                this.rtmp_url = rtmp_url;
            }

            public String getHls_url() {
                return hls_url;
            }

            public void setHls_url(String hls_url) {
                this.hls_url = hls_url;
            }

            public String getFlv_url() {
                return flv_url;
            }

            public void setFlv_url(String flv_url) {
                this.flv_url = flv_url;
            }

        }

        @Override
        public String get_rtmp_url() {
            // Reads the private field of the nested bean directly, which Java allows inside the
            // enclosing Message class, and goes through getPull_urls so a missing bean is created
            // first.
            return getPull_urls().rtmp_url;
        }

        @Override
        public String get_flv_url() {
            // FLV address by the same route as get_rtmp_url.
            return getPull_urls().flv_url;
        }

        @Override
        public String get_hls_url() {

            // HLS address by the same route; null when the bean was created empty.
            return getPull_urls().hls_url;
        }

        @Override
        public String get_stream_id() {
            // Returns stream_id with no default, so it is null when the key was absent.
            return stream_id;
        }

    }

    /**
     * Room id plus one LianmaiV3UserInfo, both bound by field name since nothing is annotated;
     * because the class implements Serializable, the user it holds must be Serializable too
     * whenever the object is written by Java serialization.
     */
    public static class LianMaiResultV3 implements Serializable {
        private long room_id;

        private LianmaiV3UserInfo user;

        public LianmaiV3UserInfo getUser() {
            return user;
        }

        public void setUser(LianmaiV3UserInfo user) {
            this.user = user;
        }

        public long getRoom_id() {
            return room_id;
        }

        public void setRoom_id(long room_id) {
            this.room_id = room_id;
        }
    }

    /**
     * Invite counterpart of LianMaiResultV3 with an extra free-form type string; same field-name
     * binding and the same Serializable rule for its user.
     */
    public static class LianMaiInviteV3 implements Serializable {
        private long room_id;
        private String type;
        private LianmaiV3UserInfo user;

        public LianmaiV3UserInfo getUser() {
            return user;
        }

        public void setUser(LianmaiV3UserInfo user) {
            this.user = user;
        }

        public long getRoom_id() {
            return room_id;
        }

        public void setRoom_id(long room_id) {
            this.room_id = room_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * The progress sits under the key "data" by field name; getData returns it with no default, so
     * a push without "data" gives null.
     */
    public static class UserTreasureProgressUpdate {
        private Data data;

        public Data getData() {
            return data;
        }

        /**
         * Public fields bound by name: finish and four regist/retention flags plus an int value;
         * absent keys stay false and 0.
         */
        public static class Data {
            public boolean finish;
            public boolean regist_alert;
            public boolean regist_end;
            public boolean regist_pre_finish;
            public boolean retention_end;
            public int value;
        }
    }

    /**
     * Start of a lian mai session and a LianMaiStreamInfo source: the stream getters dig into
     * data.pull_urls and create data and pull_urls on the way when they are missing, so with no
     * pull_urls parsed each URL getter returns an empty string.
     */
    public static class LianMaiStart implements LianMaiStreamInfo {
        @SerializedName(value = "action")
        private String action;
        @SerializedName(value = "data")
        private Data mData;

        /**
         * Reads single_streams through getmData, so the list lives inside data and this call
         * creates an empty Data if none was parsed; the list itself can still be null.
         */
        public List<RoomStarResult.SignalPkStream> getSingle_streams() {
            return getmData().single_streams;
        }

        /**
         * Writes into data.single_streams, creating Data first if needed, so the value is still
         * there on a later getmData.
         */
        public void setSingle_streams(List<RoomStarResult.SignalPkStream> single_streams) {
            getmData().single_streams = single_streams;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Data getmData() {
            // Lazily creates and keeps the Data, so get_stream_id and the URL getters never work
            // on a null payload.
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        /**
         * Serializable payload; single_streams has no annotation and is bound from the key
         * "single_streams" inside "data".
         */
        public static class Data implements Serializable {
            /**
             * 直播间连麦拉流地址
             */
            @SerializedName(value = "pull_urls")
            private PullUrls pull_urls;
            @SerializedName(value = "lian_mai_id")
            private String lian_mai_id;
            @SerializedName("stream_id")
            private String stream_id;
            /**
             * Stream list held as RoomStarResult.SignalPkStream items; from outside it is reached
             * through the outer class's getSingle_streams and setSingle_streams.
             */
            private List<RoomStarResult.SignalPkStream> single_streams;

            public String getLian_mai_id() {
                return lian_mai_id;
            }

            public void setLian_mai_id(String lian_mai_id) {
                this.lian_mai_id = lian_mai_id;
            }

            public String getStream_id() {
                return stream_id;
            }

            public void setStream_id(String stream_id) {
                this.stream_id = stream_id;
            }

            public PullUrls getPull_urls() {
                // Creates and keeps a PullUrls whose three URLs start as empty strings when
                // "pull_urls" was missing.
                if (pull_urls == null) {
                    pull_urls = new PullUrls();
                }
                return pull_urls;
            }

            public void setPull_urls(PullUrls pull_urls) {
                this.pull_urls = pull_urls;
            }

            /**
             * The "" defaults on the three URLs mean a PullUrls created by getPull_urls, or built
             * by Gson without those keys, reports empty strings rather than null; high_profile has
             * no default and stays null.
             */
            public static class PullUrls implements Serializable {
                @SerializedName("high_profile")
                private String high_profile;
                @SerializedName(value = "flv_url")
                private String flv_url = "";
                @SerializedName(value = "hls_url")
                private String hls_url = "";
                @SerializedName(value = "rtmp_url")
                private String rtmp_url = "";

                public String getHigh_profile() {
                    return high_profile;
                }

                public void setHigh_profile(String high_profile) {
                    this.high_profile = high_profile;
                }

                public String getFlv_url() {
                    return flv_url;
                }

                public void setFlv_url(String flv_url) {
                    this.flv_url = flv_url;
                }

                public String getHls_url() {
                    return hls_url;
                }

                public void setHls_url(String hls_url) {
                    this.hls_url = hls_url;
                }

                public String getRtmp_url() {
                    return rtmp_url;
                }

                public void setRtmp_url(String rtmp_url) {
                    this.rtmp_url = rtmp_url;
                }

                /**
                 * Prints the URLs as JSON through JSONUtils.toJsonString.
                 */
                @Override
                public String toString() {
                    return JSONUtils.toJsonString(this);
                }
            }
        }

        /**
         * Reaches PullUrls' private rtmp_url directly, allowed inside Message, after getmData and
         * getPull_urls have created any missing level.
         */
        @Override
        public String get_rtmp_url() {
            return getmData().getPull_urls().rtmp_url;
        }

        @Override
        public String get_flv_url() {
            // FLV address by the same chain, empty when nothing was parsed.
            return getmData().getPull_urls().flv_url;
        }

        @Override
        public String get_hls_url() {
            // HLS address by the same chain, empty when nothing was parsed.
            return getmData().getPull_urls().hls_url;
        }

        @Override
        public String get_stream_id() {
            // Unlike the URL getters, the stream id has no default and is null when "stream_id"
            // was absent, though the chain still creates Data.
            return getmData().getStream_id();
        }

        @Override
        public String toString() {
            // Renders the whole message, action and data, as JSON through JSONUtils.
            return JSONUtils.toJsonString(this);
        }
    }

    /**
     * End of a lian mai session under "data": stop_star_id names a star and surplus_star is a
     * count.
     */
    public static class LianMaiStop {
        @SerializedName(value = "action")
        private String action;
        @SerializedName(value = "data")
        private Data mData;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Data getmData() {
            // Lazily creates Data; on a missing payload callers read stop_star_id 0 and
            // surplus_star 0, which cannot be told apart from real zeros.
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        public static class Data implements Serializable {
            @SerializedName(value = "stop_star_id")
            private long stop_star_id;
            @SerializedName(value = "surplus_star")
            private int surplus_star;

            public long getStop_star_id() {
                return stop_star_id;
            }

            public void setStop_star_id(long stop_star_id) {
                this.stop_star_id = stop_star_id;
            }

            public int getSurplus_star() {
                return surplus_star;
            }

            public void setSurplus_star(int surplus_star) {
                this.surplus_star = surplus_star;
            }
        }

        @Override
        public String toString() {
            // JSON dump of action and data through JSONUtils.
            return JSONUtils.toJsonString(this);
        }
    }

    /**
     * Agreement to lian mai; its payload under "data" holds only a user_id.
     */
    public static class LianMaiAgree {
        @SerializedName(value = "action")
        private String action;
        @SerializedName(value = "data")
        private Data mData;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Data getmData() {
            // Creates and keeps an empty Data, so getmData().getUser_id() gives 0 when nothing was
            // sent.
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        public static class Data implements Serializable {
            @SerializedName(value = "user_id")
            private long user_id;

            public long getUser_id() {
                return user_id;
            }

            public void setUser_id(long user_id) {
                this.user_id = user_id;
            }

        }
    }

    /**
     * Carries only the action string; no payload is bound for a refusal.
     */
    public static class LianMaiRefuse {
        @SerializedName(value = "action")
        private String action;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }

    public static class LianMaiCancel {
        @SerializedName(value = "action")
        private String action;
        /**
         * The JSON key "type" lands in a field named timeout and comes back through getTimeout as
         * a string; the key, not the Java name, decides what is read.
         */
        @SerializedName(value = "type")
        private String timeout;

        public String getTimeout() {
            return timeout;
        }

        public void setTimeout(String timeout) {
            this.timeout = timeout;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }


    public static class ArenaScore {
        @SerializedName(value = "action")
        private String action;
        /**
         * Payload under "data" with no lazy default: getData returns null when the key is missing.
         */
        @SerializedName("data")
        private Data mData;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Data getData() {
            return mData;
        }

        public void setData(Data data) {
            mData = data;
        }

        /**
         * anchor_id and arena_id are bound by field name, so these names must match the JSON keys
         * exactly.
         */
        public static class Data implements Serializable {
            private long anchor_id;
            private String arena_id;

            public long getAnchor_id() {
                return anchor_id;
            }

            public void setAnchor_id(long anchor_id) {
                this.anchor_id = anchor_id;
            }

            public String getArena_id() {
                return arena_id;
            }

            public void setArena_id(String arena_id) {
                this.arena_id = arena_id;
            }
        }
    }

    /**
     * A timed PK moving to a new stage, under "data": stage number, its name, a duration and the
     * "top" id list.
     */
    public static class LianMaiTimePkStage {
        @SerializedName(value = "action")
        private String action;
        @SerializedName(value = "data")
        private Data mData;

        public Data getmData() {
            // Creates and keeps an empty Data, so a stage push without payload reads stage 0, a
            // null name and duration 0.
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public static class Data implements Serializable {
            @SerializedName(value = "stage")
            private int stage;
            @SerializedName(value = "name")
            private String name;
            /**
             * Duration as sent; no unit conversion is done here.
             */
            @SerializedName(value = "duration")
            private long duration;
            /**
             * Package-private list of Long ids from "top", null when absent; getmTopList returns
             * the same list object, so changes to it show up in this Data.
             */
            @SerializedName(value = "top")
            List<Long> mTopList;

            public List<Long> getmTopList() {
                return mTopList;
            }

            public void setmTopList(List<Long> mTopList) {
                this.mTopList = mTopList;
            }

            public int getStage() {
                return stage;
            }

            public void setStage(int stage) {
                this.stage = stage;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public long getDuration() {
                return duration;
            }

            public void setDuration(long duration) {
                this.duration = duration;
            }

        }

    }

    /**
     * Gift tally of a timed PK: "data" is a JSON object read into a map from string key to a
     * Double amount.
     */
    public static class LianMaiTimePkSndGift {
        @SerializedName(value = "action")
        private String action;
        /**
         * Values come in as Double, so an integral amount such as 12 reads back as 12.0 and must
         * be cast or rounded by the caller when an integer is wanted.
         */
        @SerializedName(value = "data")
        private Map<String, Double> mData;

        public Map<String, Double> getmData() {
            // Creates and keeps an empty HashMap, so puts made through getmData persist, and a
            // lookup on a bare message returns null for the key instead of failing on a null map.
            if (mData == null) {
                mData = new HashMap<>();
            }
            return mData;
        }

        public void setmData(Map<String, Double> mData) {
            this.mData = mData;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

    }

    /**
     * Rank lists under "data", keyed by string, each an ArrayList of LianMaiRankResult.User;
     * getmData has no default, so a missing payload reads as null.
     */
    public static class LianMaiPkRank {
        @SerializedName(value = "action")
        private String action;
        @SerializedName(value = "data")
        private Map<String, ArrayList<LianMaiRankResult.User>> mData;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Map<String, ArrayList<LianMaiRankResult.User>> getmData() {
            return mData;
        }

        public void setmData(Map<String, ArrayList<LianMaiRankResult.User>> mData) {
            this.mData = mData;
        }
    }

    /**
     * Invitation to lian mai under "data"; Serializable, and toString renders it as JSON.
     */
    public static class LianMaiInvite implements Serializable {
        @SerializedName(value = "action")
        private String action;
        @SerializedName(value = "data")
        private Data mData;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Data getmData() {
            // Creates and keeps the Data; with no setter, the payload comes only from parsing or
            // from changes made to the returned object.
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public static class Data implements Serializable {
            @SerializedName(value = "star_id")
            private long star_id;
            @SerializedName(value = "pic_url")
            private String pic_url;

            public long getStar_id() {
                return star_id;
            }

            public void setStar_id(long star_id) {
                this.star_id = star_id;
            }

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            /**
             * nick_name sits in the middle of the class and is package-private; neither matters to
             * Gson, which binds it through its annotation.
             */
            @SerializedName(value = "nick_name")
            String nick_name;

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            /**
             * lian_mai_id, type and game are strings kept exactly as received.
             */
            @SerializedName(value = "lian_mai_id")
            private String lian_mai_id;
            @SerializedName(value = "type")
            private String type;
            @SerializedName(value = "game")
            private String game;
            /**
             * need_topic and need_punish default to false when their keys are absent.
             */
            @SerializedName(value = "need_topic")
            private boolean need_topic;
            @SerializedName(value = "need_punish")
            private boolean need_punish;


            public String getLian_mai_id() {
                return lian_mai_id;
            }

            public void setLian_mai_id(String lian_mai_id) {
                this.lian_mai_id = lian_mai_id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getGame() {
                return game;
            }

            public void setGame(String game) {
                this.game = game;
            }

            public boolean isNeed_topic() {
                return need_topic;
            }

            public void setNeed_topic(boolean need_topic) {
                this.need_topic = need_topic;
            }

            public boolean isNeed_punish() {
                return need_punish;
            }

            public void setNeed_punish(boolean need_punish) {
                this.need_punish = need_punish;
            }
        }

        @Override
        public String toString() {
            return JSONUtils.toJsonString(this);
        }
    }


    // PK
    public static class YearEndMatchMessage extends LianmaiMatchMessage {

    }


    /**
     * Score board of a group PK, parsed into a BaseResult subclass with every field bound by name:
     * one pos side with its pos_score against a neg list with neg_score, plus a remaining value.
     */
    public static class MessageQunXiongPk extends BaseResult {
        /**
         * PosBean and NegBean have identical fields, _id, nick_name, pic and score, but are
         * separate classes, so a change to one must be repeated in the other to keep both sides
         * parsing alike.
         */
        public static class PosBean {
            /**
             * _id : 1
             * nick_name : userA
             * pic : url
             * score : 123
             */

            private long _id;
            private String nick_name;
            private String pic;
            private int score;

            public long get_id() {
                return _id;
            }

            public void set_id(long _id) {
                this._id = _id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            /**
             * Readable dump of the four fields; the outer toString calls it for its pos entry.
             */
            @Override
            public String toString() {
                return "PosBean{" +
                        "_id=" + _id +
                        ", nick_name='" + nick_name + '\'' +
                        ", pic='" + pic + '\'' +
                        ", score=" + score +
                        '}';
            }
        }

        public static class NegBean {
            /**
             * _id : 1
             * nick_name : userA
             * pic : url
             * score : 123
             */

            private long _id;
            private String nick_name;
            private String pic;
            private int score;

            public long get_id() {
                return _id;
            }

            public void set_id(long _id) {
                this._id = _id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            /**
             * Same dump for a neg entry; the outer toString prints the neg list through the list's
             * toString, which calls this for each item.
             */
            @Override
            public String toString() {
                return "NegBean{" +
                        "_id=" + _id +
                        ", nick_name='" + nick_name + '\'' +
                        ", pic='" + pic + '\'' +
                        ", score=" + score +
                        '}';
            }
        }

        private PosBean pos;
        private int pos_score;
        private int neg_score;
        /**
         * remaining is a long bound by name, kept in whatever unit the server sends.
         */
        private long remaining;
        /**
         * neg is a list while pos is a single object; the list is null when "neg" is absent.
         */
        private List<NegBean> neg;

        public PosBean getPos() {
            return pos;
        }

        public void setPos(PosBean pos) {
            this.pos = pos;
        }

        public int getPos_score() {
            return pos_score;
        }

        public void setPos_score(int pos_score) {
            this.pos_score = pos_score;
        }

        public int getNeg_score() {
            return neg_score;
        }

        public void setNeg_score(int neg_score) {
            this.neg_score = neg_score;
        }

        public long getRemaining() {
            return remaining;
        }

        public void setRemaining(long remaining) {
            this.remaining = remaining;
        }

        public List<NegBean> getNeg() {
            return neg;
        }

        public void setNeg(List<NegBean> neg) {
            this.neg = neg;
        }

        /**
         * Prints the nested beans through their own toString methods; a null pos or neg shows as
         * "null".
         */
        @Override
        public String toString() {
            return "MessageQunXiongPk{" +
                    "pos=" + pos +
                    ", pos_score=" + pos_score +
                    ", neg_score=" + neg_score +
                    ", remaining=" + remaining +
                    ", neg=" + neg +
                    '}';
        }
    }

    /**
     * Item counts under numeric-string JSON keys: "866" and "865" are bound to named fields and
     * coin by its own name. Each setter returns this for chaining, e.g. new
     * GiftlBean().setCoin(5).setBloodBottle(1) sets both counts in one expression.
     */
    public static class GiftlBean {
        /**
         * The capitalised field name is irrelevant to Gson; only the key "866" decides what it
         * reads.
         */
        @SerializedName("866")
        private int BowAndArrow;
        @SerializedName("865")
        private int bloodBottle;
        private int coin;

        public int getBloodBottle() {
            return bloodBottle;
        }

        public GiftlBean setBloodBottle(int bloodBottle) {
            this.bloodBottle = bloodBottle;
            return this;
        }

        public int getBowAndArrow() {
            return BowAndArrow;
        }

        public GiftlBean setBowAndArrow(int bowAndArrow) {
            BowAndArrow = bowAndArrow;
            return this;
        }

        public int getCoin() {
            return coin;
        }

        public GiftlBean setCoin(int coin) {
            this.coin = coin;
            return this;
        }

    }

    /**
     * The big-spender recommendation's kick-out ("tuhao.recom.kickout"): another room took the
     * recommended slot; its data names that room.
     */
    public static class ShenhaoKickout implements Serializable {
        /**
         * Read from "data_d"; getmData returns it without a default, so a kick-out without payload
         * yields null.
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getmData() {
            return mData;
        }

        public static class Data implements Serializable {
            /**
             * room_id bound by name; the field has a getter but no setter.
             */
            private long room_id;

            public long getRoom_id() {
                return room_id;
            }
        }
    }

    /**
     * A change to a seat room (神豪房) that its owner made: which field (type: ShenHaoRoomConfig's
     * nameKey or signatureKey), in which room, and the new text.
     */
    public static class ShenHaoModifyInfo implements Serializable {
        /**
         * type, room_id and desc are bound by field name, so renaming a field changes the key it
         * reads.
         */
        private String type;
        private long room_id;
        private String desc;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getRoom_id() {
            return room_id;
        }

        public void setRoom_id(long room_id) {
            this.room_id = room_id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * One user's two GiftlBean tallies, props and critical, bound by field name; setUser_id
     * returns this for chaining, while the other setters return void.
     */
    public static class MessageQunXiongGift {
        private long user_id;
        private GiftlBean props;
        private GiftlBean critical;

        public long getUser_id() {
            return user_id;
        }

        public MessageQunXiongGift setUser_id(long user_id) {
            this.user_id = user_id;
            return this;
        }

        public GiftlBean getProps() {
            return props;
        }

        public void setProps(GiftlBean props) {
            this.props = props;
        }

        public GiftlBean getCritical() {
            return critical;
        }

        public void setCritical(GiftlBean critical) {
            this.critical = critical;
        }
    }


    /**
     * Award of a group PK: a user, a GiftlBean of props and an int type, with each setter
     * returning this so all three can be set in one chain.
     */
    public static class MessageQunXiongPkAward {
        private long user_id;
        private GiftlBean props;
        private int type;

        public int getType() {
            return type;
        }

        public MessageQunXiongPkAward setType(int type) {
            this.type = type;
            return this;
        }

        public GiftlBean getProps() {
            return props;
        }

        public long getUser_id() {
            return user_id;
        }

        public MessageQunXiongPkAward setUser_id(long user_id) {
            this.user_id = user_id;
            return this;
        }

        public MessageQunXiongPkAward setProps(GiftlBean props) {
            this.props = props;
            return this;
        }
    }

    /**
     * action plus a data object holding award_num, all bound by field name; getData has no default
     * and is null without "data".
     */
    public static class MessageGameTvAward {

        private String action;
        private DataBean data;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            private int award_num;

            public int getAward_num() {
                return award_num;
            }

            public void setAward_num(int award_num) {
                this.award_num = award_num;
            }

        }
    }

    /**
     * History of room messages: each DataBean pairs a user_id with a ReceiveModel msg, both bound
     * by name.
     */
    public static class RoomHistoryList implements Serializable {

        private String action;
        private List<DataBean> data;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public List<DataBean> getData() {
            // Creates and keeps an empty ArrayList, so a history without data iterates as empty
            // and items added through getData are kept.
            if (data == null) {
                data = new ArrayList<>();
            }
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            /**
             * user_id is an int here, while ReceiveModel's ids are long.
             */
            private int user_id;
            private ReceiveModel msg;

            public ReceiveModel getMsg() {
                return msg;
            }

            public void setMsg(ReceiveModel msg) {
                this.msg = msg;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

        }
    }


    /**
     * 接收到私信
     */
    public static class ReceiveModel extends ChatUserInfo implements Serializable {
        /**
         * Returns "msg_type" as parsed; nothing here checks it against a known list.
         */
        public String getMsgType() {
            return msgType;
        }

        /**
         * options has no annotation, so Gson binds it from the key "options"; null when absent.
         */
        public Options getOptions() {
            return options;
        }

        /**
         * Private-chat message that also acts as a ChatUserInfo: the identity getters further down
         * forward to the sender held in mFrom, while the fields here carry the message itself.
         */
        @SerializedName(value = "msg_type")
        private String msgType;

        /**
         * Gson stores the raw "content" here; setContent instead stores Html.fromHtml's plain
         * text, and getContent decodes either form with html2String.
         */
        @SerializedName(value = "content")
        private String mContent;
        @SerializedName(value = "isWarn")
        private boolean isWarn;//是否是警告文字
        /**
         * Sender; getFrom creates an empty one on demand, but the ChatUserInfo overrides read this
         * field directly.
         */
        @SerializedName(value = "from")
        private From mFrom;
        @SerializedName(value = "to")
        private To mTo;
        @SerializedName(value = "room_id")
        private long mRoomId;
        @SerializedName(value = "levelUp")
        private boolean levelUp;
        /**
         * Nick name sent beside the message; getName below reads mFrom's nick name, not this
         * field.
         */
        @SerializedName(value = "nick_name")
        private String nickName;

        private Options options;


        /**
         * Raw "level", returned unchanged by the getLevel override, unlike EnterRoomModel.Data,
         * which derives its level from spend.
         */
        @SerializedName(value = "level")
        private long mLevel;
        @SerializedName(value = "chat_frame")
        private int mChatFrame;
        /**
         * robot_msg text; setRobotMsg returns this for chaining.
         */
        @SerializedName("robot_msg")
        private String mRobotMsg;
        /**
         * server_type string, kept as received.
         */
        @SerializedName("server_type")
        private String serverType;

        /**
         * transient keeps isIMSend and sendTime out of Java serialization, so copy() gives them
         * back as false and 0; Gson also skips transient fields by default, so neither is read
         * from or written to JSON.
         */
        private transient boolean isIMSend = false;
        private transient long sendTime;
        /**
         * These three are neither transient nor annotated: copy() carries them over, and Gson
         * binds them under their Java names such as "mPrivateChatFlag".
         */
        private boolean mPrivateChatFlag = false;
        private String mContentExta = "";
        private String mRedirectUrl;

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        /**
         * transient, so copy() and Gson both leave it at 0, which getMessageId reports as -1.
         */
        transient int messageId;

        public int getMessageId() {
            // Turns a zero id into -1 and writes it back, e.g. a fresh or copied message (0)
            // reports -1 and keeps -1 after that; any other value, negatives included, passes
            // through unchanged.
            messageId = messageId == 0 ? -1 : messageId;
            return messageId;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

        /**
         * One-way flag: nothing in the class clears it again.
         */
        public void setPrivateChatFlag() {
            mPrivateChatFlag = true;
        }

        public boolean isPrivateMessage() {
            return mPrivateChatFlag;
        }

        /**
         * Stores the tail text read back by getContentExta, which starts as the empty string.
         */
        public void setContentExtaTail(String message) {
            mContentExta = message;
        }

        public String getContentExta() {
            return mContentExta;
        }

        public boolean isIMSend() {
            return isIMSend;
        }

        public void setIMSend(boolean IMSend) {
            isIMSend = IMSend;
        }

        /**
         * Package-private and neither transient nor annotated, so it survives copy() and Gson
         * binds it under the key "isMerge".
         */
        boolean isMerge;

        public boolean isMerge() {
            return isMerge;
        }

        public void setMerge(boolean merge) {
            isMerge = merge;
        }

        /**
         * Deep copy by a Java serialization round trip: writes this object to a byte array and
         * reads it back, so nested objects come out as new copies. Each non-null, non-transient
         * field must hold a Serializable object or writeObject throws NotSerializableException;
         * transient fields return as 0 or false. The result is typed Object and needs a cast to
         * ReceiveModel.
         */
        public Object copy() throws IOException, ClassNotFoundException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            // Reads back exactly the bytes written above; both streams live in memory only.
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        }

        public From getFrom() {
            // Creates and keeps an empty From on demand, so chains such as getFrom().getNickName()
            // meet no null; getTo has no such default.
            if (mFrom == null) {
                mFrom = new From();
            }
            return mFrom;
        }

        public void setFrom(From from) {
            mFrom = from;
        }

        public To getTo() {
            // No default: null when "to" was absent.
            return mTo;
        }

        public void setTo(To to) {
            mTo = to;
        }

        public String getContent() {
            // Decodes the stored content with html2String and passes the result through
            // notNullInstance for String.class.
            return ReflectUtils.notNullInstance(StringUtils.html2String(mContent), String.class);
        }

        public void setContent(String content) {
            // Non-empty content is flattened from HTML before storing, e.g. "hi<br>there" becomes
            // "hi\nthere"; empty input is kept as given.
            if (!StringUtils.isEmpty(content)) {
                mContent = Html.fromHtml(content).toString();
            } else {
                mContent = content;
            }
        }

        public long getRoomId() {
            return mRoomId;
        }

        public void setRoomId(long roomId) {
            mRoomId = roomId;
        }

        public boolean isLevelUp() {
            return levelUp;
        }

        public void setLevelUp(boolean levelUp) {
            this.levelUp = levelUp;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * Returns the parsed "level" as is; no spend-based calculation happens here.
         */
        @Override
        public long getLevel() {
            return mLevel;
        }

        @Override
        public void setLevel(long level) {
            this.mLevel = level;
        }

        public boolean isWarn() {
            return isWarn;
        }

        public int getChatFrame() {
            return mChatFrame;
        }

        public void setChatFrame(int chatFrame) {
            mChatFrame = chatFrame;
        }

        public String getRedirectUrl() {
            return mRedirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            mRedirectUrl = redirectUrl;
        }

        public String getRobotMsg() {
            return mRobotMsg;
        }

        public ReceiveModel setRobotMsg(String robotMsg) {
            mRobotMsg = robotMsg;
            return this;
        }

        /**
         * The ChatUserInfo overrides from here to getmBroker read mFrom directly rather than
         * through getFrom, so they report whatever the JSON put in "from".
         */
        @Override
        public long getId() {
            return mFrom.getId();
        }

        @Override
        public String getName() {
            return mFrom.getNickName();
        }

        @Override
        public VipType getVipType() {
            return mFrom.getVipType();
        }

        @Override
        public int getType() {
            return mFrom.getType();
        }

        @Override
        public String getUserPic() {
            return mFrom.getPic();
        }

        @Override
        public long getCuteNum() {
            return mFrom.getCuteNum();
        }

        @Override
        public int getMVip() {
            return mFrom.getMVip();
        }

        /**
         * Builds a new Broker on each call holding only the sender's broker grade; changes to the
         * returned Broker do not reach this message.
         */
        @Override
        public Broker getmBroker() {
            Broker broker = new Broker();
            broker.setGrade(mFrom.getBroker_grade());
            return broker;
        }

        /**
         * Shows the stored mContent, not the decoded getContent result, so escapes still present
         * in the field appear as stored.
         */
        @Override
        public String toString() {
            return "ReceiveModel{" +
                    "mFrom=" + mFrom +
                    ", mTo=" + mTo +
                    ", mContent='" + mContent + '\'' +
                    '}';
        }

        public String getServerType() {
            return serverType;
        }

        public void setServerType(String serverType) {
            this.serverType = serverType;
        }
    }

    /**
     * 发出私信
     */
    public static class SendModel {
        /**
         * Outgoing private message: a Msg body under "msg" and a user id under "user_id"; getMsg
         * has no default and is null until setMsg.
         */
        @SerializedName(value = "msg")
        private Msg mMsg;
        @SerializedName(value = "user_id")
        private long mUserId;

        public Msg getMsg() {
            return mMsg;
        }

        public void setMsg(Msg msg) {
            mMsg = msg;
        }

        public long getUserId() {
            return mUserId;
        }

        public void setUserId(long userId) {
            mUserId = userId;
        }

        /**
         * Body with the same keys ReceiveModel reads, msg_type, to, content, nick_name, levelUp,
         * level, chat_frame, robot_msg and server_type, plus a "voice" object.
         */
        public static class Msg {
            @SerializedName("msg_type")
            private String msgType;

            @SerializedName(value = "to")
            private To mTo;
            @SerializedName(value = "content")
            private String mContent; // html字符串
            @SerializedName(value = "nick_name")
            private String nickName;
            @SerializedName(value = "levelUp")
            private boolean levelUp;
            @SerializedName(value = "level")
            private long mLevel;
            @SerializedName(value = "chat_frame")
            private int mChatFrame;
            @SerializedName("voice")
            private Voice mVoice;
            @SerializedName("robot_msg")
            private String mRobotMsg;
            @SerializedName("server_type")
            private String serverType;

            public void setMsgType(String msgType) {
                this.msgType = msgType;
            }

            /**
             * options carries no annotation and is bound under the key "options".
             */
            private Options options;

            public void setOptions(Options options) {
                this.options = options;
            }

            public String getMsgType() {
                return msgType;
            }

            public Options getOptions() {
                return options;
            }

            public To getTo() {
                // Passes mTo through notNullInstance with To.class and stores nothing back.
                return ReflectUtils.notNullInstance(mTo, To.class);
            }

            public void setTo(To to) {
                mTo = to;
            }

            public String getContent() {
                // Decodes with html2String on read and passes the result through notNullInstance,
                // as ReceiveModel does.
                return ReflectUtils.notNullInstance(StringUtils.html2String(mContent), String.class);
            }

            public void setContent(String content) {
                // Stores content as given, without the Html.fromHtml flattening that
                // ReceiveModel.setContent applies, so markup set here stays in the field.
                mContent = content;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public boolean isLevelUp() {
                return levelUp;
            }

            public void setLevelUp(boolean levelUp) {
                this.levelUp = levelUp;
            }

            public long getLevel() {
                return mLevel;
            }

            public void setLevel(long level) {
                mLevel = level;
            }

            public Voice getVoice() {
                // Voice passed through notNullInstance; mVoice itself stays null when setVoice was
                // never called.
                return ReflectUtils.notNullInstance(mVoice, Voice.class);
            }

            public void setVoice(Voice voice) {
                mVoice = voice;
            }

            public int getChatFrame() {
                return mChatFrame;
            }

            public void setChatFrame(int chatFrame) {
                mChatFrame = chatFrame;
            }

            public String getServerType() {
                return serverType;
            }

            public void setServerType(String serverType) {
                this.serverType = serverType;
            }

            /**
             * Final class with an explicit no-arg constructor beside the two-value one, so Gson
             * can build it through the no-arg constructor when parsing.
             */
            public static final class Voice {
                @SerializedName(value = "url")
                private String mUrl;
                @SerializedName(value = "duration")
                private long mDuration; // 语音时长 秒

                public Voice() {
                }

                /**
                 * Sets the URL and the duration in one step.
                 */
                public Voice(String mUrl, long mDuration) {
                    this.mUrl = mUrl;
                    this.mDuration = mDuration;
                }

                public long getDuration() {
                    return mDuration;
                }

                public String getUrl() {
                    // URL passed through notNullInstance with String.class.
                    return ReflectUtils.notNullInstance(mUrl, String.class);
                }
            }
        }
    }

    /**
     * Height, width and a remote URL; the only constructor takes all three, so code that builds an
     * Options must supply every value at once.
     */
    public static class Options implements Serializable {
        private int height;
        private int width;
        private String remoteUrl;

        public Options(int height, int width, String remoteUrl) {
            this.height = height;
            this.width = width;
            this.remoteUrl = remoteUrl;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }

        public void setRemoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
        }
    }

    /**
     * Task data that implements GiftIdentify: each GiftIdentify getter answers with one task
     * field, taskId as the gift id, simpleName as the gift name, taskCategory as the gift picture,
     * type as the user picture and userType as the user name, while the counts and the user id are
     * fixed at 0.
     */
    public static class MeowTaskData implements Serializable, GiftIdentify {
        @SerializedName("simple_name")
        private String simpleName;
        @SerializedName("task_category")
        private String taskCategory;
        @SerializedName("task_id")
        private int taskId;
        /**
         * type has no annotation and is bound from the key "type".
         */
        private String type;
        @SerializedName("user_type")
        private String userType;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getTaskCategory() {
            return taskCategory;
        }

        public void setTaskCategory(String taskCategory) {
            this.taskCategory = taskCategory;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getSimpleName() {
            return simpleName;
        }

        public void setSimpleName(String simpleName) {
            this.simpleName = simpleName;
        }

        @Override
        public long getTheGiftId() {
            // taskId is an int, widened to long for GiftIdentify.
            return taskId;
        }

        @Override
        public String getTheUserPic() {
            return type;
        }

        @Override
        public String getTheUserName() {
            return userType;
        }

        @Override
        public String getTheGiftName() {
            return simpleName;
        }

        @Override
        public String getTheGiftPic() {
            return taskCategory;
        }

        @Override
        public int getComboCount() {
            return 0;
        }

        @Override
        public Object getExtraObj() {
            // Returns this object, so a holder of the GiftIdentify can cast back to MeowTaskData
            // to reach every task field.
            return this;
        }

        @Override
        public int getGiftCount() {
            return 0;
        }

        @Override
        public long getTheUserId() {
            return 0L;
        }

        /**
         * Ignores the count, so getComboCount keeps returning 0 after any call.
         */
        @Override
        public void setComboCount(int comboCount) {
        }
    }

    /**
     * 接收到私信表情
     */
    public static class ReceiveFaceModel implements Serializable {

        /**
         * Same serialization round trip as ReceiveModel.copy; this class has no transient fields,
         * so every non-null field must be Serializable and all of them appear in the copy.
         */
        public Object copy() throws IOException, ClassNotFoundException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        }

        /**
         * Unlike ReceiveModel, getFrom and getTo return these as parsed, with no lazy default.
         */
        @SerializedName(value = "from")
        private From mFrom;

        @SerializedName(value = "to")
        private To mTo;
        @SerializedName(value = "content")
        private String mContent; // html字符串
        @SerializedName(value = "room_id")
        private long mRoomId;
        @SerializedName(value = "level")
        private long mLevel;

        public From getFrom() {
            return mFrom;
        }

        public void setFrom(From from) {
            mFrom = from;
        }

        public To getTo() {
            return mTo;
        }

        public void setTo(To to) {
            mTo = to;
        }

        public String getContent() {
            // Decodes with html2String and passes the result through notNullInstance.
            return ReflectUtils.notNullInstance(StringUtils.html2String(mContent), String.class);
        }

        public void setContent(String content) {
            // Non-empty input is stored as Html.fromHtml plain text, e.g. "&lt;3" becomes "<3";
            // empty input is stored as given.
            if (!StringUtils.isEmpty(content)) {
                mContent = Html.fromHtml(content).toString();
            } else {
                mContent = content;
            }
        }

        public long getRoomId() {
            return mRoomId;
        }

        public void setRoomId(long roomId) {
            mRoomId = roomId;
        }

        public long getLevel() {
            return mLevel;
        }

        public void setLevel(long level) {
            mLevel = level;
        }

        @Override
        public String toString() {
            // JSON dump through JSONUtils, unlike ReceiveModel's hand-built toString.
            return JSONUtils.toJsonString(this);
        }
    }

    /**
     * 赠送表情礼物
     */
    public static class SendGiftModel {

        /**
         * Kind of gift push under "action".
         */
        @SerializedName(value = "action")
        private String mAction;
        /**
         * Payload under "data_d"; getData falls back to it when "data" is absent.
         */
        @SerializedName(value = "data_d")
        private Data mData;
        /**
         * Second payload with no annotation, bound from the key "data"; getData prefers it, so a
         * push carrying "data" is read from here.
         */
        private Data data;
        /**
         * Local count with no annotation; Gson binds it as "mTempCount", and it is otherwise set
         * through setTempCount.
         */
        private int mTempCount;

        public void setTempCount(int tempCount) {
            mTempCount = tempCount;
        }

        public int getTempCount() {
            return mTempCount;
        }

        public String getAction() {
            return mAction;
        }

        public Data getData() {
            // Lookup order: a parsed "data" object wins; otherwise "data_d", created empty and
            // stored when missing. setData writes only mData, so while data is non-null getData
            // still returns data.
            if (data != null) {
                return data;
            }
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setData(Data data) {
            this.mData = data;
        }

        public void setAction(String action) {
            mAction = action;
        }

        public static class Data {

            @SerializedName(value = "from")
            private From mFrom;
            @SerializedName(value = "to")
            private To mTo;
            @SerializedName(value = "room_id")
            private long mRoomId;
            @SerializedName(value = "gift")
            private Gift mGift;
            /**
             * total as a long, returned by getTotal; no setter.
             */
            @SerializedName(value = "total")
            private long mTotal;
            @SerializedName(value = "level")
            private long mLevel;
            @SerializedName(value = "is_hidding")
            private int mHidden; // 是否是隐身送礼
            /**
             * free_gift_count, read through getFreeGiftCont.
             */
            @SerializedName(value = "free_gift_count")
            private long mFreeGiftCount;

            /**
             * Companion room id; its field is declared just below the accessors.
             */
            public long getCompanion_room_id() {
                return companion_room_id;
            }

            public void setCompanion_room_id(long companion_room_id) {
                this.companion_room_id = companion_room_id;
            }

            @SerializedName(value = "companion_room_id")
            private long companion_room_id;

            /**
             * Time under the one-letter key "t", as in GuardBuyModel.
             */
            @SerializedName(value = "t")
            private long mTime;

            /**
             * Room type code, turned into a RoomType by getRoomType.
             */
            @SerializedName("type")
            private int type;
            /**
             * Two award lists, marquee_award_gifts and award_gifts, each null when its key is
             * absent; both getters return the list as parsed.
             */
            @SerializedName("marquee_award_gifts")
            private ArrayList<AwardGift> marqueeAwardGift;

            public ArrayList<AwardGift> getMarqueeAwardGift() {
                return marqueeAwardGift;
            }

            public ArrayList<AwardGift> getAwardGift() {
                return awardGift;
            }

            @SerializedName("award_gifts")
            private ArrayList<AwardGift> awardGift;

            /**
             * One awarded gift: an id and a count, both long.
             */
            public static class AwardGift {
                @SerializedName(value = "award_gift_count")
                private long awardGiftCount;
                @SerializedName(value = "award_gift_id")
                private long awardGiftId;

                public long getAwardGiftCount() {
                    return awardGiftCount;
                }

                public long getAwardGiftId() {
                    return awardGiftId;
                }
            }

            // 中奖奖励
            @SerializedName(value = "win_coin")
            private int[] mWinCoin;

            public From getFrom() {
                // Lazily creates and keeps the sender, so getFrom never returns null.
                if (mFrom == null) {
                    mFrom = new From();
                }
                return mFrom;
            }

            public void setFrom(From from) {
                mFrom = from;
            }

            public To getTo() {
                // Lazily creates and keeps the receiver.
                if (mTo == null) {
                    mTo = new To();
                }
                return mTo;
            }

            public void setTo(To to) {
                mTo = to;
            }

            public Gift getGift() {
                // Lazily creates and keeps the gift; a new Gift has an empty content string and a
                // comboCout of 1.
                if (mGift == null) {
                    mGift = new Gift();
                }
                return mGift;
            }

            public long getFreeGiftCont() {
                return mFreeGiftCount;
            }

            public void setGift(Gift gift) {
                mGift = gift;
            }

            public long getRoomId() {
                return mRoomId;
            }

            public void setRoomId(long roomId) {
                mRoomId = roomId;
            }

            public int[] getWinCoin() {
                return mWinCoin;
            }

            public void setWinCoin(int[] winCoin) {
                mWinCoin = winCoin;
            }

            public long getLevel() {
                return mLevel;
            }

            public void setLevel(long level) {
                mLevel = level;
            }

            public long getTime() {
                return mTime;
            }

            public long getTotal() {
                return mTotal;
            }

            public void setTime(long time) {
                mTime = time;
            }

            public RoomType getRoomType() {
                // Maps the raw type code through RoomType.valueOf; there is no extension override
                // here, unlike BroadCastModel.
                return RoomType.valueOf(type);
            }

            public boolean isHidden() {
                // Only the code 1 counts as hidden; 0, 2 or a missing key read as visible.
                return mHidden == 1;
            }

            public void setHidden(boolean hidden) {
                // Writes 1 or 0, so isHidden after setHidden(x) returns x.
                mHidden = hidden ? 1 : 0;
            }

        }
    }

    /**
     * Gift to every mic under "data"; count and both ids are strings here, not numbers.
     */
    public static class SendAllMicGiftModel {
        @SerializedName(value = "action")
        private String mAction;
        @SerializedName(value = "data")
        private Data mData;

        public String getAction() {
            return mAction;
        }

        public Data getData() {
            // Creates and keeps an empty Data when none was parsed.
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        /**
         * Data, its Gift and its User are inner classes, not static, so each instance belongs to
         * an enclosing object; new Data() in getData binds it to this model, and code elsewhere
         * needs an outer instance to build one.
         */
        public class Data {
            @SerializedName(value = "user")
            private User user;
            @SerializedName(value = "count")
            private String count;
            @SerializedName(value = "gift")
            private Gift gift;

            public void setUser(User user) {
                this.user = user;
            }

            public User getUser() {
                // Creates and keeps an empty User on first read.
                if (user == null) {
                    user = new User();
                }
                return user;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getCount() {
                return count;
            }

            public void setGift(Gift gift) {
                this.gift = gift;
            }

            public Gift getGift() {
                // Creates and keeps an empty Gift on first read.
                if (gift == null) {
                    gift = new Gift();
                }
                return gift;
            }

            /**
             * Inside Data the simple name Gift means this inner class, not Message.Gift; its id is
             * a string and it holds only a name and two SVGA addresses besides.
             */
            public class Gift {
                @SerializedName(value = "name")
                private String name;
                @SerializedName(value = "id")
                private String id;
                @SerializedName(value = "svga_pc_url")
                private String svga_pc_url;
                @SerializedName(value = "svga_h5_url")
                private String svga_h5_url;

                public void setName(String name) {
                    this.name = name;
                }

                public String getName() {
                    return name;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }

                public void setSvga_pc_url(String svga_pc_url) {
                    this.svga_pc_url = svga_pc_url;
                }

                public String getSvga_pc_url() {
                    return svga_pc_url;
                }

                public void setSvga_h5_url(String svga_h5_url) {
                    this.svga_h5_url = svga_h5_url;
                }

                public String getSvga_h5_url() {
                    return svga_h5_url;
                }
            }

            public class User {
                /**
                 * This user's keys are "id" and "nickname", not "_id" and "nick_name" as in
                 * several other payloads of this file.
                 */
                @SerializedName(value = "id")
                private String id;
                @SerializedName(value = "pic")
                private String pic;
                @SerializedName(value = "nickname")
                private String nickname;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }

                public String getPic() {
                    return pic;
                }
            }
        }
    }

    public static class Gift {
        /**
         * Constants for the m_type codes returned by getMType.
         */
        public static final long NORMAL_TYPE = 0L;
        public static final long RED_PACKET_TYPE = 1L;

        @SerializedName(value = "_id")
        private long mId;
        /**
         * content has no annotation and starts as "", so a Gift built with new, or parsed without
         * "content", reports an empty string.
         */
        private String content = "";
        @SerializedName(value = "name")
        private String mName;
        @SerializedName(value = "count")
        private long mCount;
        /**
         * Not annotated: Gson binds it from the key "mGiftType", and it is otherwise set through
         * setGiftType; it is separate from m_type below.
         */
        private long mGiftType;
        // 消息类型, 0:普通金币消息, 1:金币发送红包消息
        @SerializedName(value = "m_type")
        private long mMType;
        /**
         * comboCout starts at 1 for a new Gift; Gson binds it by its Java name "comboCout" when
         * present.
         */
        private int comboCout = 1;

        public String getContent() {
            return content;
        }
        public String getSVGAUrl() {
            // Returns the "svga_h5_url" address, whose field is declared just below.
            return mSVGAUrl;
        }

        public void setVGAUrl(String SVGAUrl) {
            // Setter of mSVGAUrl, spelled setVGAUrl.
            mSVGAUrl = SVGAUrl;
        }

        @SerializedName(value = "svga_h5_url")
        private String mSVGAUrl;
        public int getComboCout() {
            return comboCout;
        }

        public void setComboCout(int comboCout) {
            this.comboCout = comboCout;
        }

        public long getId() {
            return mId;
        }

        public void setId(long id) {
            mId = id;
        }

        public String getName() {
            // Name passed through notNullInstance with String.class.
            return ReflectUtils.notNullInstance(mName, String.class);
        }

        public void setName(String name) {
            mName = name;
        }

        public long getCount() {
            return mCount;
        }

        public void setCount(long count) {
            mCount = count;
        }

        public void setGiftType(long giftType) {
            mGiftType = giftType;
        }

        public long getGiftType() {
            return mGiftType;
        }

        public long getMType() {
            return mMType;
        }

        /**
         * coin_price as an int, with a getter and setter below.
         */
        @SerializedName(value = "coin_price")
        private int mCoinPrice;

        public int getCoinPrice() {
            return mCoinPrice;
        }

        public void setCoinPrice(int mCoinPrice) {
            this.mCoinPrice = mCoinPrice;
        }

        /**
         * consume_gift_json is kept as raw JSON text; nothing here parses it.
         */
        @SerializedName(value = "consume_gift_json")
        private String consumeGiftJson;

        public String getConsumeGiftJson() {
            return consumeGiftJson;
        }

        public void setConsumeGiftJson(String consumeGiftJson) {
            this.consumeGiftJson = consumeGiftJson;
        }
    }

    /**
     * 关注消息
     */
    public static class FollowMessageModel {


        /**
         * Follow payload: a user's id, nickname and picture, new-user and fan flags, a Finance and
         * two NotifyData objects, user and star.
         */
        public static class FollowData {
            /**
             * Keys here are "id" and "nickname", not "_id" and "nick_name".
             */
            @SerializedName(value = "id")
            private long mId;
            @SerializedName(value = "nickname")
            private String mNickName;
            /**
             * pic, stage_room_id, vip, finance, user and star carry no annotation and are bound by
             * their Java names.
             */
            private String pic;
            @SerializedName(value = "is_24_hr_new_user")
            private boolean mIs24NewUser;

            /**
             * Uses the package's Finance class, written out in full; it is a different type from
             * the nested User.Finance classes in this file.
             */
            public com.welnotix.android.cloudapi.data.Finance getFinance() {
                return finance;
            }

            public void setFinance(com.welnotix.android.cloudapi.data.Finance finance) {
                this.finance = finance;
            }

            /**
             * Public field bound by its name "finance", also reachable through the getter above.
             */
            public com.welnotix.android.cloudapi.data.Finance finance;

            public long getStage_room_id() {
                return stage_room_id;
            }

            public void setStage_room_id(long stage_room_id) {
                this.stage_room_id = stage_room_id;
            }

            private long stage_room_id;

            public boolean isSuperNewUser() {
                return superNewUser;
            }

            public void setSuperNewUser(boolean superNewUser) {
                this.superNewUser = superNewUser;
            }

            @SerializedName(value = "is_super_new_user")
            private boolean superNewUser;
            /**
             * Public field bound by its name "vip"; a raw code with no VipType lookup here.
             */
            public int vip;

            public boolean isHonorFans() {
                return honorFans;
            }

            public void setHonorFans(boolean honorFans) {
                this.honorFans = honorFans;
            }

            @SerializedName(value = "honor_fans")
            private boolean honorFans;//是否是贵族粉丝

            public boolean ismIs24NewUser() {
                return mIs24NewUser;
            }

            public void setmIs24NewUser(boolean mIs24NewUser) {
                this.mIs24NewUser = mIs24NewUser;
            }

            public long getId() {
                return mId;
            }

            /**
             * getNickName and getmNickName return the same field.
             */
            public String getNickName() {
                return mNickName;
            }

            public String getmNickName() {
                return mNickName;
            }

            public void setmNickName(String mNickName) {
                this.mNickName = mNickName;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getVip() {
                return vip;
            }

            public void setVip(int vip) {
                this.vip = vip;
            }

            public NotifyData getUser() {
                return user;
            }

            public void setUser(NotifyData user) {
                this.user = user;
            }

            public NotifyData getStar() {
                return star;
            }

            public void setStar(NotifyData star) {
                this.star = star;
            }

            /**
             * user and star are bound by name and null when absent, with no lazy default.
             */
            private NotifyData user;
            private NotifyData star;
        }

        /**
         * Slim user record shared by follow and share messages: id, nickname, picture, vip code,
         * Finance and group info.
         */
        public static class NotifyData {
            @SerializedName(value = "id")
            private long mId;
            @SerializedName(value = "nickname")
            private String mNickName;
            private String pic;
            public int vip;
            public com.welnotix.android.cloudapi.data.Finance finance;

            public GroupInfo getGroupInfo() {
                // Creates and keeps an empty GroupInfo, so group name and levels read as null and
                // 0 when "group_info" was absent.
                if (groupInfo == null) {
                    groupInfo = new GroupInfo();
                }
                return groupInfo;
            }

            public void setGroupInfo(GroupInfo groupInfo) {
                this.groupInfo = groupInfo;
            }

            @SerializedName(value = "group_info")
            private GroupInfo groupInfo;

            public long getId() {
                return mId;
            }

            /**
             * getId and getmId return the same field.
             */
            public long getmId() {
                return mId;
            }

            public void setmId(long mId) {
                this.mId = mId;
            }

            public String getNickName() {
                return mNickName;
            }

            public String getmNickName() {
                return mNickName;
            }

            public void setmNickName(String mNickName) {
                this.mNickName = mNickName;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getVip() {
                return vip;
            }

            public void setVip(int vip) {
                this.vip = vip;
            }

            public com.welnotix.android.cloudapi.data.Finance getFinance() {
                return finance;
            }

            public void setFinance(com.welnotix.android.cloudapi.data.Finance finance) {
                this.finance = finance;
            }
        }

        /**
         * Follow payload under "data", not "data_d".
         */
        @SerializedName(value = "data")
        private FollowData mData;

        public FollowData getData() {
            // Passed through notNullInstance with FollowData.class.
            return ReflectUtils.notNullInstance(mData, FollowData.class);
        }
    }

    /**
     * Share push whose "data" reuses FollowMessageModel.NotifyData, so share and follow notices
     * describe their user with the same fields.
     */
    public static class ShareMessageModel {
        @SerializedName(value = "data")
        private FollowMessageModel.NotifyData mData;

        public FollowMessageModel.NotifyData getData() {
            // Passed through notNullInstance with NotifyData.class.
            return ReflectUtils.notNullInstance(mData, FollowMessageModel.NotifyData.class);
        }
    }

    /**
     * 系统消息
     */
    public static class SystemMessageModel {
        /**
         * System notice under "data_d".
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            // Stores an empty Data when none was parsed before handing it to notNullInstance.
            if (mData == null) {
                mData = new Data();
            }
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data {
            @SerializedName(value = "content")
            private String mContent;

            public String getMessage() {
                // Decodes content with html2String on read; setMessage below stores its argument
                // raw, with no Html.fromHtml pass.
                return StringUtils.html2String(mContent);
            }

            public void setMessage(String message) {
                mContent = message;
            }

            public boolean getTemp() {
                return mTemp;
            }

            /**
             * temp flag, false when absent.
             */
            @SerializedName(value = "temp")
            private boolean mTemp;
        }
    }

    /**
     * 实名认证消息
     */
    public static class MobileAuth {
        /**
         * Real-name notice under "data_d", with the same content and temp keys as
         * SystemMessageModel plus an "id".
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data {
            @SerializedName(value = "content")
            private String mContent;
            @SerializedName(value = "temp")
            private boolean mTemp;

            public String getMessage() {
                // Decodes content with html2String on each read.
                return StringUtils.html2String(mContent);
            }

            public boolean getTemp() {
                return mTemp;
            }

            /**
             * The "id" key lands in authId, read through getAuthId.
             */
            @SerializedName(value = "id")
            private long authId;

            public long getAuthId() {
                return authId;
            }
        }
    }

    /**
     * A star PK invite notice (ISSUE_STAR_PK_REFUSE_NOTIFY): the invite and the other star, whom the
     * PK suggest dialog names when the invite was not accepted.
     */
    public static class PkInviteNotifyMessage implements Serializable {
        /**
         * Invite notice payload under "data_d", passed through notNullInstance.
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data implements Serializable {
            @SerializedName(value = "invite_id")
            private String mInviteId;

            @SerializedName(value = "star_name")
            private String mStarName;

            @SerializedName(value = "star_id")
            private long mStarId;

            public String getInviteId() {
                return mInviteId;
            }

            /**
             * Returns the star name as parsed, without the semicolon rule the nickname getters
             * apply.
             */
            public String getStarName() {
                return mStarName;
            }

            public long getStarId() {
                return mStarId;
            }
        }
    }

    /**
     * pk进度
     */
    public static class PkProgressNotifyMessage implements Serializable {
        /**
         * PK progress under "data_d".
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data implements Serializable {
            /**
             * The "user" key holds a nickname string here, not a user object.
             */
            @SerializedName(value = "user")
            private String mUserNickname;

            public long getIncJuice() {
                // Reads "inc"; "inc_star" is read by getIncStarId.
                return mInc;
            }

            public long getIncStarId() {
                return mIncStar;
            }

            @SerializedName(value = "inc")
            private long mInc;

            public long getRemainTotalJuice() {
                // Reads "total".
                return mTotalJuice;
            }

            @SerializedName(value = "total")
            private long mTotalJuice;

            @SerializedName(value = "inc_star")
            private long mIncStar;

            public long getGiftId() {
                return mGiftId;
            }

            @SerializedName(value = "gift_id")
            private long mGiftId;

            public String getNickName() {
                // Semicolon rule on the "user" nickname, e.g. "a&amp;b" is decoded and "ab" comes
                // back as stored.
                if (mUserNickname.indexOf(";") > 0) {
                    return StringUtils.html2String(mUserNickname);
                }
                return mUserNickname;
            }
        }
    }

    /**
     * 赠送礼物消息
     */
    public static class SendGiftForPKMessage {
        /**
         * Built by its constructor, not parsed: a nickname and a juice amount.
         */
        private String mNickName;

        public long getJuice() {
            return mJuice;
        }

        private long mJuice;

        public SendGiftForPKMessage(String nickName, long juice) {
            mNickName = nickName;
            mJuice = juice;
        }

        public String getNickName() {
            // Semicolon rule on the nickname passed to the constructor.
            if (mNickName.indexOf(";") > 0) {
                return StringUtils.html2String(mNickName);
            }
            return mNickName;
        }
    }

    /**
     * 抽取红包成功
     */
    public static class DrawRedPacketSuccessMessage {

        /**
         * Holds one message string given to the constructor; there is no setter, so it cannot
         * change afterwards.
         */
        private String mMessage;

        public DrawRedPacketSuccessMessage(String message) {
            mMessage = message;
        }

        /**
         * 获取消息
         */
        public String getMessage() {
            return mMessage;
        }
    }

    /**
     * 某人发出红包消息
     */
    public static class SendRedPacketFromSomeoneMessage {
        /**
         * The constructor fills either mfrom or mMessage, never both.
         */
        private From mfrom;
        private String mMessage;
        private long mRedPacketTotal;
        private long mRedPacketPrice;
        private String mRedPacketName;

        /**
         * Takes the sender as Object: a From is kept as mfrom, a String as mMessage, and anything
         * else, null included, sets neither; the three packet values are stored in every case.
         * Passing a String leaves mfrom null, so getFrom then relies on notNullInstance.
         */
        public SendRedPacketFromSomeoneMessage(Object from, long redPacketTotal, long redPacketPrice, String RedPacketName) {
            if (from instanceof From) {
                mfrom = (From) from;
            } else if (from instanceof String) {
                mMessage = (String) from;
            }
            mRedPacketPrice = redPacketPrice;
            mRedPacketTotal = redPacketTotal;
            mRedPacketName = RedPacketName;
        }

        public From getFrom() {
            // mfrom goes through notNullInstance with From.class, which matters when the
            // constructor got a String.
            return ReflectUtils.notNullInstance(mfrom, From.class);
        }

        public String getMessage() {
            return mMessage;
        }

        public long getRedPacketTotal() {
            return mRedPacketTotal;
        }

        public long getRedPacketPrice() {
            return mRedPacketPrice;
        }

        public String getRedPacketName() {
            return mRedPacketName;
        }
    }

    /**
     * 普通用户赠送红包
     */
    public static class DrawRedPacketGiftInfo {

        /**
         * Red-packet gift notice under "data_d".
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data {

            @SerializedName(value = "count")
            private long mCount;

            public long getCount() {
                return mCount;
            }

            public String getNickName() {
                // Forwards to the nested user's getNickName, which applies the semicolon rule; it
                // reads mUser directly.
                return mUser.getNickName();
            }

            public long getUserId() {
                // Forwards to the nested user's "_id".
                return mUser.getUserId();
            }

            @SerializedName(value = "user")
            private User mUser;

            @SerializedName(value = "room_id")
            private long mRoomId;

            @SerializedName(value = "gift_name")
            private String mGiftName;//红包名字


            /*
             * 礼物个数
             * */
            @SerializedName(value = "gift_count")
            private long mGiftCount;

            /**
             * Time under the one-letter key "t".
             */
            @SerializedName(value = "t")
            private long timeStamp;

            /**
             * coins as a long.
             */
            @SerializedName(value = "coins")
            private long mCoins;


            public static class User {
                @SerializedName(value = "_id")
                private long mId;
                @SerializedName(value = "nick_name")
                private String mNickName;
                @SerializedName(value = "priv")
                private long mPriv;

                public String getNickName() {
                    // Semicolon rule on the nested name.
                    if (mNickName.indexOf(";") > 0) {
                        return StringUtils.html2String(mNickName);
                    }
                    return mNickName;
                }

                public long getUserId() {
                    return mId;
                }
            }
        }
    }


    public static class RedPacketGiftInfo {
        /**
         * Red-packet gift details under "data_d".
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data {

            @SerializedName(value = "count")
            private long mCount;

            /**
             * expire and timestamp are kept as sent, with no unit conversion.
             */
            @SerializedName(value = "expire")
            private long mExpire;

            @SerializedName(value = "timestamp")
            private long mTimeStamp;

            @SerializedName(value = "gift_id")
            private long mGiftId;

            /**
             * The "coins" key lands in mPrice, read through getPrice.
             */
            @SerializedName(value = "coins")
            private long mPrice;

            @SerializedName(value = "from")
            private From mFrom;

            public long getCount() {
                return mCount;
            }

            public long getExpire() {
                return mExpire;
            }

            public long getTimeStamp() {
                return mTimeStamp;
            }

            public long getGiftId() {
                return mGiftId;
            }

            public long getPrice() {
                return mPrice;
            }

            public From getFrom() {
                // Sender passed through notNullInstance.
                return ReflectUtils.notNullInstance(mFrom, From.class);
            }

        }
    }


    /**
     * 第一个红包
     */
    public static class RedPacketStarGiftInfo {
        /**
         * Payload under "data", not "data_d".
         */
        @SerializedName(value = "data")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data {
            /**
             * The id arrives under "room_rp_id", while RedPacketStarGiftRemainInfo reads its id
             * from "packet_id".
             */
            @SerializedName(value = "room_rp_id")
            private String packetId;

            public String getPacketId() {
                return packetId;
            }

            public void setPacketId(String packetId) {
                this.packetId = packetId;
            }
        }
    }

    /**
     * 第一个巨星礼物遍历
     */
    public static class RedPacketStarGiftRemainInfo {
        /**
         * Payload under "data".
         */
        @SerializedName(value = "data")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data {

            /**
             * remaining count, 0 when absent.
             */
            @SerializedName(value = "remaining")
            private int remaining;

            @SerializedName(value = "packet_id")
            private String packetId;

            public int getRemaining() {
                return remaining;
            }

            public void setRemaining(int remaining) {
                this.remaining = remaining;
            }

            public String getPacketId() {
                return packetId;
            }

            public void setPacketId(String packetId) {
                this.packetId = packetId;
            }
        }
    }


    /**
     * 第一个红包遍历
     */
    public static class RedPacketYearGiftRemainInfo {
        /**
         * Flat message: action, surplus_count and surplus_time sit at the top level, with no data
         * wrapper.
         */
        @SerializedName(value = "action")
        private String action;

        public void setAction(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        @SerializedName(value = "surplus_count")
        private int surplus_count;

        public void setSurplus_count(int surplus_count) {
            this.surplus_count = surplus_count;
        }

        public int getSurplus_count() {
            return surplus_count;
        }

        @SerializedName(value = "surplus_time")
        private int surplus_time;

        public void setSurplus_time(int surplus_time) {
            this.surplus_time = surplus_time;
        }

        public int getSurplus_time() {
            return surplus_time;
        }
    }

    public static class PrivateMessageFromStarToUser {
        /**
         * Built by its constructor to carry one message string; there is no setter.
         */
        private String mMessage;

        public PrivateMessageFromStarToUser(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }


    public static class RestrictStarMessageModel {
        /**
         * Restriction notice under "data_d"; its Data is Serializable.
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public void setData(Data mData) {
            this.mData = mData;
        }

        public static class Data implements Serializable{
            /**
             * remark is package-private and returned as parsed.
             */
            @SerializedName(value = "remark")
            String remark;

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

        }
    }

    /**
     * 节日语音
     */
    public static class LiveFestivalFlash {
        /**
         * action plus a payload under "data".
         */
        @SerializedName(value = "action")
        private String mAction;
        @SerializedName(value = "data")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public String getAction() {
            return mAction;
        }

        public static class Data {
            /**
             * The "android" key fills mUrl, read by getUrl; "ios" fills mIosUrl.
             */
            @SerializedName(value = "android")
            private String mUrl;
            @SerializedName(value = "ios")
            private String mIosUrl;

            public String getmIosUrl() {
                return mIosUrl;
            }

            public void setmIosUrl(String mIosUrl) {
                this.mIosUrl = mIosUrl;
            }

            public String getUrl() {
                return mUrl;
            }

            public String getMessage() {
                return mMessage;
            }

            public void setMessage(String message) {
                mMessage = message;
            }

            /**
             * message key, declared after its accessors.
             */
            @SerializedName(value = "message")
            private String mMessage;
        }
    }

    /**
     * Marquee payload under "data_d" with a user and a star.
     */
    public static class WeekStarMarquee {
        @SerializedName(value = "action")
        private String mAction;
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public String getAction() {
            return mAction;
        }

        public static class Data {
            @SerializedName(value = "user")
            private User mUser;
            @SerializedName(value = "star")
            private Star mStar;

            public User getUser() {
                // Both nested objects go through notNullInstance.
                return ReflectUtils.notNullInstance(mUser, User.class);
            }

            public Star getStar() {
                return ReflectUtils.notNullInstance(mStar, Star.class);
            }

            public static class Star {
                @SerializedName(value = "nick_name")
                private String mNickName;
                @SerializedName(value = "_id")
                private long mId;

                public String getNickName() {
                    // Checks StringUtils.isEmpty before the semicolon test, then applies the usual
                    // rule, e.g. "a&amp;b" is decoded.
                    if (!StringUtils.isEmpty(mNickName) && mNickName.indexOf(";") > 0) {
                        return StringUtils.html2String(mNickName);
                    }
                    return mNickName;
                }

                public long getRoomId() {
                    // Returns the star's "_id" under the name getRoomId.
                    return mId;
                }
            }

            public static class User {
                @SerializedName(value = "nick_name")
                private String mNickName;
                @SerializedName(value = "priv")
                private long mPriv;
                @SerializedName(value = "_id")
                private long mId;

                public String getNickName() {
                    // Same guarded semicolon rule for the user's name.
                    if (!StringUtils.isEmpty(mNickName) && mNickName.indexOf(";") > 0) {
                        return StringUtils.html2String(mNickName);
                    }
                    return mNickName;
                }

                public long getUserId() {
                    return mId;
                }
            }
        }
    }


    /**
     * 分享奖励
     */
    public static class ShareAwards {
        /**
         * Share award under "data_d".
         */
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data {
            @SerializedName(value = "nick_name")
            private String mName;
            @SerializedName(value = "exp")
            private int mExp;
            /**
             * _id is a String here, not a long.
             */
            @SerializedName(value = "_id")
            private String mId;
            /**
             * mMessage has no annotation; it starts as "" and is set through setMessage.
             */
            private String mMessage = "";

            public String getName() {
                return mName;
            }

            public int getExp() {
                return mExp;
            }

            public void setMessage(String message) {
                mMessage = message;
            }

            public String getMessage() {
                return mMessage;
            }
        }
    }

    /**
     * 弹幕消息
     */
    public static class BarrageMessage {

        /**
         * Bullet-comment push: action plus a payload under "data_d".
         */
        @SerializedName(value = "action")
        private String mAction;

        public String getAction() {
            return mAction;
        }

        public Data getData() {
            // No default: null when "data_d" was absent.
            return mData;
        }

        public void setData(Data mData) {
            this.mData = mData;
        }

        @SerializedName("data_d")
        private Data mData;

        private static final long serialVersionUID = -1L;

        public static class Data {
            //发送弹幕人
            @SerializedName(value = "from")
            private From fromUser;
            //弹幕接收人
            @SerializedName(value = "to")
            private To toUser;

            @SerializedName(value = "room_id")
            private long roomid; // 收到消息的roomid

            @SerializedName(value = "content")
            private String content;   // 信息

            /**
             * type as an int code, kept as sent.
             */
            @SerializedName(value = "type")
            private int type;

            public From getFromUser() {
                return fromUser;
            }

            public void setFromUser(From fromUser) {
                this.fromUser = fromUser;
            }

            public To getToUser() {
                return toUser;
            }

            public void setToUser(To toUser) {
                this.toUser = toUser;
            }


            public long getRoomid() {

                return roomid;
            }

            public void setRoomid(long roomid) {
                this.roomid = roomid;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }


            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }


    /**
     * Payload under "data_d" carrying one "nickname".
     */
    public static class Spoof {
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data {
            @SerializedName(value = "nickname")
            private String mName;

            public String getName() {
                return mName;
            }


        }
    }


    /**
     * Match result of lian mai under "data": two PKRoom entries and a match_type string;
     * YearEndMatchMessage reuses this shape unchanged.
     */
    public static class LianmaiMatchMessage {
        @SerializedName(value = "action")
        private String action;
        @SerializedName(value = "data")
        private Data mData;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }


        public Data getmData() {
            // Creates and keeps an empty Data.
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        public static class Data implements Serializable {

            public PKRoom getFirstRoom() {
                return firstRoom;
            }

            public void setFirstRoom(PKRoom firstRoom) {
                this.firstRoom = firstRoom;
            }

            public PKRoom getSecond_room() {
                return second_room;
            }

            public void setSecond_room(PKRoom second_room) {
                this.second_room = second_room;
            }

            public String getMatch_type() {
                return match_type;
            }

            public void setMatch_type(String match_type) {
                this.match_type = match_type;
            }

            /**
             * first_room and second_room are package-private PKRoom entries, null when absent.
             */
            @SerializedName(value = "first_room")
            PKRoom firstRoom;

            @SerializedName(value = "second_room")
            PKRoom second_room;


            /**
             * match_type kept as a string.
             */
            @SerializedName(value = "match_type")
            String match_type;

            public static class PKRoom implements Serializable {


                public long getRoomid() {
                    return roomid;
                }

                public void setRoomid(long roomid) {
                    this.roomid = roomid;
                }

                public int getLiveType() {
                    return liveType;
                }

                public void setLiveType(int liveType) {
                    this.liveType = liveType;
                }

                public String getNick_name() {
                    return nick_name;
                }

                public void setNick_name(String nick_name) {
                    this.nick_name = nick_name;
                }

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }


                /**
                 * The key "id" fills roomid; live_type, nick_name and pic follow.
                 */
                @SerializedName(value = "id")
                long roomid;
                @SerializedName(value = "live_type")
                int liveType;
                @SerializedName(value = "nick_name")
                String nick_name;
                @SerializedName(value = "pic")
                String pic;

            }

        }


    }


    /**
     * Fields bound by their names; coin_spend_total has a setter but no getter.
     */
    public static class ForceKissBean {

        private long coin_spend_total;
        private int status;

        private String nickname;
        private long currentTime;
        /**
         * expires_sec count, an int.
         */
        private int expires_sec;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public int getExpires_sec() {
            return expires_sec;
        }

        public void setExpires_sec(int expires_sec) {
            this.expires_sec = expires_sec;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setCoin_spend_total(long coin_spend_total) {
            this.coin_spend_total = coin_spend_total;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * action plus a data_d object holding force_kiss, room and user, all bound by field name.
     */
    public static class ForceKissMessage {

        private String action;

        public String getAction() {
            return action;
        }

        public void setData_d(DataDBean data_d) {
            this.data_d = data_d;
        }

        private DataDBean data_d;

        public DataDBean getData_d() {
            return data_d;
        }

        public static class DataDBean {

            private ForceKissBean force_kiss;


            public ForceKissBean getForce_kiss() {
                return force_kiss;
            }

            public void setForce_kiss(ForceKissBean force_kiss) {
                this.force_kiss = force_kiss;
            }


            private RoomBean room;

            public RoomBean getRoom() {
                return room;
            }

            private UserInfo user;

            /**
             * Room fields are bound by name; only _id has a getter.
             */
            public static class RoomBean {

                public int get_id() {
                    return _id;
                }

                private int _id;
                private String title;
                private int type;
                private String mic_switch;
                private int live_type;
                private int apply_type;
                private boolean live;
                private boolean temp;
                private int visiter_count;
                private int followers;
                private int mark;
                private boolean grey_mark;
                private int audit_app_pic_status;
                private List<String> labels;

            }

        }

    }

    /**
     * Built by its constructor around one tip string; the sender is set afterwards through setFrom
     * and stays null until then.
     */
    public static class GameTipString {
        private From from;
        private String mGameTipString;

        public From getFrom() {
            return from;
        }

        public void setFrom(From from) {
            this.from = from;
        }

        public String getGameTipString() {
            return mGameTipString;
        }

        public void setGameTipString(String gameTipString) {
            mGameTipString = gameTipString;
        }

        public GameTipString(String GameTipString) {
            this.mGameTipString = GameTipString;
        }
    }

    /**
     * Built with a tip string and the SendGiftModel behind it; from and giftPicUrl stay null until
     * set.
     */
    public static class GiftTipString {
        private From from;
        private String mGiftTipString;
        private SendGiftModel gift;

        public SendGiftModel getGift() {
            return gift;
        }

        public void setGift(SendGiftModel gift) {
            this.gift = gift;
        }

        public String getGiftPicUrl() {
            return giftPicUrl;
        }

        public void setGiftPicUrl(String giftPicUrl) {
            this.giftPicUrl = giftPicUrl;
        }

        private String giftPicUrl;

        public From getFrom() {
            return from;
        }

        public void setFrom(From from) {
            this.from = from;
        }

        public String getGiftTipString() {
            return mGiftTipString;
        }

        public void setGiftTipString(String giftTipString) {
            mGiftTipString = giftTipString;
        }

        public GiftTipString(String giftTipString, SendGiftModel gift) {
            this.mGiftTipString = giftTipString;
            this.gift = gift;
        }
    }


    /**
     * Holds one tip string from its constructor.
     */
    public static class JoinGroupTipString {
        private String mShowTipString;

        public String getmShowTipString() {
            return mShowTipString;
        }

        public void setmShowTipString(String mShowTipString) {
            this.mShowTipString = mShowTipString;
        }

        public JoinGroupTipString(String showTipString) {
            this.mShowTipString = showTipString;
        }
    }

    /**
     * Task push under "data_d".
     */
    public static class LoveGroupTaskMessage {
        @SerializedName("action")
        private String mAction;
        @SerializedName("data_d")
        private Data mData;

        public String getAction() {
            return mAction;
        }

        public Data getData() {
            // Creates and keeps an empty Data.
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setData(Data mData) {
            this.mData = mData;
        }

        public static class Data {
            @SerializedName("code")
            private int code;
            /**
             * intimate is a float, so fractional values are kept.
             */
            @SerializedName("intimate")
            private float intimate;
            @SerializedName("level")
            private int level;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("task_col")
            private String taskCol;
            /**
             * user_id as an int.
             */
            @SerializedName("user_id")
            private int userId;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public float getIntimate() {
                return intimate;
            }

            public void setIntimate(float intimate) {
                this.intimate = intimate;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getTaskCol() {
                return taskCol;
            }

            public void setTaskCol(String taskCol) {
                this.taskCol = taskCol;
            }
        }
    }

    /**
     * One anchor_id bound by name.
     */
    public static class JoinLoveGruopMessage {
        private long anchor_id;

        public long getAnchor_id() {
            return anchor_id;
        }

        public void setAnchor_id(long anchor_id) {
            this.anchor_id = anchor_id;
        }
    }

    /**
     * Room mute payload under "data_d".
     */
    public static class ShutupRoom {
        @SerializedName(value = "data_d")
        private Data mData;

        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public static class Data {
            /**
             * ttl as an int.
             */
            @SerializedName(value = "ttl")
            private int mTtl;
            /**
             * Typed as ShutupRoom.From, declared below, because that member class hides the
             * package's From inside ShutupRoom.
             */
            @SerializedName(value = "from")
            private From mfrom;

            public From getFrom() {
                // Returns a new From on each call when none is set, without storing it, so changes
                // made to that object are lost.
                return mfrom == null ? new From() : mfrom;
            }

            public void setFrom(From from) {
                this.mfrom = from;
            }

            public int getTtl() {
                return mTtl;
            }

            public void setTtl(int ttl) {
                this.mTtl = ttl;
            }
        }

        /**
         * From class of this message only: "_id", "nick_name" and a finance block; inside
         * ShutupRoom it hides the package's From.
         */
        public static class From {
            @SerializedName(value = "_id")
            private long mId;
            @SerializedName(value = "nick_name")
            private String mNickname;

            public ManagerAddModel.Data.User.Finance getFinance() {
                return mFinance;
            }

            public void setFinance(ManagerAddModel.Data.User.Finance finance) {
                this.mFinance = finance;
            }

            /**
             * Reuses ManagerAddModel.Data.User.Finance, so only coin_spend_total is read.
             */
            @SerializedName(value = "finance")
            private ManagerAddModel.Data.User.Finance mFinance;

            public long getId() {
                return mId;
            }

            public void setId(long id) {
                this.mId = id;
            }

            public String getNickname() {
                return mNickname;
            }

            public void setNickname(String nickname) {
                this.mNickname = nickname;
            }
        }
    }

    /**
     * Room entry notice; isMerge and creatTime have no annotation and are bound by those names.
     */
    public static class EnterRoomModel {

        private boolean isMerge;

        public boolean isMerge() {
            return isMerge;
        }

        public void setMerge(boolean merge) {
            isMerge = merge;
        }


        private long creatTime;

        public long getCreatTime() {
            return creatTime;
        }

        public void setCreatTime(long creatTime) {
            this.creatTime = creatTime;
        }

        @SerializedName(value = "data_d")
        private Data mData;

        /**
         * Passed through notNullInstance.
         */
        public Data getData() {
            return ReflectUtils.notNullInstance(mData, Data.class);
        }

        public void setData(Data data) {
            mData = data;
        }

        /**
         * Entering user's data, also a ChatUserInfo whose overrides answer from the fields below.
         */
        public static class Data extends ChatUserInfo {
            @SerializedName(value = "_id")
            private long mUserId;
            @SerializedName(value = "nick_name")
            private String mNickName;
            /**
             * One-letter key "s", kept as a string.
             */
            @SerializedName(value = "s")
            private String s;

            public PayLevelData getPayLevel() {
                return payLevel;
            }

            public void setPayLevel(PayLevelData payLevel) {
                this.payLevel = payLevel;
            }

            /**
             * pay_level_info, null when absent.
             */
            @SerializedName(value = "pay_level_info")
            private PayLevelData payLevel;

            public boolean isSuperNewUser() {
                return superNewUser;
            }

            public void setSuperNewUser(boolean superNewUser) {
                this.superNewUser = superNewUser;
            }

            @SerializedName(value = "is_super_new_user")
            private boolean superNewUser;

            public boolean isLuckyStar() {
                return luckyStar;
            }

            public void setLuckyStar(boolean luckyStar) {
                this.luckyStar = luckyStar;
            }

            @SerializedName(value = "car_name")
            private String mCarName;// 车名字

            @SerializedName(value = "lucky_star")
            private boolean luckyStar;// 是否是幸运星

            /**
             * enterFrom and enterFromOptions start as "", so they read empty when their keys are
             * missing.
             */
            @SerializedName(value = "enter_from")
            private String enterFrom = "";

            @SerializedName(value = "enter_from_options")
            private String enterFromOptions = "";

            public String getEnterFrom() {
                return enterFrom;
            }

            public void setEnterFrom(String enterFrom) {
                this.enterFrom = enterFrom;
            }

            public String getEnterFromOptions() {
                return enterFromOptions;
            }

            /** An entering star's income total, from which the star level is worked out. */
            @SerializedName(value = "benefit_total")
            private long benefitTotal;

            /**
             * Getter name keeps the key's spelling while the field is camel case.
             */
            public long getBenefit_total() {
                return benefitTotal;
            }

            public void setEnterFromOptions(String enterFromOptions) {
                this.enterFromOptions = enterFromOptions;
            }

            public String getS() {
                return s;
            }

            public void setS(String s) {
                this.s = s;
            }

            public boolean isHonorFans() {
                return honorFans;
            }

            public void setHonorFans(boolean honorFans) {
                this.honorFans = honorFans;
            }

            @SerializedName(value = "honor_fans")
            private boolean honorFans;//是否是荣耀粉丝

            @SerializedName(value = "is_24_hr_new_user")
            private boolean mIs24NewUser;

            /**
             * real_id, separate from the "_id" returned by getUserId.
             */
            @SerializedName(value = "real_id")
            private long realId;

            public long getRealId() {
                return realId;
            }

            public void setRealId(long realId) {
                this.realId = realId;
            }

            @SerializedName(value = "is_48_hr_new_user")
            private boolean mIs48NewUser;
            /**
             * vip_hiding is an int flag returned as is.
             */
            @SerializedName(value = "vip_hiding")
            private int mVipHidingFlag;
            /**
             * spend feeds getLevel through LevelUtils.
             */
            @SerializedName(value = "spend")
            private long mSpend;
            /**
             * The "car" key fills mMountId.
             */
            @SerializedName(value = "car")
            private long mMountId;
            /**
             * The "priv" key fills mUserType, returned by getUserType.
             */
            @SerializedName(value = "priv")
            private int mUserType;
            @SerializedName(value = "pic")
            private String mUserPic;
            @SerializedName(value = "vip")
            private int mVip;
            @SerializedName(value = "m_vip")
            private int mMVip;
            @SerializedName(value = "m_vip_icon_id")
            private int mMvipIconId;
            /**
             * enter_info fills mEnterRoomName; getEnterRoomName decodes it.
             */
            @SerializedName(value = "enter_info")
            private String mEnterRoomName;
            @SerializedName(value = "enter_info_bg")
            private int mEnterRoomNameBg;
            /**
             * is_guard is parsed here, but isGuard decides from group_info's guard_type instead.
             */
            @SerializedName(value = "is_guard")
            private boolean mIsGuard;
            @SerializedName(value = "guard_car")
            private long mGuardCardId;

            @SerializedName(value = "group_info")
            private GroupInfo groupInfo;

            public GroupInfo getGroupInfo() {
                // Creates and keeps an empty GroupInfo.
                if (groupInfo == null) {
                    groupInfo = new GroupInfo();
                }
                return groupInfo;
            }

            public void setGroupInfo(GroupInfo groupInfo) {
                this.groupInfo = groupInfo;
            }

            /**
             * Reads the field, not getGroupInfo, so it creates no GroupInfo; guard_type 0 or a
             * missing group_info gives false, guard_type 2 gives true. GroupInfo's private
             * guardType is reachable because both classes nest in Message.
             */
            @Override
            public boolean isGuard() {
                return groupInfo != null && groupInfo.guardType > 0;
            }

            @SerializedName(value = "medal_list")
            private int[] mMedalList;
            @SerializedName(value = "mm_no")
            private long mCuteNum;
            /**
             * A nested family object; getFamily builds one from the flat family_ fields when it is
             * absent.
             */
            @SerializedName("family")
            private Family mFamily;
            @SerializedName("family_id")
            private int family_id;
            @SerializedName("family_name")
            private String family_name;
            @SerializedName("family_priv")
            private int family_priv;
            @SerializedName("badge_name")
            private String badge_name;
            @SerializedName("is_nearby")
            private boolean mIsNearBy;
            /**
             * week_spend starts at -1, so a missing key reads as -1, which stands apart from a
             * real 0.
             */
            @SerializedName("week_spend")
            private long weekSpend = -1;
            @SerializedName("week_support")
            private int week_support;

            /**
             * Public noble field, also reachable through its getter.
             */
            @SerializedName("noble")
            public NobleInfo noble;

            @SerializedName("star_vip")
            private StarVip starVip;

            @SerializedName("love_group_level")
            private String love_group_level;

            @SerializedName("guild_priv")
            private int guild_priv;

            @SerializedName("broker_grade")
            private int broker_grade;

            @SerializedName("guild_identity")
            private int guild_identity;

            public StarVip getStarVip() {
                return starVip;
            }

            public void setStarVip(StarVip starVip) {
                this.starVip = starVip;
            }

            public String getLove_group_level() {
                return love_group_level;
            }

            public void setLove_group_level(String love_group_level) {
                this.love_group_level = love_group_level;
            }

            @Override
            public int[] getMedalList() {
                return mMedalList;
            }

            public long getUserId() {
                return mUserId;
            }

            @Override
            public long getId() {
                // getId forwards to getUserId, the "_id" key.
                return getUserId();
            }

            public String getNickName() {
                // Null-tolerant form of the semicolon rule: null stays null, "a&amp;b" (semicolon
                // at index 6) goes through html2String, and "abc" or ";x" (semicolon at index 0)
                // is returned unchanged.
                return mNickName != null && mNickName.indexOf(";") > 0 ? StringUtils.html2String(mNickName) : mNickName;
            }

            @Override
            public String getName() {
                // getName goes through getNickName, so the semicolon rule applies to ChatUserInfo
                // callers too.
                return getNickName();
            }

            public String getEnterRoomName() {
                // Null gives "", a semicolon past index 0 sends the text through html2String, and
                // anything else returns as stored.
                return mEnterRoomName == null ? "" : mEnterRoomName.indexOf(";") > 0 ? StringUtils.html2String(mEnterRoomName) : mEnterRoomName;
            }

            public void setEnterRoomName(String enterRoomName) {
                this.mEnterRoomName = enterRoomName;
            }

            public void setEnterRoomNameBg(int enterRoomNameBg) {
                this.mEnterRoomNameBg = enterRoomNameBg;
            }

            public int getEnterRoomNameBg() {
                return mEnterRoomNameBg;
            }

            @Override
            public String getUserPic() {
                return mUserPic;
            }

            public int getVip() {
                return mVip;
            }

            /**
             * First VipType whose getValue equals mVip, scanning in declaration order; an
             * unmatched code returns VipType.NONE.
             */
            @Override
            public VipType getVipType() {
                for (VipType vipType : VipType.values()) {
                    if (vipType.getValue() == mVip) {
                        return vipType;
                    }
                }
                return VipType.NONE;
            }

            @Override
            public int getUserType() {
                return mUserType;
            }

            public long getMountId() {
                return mMountId;
            }

            public int getVipHidingFlag() {
                return mVipHidingFlag;
            }

            public long getSpend() {
                return mSpend;
            }

            /**
             * Derives the level from spend through LevelUtils rather than reading a level key, so
             * it follows the spend total sent with the entry.
             */
            @Override
            public long getLevel() {
                return LevelUtils.getUserLevelInfo(mSpend).getLevel();
            }

            public boolean ismIs24NewUser() {
                return mIs24NewUser;
            }

            public void setIs24NewUser(boolean mIs24NewUser) {
                this.mIs24NewUser = mIs24NewUser;
            }

            public boolean isIs48NewUser() {
                return mIs48NewUser;
            }

            public void setIs48NewUser(boolean mIs48NewUser) {
                this.mIs48NewUser = mIs48NewUser;
            }

            @Override
            public long getCuteNum() {
                return mCuteNum;
            }

            /**
             * When "family" is absent, builds a Family once from the flat family_id, family_name,
             * family_priv, badge_name and week_support and keeps it; later changes to those flat
             * fields are not reflected.
             */
            @Override
            public Family getFamily() {
                if (mFamily == null) {
                    mFamily = new Family();
                    mFamily.setFamilyId(family_id);
                    mFamily.setFamilyName(family_name);
                    mFamily.setFamilyPriv(family_priv);
                    mFamily.setBadgeName(badge_name);
                    mFamily.setWeekSupport(week_support);
                }
                return mFamily;
            }

            public String getCarName() {
                return mCarName;
            }

            @Override
            public int getMVip() {
                return mMVip;
            }

            public int getMvipIconId() {
                return mMvipIconId;
            }

            public boolean isNearBy() {
                return mIsNearBy;
            }

            public boolean isColourfulName() {
                return colourfulName;
            }


            @SerializedName(value = "colourful_name")
            private boolean colourfulName;

            public boolean getIsCurrRoomStar() {
                return isCurrRoomStar;
            }

            public void setIsCurrRoomStar(boolean currRoomStar) {
                isCurrRoomStar = currRoomStar;
            }

            @SerializedName(value = "is_curr_room_star")
            private boolean isCurrRoomStar;//用户是否是当前房间主播

            public long getGuardCardId() {
                return mGuardCardId;
            }

            /**
             * Returns a new empty Decorator on each call when none is set, without storing it, so
             * changes made to that object are lost; setDecorator keeps one.
             */
            public Decorator getDecorator() {
                return decorator == null ? new Decorator() : decorator;
            }

            public void setDecorator(Decorator decorator) {
                this.decorator = decorator;
            }

            /**
             * decorator has no annotation; Gson binds it from the key "decorator".
             */
            private Decorator decorator;

            public String getGuild_name() {
                return guild_name;
            }

            public void setGuild_name(String guild_name) {
                this.guild_name = guild_name;
            }

            @SerializedName("guild_name")
            private String guild_name;

            public int getGuild_identity() {
                return guild_identity;
            }

            public void setGuild_identity(int guild_identity) {
                this.guild_identity = guild_identity;
            }

            public long getWeekSpend() {
                // -1 when week_spend was absent.
                return weekSpend;
            }

            public void setWeekSpend(long weekSpend) {
                this.weekSpend = weekSpend;
            }

            public NobleInfo getNoble() {
                return noble;
            }

            public void setNoble(NobleInfo noble) {
                this.noble = noble;
            }

            public int getGuild_priv() {
                return guild_priv;
            }

            public void setGuild_priv(int guild_priv) {
                this.guild_priv = guild_priv;
            }

            public int getBroker_grade() {
                return broker_grade;
            }

            public void setBroker_grade(int broker_grade) {
                this.broker_grade = broker_grade;
            }

        }
    }

    /**
     * action plus a payload under "data" holding star_id.
     */
    public static class GMLiveMsg implements Serializable {
        @SerializedName(value = "action")
        private String action;

        public Data getmData() {
            // Creates and keeps an empty Data.
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        @SerializedName(value = "data")
        private Data mData;

        public static class Data implements Serializable {

            @SerializedName(value = "star_id")
            private long star_id;

            public long getStar_id() {
                return star_id;
            }

            public void setStar_id(long star_id) {
                this.star_id = star_id;
            }
        }
    }

    /**
     * Seat face push under "data_d".
     */
    public static class ChatRoomSeatFace implements Serializable {
        @SerializedName(value = "action")
        private String action;

        public String getAction() {
            return action;
        }

        public Data getmData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        public void setAction(String action) {
            this.action = action;
        }

        @SerializedName(value = "data_d")
        private Data mData;

        public static class Data implements Serializable {
            public int getFromUserLevel() {
                return fromUserLevel;
            }

            public void setFromUserLevel(int fromUserLevel) {
                this.fromUserLevel = fromUserLevel;
            }

            /**
             * level fills fromUserLevel.
             */
            @SerializedName(value = "level")
            private int fromUserLevel;
            /**
             * Written out in full as the package's From, not ShutupRoom.From.
             */
            @SerializedName(value = "from")
            com.welnotix.android.cloudapi.data.From from;
            /**
             * seat_no is a string here, while AudioManyChatOper reads seat_no as an int.
             */
            @SerializedName(value = "seat_no")
            private String seat_no;
            @SerializedName(value = "status_index")
            private int status_index;
            @SerializedName(value = "content")
            private String content;
            @SerializedName(value = "emoji_name")
            private String emoji_name;


            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public com.welnotix.android.cloudapi.data.From getFrom() {
                return from;
            }

            public void setFrom(com.welnotix.android.cloudapi.data.From from) {
                this.from = from;
            }

            public String getSeat_no() {
                return seat_no;
            }

            public void setSeat_no(String seat_no) {
                this.seat_no = seat_no;
            }

            public int getStatus_index() {
                return status_index;
            }

            public void setStatus_index(int status_index) {
                this.status_index = status_index;
            }

            public String getEmoji_name() {
                return emoji_name;
            }

            public void setEmoji_name(String emoji_name) {
                this.emoji_name = emoji_name;
            }


        }
    }

    /**
     * Star invite in an audio room under "data": star_id and invite_id.
     */
    public static class StarInviteInAudioRoom implements Serializable {
        @SerializedName(value = "action")
        private String action;

        public String getAction() {
            return action;
        }

        public Data getmData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        public void setAction(String action) {
            this.action = action;
        }

        @SerializedName(value = "data")
        private Data mData;

        public static class Data implements Serializable {
            public long getStar_id() {
                return star_id;
            }

            public void setStar_id(long star_id) {
                this.star_id = star_id;
            }

            @SerializedName(value = "star_id")
            private long star_id;

            public String getInvite_id() {
                return invite_id;
            }

            public void setInvite_id(String invite_id) {
                this.invite_id = invite_id;
            }

            @SerializedName(value = "invite_id")
            private String invite_id;

        }
    }


    /**
     * Agreement whose payload is read as AudioRoomPrivateInvite.Data, so it carries invite_id,
     * nick_name, user_id and timeout.
     */
    public static class AudioRoomPrivateInviteAgree implements Serializable {
        @SerializedName(value = "action")
        private String action;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public AudioRoomPrivateInvite.Data getmData() {
            // Creates and keeps an empty AudioRoomPrivateInvite.Data.
            if (mData == null) {
                mData = new AudioRoomPrivateInvite.Data();
            }
            return mData;
        }

        public void setmData(AudioRoomPrivateInvite.Data mData) {
            this.mData = mData;
        }

        @SerializedName(value = "data")
        private AudioRoomPrivateInvite.Data mData;

        public static class Data implements Serializable {
            @SerializedName(value = "invite_id")
            private String invite_id;

            public String getInvite_id() {
                return invite_id;
            }

            public void setInvite_id(String invite_id) {
                this.invite_id = invite_id;
            }
        }
    }

    /**
     * Private invite in an audio room under "data".
     */
    public static class AudioRoomPrivateInvite implements Serializable {
        @SerializedName(value = "action")
        private String action;

        public String getAction() {
            return action;
        }

        public Data getmData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        public void setAction(String action) {
            this.action = action;
        }

        @SerializedName("data")
        private Data mData;

        public static class Data implements Serializable {
            @SerializedName(value = "invite_id")
            private String invite_id;
            @SerializedName(value = "nick_name")
            private String nick_name;

            /**
             * timeout has no annotation and is bound by the key "timeout".
             */
            private long timeout;

            public long getUser_id() {
                return user_id;
            }

            public void setUser_id(long user_id) {
                this.user_id = user_id;
            }
            /**
             * user_id declared after its accessors.
             */
            @SerializedName(value = "user_id")
            private long user_id;

            public String getInvite_id() {
                return invite_id;
            }

            public void setInvite_id(String invite_id) {
                this.invite_id = invite_id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }


            public long getTimeout() {
                return timeout;
            }

            public void setTimeout(long timeout) {
                this.timeout = timeout;
            }

        }
    }


    /**
     * Only the action string; no payload is bound.
     */
    public static class AudioRoomPrivateRefuse implements Serializable {
        @SerializedName("action")
        private String action;

        public String getAction() {
            return action;
        }
        public void setAction(String action) {
            this.action = action;
        }

    }

    /**
     * Only the action string, as for a refusal.
     */
    public static class AudioRoomPrivateStop implements Serializable {
        @SerializedName("action")
        private String action;

        public String getAction() {
            return action;
        }
        public void setAction(String action) {
            this.action = action;
        }
    }

    /**
     * Only the action string.
     */
    public static class AudioRoomPrivateStart implements Serializable {
        @SerializedName("action")
        private String action;

        public String getAction() {
            return action;
        }
        public void setAction(String action) {
            this.action = action;
        }
    }

    /**
     * Only the action string.
     */
    public static class AudioRoomPrivateTimeout implements Serializable {
        @SerializedName("action")
        private String action;
        public String getAction() {
            return action;
        }
        public void setAction(String action) {
            this.action = action;
        }
    }

    /**
     * One seat: status string, seat_user and a locally set seat number.
     */
    public static class AudioRoomSeatInfo implements Serializable {
        @SerializedName(value = "status")
        String status;
        /**
         * seatNo has no annotation; Gson binds it as "seatNo", otherwise setSeatNo sets it.
         */
        private int seatNo;

        public AudioManyChat.AudioUser getUser() {
            return user;
        }

        public void setUser(AudioManyChat.AudioUser user) {
            this.user = user;
        }

        @SerializedName(value = "seat_user")
        AudioManyChat.AudioUser user;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }


        /**
         * Holds any object as a view target for this seat; it is not annotated and is set through
         * setmViewHoldTarget.
         */
        private Object mViewHoldTarget;

        public void setmViewHoldTarget(Object mViewHoldTarget) {
            this.mViewHoldTarget = mViewHoldTarget;
        }

        public Object getViewHoldTarget() {
            return mViewHoldTarget;
        }

        public void setSeatNo(int seatNo) {
            this.seatNo = seatNo;
        }

        public int getSeatNo() {
            return seatNo;
        }
    }


    /**
     * Audio chat operation under "data": user_id, nick_name, pic_url and seat_no.
     */
    public static class AudioManyChatOper {
        @SerializedName(value = "action")
        private String action;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Data getmData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        @SerializedName(value = "data")
        private Data mData;

        public static class Data implements Serializable {
            @SerializedName(value = "user_id")
            private long user_id;

            public long getUser_id() {
                return user_id;
            }

            public void setUser_id(long user_id) {
                this.user_id = user_id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            @SerializedName(value = "nick_name")
            private String nick_name;

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            @SerializedName(value = "pic_url")
            private String pic_url;

            public int getSeat_no() {
                return seat_no;
            }

            public void setSeat_no(int seat_no) {
                this.seat_no = seat_no;
            }

            /**
             * seat_no as an int.
             */
            @SerializedName(value = "seat_no")
            private int seat_no;

        }
    }


    /**
     * Start of a many-person audio chat under "data": id, star_id, nick_name and pic_url.
     */
    public static class AudioManyChatInitiate {
        @SerializedName(value = "action")
        private String action;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Data getmData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        @SerializedName(value = "data")
        private Data mData;

        public static class Data implements Serializable {
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            @SerializedName(value = "id")
            private String id;

            @SerializedName(value = "star_id")
            private long star_id;

            public long getStar_id() {
                return star_id;
            }

            public void setStar_id(long star_id) {
                this.star_id = star_id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            @SerializedName(value = "nick_name")
            private String nick_name;

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            @SerializedName(value = "pic_url")
            private String pic_url;

        }
    }


    /**
     * Payload under "data_d", unlike its neighbouring AudioManyChat messages, which use "data".
     */
    public static class AudioManyChatSpeak {
        @SerializedName(value = "action")
        private String action;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Data getmData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        @SerializedName(value = "data_d")
        private Data mData;

        public static class Data implements Serializable {
            @SerializedName(value = "user_id")
            private long user_id;

            public long getUser_id() {
                return user_id;
            }

            public void setUser_id(long user_id) {
                this.user_id = user_id;
            }
        }
    }


    /**
     * Many-person audio chat state under "data".
     */
    public static class AudioManyChat {
        @SerializedName(value = "action")
        private String action;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Data getmData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        @SerializedName(value = "data")
        private Data mData;

        /**
         * One user on a seat, with host, artist and mute flags.
         */
        public static class AudioUser implements Serializable {
            public boolean isHost() {
                return isHost;
            }

            public void setHost(boolean host) {
                isHost = host;
            }

            /**
             * The "host" key fills isHost.
             */
            @SerializedName(value = "host")
            private boolean isHost;

            public boolean isIs_artists() {
                return is_artists;
            }

            public void setIs_artists(boolean is_artists) {
                this.is_artists = is_artists;
            }

            /**
             * The "artists" key fills is_artists.
             */
            @SerializedName(value = "artists")
            private boolean is_artists;

            public int getEmojiStatusIndex() {
                return emojiStatusIndex;
            }

            public void setEmojiStatusIndex(int emojiStatusIndex) {
                this.emojiStatusIndex = emojiStatusIndex;
            }

            /**
             * emojiStatusIndex and emojiName have no annotation and are bound by their Java names.
             */
            private int emojiStatusIndex;

            public String getEmojiName() {
                return emojiName;
            }

            public void setEmojiName(String emojiName) {
                this.emojiName = emojiName;
            }

            private String emojiName;

            public boolean isOwn_mute() {
                return own_mute;
            }

            public void setOwn_mute(boolean own_mute) {
                this.own_mute = own_mute;
            }

            @SerializedName(value = "own_mute")
            private boolean own_mute;

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            @SerializedName(value = "sex")
            private int sex;

            public boolean isLockmic_state() {
                return lockmic_state;
            }

            public void setLockmic_state(boolean lockmic_state) {
                this.lockmic_state = lockmic_state;
            }

            @SerializedName("lockmic_state")
            private boolean lockmic_state;

            public long getVc() {
                return vc;
            }

            public void setVc(long vc) {
                this.vc = vc;
            }

            /**
             * receive_gift_total fills vc.
             */
            @SerializedName(value = "receive_gift_total")
            private long vc;

            public long getStart_timestamp() {
                return start_timestamp;
            }

            public void setStart_timestamp(long start_timestamp) {
                this.start_timestamp = start_timestamp;
            }

            @SerializedName(value = "start_timestamp")
            private long start_timestamp;

            public long getUser_id() {
                return user_id;
            }

            public void setUser_id(long user_id) {
                this.user_id = user_id;
            }

            @SerializedName(value = "user_id")
            private long user_id;

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            @SerializedName(value = "pic_url")
            private String pic_url;

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            @SerializedName(value = "nick_name")
            private String nick_name;

            public boolean isMute() {
                return mute;
            }

            public void setMute(boolean mute) {
                this.mute = mute;
            }

            @SerializedName(value = "mute")
            private boolean mute;
        }

        public static class Data implements Serializable {

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            @SerializedName(value = "id")
            private String id;

            @SerializedName(value = "star_id")
            private long star_id;

            public long getStar_id() {
                return star_id;
            }

            public void setStar_id(long star_id) {
                this.star_id = star_id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            @SerializedName(value = "nick_name")
            private String nick_name;

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            @SerializedName(value = "pic_url")
            private String pic_url;

            public Map<Integer, AudioUser> getmSeatInfo() {
                return mSeatInfo;
            }

            public void setmSeatInfo(Map<Integer, AudioUser> mSeatInfo) {
                this.mSeatInfo = mSeatInfo;
            }

            /**
             * seat_info is a map with Integer keys, each mapped to an AudioUser.
             */
            @SerializedName(value = "seat_info")
            private Map<Integer, AudioUser> mSeatInfo;

        }
    }


    /**
     * Audio room chat operation under "data".
     */
    public static class AudioRoomChatOper {
        @SerializedName(value = "action")
        private String action;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Data getmData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        @SerializedName("data")
        private Data mData;


        public static class Data implements Serializable {

            /**
             * seat_info is a single SeatInfo here, unlike AudioManyChat's map.
             */
            @SerializedName(value = "seat_info")
            private SeatInfo mSeatInfo;

            public SeatInfo getmSeatInfo() {
                return mSeatInfo;
            }

            public void setmSeatInfo(SeatInfo mSeatInfo) {
                this.mSeatInfo = mSeatInfo;
            }

            public int getSeat_no() {
                return seat_no;
            }

            public void setSeat_no(int seat_no) {
                this.seat_no = seat_no;
            }

            @SerializedName(value = "seat_no")
            private int seat_no;


            public static class SeatInfo implements Serializable {
                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                @SerializedName(value = "status")
                private String status;

                public SeatUser getmSeatUser() {
                    return mSeatUser;
                }

                public void setmSeatUser(SeatUser mSeatUser) {
                    this.mSeatUser = mSeatUser;
                }

                @SerializedName(value = "seat_user")
                private SeatUser mSeatUser;


                public static class SeatUser implements Serializable {

                    public int getReceive_gift_total() {
                        return receive_gift_total;
                    }

                    public void setReceive_gift_total(int receive_gift_total) {
                        this.receive_gift_total = receive_gift_total;
                    }

                    /**
                     * receive_gift_total is an int here, while AudioUser holds it as a long.
                     */
                    @SerializedName(value = "receive_gift_total")
                    private int receive_gift_total;

                    public long getUser_id() {
                        return user_id;
                    }

                    public void setUser_id(long user_id) {
                        this.user_id = user_id;
                    }

                    @SerializedName(value = "user_id")
                    private long user_id;

                    public String getNick_name() {
                        return nick_name;
                    }

                    public void setNick_name(String nick_name) {
                        this.nick_name = nick_name;
                    }

                    @SerializedName(value = "nick_name")
                    private String nick_name;

                    public String getPic_url() {
                        return pic_url;
                    }

                    public void setPic_url(String pic_url) {
                        this.pic_url = pic_url;
                    }

                    @SerializedName(value = "pic_url")
                    private String pic_url;
                }
            }
        }
    }

    /**
     * Battle award: action plus data, bound by field name.
     */
    public static class BattleAward {
        private String action;
        private DataBean data;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * count, gift_id and lemon are strings.
             */
            private String count;
            private String gift_id;
            private String lemon;
            /**
             * room_id is an int.
             */
            private int room_id;
            private String type;

            public int getRoom_id() {
                return room_id;
            }

            public void setRoom_id(int room_id) {
                this.room_id = room_id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getGift_id() {
                return gift_id;
            }

            public void setGift_id(String gift_id) {
                this.gift_id = gift_id;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getLemon() {
                return lemon;
            }

            public void setLemon(String lemon) {
                this.lemon = lemon;
            }
        }
    }

    /**
     * Battle damage: action plus data holding damage.
     */
    public static class BattleDamage {
        private String action;
        private DataBean data;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            private int damage;

            public int getDamage() {
                return damage;
            }

            public void setDamage(int damage) {
                this.damage = damage;
            }
        }
    }

    /**
     * lian_mai_id and fall_behind bound by name.
     */
    public static class DeHead implements Serializable {
        private String lian_mai_id;

        public String getLian_mai_id() {
            return lian_mai_id;
        }

        private long fall_behind;

        public long getFall_behind() {
            return fall_behind;
        }

        public void setFall_behind(long fall_behind) {
            this.fall_behind = fall_behind;
        }
    }

    /**
     * Master invite fields bound by name.
     */
    public static class MasterInvite {
        private long inviter_id;
        private String inviter_name;
        private int countdown;
        private long room_id;
        private boolean gm_room;

        public long getInviter_id() {
            return inviter_id;
        }

        public void setInviter_id(long inviter_id) {
            this.inviter_id = inviter_id;
        }

        public String getInviter_name() {
            // An empty or null name is replaced by a fixed default label and that label is stored,
            // so later reads skip the check; e.g. "" becomes the default while "Ann" is returned
            // as is.
            if (TextUtils.isEmpty(inviter_name)) {
                inviter_name = "师傅";
            }
            return inviter_name;
        }

        public void setInviter_name(String inviter_name) {
            this.inviter_name = inviter_name;
        }

        public int getCountdown() {
            return countdown;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }

        public long getRoom_id() {
            return room_id;
        }

        public void setRoom_id(long room_id) {
            this.room_id = room_id;
        }

        public boolean isGm_room() {
            return gm_room;
        }

        public void setGm_room(boolean gm_room) {
            this.gm_room = gm_room;
        }
    }

    /**
     * Master recommend fields bound by name.
     */
    public static class MasterRecommend {
        private long invitee_id;
        private String invitee_name;
        private int countdown;

        public long getInvitee_id() {
            return invitee_id;
        }

        public void setInvitee_id(long invitee_id) {
            this.invitee_id = invitee_id;
        }

        public String getInvitee_name() {
            // Same fallback as getInviter_name, with its own fixed default label.
            if (TextUtils.isEmpty(invitee_name)) {
                invitee_name = "萌新";
            }
            return invitee_name;
        }

        public void setInvitee_name(String invitee_name) {
            this.invitee_name = invitee_name;
        }

        public int getCountdown() {
            return countdown;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }
    }

    /**
     * No default for the name here; null stays null.
     */
    public static class MasterAccept {
        private long invitee_id;
        private String invitee_name;

        public long getInvitee_id() {
            return invitee_id;
        }

        public void setInvitee_id(long invitee_id) {
            this.invitee_id = invitee_id;
        }

        public String getInvitee_name() {
            return invitee_name;
        }

        public void setInvitee_name(String invitee_name) {
            this.invitee_name = invitee_name;
        }
    }


    /**
     * total as a float.
     */
    public static class FestivalPayTip {

        public float getTotal() {
            return total;
        }

        public void setTotal(float total) {
            this.total = total;
        }

        private float total;
    }

    /**
     * gift_id and count bound by name.
     */
    public static class MonsterLuckyGift {
        private long gift_id;
        private int count;

        public long getGift_id() {
            return gift_id;
        }

        public void setGift_id(long gift_id) {
            this.gift_id = gift_id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * monster_id and monster_sid are strings.
     */
    public static class MonsterHide {
        private String monster_id;

        public String getMonster_id() {
            return monster_id;
        }

        public void setMonster_id(String monster_id) {
            this.monster_id = monster_id;
        }

        public String getMonster_sid() {
            return monster_sid;
        }

        public void setMonster_sid(String monster_sid) {
            this.monster_sid = monster_sid;
        }

        private String monster_sid;
    }

    /**
     * Milestone fields bound by name; toString renders JSON.
     */
    public static class MilestoneData {

        private int milestone_idx;
        private int uid;
        private String nickname;
        private int lemon;

        public int getMilestone_idx() {
            return milestone_idx;
        }

        @Override
        public String toString() {
            // JSON dump through JSONUtils.
            return JSONUtils.toJsonString(this);
        }

        public void setMilestone_idx(int milestone_idx) {
            this.milestone_idx = milestone_idx;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getLemon() {
            return lemon;
        }

        public void setLemon(int lemon) {
            this.lemon = lemon;
        }
    }

    /**
     * Top ten rank data bound by name, except final_attack_info, which is annotated.
     */
    public static class TopTenRankBean {

        /**
         * monster_sid string.
         */
        private String monster_sid;
        @SerializedName(value = "final_attack_info")
        private FinalAttackInfo finalAttackInfo;
        /**
         * next_monster_countdown as a long.
         */
        private long next_monster_countdown;
        private List<ItemsBean> items;

        public String getMonster_sid() {
            return monster_sid;
        }

        public void setMonster_sid(String monster_sid) {
            this.monster_sid = monster_sid;
        }

        public FinalAttackInfo getFinalAttackInfo() {
            return finalAttackInfo;
        }

        public void setFinalAttackInfo(FinalAttackInfo finalAttackInfo) {
            this.finalAttackInfo = finalAttackInfo;
        }

        public long getNext_monster_countdown() {
            return next_monster_countdown;
        }

        public void setNext_monster_countdown(long next_monster_countdown) {
            this.next_monster_countdown = next_monster_countdown;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }


        public static class ItemsBean {
            private String avatar;
            private long uid;
            private String nickname;
            private int rank;
            private List<AwardsBean> awards;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public long getUid() {
                return uid;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public List<AwardsBean> getAwards() {
                // Creates and keeps an empty list, so iteration never meets null.
                if (awards == null) {
                    awards = new ArrayList<>();
                }
                return awards;
            }

            public void setAwards(List<AwardsBean> awards) {
                this.awards = awards;
            }

            /**
             * Award entry: type, gift_id, count as string, coupon_id.
             */
            public static class AwardsBean {

                private String type;
                private long gift_id;
                private String count;
                private int coupon_id;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public long getGift_id() {
                    return gift_id;
                }

                public void setGift_id(long gift_id) {
                    this.gift_id = gift_id;
                }

                public String getCount() {
                    return count;
                }

                public void setCount(String count) {
                    this.count = count;
                }

                public int getCoupon_id() {
                    return coupon_id;
                }

                public void setCoupon_id(int coupon_id) {
                    this.coupon_id = coupon_id;
                }


            }
        }

        /**
         * Final attack info bound by name.
         */
        public static class FinalAttackInfo {
            private long uid;
            private String nickname;
            private String avatar;
            private AwardBean award;

            public long getUid() {
                return uid;
            }

            /**
             * Takes an int, widened into the long uid.
             */
            public void setUid(int uid) {
                this.uid = uid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public AwardBean getAward() {
                return award;
            }

            public void setAward(AwardBean award) {
                this.award = award;
            }


            public static class AwardBean {

                private long gift_id;
                private String count;

                public long getGift_id() {
                    return gift_id;
                }

                public void setGift_id(long gift_id) {
                    this.gift_id = gift_id;
                }

                public String getCount() {
                    return count;
                }

                public void setCount(String count) {
                    this.count = count;
                }
            }
        }
    }

    /**
     * Rank list bound by name.
     */
    public static class RanksData {
        private List<RanksBean> ranks;

        public List<RanksBean> getRanks() {
            return ranks;
        }

        public void setRanks(List<RanksBean> ranks) {
            this.ranks = ranks;
        }

        public static class RanksBean {
            private long uid;
            private String nickname;
            private long damage;
            private int rank;

            public long getUid() {
                return uid;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public long getDamage() {
                return damage;
            }

            public void setDamage(long damage) {
                this.damage = damage;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }
        }
    }

    /**
     * vc and damage as ints.
     */
    public static class MonsterStarAwardBean {

        private int vc;
        private int damage;

        public int getVc() {
            return vc;
        }

        public void setVc(int vc) {
            this.vc = vc;
        }

        public int getDamage() {
            return damage;
        }

        public void setDamage(int damage) {
            this.damage = damage;
        }
    }

    /**
     * fragment and damage as ints.
     */
    public static class MonsterAwardBean {
        private int fragment;
        private int damage;

        public int getFragment() {
            return fragment;
        }

        public void setFragment(int fragment) {
            this.fragment = fragment;
        }

        public int getDamage() {
            return damage;
        }

        public void setDamage(int damage) {
            this.damage = damage;
        }
    }

    /**
     * Kill info: avatar, nickname, damage and uid.
     */
    public static class MonsterKillBean {
        private String avatar;
        private String nickname;
        private long damage;
        private long uid;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public long getDamage() {
            return damage;
        }

        public void setDamage(long damage) {
            this.damage = damage;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }

    /**
     * rank, damage and lemon as ints.
     */
    public static class MonsterAttackBean {
        private int rank;
        private int damage;
        private int lemon;

        public int getLemon() {
            return lemon;
        }

        public void setLemon(int lemon) {
            this.lemon = lemon;
        }

        public int getDamage() {
            return damage;
        }

        public void setDamage(int damage) {
            this.damage = damage;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }
    }

    /**
     * remaining_hp as an int; monster ids as strings.
     */
    public static class MonsterBloodBean {
        private int remaining_hp;
        private String monster_sid;
        private String monster_id;

        public int getRemaining_hp() {
            return remaining_hp;
        }

        public void setRemaining_hp(int remaining_hp) {
            this.remaining_hp = remaining_hp;
        }

        public String getMonster_sid() {
            return monster_sid;
        }

        public void setMonster_sid(String monster_sid) {
            this.monster_sid = monster_sid;
        }

        public String getMonster_id() {
            return monster_id;
        }

        public void setMonster_id(String monster_id) {
            this.monster_id = monster_id;
        }

    }

    /**
     * Mid-Autumn gift info, a BaseResult subclass with redpacket, box and info bound by name.
     */
    public static class MidAutumnGiftInfo extends BaseResult {

        private RedpacketBean redpacket;
        private BoxBean box;
        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public RedpacketBean getRedpacket() {
            return redpacket;
        }

        public void setRedpacket(RedpacketBean redpacket) {
            this.redpacket = redpacket;
        }

        public BoxBean getBox() {
            return box;
        }

        public void setBox(BoxBean box) {
            this.box = box;
        }


        /**
         * countdown as an int.
         */
        public static class RedpacketBean {

            private int countdown;

            public int getCountdown() {
                return countdown;
            }

            public void setCountdown(int countdown) {
                this.countdown = countdown;
            }
        }

        /**
         * Box counts and ids as ints.
         */
        public static class BoxBean {

            private int total;
            private int remain;
            private int countdown;
            private int delta;
            private int box_id;

            public int getDelta() {
                return delta;
            }

            public void setDelta(int delta) {
                this.delta = delta;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public int getBox_id() {
                return box_id;
            }

            public void setBox_id(int box_id) {
                this.box_id = box_id;
            }

            public int getCountdown() {
                return countdown;
            }

            public void setCountdown(int countdown) {
                this.countdown = countdown;
            }

            public int getRemain() {
                return remain;
            }

            public void setRemain(int remain) {
                this.remain = remain;
            }
        }

        /**
         * Info fields bound by name.
         */
        public static class InfoBean {

            private String name;
            private int stage;
            private int rank;
            private int status;
            private int order;
            private int level;
            private long delta_score;
            private long score;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getStage() {
                return stage;
            }

            public void setStage(int stage) {
                this.stage = stage;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public long getDelta_score() {
                return delta_score;
            }

            public void setDelta_score(long delta_score) {
                this.delta_score = delta_score;
            }

            public long getScore() {
                return score;
            }

            public void setScore(long score) {
                this.score = score;
            }
        }
    }

    /**
     * Push fields bound by name.
     */
    public static class MidAutumnPushGift {

        private int stage;
        private int rank;
        private int status;
        private int order;
        private int rank_type;//1实时等级 2历史等级 3即将等级（落榜）
        /**
         * delta is a boolean flag, separate from delta_score.
         */
        private boolean delta;
        private long delta_score;
        private long score;
        private int level;

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getRank_type() {
            return rank_type;
        }

        public void setRank_type(int rank_type) {
            this.rank_type = rank_type;
        }

        public boolean isDelta() {
            return delta;
        }

        public void setDelta(boolean delta) {
            this.delta = delta;
        }

        public long getDelta_score() {
            return delta_score;
        }

        public void setDelta_score(long delta_score) {
            this.delta_score = delta_score;
        }

        public long getScore() {
            return score;
        }

        public void setScore(long score) {
            this.score = score;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * Group info, Serializable, with a fixed serialVersionUID.
     */
    public static class GroupInfo implements Serializable {

        /**
         * A fixed serialVersionUID keeps serialized GroupInfo readable after compatible class
         * changes, since Java then does not compute one from the class shape.
         */
        private static final long serialVersionUID = -8264263456900705662L;
        @SerializedName("group_name")
        private String groupName;
        @SerializedName("group_level")
        private int groupLevel;
        /**
         * guard_type feeds EnterRoomModel.Data.isGuard.
         */
        @SerializedName("guard_type")
        private int guardType;
        @SerializedName("guard_buy_type")
        private int guardBuyType;

        /**
         * Explicit no-arg constructor, used by new GroupInfo() in the lazy getters and by Gson.
         */
        public GroupInfo() {
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getGroupLevel() {
            return groupLevel;
        }

        public void setGroupLevel(int groupLevel) {
            this.groupLevel = groupLevel;
        }

        public int getGuardType() {
            return guardType;
        }

        public void setGuardType(int guardType) {
            this.guardType = guardType;
        }

        public int getGuardBuyType() {
            return guardBuyType;
        }

        public void setGuardBuyType(int guardBuyType) {
            this.guardBuyType = guardBuyType;
        }

    }


    /**
     * Lucky box count under "data".
     */
    public static class LuckyBoxCountInfo {

        @SerializedName("action")
        private String action;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Data getmData() {
            // Creates and keeps an empty Data.
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public void setmData(Data mData) {
            this.mData = mData;
        }

        @SerializedName("data")
        private Data mData;

        public static class Data implements Serializable {
            @SerializedName("box_id")
            private String box_id;
            @SerializedName("remaining")
            private int remaining;

            public void setBox_id(String box_id) {
                this.box_id = box_id;
            }

            public String getBox_id() {
                return box_id;
            }

            public void setRemaining(int remaining) {
                this.remaining = remaining;
            }

            public int getRemaining() {
                return remaining;
            }
        }

    }

    /**
     * A seat-room ("bigr_room") invitation: the room's owner asks one user onto seat pos; also the
     * body of the invitation's cancel. duration is how many seconds the invitation stands.
     */
    public static class BigrInviteInfo implements Serializable {
        /**
         * Fields bound by name.
         */
        private long room_id;
        private long invite_user_id;
        private int pos;
        private String bigr_nickname;
        private int duration;
        /** flagOne asks for video, any other value for voice only. */
        private int invite_type;

        public long getRoom_id() {
            return room_id;
        }

        public long getInvite_user_id() {
            return invite_user_id;
        }

        public int getPos() {
            return pos;
        }

        public String getBigr_nickname() {
            // Null becomes "".
            return bigr_nickname == null ? "" : bigr_nickname;
        }

        public int getDuration() {
            return duration;
        }

        public int getInvite_type() {
            return invite_type;
        }
    }

    /**
     * A seat-room notice about one seat: the invited user went live on it, the owner went live and
     * asks the fans to follow, or the user refused; user is that seat.
     */
    public static class BigrOnLiveNotify {
        /**
         * Fields bound by name.
         */
        private long room_id;
        private int pos;
        private String bigr_nickname;
        private BigrRoomItemResult.PosBean user;

        public long getRoom_id() {
            return room_id;
        }

        public int getPos() {
            return pos;
        }

        public String getBigr_nickname() {
            // Null becomes "".
            return bigr_nickname == null ? "" : bigr_nickname;
        }

        /** Never null: an absent "user" reads as an empty seat. */
        public BigrRoomItemResult.PosBean getUser() {
            if (user == null) {
                user = new BigrRoomItemResult.PosBean();
            }
            return user;
        }
    }

    /**
     * A seat-room notice that a seat's stream was broken off: type says by whom ("bigr" the owner,
     * "system" a bad network, else the user), user is that seat.
     */
    public static class BigrBreakNotify {
        /**
         * Fields bound by name.
         */
        private long room_id;
        private int pos;
        private String type;
        private BigrRoomItemResult.PosBean user;

        public long getRoom_id() {
            return room_id;
        }

        public int getPos() {
            return pos;
        }

        public String getType() {
            // Null becomes "".
            return type == null ? "" : type;
        }

        /** Never null: an absent "user" reads as an empty seat. */
        public BigrRoomItemResult.PosBean getUser() {
            if (user == null) {
                user = new BigrRoomItemResult.PosBean();
            }
            return user;
        }
    }
    /** The KTV room was opened ("ktv.on") or closed ("ktv.off"). */
    public static class KtvRoomOnOff {
        /**
         * action bound by name.
         */
        private String action;

        public String getAction() {
            // Null becomes "".
            return action == null ? "" : action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }

    /**
     * A song of the KTV room was acted on: picked ("ktv.pick_song"), topped ("ktv.top"), deleted
     * ("ktv.del"), cut ("ktv.cut") or made ready to sing ("ktv.ready"); data is that song.
     */
    public static class KtvRoomOperSong {
        private String action;
        /**
         * Payload under "data".
         */
        @SerializedName("data")
        private com.welnotix.android.cloudapi.result.KtvRoomUserListResult.CurrentSong mData;

        public String getAction() {
            // Null becomes "".
            return action == null ? "" : action;
        }

        public com.welnotix.android.cloudapi.result.KtvRoomUserListResult.CurrentSong getmData() {
            // No default: null when "data" was absent.
            return mData;
        }
    }
}
