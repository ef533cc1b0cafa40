/*
 * Holds a game-stage response: a total prop count from "total_prop_num" and a list of per-game
 * Data entries from "detail". It can also be sent through an Android Parcel. A Parcel carries no
 * field names, so the Parcel constructor and writeToParcel must handle fields in the same order:
 * an int then a typed list here, and an int then a string in Data. A mismatch misreads every value
 * after it. Data.CREATOR rebuilds each list element.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

/**
 * 游戏关卡列表返回结果实体
 */

public class GameStageInfoResult extends BaseResult implements Parcelable {
    private static final long serialVersionUID = 1L;

    @SerializedName("total_prop_num")
    int total_prop_num;

    @SerializedName("detail")
    List<Data> mGameStageList;

    /**
     * Called by CREATOR; createTypedArrayList uses Data.CREATOR to rebuild each entry that
     * writeTypedList wrote.
     */
    protected GameStageInfoResult(Parcel in) {
        total_prop_num = in.readInt();
        mGameStageList = in.createTypedArrayList(Data.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total_prop_num);
        dest.writeTypedList(mGameStageList);
    }

    public List<Data> getmGameStageList() {
        return mGameStageList;
    }

    public void setmGameStageList(List<Data> mGameStageList) {
        this.mGameStageList = mGameStageList;
    }



    public int getTotal_prop_num() {
        return total_prop_num;
    }

    public void setTotal_prop_num(int total_prop_num) {
        this.total_prop_num = total_prop_num;
    }

    /**
     * Static accessor for the constant above; Parcel transfer ignores serialVersionUID.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<GameStageInfoResult> CREATOR = new Creator<GameStageInfoResult>() {
        @Override
        public GameStageInfoResult createFromParcel(Parcel in) {
            return new GameStageInfoResult(in);
        }

        @Override
        public GameStageInfoResult[] newArray(int size) {
            return new GameStageInfoResult[size];
        }
    };

    public static class Data implements Parcelable{

        @SerializedName("game_name")
        String game_name;

        @SerializedName("prop_num")
        int prop_num;

        /**
         * Reads prop_num before game_name to match writeToParcel; swapping either side breaks the
         * round trip.
         */
        protected Data(Parcel in) {
            prop_num = in.readInt();
            game_name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(prop_num);
            dest.writeString(game_name);
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public int getProp_num() {
            return prop_num;
        }

        public void setProp_num(int prop_num) {
            this.prop_num = prop_num;
        }

        @Override
        public int describeContents() {
            return 0;
        }
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
