/*
 * Gson reads the sofas key into Sofa seats and the users key into User entries. A Sofa holds only
 * the sitter's user_id, so a caller matches it against User.id to show the name and face. Both
 * lists start empty, so a missing key leaves an empty list, while an explicit JSON null sets the
 * field to null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Finance;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A room's sofas: each seat (id from 1) with who sits on it and the least a grab costs, and those users.
 */
public class SofaListResult extends DataResult<SofaListResult.Data> {

    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("sofas")
        private List<Sofa> sofaList = new ArrayList<>();
        @SerializedName("users")
        private List<User> userList = new ArrayList<>();

        public List<Sofa> getSofaList() {
            return sofaList;
        }

        public void setSofaList(List<Sofa> sofaList) {
            this.sofaList = sofaList;
        }

        public List<User> getUserList() {
            return userList;
        }

        public void setUserList(List<User> userList) {
            this.userList = userList;
        }

        public static class Sofa implements Serializable {
            private static final long serialVersionUID = 1L;
            private int id;
            /**
             * A missing user_id leaves 0, Gson's default for a long.
             */
            @SerializedName("user_id")
            private long userId;
            @SerializedName("base_coin_spend")
            private long baseCoinSpend;

            public int getId() {
                return id;
            }

            public long getUserId() {
                return userId;
            }

            public long getBaseCoinSpend() {
                return baseCoinSpend;
            }
        }

        /**
         * Sofa and User have getters only, so their values come only from parsing; the setters on
         * Data replace whole lists.
         */
        public static class User implements Serializable {
            private static final long serialVersionUID = 1L;
            private long id;
            @SerializedName("nick_name")
            private String nickName;
            private String pic;
            /**
             * Gson's enum reading turns vip_type into a VipType constant; a value that matches no
             * constant leaves null.
             */
            @SerializedName("vip_type")
            private VipType vipType;
            private Finance finance;

            public long getId() {
                return id;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPic() {
                return pic;
            }

            public VipType getVipType() {
                return vipType;
            }

            public Finance getFinance() {
                return finance;
            }
        }
    }

}
