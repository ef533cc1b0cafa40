/*
 * Describes one game entry, with the Android-only settings nested in ExtensionsAndroid, and
 * supports both Java serialization and Android Parcel transfer. Only extensionsAndroid has an
 * explicit JSON key annotation; Gson maps the other fields by their field names. Each Parcelable
 * class writes its fields in a fixed order, and its Parcel constructor reads them back in that
 * same order, with booleans carried as a 1 or 0 byte. The outer class nests ExtensionsAndroid
 * through writeParcelable, so the nested CREATOR rebuilds it. getExtensionsAndroid creates an
 * empty default on first access if none was set.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * name： 游戏名称
 * pic: 游戏海报
 * play: 是否可玩
 * playTip: 游戏暂不可玩时，给用户的文案提示
 * title: 游戏主标题
 * minLevel: 游戏最小的可用等级
 * hiddenIncludeChannels: 表明游戏不可用的渠道包名
 * hiddenInVersion: 表明游戏不可用的版本名称
 * platform： 表明可用的平台
 * fullScreen: 游戏所选择的横屏，竖屏
 * duration： 显示时间段
 */

public class GameDetailInfo implements Serializable, Parcelable {

    /**
     * Fixed id for Java serialization; changing it makes objects serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = -4538370485202158487L;
    private int id;
    private String title;
    private String name;
    private String url;
    private String pic;
    private boolean play;

    /**
     * The key equals the field name, and the annotation pins it, so renaming the field would not
     * change the JSON mapping.
     */
    @SerializedName("extensionsAndroid")
    private ExtensionsAndroid extensionsAndroid;

    private String playTip;
    private boolean needAliRealNameAuth;
    private boolean union;

    /**
     * Reads must follow writeToParcel in the same order and with the same types, or every later
     * field is shifted. extensionsAndroid is parcelled last; if it was written as null it is null
     * after unparcelling until getExtensionsAndroid fills in a default.
     */
    protected GameDetailInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        name = in.readString();
        url = in.readString();
        pic = in.readString();
        // Booleans were written as the bytes 1 and 0; any nonzero byte reads back as true.
        play = in.readByte() != 0;
        playTip = in.readString();
        needAliRealNameAuth = in.readByte() != 0;
        union = in.readByte() != 0;
        // The ExtensionsAndroid class loader is passed so that readParcelable can resolve the
        // nested class and its CREATOR.
        extensionsAndroid = in.readParcelable(ExtensionsAndroid.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate typed arrays;
     * e.g. newArray(3) returns three null slots.
     */
    public static final Creator<GameDetailInfo> CREATOR = new Creator<GameDetailInfo>() {
        @Override
        public GameDetailInfo createFromParcel(Parcel in) {
            return new GameDetailInfo(in);
        }

        @Override
        public GameDetailInfo[] newArray(int size) {
            return new GameDetailInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * Writes ten values: id, four strings, play, playTip, two flags and extensionsAndroid. Keep
     * this list in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(pic);
        dest.writeByte((byte) (play ? 1 : 0));
        dest.writeString(playTip);
        dest.writeByte((byte) (needAliRealNameAuth ? 1 : 0));
        dest.writeByte((byte) (union ? 1 : 0));
        dest.writeParcelable(extensionsAndroid, flags);
    }

    /**
     * Holds the Android-specific settings. Its 14 Parcel values use their own fixed order, which
     * is separate from the outer class but must match between this class's writeToParcel and its
     * Parcel constructor.
     */
    public static class ExtensionsAndroid implements Serializable, Parcelable {
        private int minLevel;
        private boolean supportOnline;
        private int supportVer;
        private int minSupportVer;
        /**
         * Gson keeps these initial values when the JSON omits the key, because the class has a
         * no-arg constructor. The no-arg constructor and the lazy default also start with them.
         */
        private int fullScreen = 3;
        /**
         * There is no setter, so only JSON, a Parcel or this initial value sets ratioHeight.
         */
        private float ratioHeight = 0.6f;
        private String duration;
        private List<String> hiddenInVersion;
        private List<String> hiddenIncludeChannels;
        private String platform;
        private int minSdkVersion;
        private String pkgName;

        public boolean isAutonomy() {
            return isAutonomy;
        }

        public void setAutonomy(boolean autonomy) {
            isAutonomy = autonomy;
        }

        private boolean isAutonomy;
        private boolean disableVideo = false;

        public boolean isDisableVideo() {
            return disableVideo;
        }

        public void setDisableVideo(boolean disableVideo) {
            this.disableVideo = disableVideo;
        }

        /**
         * Used by getExtensionsAndroid for its fallback. It leaves fullScreen at 3, ratioHeight at
         * 0.6f and disableVideo false, with the numbers at 0 and the strings and lists null.
         */
        public ExtensionsAndroid() {
        }

        protected ExtensionsAndroid(Parcel in) {
            minLevel = in.readInt();
            supportOnline = in.readByte() != 0;
            supportVer = in.readInt();
            minSupportVer = in.readInt();
            fullScreen = in.readInt();
            ratioHeight = in.readFloat();
            duration = in.readString();
            // createStringArrayList returns null when writeStringList was given null, so a missing
            // list stays null after the round trip.
            hiddenInVersion = in.createStringArrayList();
            hiddenIncludeChannels = in.createStringArrayList();
            platform = in.readString();
            minSdkVersion = in.readInt();
            pkgName = in.readString();
            isAutonomy = in.readByte() != 0;
            disableVideo = in.readByte() != 0;
        }

        public int getMinLevel() {
            return minLevel;
        }

        public void setMinLevel(int minLevel) {
            this.minLevel = minLevel;
        }

        public boolean isSupportOnline() {
            return supportOnline;
        }

        public void setSupportOnline(boolean supportOnline) {
            this.supportOnline = supportOnline;
        }

        public int getSupportVer() {
            return supportVer;
        }

        public void setSupportVer(int supportVer) {
            this.supportVer = supportVer;
        }

        public int getMinSupportVer() {
            return minSupportVer;
        }

        public void setMinSupportVer(int minSupportVer) {
            this.minSupportVer = minSupportVer;
        }

        public int getFullScreen() {
            return fullScreen;
        }

        public float getRatioHeight() {
            return ratioHeight;
        }

        public void setFullScreen(int fullScreen) {
            this.fullScreen = fullScreen;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public List<String> getHiddenInVersion() {
            return hiddenInVersion;
        }

        public void setHiddenInVersion(List<String> hiddenInVersion) {
            this.hiddenInVersion = hiddenInVersion;
        }

        public List<String> getHiddenIncludeChannels() {
            return hiddenIncludeChannels;
        }

        public void setHiddenIncludeChannels(List<String> hiddenIncludeChannels) {
            this.hiddenIncludeChannels = hiddenIncludeChannels;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public int getMinSdkVersion() {
            return minSdkVersion;
        }

        public void setMinSdkVersion(int minSdkVersion) {
            this.minSdkVersion = minSdkVersion;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }



        public static final Creator<ExtensionsAndroid> CREATOR = new Creator<ExtensionsAndroid>() {
            @Override
            public ExtensionsAndroid createFromParcel(Parcel in) {
                return new ExtensionsAndroid(in);
            }

            @Override
            public ExtensionsAndroid[] newArray(int size) {
                return new ExtensionsAndroid[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(minLevel);
            dest.writeByte((byte) (supportOnline ? 1 : 0));
            dest.writeInt(supportVer);
            dest.writeInt(minSupportVer);
            dest.writeInt(fullScreen);
            dest.writeFloat(ratioHeight);
            dest.writeString(duration);
            dest.writeStringList(hiddenInVersion);
            dest.writeStringList(hiddenIncludeChannels);
            dest.writeString(platform);
            dest.writeInt(minSdkVersion);
            dest.writeString(pkgName);
            dest.writeByte((byte) (isAutonomy ? 1 : 0));
            dest.writeByte((byte) (disableVideo ? 1 : 0));
        }
    }

    public boolean isUnion() {
        return union;
    }

    public void setUnion(boolean union) {
        this.union = union;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public String getPlayTip() {
        return playTip;
    }

    public void setPlayTip(String playTip) {
        this.playTip = playTip;
    }

    public boolean isNeedAliRealNameAuth() {
        return needAliRealNameAuth;
    }

    public void setNeedAliRealNameAuth(boolean needAliRealNameAuth) {
        this.needAliRealNameAuth = needAliRealNameAuth;
    }

    /**
     * Creates and stores an empty ExtensionsAndroid the first time it finds null. Callers
     * therefore never get null, and later calls return that same instance; e.g. minLevel reads 0
     * and fullScreen reads 3.
     */
    public ExtensionsAndroid getExtensionsAndroid() {
        if (extensionsAndroid == null) {
            extensionsAndroid = new ExtensionsAndroid();
        }
        return extensionsAndroid;
    }

    /**
     * Accepts null; the next getExtensionsAndroid call then replaces it with a fresh default.
     */
    public void setExtensionsAndroid(ExtensionsAndroid extensionsAndroid) {
        this.extensionsAndroid = extensionsAndroid;
    }
}
