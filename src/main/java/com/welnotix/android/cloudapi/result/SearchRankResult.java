/*
 * Maps a response whose list key holds rank entries, each with an id, platform, url, name and a
 * list of children that pair a name with a url. Both list getters store an empty list in place of
 * null, so the returned list is never null and additions to it stay in this result. Unlike most
 * results here, this class does not extend BaseResult.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchRankResult {

    /**
     * Inner, not static, class, so creating one in code needs an enclosing SearchRankResult, as in
     * result.new RankInfo(); Children works the same way.
     */
    public class RankInfo {
        public void setRank_id(String rank_id) {
            this.rank_id = rank_id;
        }

        public String getRank_id() {
            return rank_id;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getPlatform() {
            return platform;
        }

        public void setRank_url(String rank_url) {
            this.rank_url = rank_url;
        }

        public String getRank_url() {
            return rank_url;
        }

        public void setRank_name(String rank_name) {
            this.rank_name = rank_name;
        }

        public String getRank_name() {
            return rank_name;
        }

        public void setChildren(List<Children> children) {
            this.children = children;
        }

        /**
         * Stores the empty list on first call, so setChildren(null) followed by getChildren gives
         * a fresh empty list.
         */
        public List<Children> getChildren() {
            if (children == null) {
                children = new ArrayList<>();
            }
            return children;
        }

        @SerializedName("rank_id")
        private String rank_id;
        @SerializedName("platform")
        private String platform;
        @SerializedName("rank_url")
        private String rank_url;
        @SerializedName("rank_name")
        private String rank_name;
        @SerializedName("children")
        private List<Children> children;

    }

    public class Children {
        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        @SerializedName("name")
        private String name;
        @SerializedName("url")
        private String url;

    }

    @SerializedName("list")
    private List<RankInfo> lists;

    public List<RankInfo> getLists() {
        if (lists == null) {
            lists = new ArrayList<RankInfo>();
        }
        return lists;
    }

    /**
     * A null set here is replaced by an empty list on the next getLists call.
     */
    public void setLists(List<RankInfo> lists) {
        this.lists = lists;
    }

}
