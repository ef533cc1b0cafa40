/*
 * Holds one key paired with a value of any type; it is one row of the adapter.
 */
package com.welnotix.android.utils.explorer.mmkv;

public class MMKVBean {

    public String key;
    public Object value;

    public MMKVBean(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
