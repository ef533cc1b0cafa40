/*
 * Holds a list of mystic settings nested three levels deep: result, then MysticMoodBean, then
 * SettingListBean. Each level is a Parcelable, so the whole tree can pass between Android
 * components. Each writeToParcel hands off to the next level down (writeParcelable, then
 * writeTypedList, then field by field), and each Parcel constructor reads back the same way.
 * getMystic and getSettingList create and keep empty values when a field is null, so callers can
 * walk the tree without null checks.
 */
package com.welnotix.android.sdk.lib.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welnotix.android.sdk.lib.util.PropertiesUtils;

import java.util.ArrayList;
import java.util.List;

public class MySticMoodInfoResult extends BaseResult implements android.os.Parcelable {

    /**
     * Rebuilds the result only through the Parcel constructor, which restores mystic alone.
     */
    public static final Creator<MySticMoodInfoResult> CREATOR = new Creator<MySticMoodInfoResult>() {
        @Override
        public MySticMoodInfoResult createFromParcel(Parcel in) {
            return new MySticMoodInfoResult(in);
        }

        @Override
        public MySticMoodInfoResult[] newArray(int size) {
            return new MySticMoodInfoResult[size];
        }
    };
    private MysticMoodBean mystic;

    /**
     * readParcelable needs a class loader that can see MysticMoodBean, because writeParcelable
     * recorded the class name. A null mystic comes back as null and is replaced later by
     * getMystic.
     */
    protected MySticMoodInfoResult(Parcel in) {
        mystic = in.readParcelable(MysticMoodBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only mystic is written; anything inherited from BaseResult is not part of this parcel.
        dest.writeParcelable(mystic, flags);
    }

    public MysticMoodBean getMystic() {
        // Stores the new empty bean, so items added to its list are still there on the next call.
        if (mystic == null) {
            mystic = new MysticMoodBean();
        }
        return mystic;
    }

    public void setMystic(MysticMoodBean mystic) {
        this.mystic = mystic;
    }

    public static class MysticMoodBean implements android.os.Parcelable {


        public static final Creator<MysticMoodBean> CREATOR = new Creator<MysticMoodBean>() {
            @Override
            public MysticMoodBean createFromParcel(Parcel in) {
                return new MysticMoodBean(in);
            }

            @Override
            public MysticMoodBean[] newArray(int size) {
                return new MysticMoodBean[size];
            }
        };
        private List<SettingListBean> settingList;

        /**
         * A public no-argument constructor, used by getMystic; the Parcel constructor serves
         * CREATOR.
         */
        public MysticMoodBean() {
        }

        protected MysticMoodBean(Parcel in) {
            // createTypedArrayList builds each element through SettingListBean.CREATOR. If
            // writeTypedList was given null, it returns null, and getSettingList then substitutes
            // an empty list.
            settingList = in.createTypedArrayList(SettingListBean.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each element is written with its own writeToParcel, and list order is preserved.
            dest.writeTypedList(settingList);
        }

        public List<SettingListBean> getSettingList() {
            // Same lazy fill as getMystic: the empty list is stored, so additions persist.
            if (settingList == null) {
                settingList = new ArrayList<>();
            }
            return settingList;
        }

        public void setSettingList(List<SettingListBean> settingList) {
            this.settingList = settingList;
        }

        /**
         * One selectable setting: select marks the chosen entry, and androidPic holds a separate
         * image string next to pic and gif. Its only constructor takes a Parcel and is protected.
         */
        public static class SettingListBean implements android.os.Parcelable {

            public static final Creator<SettingListBean> CREATOR = new Creator<SettingListBean>() {
                @Override
                public SettingListBean createFromParcel(Parcel in) {
                    return new SettingListBean(in);
                }

                @Override
                public SettingListBean[] newArray(int size) {
                    return new SettingListBean[size];
                }
            };
            private String pic;
            private String title;
            private String titlePic;
            private int id;
            private boolean select;
            private String androidPic;
            private String gif;

            /**
             * The read order (pic, title, titlePic, id, select, androidPic, gif) must match
             * writeToParcel exactly.
             */
            protected SettingListBean(Parcel in) {
                pic = in.readString();
                title = in.readString();
                titlePic = in.readString();
                id = in.readInt();
                // A non-zero byte restores select as true, matching the 1 or 0 that writeToParcel
                // wrote.
                select = in.readByte() != 0;
                androidPic = in.readString();
                gif = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(pic);
                dest.writeString(title);
                dest.writeString(titlePic);
                dest.writeInt(id);
                dest.writeByte((byte) (select ? 1 : 0));
                dest.writeString(androidPic);
                dest.writeString(gif);
            }

            public String getGif() {
                return gif;
            }

            public void setGif(String mGif) {
                this.gif = mGif;
            }

            public String getAndroidPic() {
                return androidPic;
            }

            public void setAndroidPic(String androidPic) {
                this.androidPic = androidPic;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public String getPic() {
                // Same rule as MySticBean.getPic: gif wins only when checkMysticGifOpen() is true
                // and gif is non-empty. androidPic is never considered here.
                if (PropertiesUtils.checkMysticGifOpen() && !TextUtils.isEmpty(gif)) {
                    return gif;
                }
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitlePic() {
                return titlePic;
            }

            public void setTitlePic(String titlePic) {
                this.titlePic = titlePic;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}
