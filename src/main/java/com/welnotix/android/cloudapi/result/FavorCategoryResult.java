/*
 * Result holding a list of favorite categories, each with a numeric _id and a name. getData
 * returns null until the list is parsed or set.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;

public class FavorCategoryResult extends BaseResult {
    private ArrayList<FavorCategory> data;

    public ArrayList<FavorCategory> getData() {
        return data;
    }

    public void setData(ArrayList<FavorCategory> data) {
        this.data = data;
    }

    /**
     * Plain holder for one category; its fields default to 0 and null.
     */
    public static class FavorCategory {
        public long get_id() {
            return _id;
        }

        public void set_id(long _id) {
            this._id = _id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private long _id;
        private String name;


    }
}
