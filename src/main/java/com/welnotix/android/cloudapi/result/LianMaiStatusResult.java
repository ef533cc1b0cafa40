/*
 * Models one room status record from the server and lets it travel between Android components as a
 * Parcel. Gson fills the fields from the keys named in @SerializedName, including nested types:
 * Content for topic and punish, GameStatus with its Status, a list of Detail entries and an Arena.
 * For parceling, writeToParcel and the Parcel constructor walk the same fields in the same order.
 * Each nested type has its own CREATOR and matching write/read pair, and the parent delegates to
 * them. Apart from Detail.getVisiter_count, the accessors read or write a field with no checks.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class LianMaiStatusResult extends BaseResult implements Parcelable {
    private static final long serialVersionUID = 3805223337923005402L;

    @SerializedName("id")
    private String id;

    @SerializedName("star_id")
    private long star_id;

    @SerializedName("pic_url")
    private String pic_url;

    @SerializedName("nick_name")
    private String nick_name;

    @SerializedName("invite_count")
    private int invite_count;

    @SerializedName("lian_mai_count")
    private int lian_mai_count;

    @SerializedName("status")
    private int status;

    @SerializedName("type")
    private String type;

    @SerializedName("game")
    private String game;

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("receive_gift_total")
    private long receive_gift_total;

    @SerializedName("send_gift_user_count")
    private long send_gift_user_count;

    @SerializedName("star_ids")
    private List<Long> star_ids;

    @SerializedName("start_timestamp")
    private long start_timestamp;

    @SerializedName("end_timestamp")
    private long end_timestamp;

    @SerializedName("match_duration")
    private int match_duration;

    public int getMatch_duration() {
        return match_duration;
    }

    public void setMatch_duration(int match_duration) {
        this.match_duration = match_duration;
    }

    public Arena getArena() {
        return arena;
    }

    public void setArena(Arena arena) {
        this.arena = arena;
    }

    @SerializedName("topic")
    private Content topic;

    @SerializedName("punish")
    private Content punish;

    @SerializedName("game_status")
    private GameStatus game_status;

    /**
     * The JSON key is "v_type". The field is read through getVtype but written through setmVtype,
     * so searches for one accessor name will not find the other.
     */
    @SerializedName("v_type")
    private int mVtype;

    @SerializedName("detail")
    private List<Detail> mDetails;

    @SerializedName("crit_type")
    private int critType;

    @SerializedName("crit_time_flag")
    private boolean critTimeFlag;

    @SerializedName("arena")
    private Arena arena;

    public int getCritType() {
        return critType;
    }

    public void setCritType(int critType) {
        this.critType = critType;
    }

    public boolean getCritTimeFlag() {
        return critTimeFlag;
    }

    public void setCritTimeFlag(boolean critTimeFlag) {
        this.critTimeFlag = critTimeFlag;
    }

    public void setmVtype(int mVtype) {
        this.mVtype = mVtype;
    }

    public int getVtype() {
        return mVtype;
    }

    /**
     * Returns null when the JSON had no "detail" key or the parcel carried a null list. Unlike
     * getmListRooms in LianmaiRoomListResult, no empty list is substituted, so callers must check.
     */
    public List<Detail> getmDetails() {
        return mDetails;
    }

    public void setmDetails(List<Detail> mDetails) {
        this.mDetails = mDetails;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public void setStart_timestamp(long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public long getEnd_timestamp() {
        return end_timestamp;
    }

    public void setEnd_timestamp(long end_timestamp) {
        this.end_timestamp = end_timestamp;
    }

    public Content getTopic() {
        return topic;
    }

    public void setTopic(Content topic) {
        this.topic = topic;
    }

    public Content getPunish() {
        return punish;
    }

    public void setPunish(Content punish) {
        this.punish = punish;
    }

    public GameStatus getGame_status() {
        return game_status;
    }

    public void setGame_status(GameStatus game_status) {
        this.game_status = game_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getInvite_count() {
        return invite_count;
    }

    public void setInvite_count(int invite_count) {
        this.invite_count = invite_count;
    }

    public int getLian_mai_count() {
        return lian_mai_count;
    }

    public void setLian_mai_count(int lian_mai_count) {
        this.lian_mai_count = lian_mai_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getReceive_gift_total() {
        return receive_gift_total;
    }

    public void setReceive_gift_total(long receive_gift_total) {
        this.receive_gift_total = receive_gift_total;
    }

    public long getSend_gift_user_count() {
        return send_gift_user_count;
    }

    public void setSend_gift_user_count(long send_gift_user_count) {
        this.send_gift_user_count = send_gift_user_count;
    }

    public List<Long> getStar_ids() {
        return star_ids;
    }

    public void setStar_ids(List<Long> star_ids) {
        this.star_ids = star_ids;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel. newArray
     * creates typed arrays of the requested size.
     */
    public static final Creator<LianMaiStatusResult> CREATOR = new Creator<LianMaiStatusResult>() {
        @Override
        public LianMaiStatusResult createFromParcel(Parcel in) {
            return new LianMaiStatusResult(in);
        }

        @Override
        public LianMaiStatusResult[] newArray(int size) {
            return new LianMaiStatusResult[size];
        }
    };

    /**
     * Must read fields in exactly the order writeToParcel writes them, because a Parcel stores no
     * field names. Swapping two readLong calls would silently swap those values. A type mismatch
     * would shift every later read out of place.
     */
    protected LianMaiStatusResult(Parcel in) {
        id = in.readString();
        star_id = in.readLong();
        pic_url = in.readString();
        nick_name = in.readString();
        invite_count = in.readInt();
        lian_mai_count = in.readInt();
        status = in.readInt();
        type = in.readString();
        game = in.readString();
        timestamp = in.readLong();
        receive_gift_total = in.readLong();
        send_gift_user_count = in.readLong();
        start_timestamp = in.readLong();
        end_timestamp = in.readLong();
        match_duration = in.readInt();
        // readParcelable needs a class loader that can resolve the nested class named in the
        // stream. A null written by writeParcelable reads back as null, so an absent topic,
        // punish, game_status or arena survives the round trip.
        topic = in.readParcelable(Content.class.getClassLoader());
        punish = in.readParcelable(Content.class.getClassLoader());
        game_status = in.readParcelable(GameStatus.class.getClassLoader());
        // Pairs with writeTypedList and builds each element with Detail.CREATOR. A null list was
        // written as length -1 and reads back as null. An empty list reads back as an empty
        // ArrayList.
        mDetails = in.createTypedArrayList(Detail.CREATOR);
        mVtype = in.readInt();
        critType = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false. Any non-zero byte reads as
        // true.
        critTimeFlag = in.readByte() != 0;
        arena = in.readParcelable(Arena.class.getClassLoader());
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are passed on to each nested writeParcelable. Adding a field means adding a write here
     * and a read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(star_id);
        dest.writeString(pic_url);
        dest.writeString(nick_name);
        dest.writeInt(invite_count);
        dest.writeInt(lian_mai_count);
        dest.writeInt(status);
        dest.writeString(type);
        dest.writeString(game);
        dest.writeLong(timestamp);
        dest.writeLong(receive_gift_total);
        dest.writeLong(send_gift_user_count);
        dest.writeLong(start_timestamp);
        dest.writeLong(end_timestamp);
        dest.writeInt(match_duration);
        dest.writeParcelable(topic, flags);
        dest.writeParcelable(punish, flags);
        dest.writeParcelable(game_status, flags);
        // writeTypedList writes the size and then each Detail's own fields without a class name.
        // That is why the reader has to supply Detail.CREATOR explicitly.
        dest.writeTypedList(mDetails);
        dest.writeInt(mVtype);
        dest.writeInt(critType);
        dest.writeByte((byte) (critTimeFlag ? 1 : 0));
        // arena is written last, matching the final read in the Parcel constructor. New fields
        // belong at the end of both methods, or at the same position in each.
        dest.writeParcelable(arena, flags);
    }

    /**
     * One entry of the "detail" array. Its CREATOR is the one the outer class passes to
     * createTypedArrayList. Its Parcel constructor and writeToParcel must keep the same field
     * order.
     */
    public static class Detail implements Parcelable {

        @SerializedName("lian_mai_id")
        private String lian_mai_id;

        @SerializedName("invite_id")
        private long invite_id;

        @SerializedName("star_id")
        private long star_id;

        @SerializedName("pic_url")
        private String pic_url;

        @SerializedName("app_pic_url")
        private String app_pic_url;

        @SerializedName("nick_name")
        private String nick_name;

        @SerializedName("timing_pk_total")
        private int timing_pk_total;

        @SerializedName("bean")
        private long bean;

        @SerializedName("visiter_count")
        private long visiter_count;

        public String getApp_pic_url() {
            return app_pic_url;
        }

        public void setApp_pic_url(String app_pic_url) {
            this.app_pic_url = app_pic_url;
        }

        public String getLian_mai_id() {
            return lian_mai_id;
        }

        public void setLian_mai_id(String lian_mai_id) {
            this.lian_mai_id = lian_mai_id;
        }

        public long getInvite_id() {
            return invite_id;
        }

        public void setInvite_id(long invite_id) {
            this.invite_id = invite_id;
        }

        public long getStar_id() {
            return star_id;
        }

        /**
         * Takes an int while the field and getter are long, so the value is widened on store. Ids
         * above Integer.MAX_VALUE cannot be set through this method.
         */
        public void setStar_id(int star_id) {
            this.star_id = star_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getTiming_pk_total() {
            return timing_pk_total;
        }

        public void setTiming_pk_total(int timing_pk_total) {
            this.timing_pk_total = timing_pk_total;
        }

        public long getBean() {
            return bean;
        }

        public void setBean(long bean) {
            this.bean = bean;
        }

        /**
         * Returns the stored value multiplied by 65 in long arithmetic. For example,
         * setVisiter_count(4) followed by this call gives 260. The parcel methods copy the raw
         * field, so the factor is applied once per read and does not build up across parcel round
         * trips.
         */
        public long getVisiter_count() {
            return visiter_count * 65;
        }

        public void setVisiter_count(int visiter_count) {
            this.visiter_count = visiter_count;
        }

        public static final Creator<Detail> CREATOR = new Creator<Detail>() {
            @Override
            public Detail createFromParcel(Parcel in) {
                return new Detail(in);
            }

            @Override
            public Detail[] newArray(int size) {
                return new Detail[size];
            }
        };

        /**
         * The read order mirrors writeToParcel below. The three longs come in the order invite_id,
         * star_id, bean and visiter_count, so reordering them would swap values silently.
         */
        protected Detail(Parcel in) {
            lian_mai_id = in.readString();
            invite_id = in.readLong();
            star_id = in.readLong();
            pic_url = in.readString();
            app_pic_url = in.readString();
            nick_name = in.readString();
            timing_pk_total = in.readInt();
            bean = in.readLong();
            visiter_count = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(lian_mai_id);
            dest.writeLong(invite_id);
            dest.writeLong(star_id);
            dest.writeString(pic_url);
            dest.writeString(app_pic_url);
            dest.writeString(nick_name);
            dest.writeInt(timing_pk_total);
            dest.writeLong(bean);
            dest.writeLong(visiter_count);
        }
    }

    /**
     * Pairs a game string with a nested Status. Parceling writes the string first and then the
     * Status through writeParcelable. writeParcelable also records the class name, so
     * readParcelable can find Status.CREATOR.
     */
    public static class GameStatus implements Parcelable {

        @SerializedName("game")
        private String game;
        @SerializedName("status")
        private Status status;

        /**
         * Reads game first and then Status, the same order used by writeToParcel.
         */
        protected GameStatus(Parcel in) {
            game = in.readString();
            status = in.readParcelable(Status.class.getClassLoader());
        }

        public static final Creator<GameStatus> CREATOR = new Creator<GameStatus>() {
            @Override
            public GameStatus createFromParcel(Parcel in) {
                return new GameStatus(in);
            }

            @Override
            public GameStatus[] newArray(int size) {
                return new GameStatus[size];
            }
        };

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public String getGame() {
            return game;
        }

        public void setGame(String game) {
            this.game = game;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(game);
            dest.writeParcelable(status, flags);
        }

        /**
         * Parceled as two ints, stage and then surplus. The Parcel constructor reads them back in
         * that same order.
         */
        public static class Status implements Parcelable {

            @SerializedName("stage")
            private int stage;

            public int getStage() {
                return stage;
            }

            public void setStage(int stage) {
                this.stage = stage;
            }

            public int getSurplus() {
                return surplus;
            }

            public void setSurplus(int surplus) {
                this.surplus = surplus;
            }

            @SerializedName("surplus")
            private int surplus;

            protected Status(Parcel in) {
                stage = in.readInt();
                surplus = in.readInt();
            }

            public static final Creator<Status> CREATOR = new Creator<Status>() {
                @Override
                public Status createFromParcel(Parcel in) {
                    return new Status(in);
                }

                @Override
                public Status[] newArray(int size) {
                    return new Status[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(stage);
                dest.writeInt(surplus);
            }
        }
    }

    /**
     * Used for both topic and punish. It is the only nested type here with a public no-argument
     * constructor, so code outside the Parcel path can create one and fill it through the setters.
     */
    public static class Content implements Parcelable {

        @SerializedName("id")
        private int id;
        @SerializedName("content")
        private String content;

        protected Content(Parcel in) {
            id = in.readInt();
            content = in.readString();
        }

        public Content() {

        }

        public static final Creator<Content> CREATOR = new Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel in) {
                return new Content(in);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(content);
        }
    }

    public static class Arena implements Parcelable {

        private String id;
        @SerializedName("anchor_id")
        private int anchorId;
        @SerializedName("process_penalty")
        private String processPenalty;
        @SerializedName("result_penalty")
        private String resultPenalty;
        @SerializedName("pk_duration")
        private int pkDuration;
        @SerializedName("penalty_duration")
        private int penaltyDuration;
        private String name;
        @SerializedName("reject_num")
        private int rejectNum;
        private long timestamp;
        private int valid;
        private int emergency;

        /**
         * Eleven reads that must line up one to one with the eleven writes in writeToParcel below.
         */
        protected Arena(Parcel in) {
            id = in.readString();
            anchorId = in.readInt();
            processPenalty = in.readString();
            resultPenalty = in.readString();
            pkDuration = in.readInt();
            penaltyDuration = in.readInt();
            name = in.readString();
            rejectNum = in.readInt();
            timestamp = in.readLong();
            valid = in.readInt();
            emergency = in.readInt();
        }

        public static final Creator<Arena> CREATOR = new Creator<Arena>() {
            @Override
            public Arena createFromParcel(Parcel in) {
                return new Arena(in);
            }

            @Override
            public Arena[] newArray(int size) {
                return new Arena[size];
            }
        };

        public String getId() {
            return id;
        }

        public int getAnchorId() {
            return anchorId;
        }

        public String getProcessPenalty() {
            return processPenalty;
        }

        public String getResultPenalty() {
            return resultPenalty;
        }

        public int getPkDuration() {
            return pkDuration;
        }

        public int getPenaltyDuration() {
            return penaltyDuration;
        }

        public String getName() {
            return name;
        }

        public int getRejectNum() {
            return rejectNum;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getValid() {
            return valid;
        }

        public int getEmergency() {
            return emergency;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeInt(anchorId);
            dest.writeString(processPenalty);
            dest.writeString(resultPenalty);
            dest.writeInt(pkDuration);
            dest.writeInt(penaltyDuration);
            dest.writeString(name);
            dest.writeInt(rejectNum);
            dest.writeLong(timestamp);
            dest.writeInt(valid);
            dest.writeInt(emergency);
        }
    }
}
