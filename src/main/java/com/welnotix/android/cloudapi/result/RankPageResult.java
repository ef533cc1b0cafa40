/*
 * Carries the front-page data for the daily rankings. Its Data holds three top-three lists of
 * StarRank, each parsed by Gson from its own key. Each getter replaces a missing list with a new
 * empty ArrayList so callers can iterate without a null check. That replacement is not stored, so
 * anything added to it is lost and the next call returns another empty list.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.StarRank;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 日榜首页接口接口返回
 * 用于存放 一到三名前台信息和排行前3信息
 */
public class RankPageResult extends DataResult<RankPageResult.Data> {


    private static final long serialVersionUID = -1541276571745399618L;

    public static class Data implements Serializable{
        private static final long serialVersionUID = 4027382216426687110L;

        /**
         * 明星榜前三
         */
        @SerializedName("star_day")
        private List<StarRank> mStarDays;

        /**
         * 富豪榜（用户日榜）前三
         */
        @SerializedName("user_day")
        private List<StarRank> mUserDays;

        /**
         * 贡献榜（羽毛日榜）前三
         */
        @SerializedName("feather_day")
        private List<StarRank> mFeatherDays;

        public List<StarRank> getStarDayList() {
            return mStarDays == null ? new ArrayList<StarRank>() : mStarDays;
        }

        public List<StarRank> getUserDayList() {
            return mUserDays == null ? new ArrayList<StarRank>() : mUserDays;
        }

        public List<StarRank> getFeatherDayList() {
            return mFeatherDays == null ? new ArrayList<StarRank>() : mFeatherDays;
        }

    }


}
