/*
 * Carries a rank update for one room and star: total value, position index and the top three
 * ranked users. The top three arrive under JSON key "rank_top3" as the nested ReceiveRankBean
 * type. getRank_top3 converts them on demand into StageRoomInfoResult.MembersBean.ReceiveRankBean
 * objects kept in a second list.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.StageRoomInfoResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankChangeData implements Serializable {
    private static final long serialVersionUID = 565836898029307273L;
    private long room_id;
    private long star_id;
    private long total_value;
    private int index;

        /**
         * Converted output of getRank_top3, also writable through setRank_top3. With no
         * SerializedName, its own JSON key is "use_rank_top3".
         */
        private List<StageRoomInfoResult.MembersBean.ReceiveRankBean> use_rank_top3;


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public long getStar_id() {
        return star_id;
    }

    public void setStar_id(long star_id) {
        this.star_id = star_id;
    }

    public long getTotal_value() {
        return total_value;
    }

    public void setTotal_value(long total_value) {
        this.total_value = total_value;
    }

    public List<StageRoomInfoResult.MembersBean.ReceiveRankBean> getRank_top3() {
        // When the received list has items, the cached list is cleared and rebuilt on every call,
        // replacing anything set through setRank_top3. Only user id, picture and nickname are
        // copied; v is not. When the received list is null or empty, the cached list is returned
        // as is, which is null if neither the setter nor an earlier conversion filled it.
        if (real_rank_top3 != null && real_rank_top3.size() > 0) {
            if (use_rank_top3 == null) {
                use_rank_top3 = new ArrayList<>();
            }
            use_rank_top3.clear();
            for (int i = 0; i < real_rank_top3.size(); i++) {
                ReceiveRankBean rrb = real_rank_top3.get(i);
                StageRoomInfoResult.MembersBean.ReceiveRankBean use_receiveRankBean = new StageRoomInfoResult.MembersBean.ReceiveRankBean();
                use_receiveRankBean.setUid(rrb.getUserId());
                use_receiveRankBean.setPic_url(rrb.getPic());
                use_receiveRankBean.setNick_name(rrb.getNickname());
                use_rank_top3.add(use_receiveRankBean);
            }
        }
            return use_rank_top3;
    }

    public void setRank_top3(List<StageRoomInfoResult.MembersBean.ReceiveRankBean> rank_top3) {
        this.use_rank_top3 = rank_top3;
    }

    /**
     * Declared after the methods but still an ordinary instance field; Gson fills it from
     * "rank_top3".
     */
    @SerializedName("rank_top3")
    private List<ReceiveRankBean> real_rank_top3;

    /**
     * One ranked user as sent in the rank change payload. It is a separate type from the
     * StageRoomInfoResult class with the same simple name.
     */
    public static class ReceiveRankBean implements Serializable{
        private static final long serialVersionUID = -5223625891656346149L;
        @SerializedName("user_id")
        private int userId;
        private String nickname;
        private String pic;
        private int v;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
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

        public int getV() {
            return v;
        }

        public void setV(int v) {
            this.v = v;
        }
    }
}
