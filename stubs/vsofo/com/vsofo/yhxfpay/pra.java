// Stand-in for the Vsofo SMS-pay SDK's pra (its shipped, obfuscated name): the pending payment's
// details.
package com.vsofo.yhxfpay;

import android.app.Activity;

public final class pra {
    private static final pra INSTANCE = new pra();

    /** Result callback. */
    public IPayResultCallback a;
    /** Starting activity. */
    public Activity d;
    /** Order id. */
    public String g;
    /** Price. */
    public String h;

    private pra() {
    }

    public static pra a() {
        return INSTANCE;
    }
}
