/*
 * Holds a family's page as a Data object under the inherited result. The whole result can cross an
 * Android Parcel by writing itself as one Serializable, which CREATOR reads back. Data is plain
 * state: every field has a getter, and all but weekSupport also have a setter, so a caller can
 * adjust a parsed page before passing it on.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.FamilyMemberData;
import com.welnotix.android.cloudapi.data.FamilyRoom;
import java.io.Serializable;
import java.util.List;

/**
 * A family's page: who leads it, its notice and counts, and its room.
 */
public class FamilyInfoResult extends DataResult<FamilyInfoResult.Data> implements Parcelable {

    /**
     * Parcelable requires a public static CREATOR. writeToParcel stores the whole result as a
     * single Serializable, so this Creator must rebuild it from that same form.
     */
    public static final Creator<FamilyInfoResult> CREATOR = new SerializableCreator<>(FamilyInfoResult.class);

    /**
     * A fixed id keeps a serialized result readable after fields are added. Changing it makes any
     * form written earlier fail to read back.
     */
    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Without a SerializedName, Gson binds it to the key "id" by its field name. It is
         * separate from leaderId, and the two are never cross-checked here.
         */
        private long id;
        @SerializedName("family_name")
        private String familyName;
        @SerializedName("family_pic")
        private String familyPic;
        @SerializedName("badge_name")
        private String badgeName;
        @SerializedName("family_notice")
        private String familyNotice;
        @SerializedName("timestamp")
        private long timeStamp;
        @SerializedName("leader_id")
        private long leaderId;
        /**
         * bigLeader, leaders and familyRoom travel with the result when it is serialized. Each
         * object they hold must itself be Serializable at runtime, or writeToParcel fails.
         */
        @SerializedName("big_leader")
        private FamilyMemberData bigLeader;
        /**
         * Binds to "leaders" by field name and has no default, so it stays null when the answer
         * omits it.
         */
        private List<FamilyMemberData> leaders;
        @SerializedName("family_room")
        private FamilyRoom familyRoom;
        @SerializedName("member_count")
        private int memberCount;
        @SerializedName("star_count")
        private int starCount;
        @SerializedName("topic_count")
        private int topicCount;
        /** 1 for a family that is this week's star family. */
        @SerializedName("week_support")
        private int weekSupport;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getFamilyName() {
            return familyName;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public String getFamilyPic() {
            return familyPic;
        }

        public void setFamilyPic(String familyPic) {
            this.familyPic = familyPic;
        }

        public String getBadgeName() {
            return badgeName;
        }

        public void setBadgeName(String badgeName) {
            this.badgeName = badgeName;
        }

        public String getFamilyNotice() {
            return familyNotice;
        }

        public void setFamilyNotice(String familyNotice) {
            this.familyNotice = familyNotice;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public long getLeaderId() {
            return leaderId;
        }

        public void setLeaderId(long leaderId) {
            this.leaderId = leaderId;
        }

        public FamilyMemberData getBigLeader() {
            return bigLeader;
        }

        public void setBigLeader(FamilyMemberData bigLeader) {
            this.bigLeader = bigLeader;
        }

        /**
         * Returns the stored list itself, or null. Changes made through it change this result.
         */
        public List<FamilyMemberData> getLeaders() {
            return leaders;
        }

        public void setLeaders(List<FamilyMemberData> leaders) {
            this.leaders = leaders;
        }

        public FamilyRoom getFamilyRoom() {
            return familyRoom;
        }

        public void setFamilyRoom(FamilyRoom familyRoom) {
            this.familyRoom = familyRoom;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public int getStarCount() {
            return starCount;
        }

        public void setStarCount(int starCount) {
            this.starCount = starCount;
        }

        /**
         * Has no setter, so its value comes only from parsing or deserialization.
         */
        public int getWeekSupport() {
            return weekSupport;
        }

        public int getTopicCount() {
            return topicCount;
        }

        public void setTopicCount(int topicCount) {
            this.topicCount = topicCount;
        }

    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes this whole result, Data included, as one Serializable. It compiles only because a
        // superclass is Serializable: the class itself declares just Parcelable.
        dest.writeSerializable(this);
    }
}
