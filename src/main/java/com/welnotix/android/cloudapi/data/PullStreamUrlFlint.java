/*
 * Wraps a list of typed switch values carried with a pull-stream address. Each ItemBeans pairs a
 * type code with a value held as a string. The list getter stores an empty list on first access.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拉流地址中的开关字段
 */
public class PullStreamUrlFlint implements Serializable {
    private static final long serialVersionUID = -5326846607341371169L;

    /**
     * With no SerializedName, the JSON key is "mData", matching the field name.
     */
    private List<ItemBeans> mData;

    public List<ItemBeans> getData() {
        if (null == mData) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    public void setData(List<ItemBeans> data) {
        this.mData = data;
    }

    public static class ItemBeans implements Serializable {
        //0字符串，1二进制串，2数值
        private int v_type;
        //v_type对应的值
        private String value;

        public int getV_type() {
            return v_type;
        }

        public void setV_type(int v_type) {
            this.v_type = v_type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
