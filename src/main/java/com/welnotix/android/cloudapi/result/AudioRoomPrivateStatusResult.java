/*
 * Reads the private chat's room id and two PrivateUser records, one for the artist and one for the
 * user, from the response fields of the same names. There are getters only, so only parsing fills
 * them.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * A private audio chat's state: its room, the artist and the user talking with the artist.
 */
public class AudioRoomPrivateStatusResult extends BaseResult {

    private long room_id;
    private PrivateUser artists;
    private PrivateUser userinfo;

    public long getRoom_id() {
        return room_id;
    }

    public PrivateUser getArtists() {
        return artists;
    }

    public PrivateUser getUserinfo() {
        return userinfo;
    }

    public static class PrivateUser implements java.io.Serializable {

        /**
         * These field names match the JSON keys _id and nick_name. The getters rename them to
         * getId and getNickname.
         */
        private long _id;
        private String nick_name;
        private String pic;

        public long getId() {
            return _id;
        }

        public String getNickname() {
            return nick_name;
        }

        public String getPic() {
            return pic;
        }
    }
}
