/*
 * Models the JSON for a stage room: room-level values, a host, a list of members, notices, and the
 * programme now being shown. Gson fills the fields, and most keys match field names under its
 * default naming; only two of Show's fields are renamed through SerializedName. MembersBean also
 * answers GiftUserInterface and GiftTrackInterface by mapping those methods onto its own uid,
 * pic_url, index, arehost and two nickname fields. Most getters return stored values as they are,
 * so absent objects and lists read as null; getMembers instead substitutes an empty list.
 */
package com.welnotix.android.cloudapi.result;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.GiftUserInterface;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播间详情
 */

public class StageRoomInfoResult extends BaseResult {

    private static final long serialVersionUID = -8728515429308677390L;

    private long room_id;
    private String create_at;
    /**
     * Uses the same MembersBean type as the members list, so the host and member entries share
     * every accessor and interface method.
     */
    private MembersBean host;
    /**
     * Primitive here, so an absent key reads false; MembersBean's live is a boxed Boolean that
     * reads null instead.
     */
    private boolean live;
    private long timestamp;
    private OperatorBean operator;
    /**
     * Declared as ArrayList rather than List, so parsed arrays land in an ArrayList and setMembers
     * accepts only that type.
     */
    private ArrayList<MembersBean> members;
    /**
     * Left null when the key is absent; getNotices returns it without the empty-list fallback that
     * getMembers applies.
     */
    private List<NoticeBean> notices;
    private int progress;
    private int pk_duration;
    private int punish_duration;
    private long progress_timestamp;

    public long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public MembersBean getHost() {
        return host;
    }

    public void setHost(MembersBean host) {
        this.host = host;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public OperatorBean getOperator() {
        return operator;
    }

    public void setOperator(OperatorBean operator) {
        this.operator = operator;
    }

    /**
     * Creates and stores an empty list on the first call when none was parsed or set, so callers
     * can iterate or add without a null check; adding to the returned list changes this object's
     * own members.
     */
    public ArrayList<MembersBean> getMembers() {
        if (members == null) {
            members = new ArrayList<>();
        }
        return members;
    }

    /**
     * Accepts null; the next getMembers call then replaces it with a fresh empty list.
     */
    public void setMembers(ArrayList<MembersBean> members) {
        this.members = members;
    }

    public List<NoticeBean> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeBean> notices) {
        this.notices = notices;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPk_duration() {
        return pk_duration;
    }

    public void setPk_duration(int pk_duration) {
        this.pk_duration = pk_duration;
    }

    public int getPunish_duration() {
        return punish_duration;
    }

    public void setPunish_duration(int punish_duration) {
        this.punish_duration = punish_duration;
    }

    public long getProgress_timestamp() {
        return progress_timestamp;
    }

    public void setProgress_timestamp(long progress_timestamp) {
        this.progress_timestamp = progress_timestamp;
    }


    public static class OperatorBean implements Serializable {
        private static final long serialVersionUID = -7595087100013953784L;

        private String _id;
        private String nick_name;

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }

    public static class NoticeBean implements Serializable {
        private static final long serialVersionUID = 576983513537381307L;

        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

    }

    /**
     * One seat in the room, used for the host and for each entry in members. Besides plain
     * accessors, it answers the gift interfaces from its own fields. Writing through either route
     * therefore changes what the other reports: setIndex(3) makes getGiftSeat return 3, and setUid
     * changes both gift ids.
     */
    public static class MembersBean implements GiftUserInterface, GiftTrackInterface {

        private static final long serialVersionUID = 8180554503132777248L;

        /**
         * Read both by isArehost and by isHost, so the two always agree.
         */
        private boolean arehost;
        /**
         * Two nickname fields are filled from different keys, "nickname" and "nick_name";
         * getNickName reads only the first, while getGiftUserNickName prefers the second.
         */
        private String nickname;
        private String nick_name;
        private String pic_url;
        private long score;
        /**
         * Returned both as the gift user id and as the gift track id.
         */
        private long uid;
        private int status;
        private int result;
        private long timestamp;
        private int rank;
        private long receive_total;
        /**
         * Null when the key is absent; there is no lazy default here, unlike the room's members
         * list.
         */
        private List<ReceiveRankBean> receive_rank;

        /**
         * Boxed with a default of true; Gson builds the object through its no-argument
         * constructor, so a missing key keeps true, while setVoice(null) or setVideo(null) makes
         * the getter return null.
         */
        private Boolean voice = true;
        private Boolean video = true;
        private int priv;
        /**
         * Boxed with no initializer, so it stays null when the key is absent, unlike voice and
         * video; unboxing the result of getLive then throws NullPointerException.
         */
        private Boolean live;

        /**
         * Shared by setIndex and setGiftSeat, so the seat and the index are always one value; it
         * is zero until either setter runs or the key is parsed.
         */
        private int index;

        private String type;
        /**
         * Under default naming this is read from the key "pos_status", while its accessors use the
         * camel-case names getPosStatus and setPosStatus.
         */
        private int pos_status;

        private PullUrlsBean pull_urls;

        /**
         * Starts false; isChecked unboxes it and setChecked boxes the new value back into it.
         */
        private Boolean isChecked = false;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public boolean isArehost() {
            return arehost;
        }

        public void setArehost(boolean arehost) {
            this.arehost = arehost;
        }

        public long getScore() {
            return score;
        }

        public void setScore(long score) {
            this.score = score;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public long getReceive_total() {
            return receive_total;
        }

        public void setReceive_total(long receive_total) {
            this.receive_total = receive_total;
        }

        public List<ReceiveRankBean> getReceive_rank() {
            return receive_rank;
        }

        public void setReceive_rank(List<ReceiveRankBean> receive_rank) {
            this.receive_rank = receive_rank;
        }

        public Boolean getVideo() {
            return video;
        }

        public void setVideo(Boolean video) {
            this.video = video;
        }

        public Boolean getVoice() {
            return voice;
        }

        public void setVoice(Boolean voice) {
            this.voice = voice;
        }

        public int getPriv() {
            return priv;
        }

        public void setPriv(int priv) {
            this.priv = priv;
        }

        public Boolean getLive() {
            return live;
        }

        public void setLive(Boolean live) {
            this.live = live;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getPosStatus() {
            return pos_status;
        }

        public void setPosStatus(int posStatus) {
            this.pos_status = posStatus;
        }

        public PullUrlsBean getPullUrls() {
            return pull_urls;
        }

        public void setPullUrls(PullUrlsBean pullUrls) {
            this.pull_urls = pullUrls;
        }

        /**
         * Returns only the "nickname" field; getGiftUserNickName is the accessor that falls back
         * between both name fields.
         */
        public String getNickName() {
            return nickname;
        }

        public void setNickName(String nickName) {
            this.nickname = nickName;
        }

        public String getPicUrl() {
            return pic_url;
        }

        public void setPicUrl(String picUrl) {
            this.pic_url = picUrl;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        @Override
        public String getGiftUserPicUrl() {
            return pic_url;
        }

        /**
         * Prefers nick_name and falls back to nickname when nick_name is null or empty: nick_name
         * "" with nickname "Ann" gives "Ann", nick_name "Bo" gives "Bo" whatever nickname holds,
         * and both null gives null.
         */
        @Override
        public String getGiftUserNickName() {
            if (!TextUtils.isEmpty(nick_name)) {
                return nick_name;
            }
            return nickname;
        }

        @Override
        public long getGiftUserId() {
            return uid;
        }

        /**
         * Writes the same index field that setIndex writes.
         */
        @Override
        public void setGiftSeat(int index) {
            this.index = index;
        }

        @Override
        public int getGiftSeat() {
            return index;
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * Same value as isArehost.
         */
        @Override
        public boolean isHost() {
            return arehost;
        }

        /**
         * Uses uid, the same value getGiftUserId returns, so a member's track id and gift user id
         * always match.
         */
        @Override
        public long getGiftTrackId() {
            return uid;
        }

        /**
         * One entry of a member's receive_rank list, with its own uid, name, picture and rank; its
         * uid is an int, while the enclosing member's uid is a long.
         */
        public static class ReceiveRankBean implements Serializable{
            private static final long serialVersionUID = -5223625891656346149L;

            private int uid;
            private String nick_name;
            private String pic_url;
            private int rank;

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }
        }

        /**
         * Holds the strings under the keys hls_url, rtmp_url and flv_url plus a test field; each
         * stays null when its key is absent.
         */
        public static class PullUrlsBean implements Serializable {
            private static final long serialVersionUID = -4983148150043298651L;

            private String hls_url;
            private String rtmp_url;
            private String flv_url;
            private String test;

            public String getTest() {
                return test;
            }

            public void setTest(String test) {
                this.test = test;
            }

            /**
             * The getter uses the camel-case name while its setter is setRtmp_url; both touch the
             * rtmp_url field.
             */
            public String getRtmpUrl() {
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
    }

    /**
     * More room fields declared after the nested types; like those above, each is filled from the
     * JSON key of the same name under default naming.
     */
    private String introduction;
    private String notice;
    private int gouhui_id;
    /**
     * Read and written through getId and setId rather than accessors named after the field.
     */
    private int _id;
    private int member_source;
    private int layout;
    private String gouhui_name;
    private String mm_no;
    private String remark;
    private String nickname;
    private int type;
    private int master_id;
    /**
     * Read and written through getMasterNickname and setMasterNickname.
     */
    private String master_nickname;
    private int status;
    private long server_timestamp;
    private boolean show;
    private long show_start;
    /**
     * show_list is a single string while show_list_v2 holds parsed Program entries; they are
     * separate fields and neither is derived from the other in this class.
     */
    private String show_list;    // 节目单
    private List<Program> show_list_v2; // 节目单
    private String bg_url;
    private String theme;
    /**
     * Boxed Long, so a missing key reads as null rather than zero.
     */
    private Long current_show_id; //当前正在播放节目ID
    /**
     * This class offers getCurrent_show but no setter, so after parsing it changes only through
     * reflection; it is null when the key is absent.
     */
    private Show current_show;  //当前正在播放节目

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getNotice() {
        return notice;
    }

    public List<Program> getShow_list_v2() {
        return show_list_v2;
    }

    public void setShow_list_v2(List<Program> show_list_v2) {
        this.show_list_v2 = show_list_v2;
    }

    public Long getCurrent_show_id() {
        return current_show_id;
    }

    public void setCurrent_show_id(Long current_show_id) {
        this.current_show_id = current_show_id;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getShow_start() {
        return show_start;
    }

    public void setShow_start(long show_start) {
        this.show_start = show_start;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getMember_source() {
        return member_source;
    }

    public void setMember_source(int member_source) {
        this.member_source = member_source;
    }

    public long getServer_timestamp() {
        return server_timestamp;
    }

    public void setServer_timestamp(long server_timestamp) {
        this.server_timestamp = server_timestamp;
    }

    public boolean isShow() {
        return show;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getMm_no() {
        return mm_no;
    }

    public void setMm_no(String mm_no) {
        this.mm_no = mm_no;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getShow_list() {
        return show_list;
    }

    public void setShow_list(String show_list) {
        this.show_list = show_list;
    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getGouhui_id() {
        return gouhui_id;
    }

    public void setGouhui_id(int gouhui_id) {
        this.gouhui_id = gouhui_id;
    }

    public String getGouhui_name() {
        return gouhui_name;
    }

    public void setGouhui_name(String gouhui_name) {
        this.gouhui_name = gouhui_name;
    }

    public int getMaster_id() {
        return master_id;
    }

    public void setMaster_id(int master_id) {
        this.master_id = master_id;
    }

    public String getMasterNickname() {
        return master_nickname;
    }

    public void setMasterNickname(String nickname) {
        this.master_nickname = nickname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Read from current_show. The keys "stage" and "remain" map to pkStage and pkShowRemain
     * through SerializedName, while status and index keep their own names.
     */
    public static class Show implements Serializable {

        private static final long serialVersionUID = 3252464801184933692L;

        private int status;
        /**
         * Starts at -1 rather than 0, so a missing index can be told apart from an index of 0;
         * Gson keeps the initializer because it builds Show through the implicit no-argument
         * constructor.
         */
        private int index = -1;
        @SerializedName("stage") private int pkStage;
        /**
         * Boxed Long, so it is null when "remain" is absent rather than zero.
         */
        @SerializedName("remain") private Long pkShowRemain;

        /**
         * Has a getter only; nothing in this class writes status after parsing.
         */
        public int getStatus() {
            return status;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index){
            this.index = index;
        }

        public int getPkStage() {
            return pkStage;
        }

        public void setPkStage(int pkStage ){
            this.pkStage = pkStage;
        }

        public Long getPkShowRemain() {
            return pkShowRemain;
        }

        public void setPkShowRemain(Long pkShowRemain ){
            this.pkShowRemain = pkShowRemain;
        }

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }

    /**
     * One entry of show_list_v2, with a title, a boxed show id that is null when absent, and a
     * description.
     */
    public static class Program implements Serializable{
        private String title;
        private Long show_id;
        private String desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Long getShow_id() {
            return show_id;
        }

        public void setShow_id(Long show_id) {
            this.show_id = show_id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }

        /**
         * Declared after the methods, which has no effect on its use; getSerialVersionUID above
         * returns it.
         */
        private static final long serialVersionUID = 2375950190702739509L;
    }

    public Show getCurrent_show(){
        return current_show;
    }

}
