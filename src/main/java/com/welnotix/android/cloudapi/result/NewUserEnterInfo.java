package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.sdk.lib.request.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The new user's watch task on entering a room: an award waiting (has_award), the task items with their
 * watch time in seconds (negative while the task is still to be done), or index 0 when no task is left
 * and 1 once it has been taken.
 */
public class NewUserEnterInfo extends BaseResult implements Parcelable {

    public static final Creator<NewUserEnterInfo> CREATOR = new SerializableCreator<>(NewUserEnterInfo.class);

    private static final long serialVersionUID = 1L;

    private boolean has_award;
    private int index;
    private long countdown;
    private List<Item> items = new ArrayList<>();

    public boolean isHas_award() {
        return has_award;
    }

    public void setHas_award(boolean has_award) {
        this.has_award = has_award;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public static class Item implements Serializable {

        private static final long serialVersionUID = 1L;

        private long id;
        private String name;
        private int watch_time;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getWatch_time() {
            return watch_time;
        }

        public void setWatch_time(int watch_time) {
            this.watch_time = watch_time;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
