/*
 * Chat payload of room id, recipient and text, which SendModel's pool clears and reuses.
 */
package com.welnotix.android.utils.socket.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MsgEntity implements Serializable {

    @SerializedName("room_id")
    public String roomId;

    public From to;

    @SerializedName("content")
    public String content;
}
