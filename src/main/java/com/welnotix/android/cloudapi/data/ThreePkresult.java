/*
 * Holds the outcome of a PK round as a BaseResult: the win code and the star list with each star's
 * identity, score, result and supporter. The lord is the first star with identity 2, and the
 * farmers are the other stars. Star ids are strings, so the right-side list and the left star are
 * found by comparing each star id with the numeric room id or star id from LiveCommonData, turned
 * into a string.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class ThreePkresult  extends BaseResult{
    private int win;
    private ArrayList<PkStars> stars;

    private List<PkStars> rightStars;
    private ArrayList<PkStars> farmers;

    public int getWin() {
        return win;
    }

    public ArrayList<PkStars> getStars() {
        return stars;
    }

    /**
     * Returns the first star with identity 2, or null when there is none or the list is empty.
     */
    public PkStars getLoard() {
        if (stars != null && !stars.isEmpty()) {
            for (PkStars pk : stars) {
                if (pk.identity == 2) return pk;
            }
        }
        return null;
    }

    /**
     * The farmers list is kept between calls and only grows. PkStars does not override equals, so
     * contains compares references. Calling this again on the same stars adds nothing new.
     */
    public ArrayList<PkStars> getFarmers() {
        if (farmers == null) {
            farmers = new ArrayList<>();
        }
        if (stars != null && !stars.isEmpty()) {
            for (PkStars pk : stars) {
                if (!farmers.contains(pk) && pk.identity != 2) {
                    farmers.add(pk);
                }
            }
        }
        return farmers;
    }

    public PkStars getLeftStar() {
        if(null == stars) return null;
        for (PkStars star : stars) {
            // Compares as text. For example, a star id of 123 matches only the string "123" built
            // from getStarId().
            if (star.getStar_id().equals(LiveCommonData.getStarId() + "")) {
                return star;
            }
        }
        return null;
    }

    /**
     * Clears and rebuilds rightStars on each call. If stars is null it returns null rather than
     * the empty list, unlike getFarmers.
     */
    public List<PkStars> getRightStars() {
        if(rightStars==null){
            rightStars= new ArrayList<>();
        }
        rightStars.clear();
        if(null == stars) return null;
        for (int i=0;i<stars.size();i++) {
            // Excludes the star whose id string equals the current room id.
            if (!stars.get(i).getStar_id().equals(LiveCommonData.getRoomId() + "")) {
                rightStars.add(stars.get(i));
            }
        }

        return rightStars;
    }

    public static class SupportUser {
        private String uid;
        private String nickname;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class SupportStar {
        private String star_id;
        private ArrayList<SupportUser> supporter;

        public String getStar_id() {
            return star_id;
        }

        public ArrayList<SupportUser> getSupporter() {
            return supporter;
        }
    }

    public static class PkStars {
        private int identity; // 角色, 0, Farmer; 1: Farmer; 2, Lord
        private String uid;
        private String star_id;
        private String nickname;
        private String pic_url;
        private long score;
        private int result;// 1, Lord Win; 2, Farmer Win; 3, Draw;
        /**
         * A single supporter per star, unlike SupportStar, which holds a list.
         */
        private SupportUser supporter;

        public String getStar_id() {
            // Falls back to uid when star_id is absent from the data.
            return star_id==null?uid:star_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPic_url() {
            return pic_url;
        }

        public int getIdentity() {
            return identity;
        }

        public long getScore() {
            return score;
        }

        public int getResult() {
            return result;
        }

        public SupportUser getSupporter() {
            return supporter;
        }
    }
}
