/*
 * Holds one instance, created when a() first touches the nested holder class a, owning two maps
 * from String keys to CustomInterface values; b() exposes only the first map.
 */
package com.cmic.sso.sdk.utils.rglistener;

import java.util.HashMap;

public class RegistListener {

    HashMap<String, CustomInterface> a_13 = new HashMap<String, CustomInterface>();
    HashMap<String, CustomInterface> b = new HashMap<String, CustomInterface>();

    private RegistListener() {
    }

    public static RegistListener a() {
        return a.a;
    }

    public HashMap<String, CustomInterface> b() {
        return this.a_13;
    }

    public static class a {
        public static final RegistListener a = new RegistListener();
    }
}
