/*
 * Holds the state of a multi-star PK link session parsed into a BaseResult: the session id, the
 * landlord uid, the mode, the star list, the status, the surplus and the server timestamp.
 * setIndexName builds the derived data. It numbers the stars and fills rightStars with every star
 * whose uid differs from LiveCommonData.getRoomId(). The lord and farmer lookups pick stars by
 * comparing uids with landlordId, and getLeftStar matches LiveCommonData.getStarId(). getFarmer2
 * keeps the uid of the first farmer in the farmerId field between calls.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThreePkData extends BaseResult {
    @SerializedName("id")
    private String lianmaiId;
    @SerializedName("landlord_id")
    private long landlordId;
    @SerializedName("live_stream_type")
    private int pkMode;  //0, 2v2; 1, 3v3; 2, 1v1; 3, PK,(app私有类型)
    /**
     * Built by setIndexName. It stays null until setIndexName runs, unless the JSON has a matching
     * key.
     */
    private List<PkStar> rightStars;//右侧主播
    private List<PkStar> stars;
    private int status;
    private int surplus;

    public int getPkMode() {
        return pkMode;
    }

    public int getStatus() {
        return status;
    }

    public long getLandlordId() {
        return landlordId;
    }

    public int getSurplus() {
        return surplus;
    }

    /**
     * Mapped by its own field name, since it has no SerializedName annotation.
     */
    private long system_timestamp;

    public long getSystem_timestamp() {
        return system_timestamp;
    }

    public static class PkStar implements Serializable {

        /**
         * Only the value 2 is treated as the lord in the code.
         */
        private int identity; // 角色, 0, Farmer; 1: Farmer; 2, Lord
        private long uid;
        private String nickname;
        private long score;
        private String pic_url;
        private int result;  // 1, Lord Win; 2, Farmer Win; 3, Draw;
        private int indexName = 0;
        /**
         * 左侧 排列序号
         */
        public void setIndexName(int indexName) {
            this.indexName = indexName;
        }

        public int getIndexName() {
            return indexName;
        }

        public int getIdentity() {
            return identity;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public long getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getApp_pic_url() {
            return pic_url;
        }

        public long getScore() {
            return score;
        }

        public int getResult() {
            return result;
        }
    }

    public String getLianmaiId() {
        return lianmaiId;
    }

    public void setLianmaiId(String lianmaiId) {
        this.lianmaiId = lianmaiId;
    }

    public List<PkStar> getRightStars() {
        return rightStars;
    }

    /**
     * Clears and rebuilds rightStars on each call. The lord gets index 0 and the other stars get
     * 1, 2 and so on in list order. For example, identities [0, 2, 1] give the index names 1, 0,
     * 2. If stars is null, rightStars is left empty.
     */
    public void setIndexName() {
        if (rightStars == null) {
            rightStars = new ArrayList<>();
        }
        rightStars.clear();
        if (stars == null) return;
        int count = 0;
        for (int i = 0; i < stars.size(); i++) {
            PkStar pk = stars.get(i);
            if (pk.identity == 2) {
                stars.get(i).setIndexName(0);
            } else {
                count++;
                stars.get(i).setIndexName(count);
            }
            // Compares the star uid with the room id, not the star id, so the star whose uid
            // equals the current room id stays out of the right-side list.
            if (stars.get(i).getUid() != LiveCommonData.getRoomId()) {
                rightStars.add(stars.get(i));
            }
        }
    }

    public List<PkStar> getStars() {
        return stars;
    }

    /**
     * Returns null when stars is null or when no uid equals landlordId.
     */
    public PkStar getLoard() {
        if (stars == null) {
            return null;
        }
        for (int i = 0; i < stars.size(); i++) {
            if (stars.get(i).getUid() == landlordId) {
                return stars.get(i);
            }
        }
        return null;
    }

    /**
     * Shared state for getFarmer2. It is set on the first farmer found and never reset.
     */
    long farmerId = 0;

    /**
     * Returns the first star whose uid is not landlordId.
     */
    public PkStar getFarmer1() {
        if (stars == null) {
            return null;
        }
        for (int i = 0; i < stars.size(); i++) {
            if (stars.get(i).getUid() != landlordId) {
                return stars.get(i);
            }
        }
        return null;
    }

    /**
     * Skips the lord and the remembered first farmer. For uids [L, A, B] with landlord L, the
     * first call stores A in farmerId and returns B. Later calls skip A in the same way.
     */
    public PkStar getFarmer2() {
        if (stars == null) {
            return null;
        }
        for (int i = 0; i < stars.size(); i++) {
            // Boxed here, but it is unboxed when compared with the long fields, so the != checks
            // compare values, not references.
            Long userId = stars.get(i).getUid();
            if (userId != landlordId && farmerId == 0) {
                farmerId = stars.get(i).getUid();
            } else if (userId != farmerId && userId != landlordId) {
                return stars.get(i);
            }
        }
        return null;
    }

    /**
     * Matches LiveCommonData.getStarId(), while setIndexName compares against the room id.
     */
    public PkStar getLeftStar() {
        if (null == stars) return null;
        for (PkStar star : stars) {
            if (star.uid == LiveCommonData.getStarId()) {
                return star;
            }
        }
        return null;
    }
}
