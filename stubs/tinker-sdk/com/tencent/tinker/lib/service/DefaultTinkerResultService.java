// Stand-in for Tinker's DefaultTinkerResultService: the service told a patch result; since no patch loads, no restart is ever needed.
package com.tencent.tinker.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

public class DefaultTinkerResultService extends Service {
    public void onPatchResult(PatchResult result) {
    }

    public void deleteRawPatchFile(File file) {
        if (file != null && file.isFile()) {
            file.delete();
        }
    }

    /** Whether the running process must restart to use the patch: never, since none is loaded. */
    public boolean checkIfNeedKill(PatchResult result) {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
