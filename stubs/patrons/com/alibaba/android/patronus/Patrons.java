// Stand-in for Alibaba's Patrons (a native tuner of the 32-bit heap's virtual address space): there is nothing to tune
// here, so init accepts and returns the success code 0.
package com.alibaba.android.patronus;

import android.content.Context;

public final class Patrons {
    private Patrons() {
    }

    public static int init(Context context, PatronsConfig config) {
        return 0;
    }

    /** Settings of Patrons; the stand-in has none to take. */
    public static final class PatronsConfig {
    }
}
