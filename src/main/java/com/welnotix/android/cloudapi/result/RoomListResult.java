/*
 * Holds a list of live-room entries parsed from JSON and lets the whole list pass between Android
 * components as a Parcel. RoomListResult parcels its inherited mDataList as a typed list. Each
 * entry is rebuilt by Data.CREATOR, and Data writes and reads its fields in one fixed order,
 * nesting TreasureBoxInfo, MultiRoomStarData and ShowInfoData through their own CREATORs. Data
 * also acts as an item for a multi-item adapter, using extension_type, and as a LiveRoomInfo.
 * Several of its getters derive values rather than return fields: the id falls back from "_id" to
 * "id", cover URLs fall back across three fields, and heat and the displayed visitor count are
 * filled in on first read and stored back into the entry.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable wrapper around the inherited entry list. writeToParcel stores only mDataList and does
 * not call up to a superclass, so a copy rebuilt through CREATOR carries the entries and no other
 * field.
 */
public class RoomListResult extends DataListResult<RoomListResult.Data> implements Parcelable {
    private static final long serialVersionUID = -1559431422033876585L;
    public static final int STAGE_TYPE = 3;


    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     * createFromParcel hands the Parcel to the protected constructor below, and newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<RoomListResult> CREATOR = new Creator<RoomListResult>() {
        @Override
        public RoomListResult createFromParcel(Parcel in) {
            return new RoomListResult(in);
        }

        @Override
        public RoomListResult[] newArray(int size) {
            return new RoomListResult[size];
        }
    };

    /**
     * No-arg constructor so the object can be built without a Parcel. The entry list stays as the
     * superclass leaves it.
     */
    public RoomListResult() {

    }

    protected RoomListResult(Parcel in) {
        // Reads back what writeTypedList wrote, rebuilding each entry with Data.CREATOR, so Data's
        // read order must match its write order or every value after the first mismatch lands in
        // the wrong field. A list written as null comes back as null rather than empty.
        mDataList = in.createTypedArrayList(Data.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing here writes file descriptors into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList calls each entry's writeToParcel without storing class names. The reading
        // side must therefore know the element type, which the constructor supplies through
        // Data.CREATOR.
        dest.writeTypedList(mDataList);
    }

    /**
     * Record for the "treasure_map" object of a room, serializable both by Java serialization and
     * through Parcel. Its Parcel form is two ints, taskId then status.
     */
    public static class TreasureBoxInfo implements Serializable, Parcelable {
        @SerializedName("task_id")
        private int taskId;
        private int status;

        public TreasureBoxInfo() {
        }

        protected TreasureBoxInfo(Parcel in) {
            // Reads in the same order writeToParcel writes. Swapping either side would silently
            // swap the two values, since both are ints.
            taskId = in.readInt();
            status = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(taskId);
            dest.writeInt(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Factory used whenever a TreasureBoxInfo is rebuilt from a Parcel, including when Data
         * reads its treasureBoxInfo with readParcelable.
         */
        public static final Creator<TreasureBoxInfo> CREATOR = new Creator<TreasureBoxInfo>() {
            @Override
            public TreasureBoxInfo createFromParcel(Parcel in) {
                return new TreasureBoxInfo(in);
            }

            @Override
            public TreasureBoxInfo[] newArray(int size) {
                return new TreasureBoxInfo[size];
            }
        };

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * One host inside a multi-host room entry, taken from the "multi_room_stars" list. Its Parcel
     * form is uid, nickname, pic, as_c_pos, pk_value and app_pic_url, in that order, and the
     * constructor below must read them in the same order.
     */
    public static class MultiRoomStarData implements Serializable, Parcelable {
        private long uid;
        private String nickname;
        private String pic;
        private boolean as_c_pos;
        private long pk_value;
        private String app_pic_url;

        public MultiRoomStarData() {

        }

        protected MultiRoomStarData(Parcel in) {
            uid = in.readLong();
            nickname = in.readString();
            pic = in.readString();
            // The boolean travels as a single byte. writeToParcel only writes 1 or 0, and any
            // non-zero byte reads back as true.
            as_c_pos = in.readByte() != 0;
            pk_value = in.readLong();
            app_pic_url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(uid);
            dest.writeString(nickname);
            dest.writeString(pic);
            dest.writeByte((byte) (as_c_pos ? 1 : 0));
            dest.writeLong(pk_value);
            dest.writeString(app_pic_url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Data uses this factory through createTypedArrayList to rebuild multiRoomStarDataList
         * element by element.
         */
        public static final Creator<MultiRoomStarData> CREATOR = new Creator<MultiRoomStarData>() {
            @Override
            public MultiRoomStarData createFromParcel(Parcel in) {
                return new MultiRoomStarData(in);
            }

            @Override
            public MultiRoomStarData[] newArray(int size) {
                return new MultiRoomStarData[size];
            }
        };

        public String getApp_pic_url() {
            return app_pic_url;
        }

        public void setApp_pic_url(String app_pic_url) {
            this.app_pic_url = app_pic_url;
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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public boolean isAs_c_pos() {
            return as_c_pos;
        }

        public void setAs_c_pos(boolean as_c_pos) {
            this.as_c_pos = as_c_pos;
        }

        public long getPk_value() {
            return pk_value;
        }

        public void setPk_value(long pk_value) {
            this.pk_value = pk_value;
        }
    }

    /**
     * Show details attached to a room entry as show_info. Its Parcel form is show_id, then title,
     * then desc.
     */
    public static class ShowInfoData implements Serializable, Parcelable {
        private static final long serialVersionUID = -2471350548947294773L;
        private int show_id;
        private String title;
        private String desc;

        public ShowInfoData() {

        }

        protected ShowInfoData(Parcel in) {
            // Same order as writeToParcel below: the int comes first, then the two strings, either
            // of which may be null.
            show_id = in.readInt();
            title = in.readString();
            desc = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(show_id);
            dest.writeString(title);
            dest.writeString(desc);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ShowInfoData> CREATOR = new Creator<ShowInfoData>() {
            @Override
            public ShowInfoData createFromParcel(Parcel in) {
                return new ShowInfoData(in);
            }

            @Override
            public ShowInfoData[] newArray(int size) {
                return new ShowInfoData[size];
            }
        };

        public int getShow_id() {
            return show_id;
        }

        public void setShow_id(int show_id) {
            this.show_id = show_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }


    /**
     * One room entry in the list. Annotated fields take their JSON key from SerializedName.
     * getItemType makes it usable as a row in a multi-item adapter, and getLiveRoomId,
     * getLiveUserPic, getLiveUserNickname and isGmRoom answer LiveRoomInfo through the getters
     * further down.
     */
    public static class Data implements LiveRoomInfo, MultiItemEntity, Parcelable {
        private static final long serialVersionUID = -131760475133350351L;
        public static int ITEM_TYPE_NORMAL_ROOM = -1;//普通房间
        public static int ITEM_TYPE_PK = 3;
        public static int ITEM_TYPE_MULITI = 1;//多人房间item

        /**
         * Returned by getItemType, so it decides which row type the multi-item adapter uses for
         * this entry. It starts at LiveCommonData.NORMAL_TYPE and is carried through the Parcel.
         */
        private int extension_type = LiveCommonData.NORMAL_TYPE;

        /**
         * Two ids arrive from the server: "_id" is stored here and "id" in mid. getId prefers this
         * one when it is positive, and equals checks both.
         */
        @SerializedName("_id")
        private long mId;

        @SerializedName("id")
        private long mid;

        @SerializedName("greetings")
        private String mGreetings;

        @SerializedName("live")
        private boolean mIsLive;

        @SerializedName("message")
        private String mMessage;

        @SerializedName("frame_url")
        private String frameUrl;

        @SerializedName("same_host")
        private boolean sameHost;

        private String enterFrom;


        /**
         * Starts as an empty string rather than null. It is carried through the Parcel as it
         * stands, so a null set later survives a round trip as null.
         */
        @SerializedName("enter_from_options")
        private String enterFromOptions = "";

        @SerializedName("pic_url")
        private String mCoverUrl;

        @SerializedName("app_pic_url")
        private String mAppCoverUrl;

        /**
         * Raw visitor count from the server. The displayed count comes from getFakeVisitorCount,
         * which derives its own value once and keeps it in finalCount.
         */
        @SerializedName("visiter_count")
        private int mVisitorCount;

        /**
         * getHeat rewrites a 0 here in place, so once getHeat has been called the substituted
         * value is also what writeToParcel stores.
         */
        @SerializedName("heat")
        private int mHeat;

        @SerializedName("xy_star_id")
        private long mXyStarId;

        /**
         * Stored raw. getNickName passes it through StringUtils.html2String, while getmNickName
         * returns it exactly as stored.
         */
        @SerializedName("nick_name")
        private String mNickName = "";
        @SerializedName("bigr_signature")
        private String bigr_signature = "";
        @SerializedName("pic")
        private String mPicUrl;

        @SerializedName("bean")
        private long mBean;

        @SerializedName("L")
        private int mL;

        /**
         * A Boolean object rather than a primitive, so a missing key stays null instead of
         * becoming false. writeToParcel and the Parcel constructor keep all three states.
         */
        @SerializedName("is_promo_code")
        private Boolean isPromoCode;

        @SerializedName("finance")
        private Finance mFinance;

        /**
         * Whenever this is non-zero, getFinance copies it into the Finance object on each call.
         */
        private long benefit_total;

        /**
         * Not written to the Parcel, so it is null after a round trip. getStar then hands out a
         * fresh empty Star instead.
         */
        @SerializedName("star")
        private Star mStar;

        @SerializedName("position")
        private Location mLocation;

        @SerializedName("followers")
        private long mFollowers;

        @SerializedName("found_time")
        private long mFoundTime;

        /**
         * Tag strings scanned by isMeetRoom. They are written and read as a String array, and a
         * null array survives as null.
         */
        @SerializedName("tags")
        private String[] mTags;

        @SerializedName("title")
        private String title;

        @SerializedName("timestamp")
        private long mTimestamp;

        @SerializedName("room_ids")
        private String mRoomIds;

        @SerializedName("type")
        private String mType;

        @SerializedName("mic_switch")
        private String mMicSwitch;

        @SerializedName("live_type")
        private int mLiveType;

        @SerializedName("v_type")
        private int mVtype;

        @SerializedName("live_cate")
        private String mLiveCate;

        @SerializedName("plugin")
        private int mPlugin;

        @SerializedName("live_end_time")
        private long mLiveEndTime;

        @SerializedName("mic_user")
        private int mMicUser;

        @SerializedName("mic_live_id")
        private String mMicLiveId;

        private String stream_alias;

        @SerializedName("mm_no")
        private long mMmNo;

        @SerializedName("recommend_user")
        private RoomStarResult.Recommend mRecommendUser;

        @SerializedName("sys_recommend")
        private int mSysRecommend;

        @SerializedName("source")
        private int mSource;

        @SerializedName("dis")
        private double mDis;

        /**
         * Label text from the "label" key. The int mLabel below is a separate value with no
         * SerializedName, and it is set only through setLabel, setmLabel or the Parcel.
         */
        @SerializedName("label")
        private String mLableString;

        /**
         * Position value with no SerializedName. It is set through setIndex or setmIndex and
         * carried through the Parcel.
         */
        private int mIndex;

        private int mLabel;

        private long mFavStarId;

        private boolean mIsWonderStar;

        /**
         * Not parceled. getCorner creates and stores an empty Corner when this is null, so that
         * getter never returns null.
         */
        @SerializedName("corner")
        private Corner corner;

        private boolean showNearEntry;

        private int multi_room_extension_type;

        private long extension_room_id;

        private boolean showing;

        @SerializedName("stream_id")
        private String stream_id;

        @SerializedName("master_nickname")
        private String master_nickname;

        /**
         * No SerializedName and not written to the Parcel. It is set through setMembers and read
         * through getMembers unchanged.
         */
        private List<StageRoomInfoResult.MembersBean> members;

        @SerializedName("multi_room_stars")
        private List<MultiRoomStarData> multiRoomStarDataList;

        private ShowInfoData show_info;
        private boolean isTop8 = false;
        private int mHuDongRoomType = 0;
        private String sensorPoint;

        @SerializedName("live_stream_type")
        private int liveStreamType;

        @SerializedName("room_viewer")
        private long roomViewer;
        @SerializedName("funny_num")
        private long funnyNum;
        private int sex;
        private int age;
        @SerializedName("active_type")
        private int activeType;

        private String strip_url_v5;

        @SerializedName("topic")
        private String topic;
        private int mode = 1;
        @SerializedName("voice_duration")
        private String voiceDuration = "0";

        @SerializedName("treasure_map")
        private TreasureBoxInfo treasureBoxInfo;

        @SerializedName("bg_url")
        private String bgUrl;
        @SerializedName("border_color")
        private String borderColor;
        @SerializedName("anchor_desc")
        private String anchorDesc;
        @SerializedName("anchor_voice_url")
        private String anchorVoiceUrl;
        private String constellation;

        @SerializedName("follow_type")
        private int followType;
        @SerializedName("watch_count")
        private long watchCount;
        private boolean performing;

        @SerializedName("room_label_type")
        private int roomLabelType;
        @SerializedName("barrage_game_star")
        private int barrageGameStar;

        private String image;
        private String room_title, room_label;
        private String gif;
        private boolean hasRoomWatched;
        private CornerV5 corner_v5;
        private CornerV6 corner_v6;
        @SerializedName("room_type")
        private String roomType;
        private List<String> photos;
        /**
         * Default used when the key is absent from the JSON. It is carried through the Parcel as
         * the last int written.
         */
        @SerializedName("rtc_type")
        private int rtcType = 5;

        /**
         * Only its text field is read, by getHeatLebal.
         */
        @SerializedName("corner_hot_card")
        private CornerHotCard cornerHotCard;

        @SerializedName("score")
        private int score;

        @SerializedName("credit_score")
        private int creditScore;

        @SerializedName("follow_time")
        private int followTime;

        @SerializedName("funny_flag")
        private Boolean funnyFlag;

        @SerializedName("performing_type")
        private String performingType;

        @SerializedName("pull_urls")
        private Message.LianMaiStart.Data.PullUrls pullUrls;

        @SerializedName("top")
        private Boolean top;

        @SerializedName("value")
        private int value;


        public static class CornerV6 implements Serializable {
            private String left_img;
            private String middle_img;
            private String right_img;
            private String text;

            public String getLeft_img() {
                return left_img;
            }

            public void setLeft_img(String left_img) {
                this.left_img = left_img;
            }

            public String getMiddle_img() {
                return middle_img;
            }

            public void setMiddle_img(String middle_img) {
                this.middle_img = middle_img;
            }

            public String getRight_img() {
                return right_img;
            }

            public void setRight_img(String right_img) {
                this.right_img = right_img;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        public static class CornerV5 implements Serializable {
            private String left_img;
            private String middle_img;
            private String right_img;
            private String text;

            public String getLeft_img() {
                return left_img;
            }

            public void setLeft_img(String left_img) {
                this.left_img = left_img;
            }

            public String getMiddle_img() {
                return middle_img;
            }

            public void setMiddle_img(String middle_img) {
                this.middle_img = middle_img;
            }

            public String getRight_img() {
                return right_img;
            }

            public void setRight_img(String right_img) {
                this.right_img = right_img;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        public static class Corner implements Serializable {
            @SerializedName("id")
            private int id;
            @SerializedName("ios_img")
            private String iosImg;
            @SerializedName("name")
            private String name;
            @SerializedName("sort")
            private int sort;
            @SerializedName("mobile_img")
            private String mobileImg;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getIosImg() {
                return iosImg;
            }

            public void setIosImg(String iosImg) {
                this.iosImg = iosImg;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getMobileImg() {
                return mobileImg;
            }

            public void setMobileImg(String mobileImg) {
                this.mobileImg = mobileImg;
            }
        }

        /**
         * Package-private holder whose single field getHeatLebal reads directly.
         */
        static class CornerHotCard implements Serializable {
            private String text;
        }

        /**
         * No-arg constructor. The field initializers above supply the defaults, such as
         * extension_type, enterFromOptions, mode and rtcType, before any JSON value or setter
         * replaces them.
         */
        public Data() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
         * names, so adding, removing or reordering a read here without the matching write shifts
         * every later value into the wrong field.
         */
        protected Data(Parcel in) {
            mFavStarId = in.readLong();
            extension_type = in.readInt();
            mId = in.readLong();
            mid = in.readLong();
            mGreetings = in.readString();
            mIsLive = in.readByte() != 0;
            mMessage = in.readString();
            frameUrl = in.readString();
            sameHost = in.readByte() != 0;
            enterFrom = in.readString();
            enterFromOptions = in.readString();
            mCoverUrl = in.readString();
            mAppCoverUrl = in.readString();
            mVisitorCount = in.readInt();
            mHeat = in.readInt();
            mXyStarId = in.readLong();
            mNickName = in.readString();
            bigr_signature = in.readString();
            mPicUrl = in.readString();
            mBean = in.readLong();
            mL = in.readInt();
            // Decodes three states from one byte: 0 restores null, 1 restores true, and 2, which
            // writeToParcel writes for false, restores false because only 1 compares equal. For
            // example, false is written as 2, and 2 == 1 reads back as false.
            byte tmpIsPromoCode = in.readByte();
            isPromoCode = tmpIsPromoCode == 0 ? null : tmpIsPromoCode == 1;
            // readParcelable gives back null when null was written, so mFinance, mLocation,
            // mRecommendUser, show_info and treasureBoxInfo can come back null. The class loader
            // lets it find the concrete class named in the Parcel.
            mFinance = in.readParcelable(Finance.class.getClassLoader());
            benefit_total = in.readLong();
            mLocation = in.readParcelable(Location.class.getClassLoader());
            mFollowers = in.readLong();
            mFoundTime = in.readLong();
            // Pairs with writeStringArray and returns null when a null array was written.
            mTags = in.createStringArray();
            title = in.readString();
            mTimestamp = in.readLong();
            mRoomIds = in.readString();
            mType = in.readString();
            mMicSwitch = in.readString();
            mLiveType = in.readInt();
            mVtype = in.readInt();
            mLiveCate = in.readString();
            mPlugin = in.readInt();
            mLiveEndTime = in.readLong();
            mMicUser = in.readInt();
            mMicLiveId = in.readString();
            stream_alias = in.readString();
            mMmNo = in.readLong();
            mRecommendUser = in.readParcelable(RoomStarResult.Recommend.class.getClassLoader());
            mSysRecommend = in.readInt();
            mSource = in.readInt();
            mDis = in.readDouble();
            mIsWonderStar = in.readByte() != 0;
            mLabel = in.readInt();
            mLableString = in.readString();
            showNearEntry = in.readByte() != 0;
            multi_room_extension_type = in.readInt();
            extension_room_id = in.readLong();
            showing = in.readByte() != 0;
            show_info = in.readParcelable(ShowInfoData.class.getClassLoader());
            isTop8 = in.readByte() != 0;
            sensorPoint = in.readString();
            liveStreamType = in.readInt();
            roomViewer = in.readLong();
            funnyNum = in.readLong();
            sex = in.readInt();
            age = in.readInt();
            activeType = in.readInt();
            strip_url_v5 = in.readString();
            mHuDongRoomType = in.readInt();
            topic = in.readString();
            treasureBoxInfo = in.readParcelable(TreasureBoxInfo.class.getClassLoader());
            followType = in.readInt();
            watchCount = in.readLong();
            performing = in.readByte() != 0;
            roomLabelType = in.readInt();
            barrageGameStar = in.readInt();
            image = in.readString();
            room_title = in.readString();
            room_label = in.readString();
            gif = in.readString();
            hasRoomWatched = in.readByte() != 0;
            borderColor = in.readString();
            bgUrl = in.readString();
            mode = in.readInt();
            anchorDesc = in.readString();
            anchorVoiceUrl = in.readString();
            voiceDuration = in.readString();
            constellation = in.readString();
            // Mirrors writeStringList, and a null list comes back as null.
            photos = in.createStringArrayList();
            roomType = in.readString();
            // Rebuilt entry by entry with MultiRoomStarData.CREATOR, matching writeTypedList. A
            // null list stays null here until getMultiRoomStarDataList replaces it.
            multiRoomStarDataList = in.createTypedArrayList(MultiRoomStarData.CREATOR);
            master_nickname = in.readString();
            stream_id = in.readString();
            mIndex = in.readInt();
            // finalCount is declared further down with an initializer of 0. Field initializers run
            // before this constructor body, so the cached visitor count read here is kept.
            finalCount = in.readInt();
            rtcType = in.readInt();
        }


        @Override
        public String toString() {
            // Prints mid, not the value getId returns, and the nick name as stored rather than
            // after html2String.
            return "Data{" +
                    "extension_type=" + extension_type +
                    ", mid=" + mid +
                    ", mNickName='" + mNickName + '\'' +
                    '}';
        }

        public long getmFavStarId() {
            return mFavStarId;
        }

        public void setmFavStarId(long mFavStarId) {
            this.mFavStarId = mFavStarId;
        }

        @Override
        public boolean equals(final Object o) {
            // Ids of 0 or below count as unknown and never cause a mismatch. The result is false
            // only when both _id values are positive and differ, or when both id values are
            // positive and differ. For example, mId 5 against 7 gives false; mId 5 against 0 with
            // mid 9 against 9 gives true.
            if (this == o) {
                return true;
            }
            // instanceof also accepts subclasses of Data, and rejects null.
            if (!(o instanceof Data)) {
                return false;
            }

            final Data data = (Data) o;

            // Matching positive _id values do not end the check; they fall through to the id test.
            // For example, mId 5 against 5 with mid 3 against 4 still gives false.
            if (mId > 0
                    && data.mId > 0
                    && mId != data.mId) {
                return false;
            }
            // Reached only when _id did not reject. The result is true if either mid is 0 or
            // below, and otherwise only when both are equal.
            return mid <= 0 || data.mid <= 0 || mid == data.mid;

        }

        /**
         * Returns a constant. Since equals treats an id of 0 or below as matching anything, an
         * entry with no positive id equals every entry, so no id can take part in the hash.
         */
        @Override
        public int hashCode() {
            return 0;
        }

        public Boolean getIsPromoCode() {
            return isPromoCode;
        }

        public void setIsPromoCode(Boolean isPromoCode) {
            this.isPromoCode = isPromoCode;
        }

        public long getBenefit_total() {
            return benefit_total;
        }

        public void setBenefit_total(long benefit_total) {
            this.benefit_total = benefit_total;
        }

        public String getFrameUrl() {
            return frameUrl;
        }

        public void setFrameUrl(String frameUrl) {
            this.frameUrl = frameUrl;
        }

        public boolean isSameHost() {
            return sameHost;
        }

        public void setSameHost(boolean sameHost) {
            this.sameHost = sameHost;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getActiveType() {
            return activeType;
        }

        public void setActiveType(int activeType) {
            this.activeType = activeType;
        }

        public long getFunnyNum() {
            return funnyNum;
        }

        public void setFunnyNum(long funnyNum) {
            this.funnyNum = funnyNum;
        }

        public long getRoomViewer() {
            return roomViewer;
        }

        public void setRoomViewer(long roomViewer) {
            this.roomViewer = roomViewer;
        }

        public int getLiveStreamType() {
            return liveStreamType;
        }

        public void setLiveStreamType(int liveStreamType) {
            this.liveStreamType = liveStreamType;
        }

        public String getSensorPoint() {
            return sensorPoint;
        }

        public void setSensorPoint(String sensorPoint) {
            this.sensorPoint = sensorPoint;
        }

        public boolean isTop8() {
            return isTop8;
        }

        public void setTop8(boolean top8) {
            isTop8 = top8;
        }

        /**
         * Returns the hot-card text, or null when the card is missing or its text is null or
         * empty, so callers need only a null check.
         */
        public String getHeatLebal() {
            if (cornerHotCard == null || TextUtils.isEmpty(cornerHotCard.text)) {
                return null;
            }
            return cornerHotCard.text;
        }

        public int getRtcType() {
            return rtcType;
        }

        public void setRtcType(int rtcType) {
            this.rtcType = rtcType;
        }

        public String getRoomType() {
            return roomType;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        public String getAnchorVoiceUrl() {
            return anchorVoiceUrl;
        }

        public void setAnchorVoiceUrl(String anchorVoiceUrl) {
            this.anchorVoiceUrl = anchorVoiceUrl;
        }

        public int getBarrageGameStar() {
            return barrageGameStar;
        }

        public void setBarrageGameStar(int barrageGameStar) {
            this.barrageGameStar = barrageGameStar;
        }

        public String getVoiceDuration() {
            return voiceDuration;
        }

        public void setVoiceDuration(String voiceDuration) {
            this.voiceDuration = voiceDuration;
        }

        public String getAnchorDesc() {
            return anchorDesc;
        }

        public void setAnchorDesc(String anchorDesc) {
            this.anchorDesc = anchorDesc;
        }

        public String getConstellation() {
            return constellation;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(String borderColor) {
            this.borderColor = borderColor;
        }

        public String getEnterFrom() {
            return enterFrom;
        }

        public void setEnterFrom(String enterFrom) {
            this.enterFrom = enterFrom;
        }

        public boolean isHasRoomWatched() {
            return hasRoomWatched;
        }

        public void setHasRoomWatched(boolean hasRoomWatched) {
            this.hasRoomWatched = hasRoomWatched;
        }

        public String getGif() {
            return gif;
        }

        public void setGif(String gif) {
            this.gif = gif;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getRoom_title() {
            return room_title;
        }

        public void setRoom_title(String room_title) {
            this.room_title = room_title;
        }

        public String getRoom_label() {
            return room_label;
        }

        public void setRoom_label(String room_label) {
            this.room_label = room_label;
        }

        public List<StageRoomInfoResult.MembersBean> getMembers() {
            return members;
        }

        public void setMembers(List<StageRoomInfoResult.MembersBean> members) {
            this.members = members;
        }

        public int getRoomLabelType() {
            return roomLabelType;
        }

        public void setRoomLabelType(int roomLabelType) {
            this.roomLabelType = roomLabelType;
        }

        public boolean isPerforming() {
            return performing;
        }

        public void setPerforming(boolean performing) {
            this.performing = performing;
        }

        public long getWatchCount() {
            return watchCount;
        }

        public void setWatchCount(long watchCount) {
            this.watchCount = watchCount;
        }

        public int getFollowType() {
            return followType;
        }

        public int getCreditScore() {
            return creditScore;
        }

        public void setCreditScore(int creditScore) {
            this.creditScore = creditScore;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public Boolean getTop() {
            return top;
        }

        public void setTop(Boolean top) {
            this.top = top;
        }

        public String getPerformingType() {
            return performingType;
        }

        public void setPerformingType(String performingType) {
            this.performingType = performingType;
        }

        public Boolean getFunnyFlag() {
            return funnyFlag;
        }

        public void setFunnyFlag(Boolean funnyFlag) {
            this.funnyFlag = funnyFlag;
        }

        public int getFollowTime() {
            return followTime;
        }

        public void setFollowTime(int followTime) {
            this.followTime = followTime;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }


        public Message.LianMaiStart.Data.PullUrls getPullUrls() {
            return pullUrls;
        }

        public void setPullUrls(Message.LianMaiStart.Data.PullUrls pullUrls) {
            this.pullUrls = pullUrls;
        }

        public TreasureBoxInfo getTreasureBoxInfo() {
            return treasureBoxInfo;
        }

        public void setTreasureBoxInfo(TreasureBoxInfo treasureBoxInfo) {
            this.treasureBoxInfo = treasureBoxInfo;
        }

        public int getMulti_room_extension_type() {
            return multi_room_extension_type;
        }

        public void setMulti_room_extension_type(int multi_room_extension_type) {
            this.multi_room_extension_type = multi_room_extension_type;
        }

        public long getExtension_room_id() {
            return extension_room_id;
        }

        public void setExtension_room_id(long extension_room_id) {
            this.extension_room_id = extension_room_id;
        }

        public boolean isShowing() {
            return showing;
        }

        public void setShowing(boolean showing) {
            this.showing = showing;
        }

        public String getStream_id() {
            return stream_id;
        }

        public void setStream_id(String stream_id) {
            this.stream_id = stream_id;
        }

        public String getMaster_nickname() {
            return master_nickname;
        }

        public void setMaster_nickname(String master_nickname) {
            this.master_nickname = master_nickname;
        }

        public List<MultiRoomStarData> getMultiRoomStarDataList() {
            // Creates and stores an empty list on first access, so the result is never null and
            // elements a caller adds stay on this entry. This also replaces a null list read from
            // a Parcel.
            if (multiRoomStarDataList == null) {
                multiRoomStarDataList = new ArrayList<>();
            }
            return multiRoomStarDataList;
        }

        public void setMultiRoomStarDataList(List<MultiRoomStarData> multiRoomStarDataList) {
            this.multiRoomStarDataList = multiRoomStarDataList;
        }

        public String getBigr_signature() {
            return bigr_signature;
        }

        public void setBigr_signature(String bigr_signature) {
            this.bigr_signature = bigr_signature;
        }

        public String getStream_alias() {
            return stream_alias;
        }

        public void setStream_alias(String stream_alias) {
            this.stream_alias = stream_alias;
        }


        public int getExtension_type() {
            return extension_type;
        }

        public void setExtension_type(int extension_type) {
            this.extension_type = extension_type;
        }

        public ShowInfoData getShowInfo() {
            return show_info;
        }

        public void setShowInfo(ShowInfoData showInfo) {
            this.show_info = showInfo;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public int getHeat() {
            // The substitute is written back into mHeat, so getHeat never returns 0 and later
            // calls and writeToParcel see the stored value.
            if (mHeat == 0) {
                mHeat = 100;//热度为0时按100处理
            }
            return mHeat;
        }

        public void setHeat(int mHeat) {
            this.mHeat = mHeat;
        }


        public CornerV6 getCorner_v6() {
            return corner_v6;
        }

        public void setCorner_v6(CornerV6 corner_v6) {
            this.corner_v6 = corner_v6;
        }

        public CornerV5 getCorner_v5() {
            return corner_v5;
        }

        public void setCorner_v5(CornerV5 corner_v5) {
            this.corner_v5 = corner_v5;
        }

        public String getStrip_url_v5() {
            return strip_url_v5;
        }

        public void setStrip_url_v5(String strip_url_v5) {
            this.strip_url_v5 = strip_url_v5;
        }

        public int getmHuDongRoomType() {
            return mHuDongRoomType;
        }

        public void setmHuDongRoomType(int mHuDongRoomType) {
            this.mHuDongRoomType = mHuDongRoomType;
        }

        public Location getmLocation() {
            return mLocation;
        }

        public void setmLocation(Location mLocation) {
            this.mLocation = mLocation;
        }

        public boolean isShowNearEntry() {
            return showNearEntry;
        }

        public void setShowNearEntry(boolean showNearEntry) {
            this.showNearEntry = showNearEntry;
        }

        /**
         * Returns the label string from JSON. getLabel below returns the separate int mLabel, not
         * this string.
         */
        public String getLableString() {
            return mLableString;
        }

        public int getLabel() {
            return mLabel;
        }

        public void setLabel(int label) {
            this.mLabel = label;
        }

        @Override
        public long getLiveRoomId() {
            // The LiveRoomInfo room id comes from getId, so it follows the same _id-then-id
            // fallback.
            return getId();
        }

        @Override
        public String getLiveUserPic() {
            // Returns the raw pic URL, not either of the cover URLs.
            return getPicUrl();
        }

        @Override
        public String getLiveUserNickname() {
            // Goes through getNickName, so the name has been passed through html2String.
            return getNickName();
        }

        @Override
        public boolean isGmRoom() {
            // True only when mLiveType equals LiveCommonData.GM_TYPE.
            return mLiveType == LiveCommonData.GM_TYPE;
        }

        @Override
        public int getItemType() {
            // The adapter row type is extension_type, so changing it with setExtension_type
            // changes how the row is typed.
            return getExtension_type();
        }

        public long getId() {
            // Returns mId when it is positive, and otherwise mid. For example, mId 0 with mid 42
            // gives 42, while mId 7 with mid 42 gives 7.
            return mId <= 0 ? mid : mId;
        }

        /**
         * Writes mid, not mId, so it changes getId only while mId is 0 or below. setRoomId and
         * setmId write mId instead.
         */
        public void setId(long id) {
            this.mid = id;
        }

        public long getFollowers() {
            return mFollowers;
        }

        public String getFormatFollowers() {
            // Formats the follower count with StringUtils.formatNumber; getFollowers returns the
            // raw long.
            return StringUtils.formatNumber(mFollowers);
        }

        public long getFoundTime() {
            return mFoundTime;
        }

        public long getTimestamp() {
            return mTimestamp;
        }

        public void setTags(String[] tags) {
            this.mTags = tags;
        }

        public String getGreetings() {
            // Passes the greeting through StringUtils.html2String; getmGreetings returns it as
            // stored.
            return StringUtils.html2String(mGreetings);
        }

        /**
         * getIsLive and ismIsLive read the same field, and setIsLive and setmIsLive both write it.
         */
        public boolean getIsLive() {
            return mIsLive;
        }

        public String getMessage() {
            return StringUtils.html2String(mMessage);
        }

        public String getEnterFromOptions() {
            return enterFromOptions;
        }

        public void setEnterFromOptions(String enterFromOptions) {
            this.enterFromOptions = enterFromOptions;
        }

        public String getCoverUrl() {
            // Prefers pic_url and falls back to app_pic_url only when pic_url is null or empty.
            // The fallback may itself be null.
            if (TextUtils.isEmpty(mCoverUrl)) {
                return mAppCoverUrl;
            }
            return mCoverUrl;
        }

        public String getAppCoverUrl() {
            // Preference order is app_pic_url, then pic_url, then pic. If all three are null or
            // empty, it returns mAppCoverUrl as it stands. For example, an empty app_pic_url, a
            // null pic_url and a set pic give pic.
            if (!TextUtils.isEmpty(mAppCoverUrl)) {
                return mAppCoverUrl;
            } else if (!TextUtils.isEmpty(mCoverUrl)) {
                return mCoverUrl;
            } else if (!TextUtils.isEmpty(mPicUrl)) {
                return mPicUrl;
            }
            return mAppCoverUrl;
        }

        public void setAppCoverUrl(String appCoverUrl) {
            this.mAppCoverUrl = appCoverUrl;
        }

        /**
         * Holds the result of getFakeVisitorCount, where 0 means not yet computed. It is written
         * to the Parcel so that a rebuilt entry shows the same number without computing it again.
         */
        private int finalCount = 0;

        public int getFakeVisitorCount() {
            // Derives the value once from the raw count through APIConfig.fakeCount and keeps it;
            // a result of 0 is not kept, so the next call computes again. setVisitorCount leaves
            // this stored value as it is, so after a change getRealVisitorCount shows the new
            // count while this keeps the first derived one.
            if (finalCount == 0) {
                finalCount = APIConfig.fakeCount(mVisitorCount);
            }
            return finalCount;
        }

        public String getFormatFakeVisitorCount() {
            // Formats the stored derived count, not the raw one.
            return StringUtils.formatNumber(getFakeVisitorCount());
        }

        public int getRealVisitorCount() {
            // Raw count from "visiter_count", unaffected by the derived value stored in
            // finalCount.
            return mVisitorCount;
        }

        public void setVisitorCount(int visitorCount) {
            this.mVisitorCount = visitorCount;
        }

        public long getXyStarId() {
            return mXyStarId;
        }

        public String getNickName() {
            // Passes the stored name through StringUtils.html2String; getmNickName returns it
            // unchanged.
            return StringUtils.html2String(mNickName);
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public long getBean() {
            return mBean;
        }

        public int getL() {
            return mL;
        }

        public void setL(int l) {
            this.mL = l;
        }

        public Finance getFinance() {
            // When benefit_total is non-zero, it is pushed into the Finance object on every call.
            // The object is returned by reference, so any other holder of it sees the change.
            // getmFinance returns the field without this step.
            if (benefit_total != 0 && mFinance != null) {
                mFinance.setBenefitTotal(benefit_total);
            }
            return mFinance;
        }

        public void setFinance(Finance finance) {
            this.mFinance = finance;
        }

        public Location getLocation() {
            return mLocation;
        }

        public void setLocation(Location location) {
            this.mLocation = location;
        }

        public Star getStar() {
            // When mStar is null, returns a new empty Star on each call without storing it, so
            // changes made to that object are lost. getmStar returns the field as it is, null
            // included.
            return mStar == null ? new Star() : mStar;
        }


        public void setIsLive(boolean isLive) {
            this.mIsLive = isLive;
        }

        public void setRoomId(long roomId) {
            // Writes _id, which getId prefers whenever it is positive.
            this.mId = roomId;
        }

        public void setStarId(long starId) {
            this.mXyStarId = starId;
        }

        public void setNickName(String nickName) {
            this.mNickName = nickName;
        }

        public void setPicUrl(String picUrl) {
            this.mPicUrl = picUrl;
        }


        public void setFollowers(long followers) {
            this.mFollowers = followers;
        }

        /**
         * Writes pic_url, the same field that setmCoverUrl writes.
         */
        public void setCoverUrl(String coverUrl) {
            this.mCoverUrl = coverUrl;
        }

        public boolean isWonderStar() {
            return mIsWonderStar;
        }

        public void setIsWonderStar(boolean isWonderStar) {
            this.mIsWonderStar = isWonderStar;
        }

        public void setmVtype(int vtype) {
            this.mVtype = vtype;
        }

        public int getVtype() {
            return mVtype;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the wire format that the Parcel constructor reads back, so keep both
            // lists in step. members, corner, corner_v5, corner_v6, cornerHotCard, mStar,
            // pullUrls, score, creditScore, followTime, funnyFlag, performingType, top and value
            // are not written, so they are null or 0 after a round trip.
            dest.writeLong(mFavStarId);
            dest.writeInt(extension_type);
            dest.writeLong(mId);
            dest.writeLong(mid);
            dest.writeString(mGreetings);
            dest.writeByte((byte) (mIsLive ? 1 : 0));
            dest.writeString(mMessage);
            dest.writeString(frameUrl);
            dest.writeByte((byte) (sameHost ? 1 : 0));
            dest.writeString(enterFrom);
            dest.writeString(enterFromOptions);
            dest.writeString(mCoverUrl);
            dest.writeString(mAppCoverUrl);
            dest.writeInt(mVisitorCount);
            dest.writeInt(mHeat);
            dest.writeLong(mXyStarId);
            dest.writeString(mNickName);
            dest.writeString(bigr_signature);
            dest.writeString(mPicUrl);
            dest.writeLong(mBean);
            dest.writeInt(mL);
            // Encodes the Boolean object as 0 for null, 1 for true and 2 for false, so the reader
            // can restore all three states.
            dest.writeByte((byte) (isPromoCode == null ? 0 : isPromoCode ? 1 : 2));
            // writeParcelable stores the class name ahead of the object and writes a null marker
            // for null, which readParcelable turns back into null.
            dest.writeParcelable(mFinance, flags);
            dest.writeLong(benefit_total);
            dest.writeParcelable(mLocation, flags);
            dest.writeLong(mFollowers);
            dest.writeLong(mFoundTime);
            dest.writeStringArray(mTags);
            dest.writeString(title);
            dest.writeLong(mTimestamp);
            dest.writeString(mRoomIds);
            dest.writeString(mType);
            dest.writeString(mMicSwitch);
            dest.writeInt(mLiveType);
            dest.writeInt(mVtype);
            dest.writeString(mLiveCate);
            dest.writeInt(mPlugin);
            dest.writeLong(mLiveEndTime);
            dest.writeInt(mMicUser);
            dest.writeString(mMicLiveId);
            dest.writeString(stream_alias);
            dest.writeLong(mMmNo);
            dest.writeParcelable(mRecommendUser, flags);
            dest.writeInt(mSysRecommend);
            dest.writeInt(mSource);
            dest.writeDouble(mDis);
            dest.writeByte((byte) (mIsWonderStar ? 1 : 0));
            dest.writeInt(mLabel);
            dest.writeString(mLableString);
            dest.writeByte((byte) (showNearEntry ? 1 : 0));
            dest.writeInt(multi_room_extension_type);
            dest.writeLong(extension_room_id);
            dest.writeByte((byte) (showing ? 1 : 0));
            dest.writeParcelable(show_info, flags);
            dest.writeByte((byte) (isTop8 ? 1 : 0));
            dest.writeString(sensorPoint);
            dest.writeInt(liveStreamType);
            dest.writeLong(roomViewer);
            dest.writeLong(funnyNum);
            dest.writeInt(sex);
            dest.writeInt(age);
            dest.writeInt(activeType);
            dest.writeString(strip_url_v5);
            dest.writeInt(mHuDongRoomType);
            dest.writeString(topic);
            dest.writeParcelable(treasureBoxInfo, flags);
            dest.writeInt(followType);
            dest.writeLong(watchCount);
            dest.writeByte((byte) (performing ? 1 : 0));
            dest.writeInt(roomLabelType);
            dest.writeInt(barrageGameStar);
            dest.writeString(image);
            dest.writeString(room_title);
            dest.writeString(room_label);
            dest.writeString(gif);
            dest.writeByte((byte) (hasRoomWatched ? 1 : 0));
            dest.writeString(borderColor);
            dest.writeString(bgUrl);
            dest.writeInt(mode);
            dest.writeString(anchorDesc);
            dest.writeString(anchorVoiceUrl);
            dest.writeString(voiceDuration);
            dest.writeString(constellation);
            dest.writeStringList(photos);
            dest.writeString(roomType);
            dest.writeTypedList(multiRoomStarDataList);
            dest.writeString(master_nickname);
            dest.writeString(stream_id);
            dest.writeInt(mIndex);
            // Carries the stored derived visitor count; a 0 here makes the receiver compute it on
            // first use.
            dest.writeInt(finalCount);
            dest.writeInt(rtcType);
        }

        /**
         * Rebuilds entries for RoomListResult through createTypedArrayList, and a single Data
         * whenever one is read from a Parcel through this factory.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        /**
         * Holds only the "gift_week" list; getGiftWeek returns it as stored, which may be null.
         */
        public static class Star implements Serializable {
            @SerializedName("gift_week")
            private List<Long> mGiftWeek;

            public List<Long> getGiftWeek() {
                return mGiftWeek;
            }
        }

        /**
         * Creates and stores an empty Corner on first access when none was parsed or parceled, so
         * later calls return that same object.
         */
        public Corner getCorner() {
            if (corner == null) {
                corner = new Corner();
            }
            return corner;
        }

        public long getmId() {
            return mId;
        }

        public void setmId(long mId) {
            this.mId = mId;
        }

        public long getMid() {
            return mid;
        }

        public void setMid(long mid) {
            this.mid = mid;
        }

        public String getmGreetings() {
            return mGreetings;
        }

        public void setmGreetings(String mGreetings) {
            this.mGreetings = mGreetings;
        }

        public boolean ismIsLive() {
            return mIsLive;
        }

        public void setmIsLive(boolean mIsLive) {
            this.mIsLive = mIsLive;
        }

        public String getmMessage() {
            return mMessage;
        }

        public void setmMessage(String mMessage) {
            this.mMessage = mMessage;
        }

        public String getmCoverUrl() {
            return mCoverUrl;
        }

        public void setmCoverUrl(String mCoverUrl) {
            this.mCoverUrl = mCoverUrl;
        }

        public int getmVisitorCount() {
            return mVisitorCount;
        }

        public long getmXyStarId() {
            return mXyStarId;
        }

        public void setXyStarId(long mXyStarId) {
            this.mXyStarId = mXyStarId;
        }

        public String getmNickName() {
            return mNickName;
        }

        public void setmNickName(String mNickName) {
            this.mNickName = mNickName;
        }

        public String getmPicUrl() {
            return mPicUrl;
        }

        public void setmPicUrl(String mPicUrl) {
            this.mPicUrl = mPicUrl;
        }

        public long getmBean() {
            return mBean;
        }

        public void setmBean(long mBean) {
            this.mBean = mBean;
        }

        public int getmL() {
            return mL;
        }

        public void setmL(int mL) {
            this.mL = mL;
        }

        public Finance getmFinance() {
            return mFinance;
        }

        public void setmFinance(Finance mFinance) {
            this.mFinance = mFinance;
        }


        public Star getmStar() {
            return mStar;
        }

        public void setmStar(Star mStar) {
            this.mStar = mStar;
        }

        public long getmFollowers() {
            return mFollowers;
        }

        public void setmFollowers(int followers) {
            this.mFollowers = followers;
        }

        public long getmFoundTime() {
            return mFoundTime;
        }

        public void setmFoundTime(long mFoundTime) {
            this.mFoundTime = mFoundTime;
        }

        public String[] getmTags() {
            return mTags;
        }

        public void setmTags(String[] mTags) {
            this.mTags = mTags;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getmTimestamp() {
            return mTimestamp;
        }

        public void setTimestamp(long mTimestamp) {
            this.mTimestamp = mTimestamp;
        }

        public String getmRoomIds() {
            return mRoomIds;
        }

        public void setmRoomIds(String mRoomIds) {
            this.mRoomIds = mRoomIds;
        }

        public String getmType() {
            return mType;
        }

        public void setmType(String mType) {
            this.mType = mType;
        }

        public String getmMicSwitch() {
            return mMicSwitch;
        }

        public void setmMicSwitch(String mMicSwitch) {
            this.mMicSwitch = mMicSwitch;
        }

        public int getmLiveType() {
            return mLiveType;
        }

        public void setmLiveType(int mLiveType) {
            this.mLiveType = mLiveType;
        }

        /**
         * getLiveType and getmLiveType read the same field, and setLiveType and setmLiveType both
         * write it.
         */
        public int getLiveType() {
            return mLiveType;
        }

        public void setLiveType(int liveType) {
            this.mLiveType = liveType;
        }

        public boolean isMeetRoom() {
            // Returns true as soon as one tag matches the fixed literal, compared exactly with
            // equals. A null or empty tag array gives false.
            if (mTags != null && mTags.length > 0) {
                for (String mTag : mTags) {
                    if (mTag.equals("邂逅")) {
                        return true;
                    }
                }
            }
            return false;
        }

        public int getmVtype() {
            return mVtype;
        }

        public String getmLiveCate() {
            return mLiveCate;
        }

        public void setmLiveCate(String mLiveCate) {
            this.mLiveCate = mLiveCate;
        }

        public int getmPlugin() {
            return mPlugin;
        }

        public void setmPlugin(int mPlugin) {
            this.mPlugin = mPlugin;
        }

        public long getmLiveEndTime() {
            return mLiveEndTime;
        }

        public void setmLiveEndTime(long mLiveEndTime) {
            this.mLiveEndTime = mLiveEndTime;
        }

        public int getmMicUser() {
            return mMicUser;
        }

        public void setmMicUser(int mMicUser) {
            this.mMicUser = mMicUser;
        }

        public String getmMicLiveId() {
            return mMicLiveId;
        }

        public void setmMicLiveId(String mMicLiveId) {
            this.mMicLiveId = mMicLiveId;
        }


        public long getmMmNo() {
            return mMmNo;
        }

        public void setmMmNo(long mMmNo) {
            this.mMmNo = mMmNo;
        }

        /**
         * getRecommendUser and getmRecommendUser return the same field.
         */
        public RoomStarResult.Recommend getRecommendUser() {
            return mRecommendUser;
        }

        public RoomStarResult.Recommend getmRecommendUser() {
            return mRecommendUser;
        }

        public void setmRecommendUser(RoomStarResult.Recommend mRecommendUser) {
            this.mRecommendUser = mRecommendUser;
        }

        public int getmSysRecommend() {
            return mSysRecommend;
        }

        /**
         * True only for the value 1. Any other number, including 0 when the key is absent, gives
         * false.
         */
        public boolean isSysRecommend() {
            return mSysRecommend == 1;
        }

        public void setmSysRecommend(int mSysRecommend) {
            this.mSysRecommend = mSysRecommend;
        }

        /**
         * setSource, getSource, setmSource and getmSource all read or write the same mSource
         * field.
         */
        public void setSource(int source) {
            this.mSource = source;
        }

        public int getSource() {
            return mSource;
        }

        public int getmSource() {
            return mSource;
        }

        public void setmSource(int mSource) {
            this.mSource = mSource;
        }

        /**
         * getDis, setDis, getmDis and setmDis all read or write the same mDis field.
         */
        public double getDis() {
            return mDis;
        }

        public void setDis(double dis) {
            this.mDis = dis;
        }

        public double getmDis() {
            return mDis;
        }

        public void setmDis(double mDis) {
            this.mDis = mDis;
        }

        public boolean ismIsWonderStar() {
            return mIsWonderStar;
        }

        public void setmIsWonderStar(boolean mIsWonderStar) {
            this.mIsWonderStar = mIsWonderStar;
        }

        public int getmLabel() {
            return mLabel;
        }

        public void setmLabel(int mLabel) {
            this.mLabel = mLabel;
        }

        public String getmLableString() {
            return mLableString;
        }

        public void setmLableString(String mLableString) {
            this.mLableString = mLableString;
        }

        public int getmIndex() {
            return mIndex;
        }

        public void setmIndex(int mIndex) {
            this.mIndex = mIndex;
        }

        public void setCorner(Corner corner) {
            this.corner = corner;
        }

        /**
         * setIndex and setmIndex write the same field that getIndex and getmIndex read.
         */
        public void setIndex(int index) {
            this.mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }


}
