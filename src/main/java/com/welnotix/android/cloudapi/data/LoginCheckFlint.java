/*
 * Login-screen settings parsed by Gson, where each field keeps its initialised default when the
 * JSON leaves it out. Most accessors pass values straight through, but getLoginPprotocolType picks
 * between the global protocol type and a per-channel override: if channel_config lists the current
 * business channel from EnvironmentUtils among its comma-separated names, that config's type is
 * returned instead. The alert and valid configs are nested objects handed back unchanged.
 */
package com.welnotix.android.cloudapi.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;

public class LoginCheckFlint {
    @SerializedName("sceneType")
    private int sceneType = 2;
    @SerializedName("login_protocol_type")
    private int loginPprotocolType = 3;
    @SerializedName("agreement_version")
    private float agreement_version = 1.0f;
    @SerializedName("phoneNumberLength")
    private int phoneNumberLength = 11;//用户手机号码长度，默认11位
    @SerializedName("memeNumberMinLength")
    private int memeNumberMinLength = 1;//用户么么号最低长度，默认1位
    @SerializedName("memePasswordMinLength")
    private int memePasswordMinLength = 6;//用户密码最低长度，默认6位

    @SerializedName("login_protocol_alert_config")
    private AlertConfig alertConfig;
    @SerializedName("login_protocol_valid_config")
    private ValidConfig validConfig;

    /**
     * Has no SerializedName, so Gson matches the JSON key by the field name channel_config; null
     * means no per-channel override.
     */
    private ChannelConfig channel_config = null;

    /**
     * Per-channel override: channel_name may list several channels separated by commas, all
     * sharing one login_protocol_type.
     */
    class ChannelConfig{
        int login_protocol_type;
        String channel_name;

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public int getLogin_protocol_type() {
            return login_protocol_type;
        }

        public void setLogin_protocol_type(int login_protocol_type) {
            this.login_protocol_type = login_protocol_type;
        }
    }

    public ChannelConfig getChannel_config() {
        return channel_config;
    }

    public void setChannel_config(ChannelConfig channel_config) {
        this.channel_config = channel_config;
    }

    public int getPhoneNumberLength() {
        return phoneNumberLength;
    }

    public void setPhoneNumberLength(int phoneNumberLength) {
        this.phoneNumberLength = phoneNumberLength;
    }

    public int getMemeNumberMinLength() {
        return memeNumberMinLength;
    }

    public void setMemeNumberMinLength(int memeNumberMinLength) {
        this.memeNumberMinLength = memeNumberMinLength;
    }

    public int getMemePasswordMinLength() {
        return memePasswordMinLength;
    }

    public void setMemePasswordMinLength(int memePasswordMinLength) {
        this.memePasswordMinLength = memePasswordMinLength;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public float getAgreement_version() {
        return agreement_version;
    }

    public void setAgreement_version(float agreement_version) {
        this.agreement_version = agreement_version;
    }

    /**
     * Example: with channel_name "a,b" and business channel "b" it returns the override type; with
     * business channel "c", or no channel_config, it returns loginPprotocolType (3 by default).
     */
    public int getLoginPprotocolType() {
        ChannelConfig channel_config = this.channel_config;
        if (channel_config != null && !TextUtils.isEmpty(channel_config.channel_name)) {
            String businessChannel = EnvironmentUtils.getBusinessChannel();
            // Names are compared exactly after splitting, so a space after a comma stops that
            // entry from matching.
            String[] channelNames = this.channel_config.channel_name.split(",");
            for (String channelName : channelNames) {
                if (businessChannel.equals(channelName)) {
                    return channel_config.login_protocol_type;
                }
            }
        }
        return loginPprotocolType;
    }

    public void setLoginPprotocolType(int loginPprotocolType) {
        this.loginPprotocolType = loginPprotocolType;
    }

    public AlertConfig getAlertConfig() {
        return alertConfig;
    }

    public void setAlertConfig(AlertConfig alertConfig) {
        this.alertConfig = alertConfig;
    }

    public ValidConfig getValidConfig() {
        return validConfig;
    }

    public void setValidConfig(ValidConfig validConfig) {
        this.validConfig = validConfig;
    }

    /**
     * type is a Boolean, so it stays null when the JSON omits it, which callers can tell apart
     * from false.
     */
    public static class ValidConfig{
        @SerializedName("channel_name")
        private String channelName;

        private Boolean type;

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public Boolean getType() {
            return type;
        }

        public void setType(Boolean type) {
            this.type = type;
        }
    }

    /**
     * type is a primitive int, so a missing key reads as 0.
     */
    public static class AlertConfig {
        @SerializedName("channel_name")
        private String channelName;
        private int type;

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
