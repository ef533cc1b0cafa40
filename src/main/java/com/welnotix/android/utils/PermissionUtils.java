/*
 * Wraps Android runtime permissions: callers pass one permission or a group, the helpers find
 * which are not yet granted, request only those through the host Activity, and report the outcome
 * through one of two callback interfaces. Every multi-permission request also shows one shared
 * static popup, which the result handlers close, so each request should be paired with a result
 * call. The class also turns permission names into short Chinese labels and offers prompt dialogs
 * that open this app's page in system settings after a permanent refusal.
 */
package com.welnotix.android.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.widget.dialog.StandardPromptDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {



    /**
     * Permission groups for the multi-permission helpers; a group is passed as a whole, but only
     * its ungranted members reach the system dialog.
     */
    public static final String[] LIVE_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO};

    public static final String[] QRSCAN_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA};

    public static final String[] PIC_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] WRITE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Empty group: checkMorePermissions returns an empty list for it, so the callback variants
     * report onHasPermission at once.
     */
    public static final String[] KEFU_PERMISSIONS = new String[]{
    };

    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] APPLY_STAR_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public static final String[] LIANMAI_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Codes that tell results apart in the Activity's result handler, so each value must stay
     * distinct from the others.
     */
    public static final int REQUEST_CODE_READ_PHONE_STATE = 1000;
    public static final int REQUEST_CODE_READ_PHONE_STATE_FOR_BIND_PHONE = 1001;
    public static final int REQUEST_CODE_LIVE_PERMISSIONS_CODE = 1002;
    public static final int REQUEST_CODE_LIANMAI_PERMISSIONS_CODE = 1003;
    public static final int REQUEST_CODE_FLOATWINDOW = 1004;
    public static final int REQUEST_CODE_READ_PHONE_STATE_FRAGMENT = 1005;
    public static final int REQUEST_CODE_QUSCAN = 1006;
    public static final int REQUEST_CODE_VERIFIED = 1007;
    public static final int REQUEST_CODE_LOCATION_PERMISSIONS = 3;


    /**
     * Shared popup, built lazily by showPermissionPop with the first requesting Activity; later
     * requests reuse this instance until dismissPermissionPop clears it.
     */
    private static PermissionPop permissionPop;

    /**
     * Clearing the field after dismiss makes the next request build a fresh popup; calling this
     * when no popup exists does nothing.
     */
    public static void dismissPermissionPop() {
        if (permissionPop != null) {
            permissionPop.dismiss();
            permissionPop = null;
        }
    }

    /**
     * Three outcomes: granted; denied while the rationale flag is true; or denied while it is
     * false, which the helpers below treat as "don't ask again".
     */
    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... deniedPermissions);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... deniedPermissions);
    }

    /**
     * Used only when every permission is already granted at check time; a request that is made
     * instead reports back through the Activity's result handler, not this callback.
     */
    public interface PermissionRequestSuccessCallBack {
        void onHasPermission();
    }

    /**
     * Takes a comma-separated list and joins the distinct labels with "、". Example:
     * CAMERA,ACCESS_FINE_LOCATION,ACCESS_COARSE_LOCATION appends 相机, then 、 because 定位 is new,
     * then 定位; the third label 定位 is already present, so neither it nor a separator is added,
     * giving 相机、定位.
     */
    public static String getPermissionsTip(String permissions) {
        if (TextUtils.isEmpty(permissions)) {
            return "";
        }

        // A single entry skips the join loop and returns its label directly, which is empty for an
        // unmapped permission.
        String[] permissionsArr = permissions.split(",");
        if (permissionsArr != null && permissionsArr.length == 1) {
            return getOnePermissionTip(permissionsArr[0]);
        }

        StringBuilder permissionsTip = new StringBuilder();
        for (int i = 0; permissionsArr != null && i < permissionsArr.length; i++) {
            String permissionTip = getOnePermissionTip(permissionsArr[i]);
            if (!permissionsTip.toString().contains(permissionTip)) {
                permissionsTip.append(permissionTip);
            }
            // A separator is added only after some label and when the next label is non-empty
            // and not yet present, so the result never starts or ends with "、".
            if (i < permissionsArr.length - 1) {
                permissionTip = getOnePermissionTip(permissionsArr[i + 1]);
                if (permissionsTip.length() > 0 && !TextUtils.isEmpty(permissionTip) && !permissionsTip.toString().contains(permissionTip)) {
                    permissionsTip.append("、");
                }
            }

        }
        return permissionsTip.toString();
    }

    /**
     * Matches by substring in a fixed order, and the first match wins; both location permissions
     * share one label, and unlisted ones such as READ_EXTERNAL_STORAGE give an empty string.
     */
    public static String getOnePermissionTip(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }

        if (permission.contains(Manifest.permission.CAMERA)) {
            return "相机";

        } else if (permission.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return "定位";

        } else if (permission.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return "定位";

        } else if (permission.contains(Manifest.permission.READ_PHONE_STATE)) {
            return "电话";

        } else if (permission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "存储空间";

        } else if (permission.contains(Manifest.permission.RECORD_AUDIO)) {
            return "麦克风";
        }
        return "";
    }

    /**
     * A null context counts as not granted rather than throwing.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (context != null) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            return result == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * Returns the ungranted permissions in input order; an empty array gives an empty list.
     */
    public static List<String> checkMorePermissions(Context context, String[] permissions) {
        List<String> deniedPermissionList = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            boolean result = checkPermission(context, permissions[i]);
            if (!result) {
                deniedPermissionList.add(permissions[i]);
            }
        }
        return deniedPermissionList;
    }

    /**
     * Casts the context straight to Activity, unlike requestMorePermissions, which searches for
     * one through ActivityManager.scanForActivity; single requests show no popup.
     */
    public static void requestPermission(Context context, String permission, int requestCode) {
        if (context != null) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
    }

    /**
     * Raw List overload: every element must be a String, or toArray into String[] throws.
     */
    public static void requestMorePermissions(Context context, List permissionList, int requestCode) {
        requestMorePermissions(context, (String[]) permissionList.toArray(new String[permissionList.size()]), requestCode);
    }

    /**
     * Starts the system request, then shows the shared popup for the same permissions; an
     * exception from either step is only printed, so the caller gets no signal.
     */
    public static void requestMorePermissions(Context context, String[] deniedPermissions, int requestCode) {
        if (context != null) {
            Activity activity = ActivityManager.scanForActivity(context);
            if (activity != null) {
                try {
                    ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
                    showPermissionPop(activity, deniedPermissions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Requests phone-state and storage permissions; network initialisation runs from here only if
     * all three are already granted, and otherwise this method only makes the request.
     */
    public static void requestLaunchPermisstion(final Context context, int request_code) {
        checkAndRequestMorePermissions(context, new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                request_code,
                new PermissionUtils.PermissionRequestSuccessCallBack() {
                    @Override
                    public void onHasPermission() {
                        EnvironmentUtils.Network.init();
                    }
                });
    }

    /**
     * Same pattern for location: the LOCATION command goes to CommandCenter only when both
     * location permissions are already held.
     */
    public static void requestLoactionPermisstion(final Context context, int request_code) {
        checkAndRequestMorePermissions(context, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                request_code,
                new PermissionUtils.PermissionRequestSuccessCallBack() {
                    @Override
                    public void onHasPermission() {
                        CommandCenter.instance().exeCommand(
                                new Command(CommandID.LOCATION, new Object[]{new Class[0]})
                        );
                    }
                });
    }

    /**
     * permissionPop =====  悬浮框
     *
     * @param activity
     * @param permissions
     */
    private static void showPermissionPop(Activity activity, String... permissions) {
        if (permissionPop == null) {
            permissionPop = new PermissionPop(activity);
        }
        permissionPop.showPermissionPop(permissions, activity);
    }

    /**
     * Returns shouldShowRequestPermissionRationale, which is true after a plain denial; the
     * callers below read false as a permanent refusal. The context must be an Activity.
     */
    public static boolean judgePermission(Context context, String permission) {
        if (context != null) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
        }
        return false;
    }

    /**
     * No callback: the outcome arrives only through the Activity's result handler.
     */
    public static void checkAndRequestPermission(Context context, String permission, int requestCode) {
        boolean result = checkPermission(context, permission);
        if (!result) {
            requestPermission(context, permission, requestCode);
        }
    }

    /**
     * Only ungranted permissions are requested, and the shared popup is shown for them.
     */
    public static void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode) {
        List<String> deniedPermissionList = checkMorePermissions(context, permissions);
        requestMorePermissions(context, deniedPermissionList, requestCode);
    }

    /**
     * Checks without requesting; the rationale flag splits a denial between the two refusal
     * callbacks.
     */
    public static void checkPermission(Context context, String permission, PermissionCheckCallBack checkCallBack) {
        boolean result = checkPermission(context, permission);

        if (result) {
            checkCallBack.onHasPermission();
        } else if (judgePermission(context, permission)) {
            checkCallBack.onUserHasAlreadyTurnedDown(permission);
        } else {
            checkCallBack.onUserHasAlreadyTurnedDownAndDontAsk(permission);
        }
    }

    /**
     * One denied permission with a rationale is enough to report onUserHasAlreadyTurnedDown; the
     * "don't ask" branch runs only when none has one. Example: CAMERA denied with a rationale and
     * RECORD_AUDIO denied without one gives onUserHasAlreadyTurnedDown with both.
     */
    public static void checkMorePermissions(Context context, String[] permissions, PermissionCheckCallBack checkCallBack) {
        List<String> deniedPermissionList = checkMorePermissions(context, permissions);

        if (deniedPermissionList.size() == 0) {
            checkCallBack.onHasPermission();
        } else {
            boolean hasTurnedDown = false;
            for (int i = 0; i < deniedPermissionList.size(); i++) {
                if (judgePermission(context, deniedPermissionList.get(i))) {
                    hasTurnedDown = true;
                    break;
                }
            }
            String[] deniedPermissions = deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
            if (hasTurnedDown) {
                checkCallBack.onUserHasAlreadyTurnedDown(deniedPermissions);
            } else {
                checkCallBack.onUserHasAlreadyTurnedDownAndDontAsk(deniedPermissions);
            }
        }
    }

    /**
     * The callback fires only if the permission is already held; otherwise the request is issued
     * and the result goes to the Activity.
     */
    public static void checkAndRequestPermission(Context context, String permission, int requestCode, PermissionRequestSuccessCallBack checkCallBack) {
        boolean result = checkPermission(context, permission);

        if (result) {
            checkCallBack.onHasPermission();
        } else {
            requestPermission(context, permission, requestCode);
        }
    }

    /**
     * Same rule for a group: onHasPermission only when nothing is missing, otherwise only the
     * missing permissions are requested.
     */
    public static void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode, PermissionRequestSuccessCallBack checkCallBack) {
        List<String> deniedPermissionList = checkMorePermissions(context, permissions);
        if (deniedPermissionList.size() == 0) {
            checkCallBack.onHasPermission();
        } else {
            requestMorePermissions(context, deniedPermissionList, requestCode);
        }
    }

    /**
     * Also dismisses the shared popup, so every path that checks a result closes it. Only the
     * first grant entry is read, so a null or empty array counts as failure.
     */
    public static boolean isPermissionRequestSuccess(int[] grantResults) {
        dismissPermissionPop();
        return grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The rationale flag is read after the system dialog has closed, and it separates a plain
     * denial from a permanent one.
     */
    public static void onRequestPermissionResult(Context context, String permission, int[] grantResults, PermissionCheckCallBack checkCallBack) {
        boolean result = isPermissionRequestSuccess(grantResults);
        if (result) {
            checkCallBack.onHasPermission();
        } else {
            if (judgePermission(context, permission)) {
                checkCallBack.onUserHasAlreadyTurnedDown(permission);
            } else {
                checkCallBack.onUserHasAlreadyTurnedDownAndDontAsk(permission);
            }
        }
    }

    /**
     * This uses the opposite tie-break from the callback form of checkMorePermissions, and both
     * refusal callbacks receive the whole requested array, not just the denied subset.
     */
    public static void onRequestMorePermissionsResult(Context context, String[] permissions, PermissionCheckCallBack checkCallBack) {
        dismissPermissionPop();
        List<String> deniedPermissionList = checkMorePermissions(context, permissions);
        if (deniedPermissionList.size() == 0) {
            checkCallBack.onHasPermission();
        } else {
            // any denied permission without a rationale means "don't ask again" was chosen
            boolean dontAsk = false;
            for (int i = 0; i < deniedPermissionList.size(); i++) {
                if (!judgePermission(context, deniedPermissionList.get(i))) {
                    dontAsk = true;
                    break;
                }
            }
            if (dontAsk) {
                checkCallBack.onUserHasAlreadyTurnedDownAndDontAsk(permissions);
            } else {
                checkCallBack.onUserHasAlreadyTurnedDown(permissions);
            }
        }
    }

    /**
     * Opens this app's details page in system settings; NEW_TASK lets a non-Activity context start
     * it. For SDK 8 and below it targets the settings component explicitly and passes the package
     * name as an extra.
     */
    public static void toAppSetting(final Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 9) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            context.startActivity(intent);
        }
    }


    /**
     * The positive button opens app settings; the dialog is not returned, so the caller cannot
     * dismiss it.
     */
    public static void showToAppSettingDialog(final Context context) {
        final StandardPromptDialog dialog = new StandardPromptDialog(context, new StandardPromptDialog.OnPositiveButtonClickListener() {
            @Override
            public void onClick() {
                toAppSetting(context);
            }
        });
        dialog.setPromptText("我们需要相关权限，才能实现相关功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。");
        dialog.setConfirmButtonText("需要权限");
        dialog.show();
    }

    /**
     * Same prompt, but it names the missing permission, for example a label from
     * getPermissionsTip.
     */
    public static void showToAppSettingDialog4Party(final Context context, String permissionName) {
        final StandardPromptDialog dialog = new StandardPromptDialog(context, new StandardPromptDialog.OnPositiveButtonClickListener() {
            @Override
            public void onClick() {
                toAppSetting(context);
            }
        });
        dialog.setPromptText("我们需要" + permissionName + "，才能实现相关功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。");
        dialog.setConfirmButtonText("需要权限");
        dialog.show();
    }

    /**
     * Returns the shown dialog so the caller can keep or dismiss it; the positive button opens the
     * same app details page.
     */
    public static Dialog showToAppNotificationDialog(final Context context) {
        final StandardPromptDialog dialog = new StandardPromptDialog(context, new StandardPromptDialog.OnPositiveButtonClickListener() {
            @Override
            public void onClick() {
                toAppSetting(context);
            }
        });
        dialog.setPromptText("我们需要通知栏权限，才能实现后台情况下派对稳定运行，请开启应用的相关权限。");
        dialog.setConfirmButtonText("需要权限");
        dialog.show();
        return dialog;
    }
}
