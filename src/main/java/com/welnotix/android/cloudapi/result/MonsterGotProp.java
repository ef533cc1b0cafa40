/*
 * Result carrying two int counters, got_lemon and got_prop; MonsterInfoResult holds the same two
 * values as longs.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class MonsterGotProp extends BaseResult {

    private int got_lemon;
    private int got_prop;

    public int getGot_lemon() {
        return got_lemon;
    }

    public void setGot_lemon(int got_lemon) {
        this.got_lemon = got_lemon;
    }

    public int getGot_prop() {
        return got_prop;
    }

    public void setGot_prop(int got_prop) {
        this.got_prop = got_prop;
    }
}
