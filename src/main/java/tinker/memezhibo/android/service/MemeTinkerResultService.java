/*
 * Receives Tinker's patch-install result, ends the patch service process, then on the main thread
 * logs the outcome, sends a command message through ImHelper, tracks it and, if
 * TinkerManager.promptEnabled is set, shows a toast. On failure it stores
 * TinkerManager.updateVersion under "tinker_error_id", which TinkerManager's update check later
 * compares against to skip that version. On success it deletes the raw patch file and, if
 * checkIfNeedKill reports that the running process still needs a restart, schedules one for when
 * the screen turns off.
 */
package tinker.memezhibo.android.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.welnotix.android.Application;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.framework.support.im.ImHelper;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

import tinker.memezhibo.android.util.TinkerManager;
import tinker.memezhibo.android.util.Utils;

public class MemeTinkerResultService extends DefaultTinkerResultService {


    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result returns at once, before the patch process is ended or anything is
        // reported.
        if (result == null) {
            Log.e("MemeTinkerResultService", "MemeTinkerResultService received null result!!!!");
            return;
        }
        TinkerLog.i("MemeTinkerResultService", "MemeTinkerResultService receive result: %s", result.toString());

        // Tinker runs the patch service in its own process, so ending it here stops that process
        // from lingering once the result is in.
        TinkerServiceInternals.killTinkerPatchServiceProcess(this.getApplicationContext());

        // The reporting and toasts are posted to the main looper so they run on the UI thread
        // rather than the service's worker thread.
        Handler mHander = new Handler(Looper.getMainLooper());
        mHander.post(new Runnable() {

            @Override
            public void run() {
                if (result.isSuccess) {
                    LogUtils.i("MemeTinkerResultService", "MemeTinkerResultService  版本更新成功，重启后生效");
                    ImHelper.INSTANCE.sendCmdMessage(LogUtils.getTinkerSendId(), "cmd_status_reply", "MemeTinkerResultService  版本更新成功，重启后生效", false);
                    // Success is tracked with code 0 and failure with -1, each tagged with the
                    // base tinker id and the patch version.
                    SensorsUtils.getInstance().trackTinkerPatchResult(true, 0, TinkerManager.getBaseTinkerId(), TinkerManager.updateVersion);
                } else {
                    LogUtils.i("MemeTinkerResultService", "MemeTinkerResultService 热更新失败");
                    ImHelper.INSTANCE.sendCmdMessage(LogUtils.getTinkerSendId(), "cmd_status_reply", "MemeTinkerResultService  热更新失败", false);
                    // This record makes TinkerManager.isTinkerUpdateAvailable refuse this same
                    // version on later checks, so a failing patch is not offered again.
                    Preferences.getEditor(MemeTinkerResultService.this.getApplicationContext()).putString("tinker_error_id", TinkerManager.updateVersion).apply();

                    SensorsUtils.getInstance().trackTinkerPatchResult(false, -1, TinkerManager.getBaseTinkerId(), TinkerManager.updateVersion);
                }

                // promptEnabled follows the prompt argument of the last startTinkerUpdate call, so
                // a silent download also finishes silently.
                if (TinkerManager.promptEnabled) {
                    if (result.isSuccess) {
                        PromptUtils.showToast("版本更新成功，重启后生效", Toast.LENGTH_LONG);
                    } else {
                        PromptUtils.showToast("插件更新失败", Toast.LENGTH_LONG);
                    }
                }

            }
        });

        // Cleanup and restart happen only on success; after a failure the raw patch file is left
        // where it is.
        if (result.isSuccess) {
        deleteRawPatchFile(new File(result.rawPatchFilePath));

        TinkerLog.i("MemeTinkerResultService", "deleteRawPatchFile : " + result.rawPatchFilePath);

        // checkIfNeedKill is false when the new patch version is already loaded, so no restart is
        // needed.
        if (!checkIfNeedKill(result)) {
            TinkerLog.i("MemeTinkerResultService", "I have already install the newly patch version!");

        } else {
            TinkerLog.i("MemeTinkerResultService", "tinker wait screen to restart process");
            // 屏幕关闭时重启进程
            new Utils.ScreenState(getApplicationContext(), new Utils.ScreenState.IOnScreenOff() {
                @Override
                public void onScreenOff() {
                    Application.restartProcess();
                }
            });
            Application.setExitKillProcess();
        }
        }
    }
}
