/*
 * Maps the single-PK status reply and defines the mode_info structure that the mask, punish and
 * race results reuse. The top level carries state flags, an optional inviting room and the mode
 * type. ModeInfoDTO adds timing and stage, plus one MultiPkInfoDTO per room, each with its score,
 * result, punish text, props and ranked users. Several getters create empty objects or lists on
 * their first call, so callers walking from mode info down to rank entries do not meet null for
 * those members.
 */
package com.welnotix.android.cloudapi.result.singlepk;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单人Pk信息
 */

public class SinglePkInfoResult extends BaseResult {
    /**
     * The four state flags are boxed Booleans, so each is null when its key is absent. Unboxing
     * one directly in a condition would then throw NullPointerException.
     */
    @SerializedName("chatting")
    private Boolean chatting;
    @SerializedName("inviting")
    private Boolean inviting;

    @SerializedName("matching")
    private Boolean matching;

    @SerializedName("invited")
    private Boolean invited;

    /**
     * Null unless the reply includes invited_room.
     */
    @SerializedName("invited_room")
    private InvitedRoomDTO invitedRoom;

    /**
     * A primitive int, so a missing mode_type reads as 0.
     */
    @SerializedName("mode_type")
    private int modeType;

    @SerializedName("mode_info")
    private ModeInfoDTO modeInfo;

    public Boolean getChatting() {
        return chatting;
    }

    public Boolean getInviting() {
        return inviting;
    }

    public Boolean getMatching() {
        return matching;
    }

    public Boolean getInvited() {
        return invited;
    }

    public InvitedRoomDTO getInvitedRoom() {
        return invitedRoom;
    }

    public int getModeType() {
        return modeType;
    }

    public ModeInfoDTO getModeInfo() {
        return modeInfo;
    }

    public static class InvitedRoomDTO implements Serializable {
        @SerializedName("pic")
        private String pic;
        @SerializedName("nickName")
        private String nickName;
        @SerializedName("id")
        private String id;
        @SerializedName("invite_time")
        private String inviteTime;

        public String getPic() {
            return pic;
        }

        public String getNickName() {
            return nickName;
        }

        public String getId() {
            return id;
        }

        public String getInviteTime() {
            return inviteTime;
        }
    }

    /**
     * Static nested, so the other PK results can reference it as SinglePkInfoResult.ModeInfoDTO.
     * All of its times are longs, and stage pairs a numeric code with the text in stage_desc.
     */
    public static class ModeInfoDTO implements Serializable {
        @SerializedName("multi_pk_info")
        private List<MultiPkInfoDTO> multiPkInfo;
        @SerializedName("remain_time")
        private long remainTime;
        @SerializedName("duration")
        private long duration;
        @SerializedName("stage")
        private int stage;
        @SerializedName("stage_desc")
        private String stageDesc;
        @SerializedName("punish_content_count_down")
        private long punishContentCountDown;
        /**
         * top_room is a long with a setter, so client code can overwrite it after parsing.
         */
        @SerializedName("top_room")
        private long topRoom;

        public long getTopRoom() {
            return topRoom;
        }

        public void setTopRoom(long topRoom) {
            this.topRoom = topRoom;
        }

        public int getStage() {
            return stage;
        }

        public String getStageDesc() {
            return stageDesc;
        }

        public long getDuration() {
            return duration;
        }

        public long getRemainTime() {
            return remainTime;
        }

        public long getPunishContentCountDown() {
            return punishContentCountDown;
        }

        public void setPunishContentCountDown(long punishContentCountDown) {
            this.punishContentCountDown = punishContentCountDown;
        }

        /**
         * Replaces a missing multi_pk_info with an empty list kept in the field, so an empty
         * result means no rooms and is never null.
         */
        public List<MultiPkInfoDTO> getMultiPkInfo() {
            if (multiPkInfo == null) {
                multiPkInfo = new ArrayList<>();
            }
            return multiPkInfo;
        }

        /**
         * One entry per room in the PK, identified by room_id. pk_result stays an int code whose
         * meaning is not defined here.
         */
        public static class MultiPkInfoDTO implements Serializable {

            @SerializedName("room_id")
            private long roomId;

            @SerializedName("pk_result")
            private int pkResult;

            /**
             * Starts out null and has no lazy default, unlike mvpUser and topUser, so getProps can
             * return null.
             */
            @SerializedName("props")
            private MaskPkPropInfo props = null;

            public MaskPkPropInfo getProps() {
                return props;
            }

            public void setProps(MaskPkPropInfo props) {
                this.props = props;
            }

            @SerializedName("pk_value")
            private long pkValue;

            @SerializedName("punish_content")
            private String punishContent;
            @SerializedName("nickname")
            private String nickname;
            @SerializedName("pic")
            private String pic;
            @SerializedName("mvp_user")
            private SinglePkRankInfo mvpUser;
            @SerializedName("top_user")
            private List<SinglePkRankInfo> topUser;

            public long getRoomId() {
                return roomId;
            }

            public int getPkResult() {
                return pkResult;
            }

            public long getPkValue() {
                return pkValue;
            }

            public String getPunishContent() {
                return punishContent;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPic() {
                return pic;
            }

            public void setPunishContent(String punishContent) {
                this.punishContent = punishContent;
            }

            /**
             * Returns a blank SinglePkRankInfo when mvp_user is missing and stores it. Repeated
             * calls give the same object, and setters used on it change this entry.
             */
            public SinglePkRankInfo getMvpUser() {
                if (mvpUser == null) {
                    mvpUser = new SinglePkRankInfo();
                }
                return mvpUser;
            }

            /**
             * The same lazy pattern for the ranked users: an absent top_user becomes a stored
             * empty list.
             */
            public List<SinglePkRankInfo> getTopUser() {
                if (topUser == null) {
                    topUser = new ArrayList<>();
                }
                return topUser;
            }

            public void setPkValue(long pkValue) {
                this.pkValue = pkValue;
            }
        }
    }
}
