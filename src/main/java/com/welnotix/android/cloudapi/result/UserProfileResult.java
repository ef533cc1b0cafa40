/*
 * Gson response type for a profile carrying equipment, attributes, worn items, a society record
 * and a fragment count. Fields without @SerializedName are bound by their own names, while
 * mSocietyData is read from the JSON key "gonghui". getAttrs and getmSocietyData, like
 * getMember_info and getSecondMasterIds inside SocietyData, create and store an empty object on
 * first call when the JSON gave none, so callers can chain calls without null checks. The other
 * getters return fields as they are and may yield null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProfileResult extends BaseResult {


    /**
     * The new SocietyData is kept in the field, so later calls and direct reads of the public
     * field see the same instance.
     */
    public UserProfileResult.SocietyData getmSocietyData() {
        if (mSocietyData == null) {
            mSocietyData = new SocietyData();
        }
        return mSocietyData;
    }

    public long getFragment() {
        return fragment;
    }

    public void setFragment(long fragment) {
        this.fragment = fragment;
    }

    @SerializedName("gonghui")
    public SocietyData mSocietyData;


    /**
     * Maps each key of a JSON object to a VpData holding one vp value; it stays null when the key
     * is missing.
     */
    public HashMap<String, VpData> equips;
    public UserProfileResult.AttrsEntity attrs;
    /**
     * Read by isMan, where only the value 1 counts.
     */
    public int sex;
    public WearEquipsEntity wear_equips;
    public long fragment;

    public UserProfileResult.AttrsEntity getAttrs() {
        if (attrs == null) {
            attrs = new AttrsEntity();
        }
        return attrs;
    }

    /**
     * True only when sex equals 1; 0, 2 or any other code gives false.
     */
    public boolean isMan() {
        return sex == 1;
    }

    public void setAttrs(UserProfileResult.AttrsEntity attrs) {
        this.attrs = attrs;
    }

    public HashMap<String, VpData> getEquips() {
        return equips;
    }

    /**
     * Takes a raw HashMap and stores it unchecked into the typed field, so entries are not checked
     * against VpData here.
     */
    public void setEquips(HashMap equips) {
        this.equips = equips;
    }

    public WearEquipsEntity getWear_equips() {
        return wear_equips;
    }

    public void setWear_equips(WearEquipsEntity wear_equips) {
        this.wear_equips = wear_equips;
    }

    public static class VpData implements Serializable {
        public int vp;
    }

    /**
     * Plain holder of numeric attributes bound by field name; getAttrs supplies an instance with
     * every value 0 when the JSON has no attrs.
     */
    public static class AttrsEntity implements Serializable {

        public double crr;

        public int vp;

        public int vp_max;

        public long vp_secs;

        public int min_atp;

        public int max_atp;

        public int com_eff;

        public int atr_plus;

        public int aim;
        public int sdr;

        public long speed;

    }

    /**
     * Unlike the other nested types this is an inner, non-static class, so each instance is tied
     * to an enclosing UserProfileResult.
     */
    public class WearEquipsEntity implements Serializable {

        public String clothes;
        public String hands;
        public String shoes;
        public String trousers;
        public String hats;

        public String getHats() {
            return hats;
        }

        public void setHats(String hats) {
            this.hats = hats;
        }

        public String getClothes() {
            return clothes;
        }

        public void setClothes(String clothes) {
            this.clothes = clothes;
        }

        public String getTrousers() {
            return trousers;
        }

        public void setTrousers(String trousers) {
            this.trousers = trousers;
        }

        public String getHands() {
            return hands;
        }

        public void setHands(String hands) {
            this.hands = hands;
        }

        public String getShoes() {
            return shoes;
        }

        public void setShoes(String shoes) {
            this.shoes = shoes;
        }
    }

    /**
     * Society record in which members and second_master_ids are lists of long ids, and member_info
     * maps a Long key to a MemberInfo; Gson converts the JSON object's string keys to Long.
     */
    public static class SocietyData implements Serializable {

        private Map<Long, MemberInfo> member_info;
        private long id;
        private String name;
        private long master_id;
        private long com_eff;
        private long person_num_limit;
        private long timestamp;
        private List<Long> members;
        private List<Long> second_master_ids;

        public Map<Long, UserProfileResult.MemberInfo> getMember_info() {
            if(member_info==null){
                member_info = new HashMap<>();
            }
            return member_info;
        }

        public void setMember_info(Map<Long, UserProfileResult.MemberInfo> member_info) {
            this.member_info = member_info;
        }

        /**
         * Unlike getMembers, this never returns null: an empty ArrayList is created and stored on
         * the first call.
         */
        public List<Long> getSecondMasterIds() {

            if(second_master_ids == null) {
                second_master_ids  = new ArrayList<>();
            }
            return second_master_ids;
        }

        public void setSecond_master_ids(List<Long> second_master_ids) {
            this.second_master_ids = second_master_ids;
        }

        public long getId() {
            return id;
        }

        /**
         * Takes an int and widens it into the long field, so values set here are limited to the
         * int range; setMaster_id, setCom_eff and setTimestamp do the same, while Gson sets the
         * long fields directly.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getMaster_id() {
            return master_id;
        }

        public void setMaster_id(int master_id) {
            this.master_id = master_id;
        }

        public long getCom_eff() {
            return com_eff;
        }

        public void setCom_eff(int com_eff) {
            this.com_eff = com_eff;
        }

        public long getPerson_num_limit() {
            return person_num_limit;
        }

        public void setPerson_num_limit(long person_num_limit) {
            this.person_num_limit = person_num_limit;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * May return null when the JSON has no members key; there is no lazy default here.
         */
        public List<Long> getMembers() {
            return members;
        }

        public void setMembers(List<Long> members) {
            this.members = members;
        }
    }

    /**
     * Value type of SocietyData.member_info, holding an int kind and a long timestamp per entry.
     */
    public static class MemberInfo implements Serializable {
        private int kind;
        private long timestamp;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }
    }

}
