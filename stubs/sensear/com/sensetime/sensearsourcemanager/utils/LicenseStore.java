// Stand-in for the SenseAR material SDK's LicenseStore: no licence is kept (the licence server
// cannot be had), so save stores nothing.
package com.sensetime.sensearsourcemanager.utils;

import android.content.Context;

import org.json.JSONObject;

public final class LicenseStore {
    private static final LicenseStore INSTANCE = new LicenseStore();

    private LicenseStore() {
    }

    public static LicenseStore getInstance() {
        return INSTANCE;
    }

    public void save(Context context, JSONObject settings) {
    }
}
