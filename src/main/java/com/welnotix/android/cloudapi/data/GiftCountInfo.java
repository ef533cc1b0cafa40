/*
 * Supplies the preset gift quantities with their labels, and falls back to a built-in list when
 * none has been set or deserialized. Two negative sentinel counts, CLEAR_COUNT and EDIT_COUNT,
 * mark entries that are not real quantities and come last in the default list.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftCountInfo implements Serializable {
    /**
     * Negative, so neither sentinel can equal any of the positive preset counts.
     */
    public static long CLEAR_COUNT = -1;
    public static long EDIT_COUNT = -2;

    private List<Data> list;

    /**
     * Builds the default only when list is null and then keeps it, so later calls return the same
     * mutable list. A list that is empty but not null is returned as is, with no defaults added.
     */
    public List<Data> getList() {
        if (list == null) {
            list = new ArrayList<>();
            list.add(new Data(1, "一心一意"));
            list.add(new Data(10, "十全十美"));
            list.add(new Data(188, "要抱抱"));
            list.add(new Data(520, "我爱你"));
            list.add(new Data(999, "长长久久"));
            list.add(new Data(1314, "生生世世"));
            list.add(new Data(CLEAR_COUNT, "余额清空"));
            list.add(new Data(EDIT_COUNT, "自定义"));
        }
        return list;
    }

    public static class Data implements Serializable {
        private long count;
        private String desc;

        public Data() {

        }

        public Data(long count, String desc) {
            this.count = count;
            this.desc = desc;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
