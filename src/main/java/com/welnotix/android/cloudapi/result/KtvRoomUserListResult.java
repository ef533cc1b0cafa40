/*
 * Models a KTV room snapshot parsed by Gson: room title, notice, chat flag, the star's id, name
 * and picture, a seat map, and the current song. Every field is bound through @SerializedName to a
 * key of the same name. CurrentSong nests an MV record for the playing track. Primitive fields
 * read 0 or false when their key is absent, and object fields read null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.Map;

public class KtvRoomUserListResult extends BaseResult {

    /**
     * Java serialization checks each class's serialVersionUID on its own, so CurrentSong reusing
     * this number causes no clash.
     */
    private static final long serialVersionUID = -203411420376052990L;

    public String getLive_title() {
        return live_title;
    }

    public void setLive_title(String live_title) {
        this.live_title = live_title;
    }

    @SerializedName("live_title")
    private String live_title;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    @SerializedName("notice")
    private String notice;

    /**
     * Reads false when the key is absent.
     */
    @SerializedName("chating")
    private boolean chating;
    /**
     * Long value. The unit is not given in this class.
     */
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("id")
    private String id;
    /**
     * Reads 0 when the key is absent, so 0 cannot be told apart from a missing id.
     */
    @SerializedName("star_id")
    private long star_id;
    @SerializedName("nick_name")
    private String nick_name;

    @SerializedName("pic_url")
    private String pic_url;

    public boolean isChating() {
        return chating;
    }

    public void setChating(boolean chating) {
        this.chating = chating;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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

    /**
     * Details of the song now playing: room, join and live ids, the singer's user id, name and
     * picture, and the MV.
     */
    public static class CurrentSong implements Serializable {
        private static final long serialVersionUID = -203411420376052990L;

        public long getRoom_id() {
            return room_id;
        }

        public void setRoom_id(long room_id) {
            this.room_id = room_id;
        }

        /**
         * Primitive long, so it reads 0 when the key is missing.
         */
        @SerializedName("room_id")
        private long room_id;

        public String getJoin_id() {
            return join_id;
        }

        public void setJoin_id(String join_id) {
            this.join_id = join_id;
        }

        @SerializedName("join_id")
        private String join_id;

        // 直播唯一ID
        public String getLive_id() {
            return live_id;
        }

        public void setLive_id(String live_id) {
            this.live_id = live_id;
        }

        @SerializedName("live_id")
        private String live_id;

        public MV getMv() {
            return mv;
        }

        public void setMv(MV mv) {
            this.mv = mv;
        }

        /**
         * Null when "mv" is absent, so check it before reading any MV field.
         */
        @SerializedName("mv")
        private MV mv;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @SerializedName("id")
        private String id;

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        /**
         * Reads 0 when absent.
         */
        @SerializedName("user_id")
        private long user_id;
        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        @SerializedName("pic_url")
        private String pic_url;

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        @SerializedName("nick_name")
        private String nick_name;

        /**
         * One track: numeric id, name, artists string, video URL and cover URL. Its
         * serialVersionUID is fixed at -1L.
         */
        public static class MV implements Serializable {
            private static final long   serialVersionUID = -1L;
            @SerializedName("id")
            private long id;

            @SerializedName("name")
            private String name;

            @SerializedName("artists")
            private String artists;

            @SerializedName("mv_url")
            private String mv_url;

            @SerializedName("mv_cover_url")
            private String mv_cover_url;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getArtists() {
                return artists;
            }

            public void setArtists(String artists) {
                this.artists = artists;
            }

            public String getMv_url() {
                return mv_url;
            }

            public void setMv_url(String mv_url) {
                this.mv_url = mv_url;
            }

            public String getMv_cover_url() {
                return mv_cover_url;
            }

            public void setMv_cover_url(String mv_cover_url) {
                this.mv_cover_url = mv_cover_url;
            }
        }
    }

    //座位状态
    // 		key: 房间内真实座位号
    //      0:空麦
    //		status:麦位状态  0正常  1锁定
    //      slice:分贝信息
    //		mute:  用户麦位静音状态
    //		user:用户信息
    @SerializedName("seat_info")
    private Map<Integer, Message.AudioRoomSeatInfo> mSeatInfo;

    /**
     * Null when the response has no current_song object.
     */
    @SerializedName("current_song")
    private CurrentSong currentSong;

    /**
     * Returns the parsed map unchanged, or null when "seat_info" is absent. Gson turns the JSON
     * object's string keys into Integer keys, so {"seat_info":{"3":{...}}} is read with get(3),
     * not get("3").
     */
    public Map<Integer, Message.AudioRoomSeatInfo> getmSeatInfo() {
        return mSeatInfo;
    }

    public void setmSeatInfo(Map<Integer, Message.AudioRoomSeatInfo> mSeatInfo) {
        this.mSeatInfo = mSeatInfo;
    }
}
