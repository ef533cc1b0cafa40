// Stand-in for Tinker's TinkerInstaller: hot-fix is not available here, so installing and receiving a patch only log that no patch is applied.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.util.TinkerLog;

public final class TinkerInstaller {
    private TinkerInstaller() {
    }

    public static Tinker install(ApplicationLike applicationLike, Object loadReporter, Object patchReporter, Object patchListener,
                                 Class<?> resultServiceClass, UpgradePatch upgradePatch) {
        TinkerLog.i("Tinker.TinkerInstaller", "install: patching is not available, no patch loaded");
        return Tinker.with(applicationLike.getApplication());
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        TinkerLog.w("Tinker.TinkerInstaller", "patch %s not applied: patching is not available", patchLocation);
    }
}
