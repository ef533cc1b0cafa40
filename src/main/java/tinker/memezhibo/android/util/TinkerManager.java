/*
 * Holds static state that installs Tinker with the app's own reporters and result service, decides
 * from cached patch config whether a hot patch applies to this install, and drives downloading and
 * applying it. A caller reads the config with getPatchConfigModel or checkTinkerUpdate, and
 * handleTinkerUpdate either starts the download directly or opens VersionUpdateActivity.
 * updateVersion is set by the availability check and read by the download callbacks, the failure
 * counter and MemeTinkerResultService. Download failures are counted per version in preferences
 * under "tinker_down_error", and a version whose install failed is stored under "tinker_error_id"
 * and blocked from then on.
 */
package tinker.memezhibo.android.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.Application;
import com.welnotix.android.activity.VersionUpdateActivity;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.framework.support.im.ImHelper;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.TinkerPatchDownloadUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.report.MemeReportEventKt;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.VersionUtils;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import java.io.File;
import java.util.List;
import java.util.Map;

import tinker.memezhibo.android.BuildInfo;
import tinker.memezhibo.android.crash.MemeTinkerUncaughtExceptionHandler;
import tinker.memezhibo.android.reporter.MemeTinkerLoadReporter;
import tinker.memezhibo.android.reporter.MemeTinkerPatchListener;
import tinker.memezhibo.android.reporter.MemeTinkerPatchReporter;
import tinker.memezhibo.android.reporter.MemeTinkerReport;
import tinker.memezhibo.android.service.MemeTinkerResultService;

public class TinkerManager {

    // 补丁更新版本号
    public static String updateVersion = "";

    /**
     * Null until setApplicationLike runs. setUpgradePatchRetryEnable reads it, while install uses
     * its own parameter instead.
     */
    private static ApplicationLike applicationLike = null;

    // for uncaught exception
    private static MemeTinkerUncaughtExceptionHandler uncaughtExceptionHandler;

    /**
     * Set only at the end of install, so if TinkerInstaller.install throws, a later call will try
     * again.
     */
    private static boolean installed = false;

    private static MemeTinkerReport tinkerReport;

    /**
     * Lazily filled by getBaseTinkerId and kept for the rest of the process.
     */
    private static String baseTinkerId;

    /**
     * Read by MemeTinkerResultService as well as the download callbacks to decide whether toasts
     * are shown.
     */
    public static boolean promptEnabled;

    /**
     * In-memory copy of the per-version failure count. hasDownloadFailed reloads it from
     * preferences when the stored version matches.
     */
    private static int downloadErrorCount = 0;

    /**
     * Set when a download starts and cleared in onFailure. While it is set, startTinkerUpdate
     * returns before starting another download.
     */
    private static boolean downloading = false;

    public static void setApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void installUncaughtExceptionHandler() {

        // The null check means repeated calls install the handler only once, and that handler
        // replaces any process-wide default handler already set.
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = new MemeTinkerUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
    }

    public static void setUpgradePatchRetryEnable(boolean enable) {
        // Requires setApplicationLike to have been called first, since applicationLike is
        // dereferenced here.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    public static void install(ApplicationLike applicationLike) {
        if (installed) {
            TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        // Wires the app's load and patch reporters and listener, sends install results to
        // MemeTinkerResultService, and uses UpgradePatch to apply patches.
        TinkerInstaller.install(applicationLike,
                new MemeTinkerLoadReporter(applicationLike.getApplication()),
                new MemeTinkerPatchReporter(applicationLike.getApplication()),
                new MemeTinkerPatchListener(applicationLike.getApplication()),
                MemeTinkerResultService.class, new UpgradePatch());

        tinkerReport = new MemeTinkerReport();

        // Every callback logs and sends a command message. Errors and messages are also tracked
        // with the base id and current updateVersion, while plain onReport tags are not tracked.
        tinkerReport.setReporter(new MemeTinkerReport.Reporter() {
            @Override
            public void onReport(int tag) {
                LogUtils.i("TinkerReport", "onReport int " + tag);
                ImHelper.INSTANCE.sendCmdMessage(LogUtils.getTinkerSendId(), "cmd_status_reply", "onReport int " + tag, false);
            }

            @Override
            public void onError(int errorCode) {
                LogUtils.i("TinkerReport", "TinkerReport Error code " + errorCode);
                ImHelper.INSTANCE.sendCmdMessage(LogUtils.getTinkerSendId(), "cmd_status_reply", "TinkerReport Error code " + errorCode, false);

                SensorsUtils.getInstance().trackTinkerReport(errorCode, "", getBaseTinkerId(), updateVersion);

            }

            @Override
            public void onMessage(String msg) {
                LogUtils.i("TinkerReport", "onReport message " + msg);
                ImHelper.INSTANCE.sendCmdMessage(LogUtils.getTinkerSendId(), "cmd_status_reply", "onReport message " + msg, false);

                // Messages are tracked with error code 0 so they can be told apart from real error
                // codes.
                SensorsUtils.getInstance().trackTinkerReport(0, msg, getBaseTinkerId(), updateVersion);
            }
        });
        installed = true;
    }

    public static String getBaseTinkerId() {
        // An empty cached value counts as missing and is worked out again.
        if (StringUtils.isEmpty(baseTinkerId)) {
            Tinker tinker = Tinker.with(Application.mContext);
            if (tinker.isTinkerLoaded()) {
                // With a patch loaded, the id comes from the patch's package config with the
                // "tinker_id_" prefix removed, so "tinker_id_123" becomes "123". Without a loaded
                // patch, BuildInfo.TINKER_ID is used unchanged.
                baseTinkerId = tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("TINKER_ID");
                baseTinkerId = baseTinkerId.replace("tinker_id_", "");
            } else {
                baseTinkerId = BuildInfo.TINKER_ID;
            }
        }
        Log.d("Tinker.TinkerManager", "getBaseTinkerId  :" + baseTinkerId);
        return baseTinkerId;
    }

    public static boolean checkTinkerUpdate(Context context, Boolean needCheckGray) {
        PatchConfigModel patchConfigModel = getPatchConfigModel();

        return isTinkerUpdateAvailable(context, patchConfigModel, needCheckGray);
    }

    public static PatchConfigModel getPatchConfigModel() {

        // This default model is returned whenever there is no cached config, no entry for this
        // base id, or the JSON fails to parse, so this method itself never returns null.
        PatchConfigModel patchConfigModel = new PatchConfigModel();

        // 获取补丁配置参数;
        Map<String, String> patchConfig = Cache.getTinkerPatchConfig();

        // 按基础 tinker id 查找补丁配置;
        if (patchConfig != null) {
            // The cached config maps base tinker ids to JSON strings, so only the patch built for
            // this base is considered.
            String patchJson = patchConfig.get(getBaseTinkerId());
            if (!StringUtils.isEmpty(patchJson)) {
                try {

                    patchConfigModel = (PatchConfigModel) JSONUtils.fromJsonString(patchJson, new TypeToken<PatchConfigModel>() {
                    }.getType());

                } catch (Exception e) {
                    // Parse errors are swallowed and the default model is kept.
                    e.printStackTrace();
                    LogUtils.i("Tinker.TinkerManager", "fromJson error");
                }
            }
        }

        return patchConfigModel;

    }

    /**
     * Checks run in a fixed order: newer version, rollback, download-failure cap, gray list,
     * earlier install failure, then the partition limit. The first check that decides ends the
     * method, and anything else falls through to false.
     */
    private static boolean isTinkerUpdateAvailable(Context context, PatchConfigModel patchConfigModel, Boolean needCheckGray) {

        PatchConfigModel.UpdateInfo updateInfo = patchConfigModel.getUpdateInfo();

        // updateVersion is overwritten on every check, even when the result is false, and the
        // download, failure tracking and result service all read it afterwards.
        updateVersion = updateInfo.getVersion();

        Log.d("Tinker.TinkerManager", "isTinkerUpdate updateVersion :" + updateVersion);

        // An empty version, or one that is not newer than the running app, skips every later check
        // and returns false.
        if (!StringUtils.isEmpty(updateVersion) && VersionUtils.isNewerVersion(context, updateVersion)) {

            Log.d("Tinker.TinkerManager", "isTinkerUpdate 插件版本 > 当前版本");
            int isRollback = updateInfo.getRollback();
            // Any positive rollback value cleans an existing patch and returns false. The value 1
            // also restarts the process, so 2 cleans without restarting.
            if (isRollback > 0) {
                // 补丁是否存在
                File patchInfoFile = Tinker.with(context).getPatchInfoFile();
                if (patchInfoFile != null && patchInfoFile.exists()) {
                    LogUtils.i("Tinker.TinkerManager", "isRollback = " + isRollback + "-----开始执行清除补丁操作------");
                    Tinker.with(context).cleanPatch();
                    LogUtils.i("Tinker.TinkerManager", "isRollback = " + isRollback + "-----补丁清除完成------");
                }

                if (isRollback == 1) {

                    LogUtils.i("Tinker.TinkerManager", "isRollback = " + isRollback + "-----开始清除进程------");

                    Application.restartProcess();
                }

                return false;
            }

            // Stops offering a version after two or more recorded download failures for that same
            // version.
            if (hasDownloadFailed()) {
                Log.d("Tinker.TinkerManager", "isTinkerUpdate checkDownError return");
                return false;
            }

            LogUtils.i("Tinker.TinkerManager", "补丁 灰度标记 = " + updateInfo.isGray());
            // A gray patch is decided by the gray list alone and skips the install-error and limit
            // checks. For example, user 1005 is included only if the list holds the string "1005".
            if (updateInfo.isGray()) {
                List<String> patchIdList = patchConfigModel.getGrayList();
                boolean isHit = patchIdList != null && patchIdList.contains(String.valueOf(UserUtils.getUserId()));

                if (isHit) {
                    MemeReporter.Companion.getInstance().tinekrReport("isHit", MemeReportEventKt.getTinker_checked());
                }

                return isHit;
            }

            // A version that failed to install earlier, recorded by MemeTinkerResultService, is
            // not offered again.
            String tinkerError = Preferences.getString("tinker_error_id", "");
            if (StringUtils.isEqual(updateVersion, tinkerError)) {
                LogUtils.i("Tinker.TinkerManager", "isTinkerUpdate tinkerError return");
                return false;
            }
            //分包
            PatchConfigModel.UpdateLimit updateLimit = patchConfigModel.getUpdateLimit();

            // A limit of 0 means no partitioning, so every user qualifies.
            if (updateLimit.getLimit() == 0) {
                Log.d("Tinker.TinkerManager", "isTinkerUpdate updateLimit == 0");
                return true;
            } else if (StringUtils.isEqual(updateLimit.getLimitType(), "userId")) {
//                分包：userId
                Log.d("Tinker.TinkerManager", "isTinkerUpdate updateLimit  : userId");
                // Compares the user id's parity to the limit value. For user 1005 with value "1",
                // 1005 % 2 is 1, so the check passes. Values other than 0 or 1 never match, a
                // non-numeric value throws and is caught, and a user id of 0 or less falls through
                // to false.
                long userId = UserUtils.getUserId();
                try {
                    String modValue = updateLimit.getLimitValue();
                    if (userId > 0 && !StringUtils.isEmpty(modValue)) {
                        // 取模
                        int mod = Integer.valueOf(modValue);
                        if (userId % 2 == mod) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i("Tinker.TinkerManager", "isTinkerUpdate updateLimit  userId Exception");
                    e.printStackTrace();
                }

            } else if (StringUtils.isEqual(updateLimit.getLimitType(), "limitId")) {
//                分包：limitId
                Log.d("Tinker.TinkerManager", "isTinkerUpdate updateLimit  : limitId");
                // The bounds are exclusive: with "100" and "200", only ids 101 to 199 pass. Both
                // bounds are parsed as int, so values outside the int range throw and are caught.
                long userId = UserUtils.getUserId();
                try {
                    String minId = updateLimit.getLimitValue();
                    String maxId = updateLimit.getLimitEndValue();
                    if (userId > 0 && !StringUtils.isEmpty(minId) && !StringUtils.isEmpty(maxId)) {
                        int min = Integer.valueOf(minId);
                        int max = Integer.valueOf(maxId);
                        if (min < userId && userId < max) {
                            Log.d("Tinker.TinkerManager", "isTinkerUpdate updateLimit limitId true");
                            return true;
                        }
                    }
                } catch (Exception e) {
                    Log.e("Tinker.TinkerManager", "isTinkerUpdate updateLimit  limitId Exception");
                    e.printStackTrace();
                }

            } else if (StringUtils.isEqual(updateLimit.getLimitType(), "version_name")) {
//                    分包：version_name
                Log.d("Tinker.TinkerManager", "isTinkerUpdate updateLimit  : version_name");

                // Requires an exact match with the running app's version name.
                if (StringUtils.isEqual(updateLimit.getLimitValue(), EnvironmentUtils.Config.getVersionName())) {
                    Log.d("Tinker.TinkerManager", "isTinkerUpdate updateLimit version_name true");
                    Log.d("Tinker.TinkerManager", "isTinkerUpdate updateLimit version_name true");
                    return true;
                }

            } else if (StringUtils.isEqual(updateLimit.getLimitType(), "channel_id")) {
//                    分包：channel_id
                Log.d("Tinker.TinkerManager", "isTinkerUpdate updateLimit  : channel_id");
                // Requires an exact match with the install's channel id.
                if (StringUtils.isEqual(updateLimit.getLimitValue(), EnvironmentUtils.Config.getChannelId())) {
                    Log.d("Tinker.TinkerManager", "isTinkerUpdate updateLimit channel_id true");
                    return true;
                }
            } else if (StringUtils.isEqual(updateLimit.getLimitType(), "level")) {
//                    分包：level
                Log.d("Tinker.TinkerManager", "isTinkerUpdate updateLimit  : level");

                try {
                    String minId = updateLimit.getLimitValue();
                    String maxId = updateLimit.getLimitEndValue();
                    // Requires a logged-in user. The level comes from total coins spent and must
                    // lie strictly between the bounds, so "10" and "20" allow levels 11 to 19. Any
                    // exception along the user-info chain is caught and falls through to false.
                    if (UserUtils.isAlreadyLogin() && !StringUtils.isEmpty(minId) && !StringUtils.isEmpty(maxId)) {
                        int min = Integer.valueOf(minId);
                        int max = Integer.valueOf(maxId);
                        int levelId = (int) (LevelUtils.getUserLevelInfo(UserUtils.getUserInfo().getData().getFinance().getCoinSpendTotal()).getLevel());
                        if (min < levelId && levelId < max) {
                            Log.d("Tinker.TinkerManager", "isTinkerUpdate updateLimit level true");
                            return true;
                        }
                    }
                } catch (Exception e) {
                    Log.e("Tinker.TinkerManager", "isTinkerUpdate updateLimit  level Exception");
                    e.printStackTrace();
                }
            } else {
                // An unknown limit type is only logged, and the method returns false.
                LogUtils.i("Tinker.TinkerManager", "isTinkerUpdate updateLimit error : " + updateLimit.getLimitType());
            }

        }

        return false;
    }

    /**
     * updateType 0 downloads at once without toasts. Any other value opens VersionUpdateActivity
     * with the whole model as an extra.
     */
    public static void handleTinkerUpdate(Context context, PatchConfigModel patchConfigModel) {

        // 强更
        if (patchConfigModel.getUpdateType() == 0) {
            startTinkerUpdate(patchConfigModel.getUpdateInfo().getDownloadUrl(), false);
        } else {
            // 弱更
            Intent intent = new Intent(context, VersionUpdateActivity.class);
            intent.putExtra("INTENT_SHOW_INFO", "tinker");
            intent.putExtra("INTENT_KEY_TINKER_INFO", patchConfigModel);
            context.startActivity(intent);
        }
    }

    public static void startTinkerUpdate(final String downloadUrl, final boolean prompt) {

        // promptEnabled is set before the downloading guard, so a call made during a running
        // download still changes whether that download's callbacks show toasts.
        promptEnabled =  prompt;
        if (promptEnabled)
            PromptUtils.showToast("下载插件中...");
        Log.d("Tinker.TinkerManager", "startTinkerUpdate 下载插件中...");
        if (downloading) return;

        downloading = true;
        // The base id is captured once and reused for tracking in both callbacks.
        final String baseId = getBaseTinkerId();
        TinkerPatchDownloadUtils.getInstance().download(downloadUrl, new TinkerPatchDownloadUtils.PatchCallback() {
            @Override
            public void onSuccess(String patchRaw) {
                if (promptEnabled)
                PromptUtils.showLongToast("插件升级中，请勿退出APP...");

                Log.d("Tinker.TinkerManager", "startTinkerUpdate TinkerInstaller onReceiveUpgradePatch");
                // Hands patchRaw to Tinker as the patch location. The install result later arrives
                // in MemeTinkerResultService.
                TinkerInstaller.onReceiveUpgradePatch(Application.mContext, patchRaw);
                SensorsUtils.getInstance().trackTinkerDownload(true, prompt, baseId, updateVersion, downloadUrl);
            }

            @Override
            public void onFailure() {
                downloading = false;
                if (promptEnabled)
                    PromptUtils.showToast("下载插件失败");
                LogUtils.i("Tinker.TinkerManager", "下载插件失败:" + downloadUrl);
                // The counter restarts when the stored record belongs to another version. For
                // example, if updateVersion is "5" and "5,1" is stored, the count becomes 2 and
                // "5,2" is saved, which makes hasDownloadFailed return true.
                if (!Preferences.getString("tinker_down_error", "").startsWith(updateVersion + ",")) {
                    downloadErrorCount = 0;
                }
                downloadErrorCount++;
                String downErrorData = updateVersion + "," + downloadErrorCount;

                Preferences.getDefaultEditor().putString("tinker_down_error", downErrorData).apply();

                SensorsUtils.getInstance().trackTinkerDownload(false, prompt, baseId, updateVersion, downloadUrl);
            }
        });
    }


    /**
     * Parses the "version,count" record and returns true only when the version equals
     * updateVersion and the count is above 1. As a side effect, it loads that count into
     * downloadErrorCount.
     */
    private static boolean hasDownloadFailed() {
        try {
            String downloadError = Preferences.getString("tinker_down_error", "");
            if (!StringUtils.isEmpty(downloadError)) {
                String[] downErrorArr = downloadError.split(",");
                // A record that does not split into exactly two parts is ignored, and a
                // non-numeric count throws into the empty catch, so both give false.
                if (downErrorArr != null && downErrorArr.length == 2) {
                    if (StringUtils.isEqual(updateVersion, downErrorArr[0])) {
                        downloadErrorCount = Integer.parseInt(downErrorArr[1]);
                        if (downloadErrorCount > 1) { // 同一版本已下载失败 2 次及以上
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

}
