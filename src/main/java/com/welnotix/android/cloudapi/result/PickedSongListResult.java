/*
 * Maps the KTV room's picked-song queue and the song now playing through Gson. Each queued
 * PickedSongItem wraps its song in a nested MV and names the user who picked it; currentFlag is
 * not read from JSON and is set by the client instead.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * A KTV room's queue of picked songs (ktv/picked_queue) and the song being sung now.
 */
public class PickedSongListResult extends BaseResult {

    /**
     * No default, so getList returns null when the response has no data key.
     */
    @SerializedName("data")
    private List<PickedSongItem> list;

    /**
     * Reuses the CurrentSong type from KtvRoomUserListResult, so both responses parse the
     * now-playing song the same way.
     */
    @SerializedName("current_song")
    private KtvRoomUserListResult.CurrentSong currentSong;

    public List<PickedSongItem> getList() {
        return list;
    }

    public KtvRoomUserListResult.CurrentSong getCurrentSong() {
        return currentSong;
    }

    /** One queued song: its queue id, the song, who picked it; currentFlag marks the song being sung. */
    public static class PickedSongItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The queue entry's id is a string, while the song's own id in MV is a long; the two
         * identify different things.
         */
        @SerializedName("id")
        private String id;
        private MV mv;
        /**
         * user_id and nick_name keep the JSON keys as field names, so their accessors carry the
         * underscores.
         */
        private long user_id;
        private String nick_name;
        /**
         * transient keeps it out of Java serialization, and Gson skips transient fields by
         * default, so it is false after parsing or deserializing until setCurrentFlag sets it.
         */
        private transient boolean currentFlag;

        public String getId() {
            return id;
        }

        public MV getMv() {
            return mv;
        }

        public void setMv(MV mv) {
            this.mv = mv;
        }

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

        public boolean isCurrentFlag() {
            return currentFlag;
        }

        public void setCurrentFlag(boolean currentFlag) {
            this.currentFlag = currentFlag;
        }

        /** The song: id, name, artists, video and cover. */
        public static class MV implements Serializable {

            /**
             * MV is serialized along with its PickedSongItem, so it has to be Serializable too.
             */
            private static final long serialVersionUID = 1L;

            @SerializedName("id")
            private long id;
            private String name;
            private String artists;
            private String mv_url;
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
}
