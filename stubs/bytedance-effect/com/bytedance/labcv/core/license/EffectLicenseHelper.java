// Stand-in for ByteDance effect SDK's EffectLicenseHelper: the licence check. No licence can be
// had here, so none is ever valid and updating it changes nothing.
package com.bytedance.labcv.core.license;

import android.content.Context;

public final class EffectLicenseHelper {
    private static EffectLicenseHelper instance;

    private EffectLicenseHelper() {
    }

    public static synchronized EffectLicenseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EffectLicenseHelper();
        }
        return instance;
    }

    public boolean updateLicenseInfo() {
        return false;
    }

    public String getLicensePath() {
        return "";
    }
}
