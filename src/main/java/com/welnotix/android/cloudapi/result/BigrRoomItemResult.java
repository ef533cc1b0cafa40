/*
 * Holds one room entry of a result: the entry and host ids, names, a start and end time, the room
 * id, a signature, a cover, a status and a live flag, plus four seat slots pos0 to pos3. Each seat
 * is a PosBean holding the seated user's profile, flags and a PullUrlBean of flv, hls and rtmp
 * stream addresses. The seat getters create an empty PosBean on demand, so all four slots can be
 * read without null checks.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class BigrRoomItemResult extends BaseResult {


    /**
     * 大咖期数ID
     */
    private long id;
    /**
     * 大咖ID
     */
    private long bigr_id;
    private long mm_no;
    private String name;
    /**
     * 大咖昵称
     */
    private String bigr_nickname;
    /**
     * 开始时间 s
     */
    private long begin_time;
    /**
     * 结束时间 s
     */
    private long expired_time;
    /**
     * 房间ID
     */
    private long room_id;
    /**
     * No unit is stated for timestamp, unlike begin_time and expired_time, which are in seconds.
     * Multiply those two by 1000 before comparing them with a millisecond clock, e.g. 1500 s
     * becomes 1,500,000 ms.
     */
    private long timestamp;

    /**
     * 大咖个性签名
     */
    private String signature;
    /**
     * 直播封面
     */
    private BigrBgUrlResult bg_url;
    /**4人位主播信息*/
    private PosBean pos0,pos1,pos2,pos3;
    /**直播状态*/
    private int status;
    /**是否直播*/
    private boolean live;

    /**
     * The no-argument constructor leaves every number at 0, each reference null and both flags
     * false.
     */
    public BigrRoomItemResult() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBigr_id() {
        return bigr_id;
    }

    public void setBigr_id(long bigr_id) {
        this.bigr_id = bigr_id;
    }

    public long getMm_no() {
        return mm_no;
    }

    public void setMm_no(long mm_no) {
        this.mm_no = mm_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBigr_nickname() {
        return bigr_nickname;
    }

    public void setBigr_nickname(String bigr_nickname) {
        this.bigr_nickname = bigr_nickname;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }

    public long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public BigrBgUrlResult getBg_url() {
        return bg_url;
    }

    public void setBg_url(BigrBgUrlResult bg_url) {
        this.bg_url = bg_url;
    }

    /**
     * Fills an absent seat with a default PosBean and stores it, so repeated calls return the same
     * object and edits to it stick. After setPos0(null), the next call creates a fresh empty seat.
     * An empty seat has uid 0 and pic set to an empty string.
     */
    public PosBean getPos0() {
        if (pos0 == null) {
            pos0 = new PosBean();
        }
        return pos0;
    }

    public void setPos0(PosBean pos0) {
        this.pos0 = pos0;
    }

    /**
     * Uses the same on-demand creation as getPos0, for the second slot.
     */
    public PosBean getPos1() {
        if (pos1 == null) {
            pos1 = new PosBean();
        }
        return pos1;
    }

    public void setPos1(PosBean pos1) {
        this.pos1 = pos1;
    }

    public PosBean getPos2() {
        if (pos2 == null) {
            pos2 = new PosBean();
        }
        return pos2;
    }

    public void setPos2(PosBean pos2) {
        this.pos2 = pos2;
    }

    public PosBean getPos3() {
        if (pos3 == null) {
            pos3 = new PosBean();
        }
        return pos3;
    }

    public void setPos3(PosBean pos3) {
        this.pos3 = pos3;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    /**
     * Static nested, so it can be built with new PosBean() without an outer result. By default pic
     * is an empty string rather than null, video and voice are true, and family, nickname and
     * pull_url are null.
     */
    public static class PosBean {
        private Family family;
        private String nickname;
        private String pic = "";
        private int pos;
        private PullUrlBean pull_url;
        private boolean star_flag;
        private int status;
        private long uid;
        /**
         * 是否允许发送视频
         */
        private boolean video = true;
        /**
         * 是否允许发送音频
         */
        private boolean voice = true;

        public Family getFamily() {
            return family;
        }

        public void setFamily(Family family) {
            this.family = family;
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

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        /**
         * May return null when no stream addresses were given, so check it before reading the
         * urls.
         */
        public PullUrlBean getPull_url() {
            return pull_url;
        }

        public void setPull_url(PullUrlBean pull_url) {
            this.pull_url = pull_url;
        }

        public boolean isStar_flag() {
            return star_flag;
        }

        public void setStar_flag(boolean star_flag) {
            this.star_flag = star_flag;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getUid() {
            return uid;
        }

        /**
         * The int overload widens to long, so setUid(7) and setUid(7L) store the same value; with
         * both overloads present, an int argument picks this one.
         */
        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        /**
         * Both media flags start true, so a seat built in code allows video and voice until told
         * otherwise.
         */
        public boolean isVideo() {
            return video;
        }

        public void setVideo(boolean video) {
            this.video = video;
        }

        public boolean isVoice() {
            return voice;
        }

        public void setVoice(boolean voice) {
            this.voice = voice;
        }

        /**
         * Holds three stream addresses for the same seat, each null unless set.
         */
        public static class PullUrlBean {
            private String flv_url;
            private String hls_url;
            private String rtmp_url;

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
        }
    }


}
