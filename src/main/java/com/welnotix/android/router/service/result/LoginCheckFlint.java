/*
 * Parcelable login settings that Gson fills from JSON: a scene type, a default login protocol
 * type, an agreement version and an optional per-channel override. getLoginPprotocolType resolves
 * the effective protocol type by matching the app's business channel against the override's
 * comma-separated channel names, and falls back to the plain field otherwise. Both this class and
 * its nested ChannelConfig carry their fields across a Parcel in one fixed order, shared by
 * writeToParcel, readFromParcel and the Parcel constructor. So after parceling, the override
 * travels along and the same channel check runs again on the receiving side.
 */
package com.welnotix.android.router.service.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.utils.config.EnvironmentUtils;

public class LoginCheckFlint implements Parcelable {


    /**
     * Each default below stays in place when the JSON lacks that key, since Gson only overwrites
     * fields it finds.
     */
    @SerializedName("sceneType")
    private int sceneType = 2;

    @SerializedName("login_protocol_type")
    private int loginPprotocolType = 3;

    @SerializedName("agreement_version")
    private float agreement_version = 1.0f;//协议版本

    /**
     * Optional override; when null or when its channel_name is empty, the getter returns the plain
     * loginPprotocolType.
     */
    ChannelConfig  channel_config =null;

    public ChannelConfig getChannel_config() {
        return channel_config;
    }

    public void setChannel_config(ChannelConfig channel_config) {
        this.channel_config = channel_config;
    }

    public LoginCheckFlint() {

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
     * Returns the override's login_protocol_type only when the current business channel equals one
     * of the comma-separated names. For example, channel_name "a,b" and business channel "b" give
     * the override value, while channel "c" gives the field value, 3 by default. Names are not
     * trimmed, so "a, b" yields " b" and does not match "b".
     */
    public  int getLoginPprotocolType() {
        if (channel_config != null && !TextUtils.isEmpty(channel_config.channel_name)) {
            String channel = EnvironmentUtils.INSTANCE.getBusinessChannel();
            String[] names = channel_config.channel_name.split(",");
            for (String name : names) {
                if (channel.equals(name)) {
                    return channel_config.login_protocol_type;
                }
            }
        }
        return loginPprotocolType;
    }

    public void setLoginPprotocolType(int loginPprotocolType) {
        this.loginPprotocolType = loginPprotocolType;
    }

    /**
     * Per-channel override; channel_name holds one or more channel names joined by commas, and
     * login_protocol_type is the value used when one of them matches.
     */
    static class ChannelConfig implements Parcelable{
        String channel_name;
        int login_protocol_type;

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



        /**
         序列化
         */
        public static final Creator<ChannelConfig> CREATOR = new Creator<ChannelConfig>() {
            @Override
            public ChannelConfig createFromParcel(Parcel in ) {
                return new ChannelConfig(in);
            }

            @Override
            public ChannelConfig[] newArray( int size ) {
                return new ChannelConfig[ size ];
            }
        };

        @Override
        public int describeContents(){
            return 0;
        }

        @Override
        public void writeToParcel( Parcel dest, int flags ) {
            dest.writeString(channel_name);
            dest.writeInt(login_protocol_type);

        }

        public  void readFromParcel( Parcel in ) {
            channel_name = in.readString();
            login_protocol_type = in.readInt();

        }

        public ChannelConfig() {

        }

        protected ChannelConfig( Parcel in ) {
            channel_name = in.readString();
            login_protocol_type = in.readInt();
        }

    }

    /**
     * 序列化
     */
    public static final Creator<LoginCheckFlint> CREATOR = new Creator<LoginCheckFlint>() {
        @Override
        public LoginCheckFlint createFromParcel( Parcel in ) {
            return new LoginCheckFlint(in);
        }

        @Override
        public LoginCheckFlint[] newArray( int size ) {
            return new LoginCheckFlint[size];
        }
    };
    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeInt(sceneType);
        dest.writeInt(loginPprotocolType);
        dest.writeFloat(agreement_version);
        dest.writeParcelable(channel_config,flags);

    }

    /**
     * Reads in the exact order writeToParcel wrote: scene type, protocol type, agreement version,
     * then the nested config.
     */
    public  void readFromParcel( Parcel in ) {

        sceneType = in.readInt();
        loginPprotocolType = in.readInt();
        agreement_version = in.readFloat();
        channel_config = in.readParcelable(ChannelConfig.class.getClassLoader());

    }

    protected LoginCheckFlint( Parcel in ) {

        sceneType = in.readInt();
        loginPprotocolType = in.readInt();
        agreement_version = in.readFloat();
        channel_config = in.readParcelable(ChannelConfig.class.getClassLoader());

    }
}
