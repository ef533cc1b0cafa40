/*
 * Holds socket endpoint settings from the remote config. It has separate test, grey and formal web
 * socket addresses; test and regular IM addresses; and test, regular and spare game socket
 * addresses. Each address field has a built-in default that remains when the JSON omits it, and
 * the spare list getter substitutes a one-element default array. A reconnect limit completes the
 * settings.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.utils.constant.ShowConfig;

import java.io.Serializable;

/**
 * 配置中心获取Socket链接域名
 */

public class SocketFlint implements Serializable {
    private static final long serialVersionUID = -3211403680010597198L;
    /**
     * This field has no default and no setter, so it stays null unless the JSON supplies it.
     */
    @SerializedName("socket_network_point_v2")
    private String socket_network_point_v2;

    public String getSocket_network_point_v2() {
        return socket_network_point_v2;
    }

    @SerializedName("test_web_socket_ws_url")
    private String test_web_socket_ws_url = "https://test-ws.liveapp.example:6110";
    @SerializedName("grey_web_socket_ws_url")
    private String grey_web_socket_ws_url = "https://grey-ws.liveapp.example:6210";
    @SerializedName("formal_web_socket_ws_url")
    private String formal_web_socket_ws_url = ShowConfig.FORMAL_WEB_SOCKET_WS_URL;

    @SerializedName("test_im_socket_url")
    private String test_im_socket_url = "https://test-im.liveapp.example:6120";
    /**
     * The field and key must stay spelled exactly "im_scoket_url" to match the payload.
     */
    @SerializedName("im_scoket_url")
    private String im_scoket_url = "http://im.liveapp.example:6020";

    /**
     * This field has no setter; its value comes only from JSON, and getSpare_gamesocket_url
     * supplies a fallback when it is absent.
     */
    @SerializedName("spare_gamesocket_url")
    private String[] spare_gamesocket_url;
    @SerializedName("test_gamesocket_url")
    private String test_gamesocket_url = "https://test-gs.liveapp.example:6130/";

    @SerializedName("gamesocket_url")
    private String gamesocket_url = "https://gs.liveapp.example:6130/";

    public String getTest_web_socket_ws_url() {
        return test_web_socket_ws_url;
    }

    public void setTest_web_socket_ws_url(String test_web_socket_ws_url) {
        this.test_web_socket_ws_url = test_web_socket_ws_url;
    }

    public String getGrey_web_socket_ws_url() {
        return grey_web_socket_ws_url;
    }

    public void setGrey_web_socket_ws_url(String grey_web_socket_ws_url) {
        this.grey_web_socket_ws_url = grey_web_socket_ws_url;
    }

    public String getFormal_web_socket_ws_url() {
        return formal_web_socket_ws_url;
    }

    public void setFormal_web_socket_ws_url(String formal_web_socket_ws_url) {
        this.formal_web_socket_ws_url = formal_web_socket_ws_url;
    }

    public String getTest_im_socket_url() {
        return test_im_socket_url;
    }

    public void setTest_im_socket_url(String test_im_socket_url) {
        this.test_im_socket_url = test_im_socket_url;
    }

    public String getIm_scoket_url() {
        return im_scoket_url;
    }

    public void setIm_scoket_url(String im_scoket_url) {
        this.im_scoket_url = im_scoket_url;
    }

    public String[] getSpare_gamesocket_url() {
        // The fallback array is stored in the field, so later calls return the same array instance
        // and edits to it persist.
        if (spare_gamesocket_url == null) {
            spare_gamesocket_url = new String[]{"https://sw2.liveapp.example:6130/"};
        }
        return spare_gamesocket_url;
    }

    public String getTest_gamesocket_url() {
        return test_gamesocket_url;
    }

    public void setTest_gamesocket_url(String test_gamesocket_url) {
        this.test_gamesocket_url = test_gamesocket_url;
    }

    public String getGamesocket_url() {
        return gamesocket_url;
    }

    public void setGamesocket_url(String gamesocket_url) {
        this.gamesocket_url = gamesocket_url;
    }
    /**
     * With no SerializedName, Gson matches this field by its name. It defaults to 20 when absent.
     */
    private int reconnectMaxCount = 20;
    public int getReconnectMaxCount() {
        return reconnectMaxCount;
    }

    public void setReconnectMaxCount(int reconnectMaxCount) {
        this.reconnectMaxCount = reconnectMaxCount;
    }
}
