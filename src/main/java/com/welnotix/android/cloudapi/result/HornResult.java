/*
 * Extends DataResult typed with the nested Data, whose only count, horn, is a boxed Integer. It
 * stays null when no value was set, and unboxing it then throws.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

/**
 * How many broadcast cards (horns) the user holds.
 */
public class HornResult extends DataResult<HornResult.Data> {

    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer horn;

        public Integer getHorn() {
            return horn;
        }

        public void setHorn(Integer horn) {
            this.horn = horn;
        }

    }

}
