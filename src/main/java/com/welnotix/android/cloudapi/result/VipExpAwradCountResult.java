/*
 * Wraps one count as the Data payload typed by DataResult's parameter. count is a plain int, so it
 * reads 0 until it is parsed or set.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

/**
 * How many VIP experience awards the user can still take.
 */
public class VipExpAwradCountResult extends DataResult<VipExpAwradCountResult.Data> {

    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }

}
