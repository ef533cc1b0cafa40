/*
 * Checks, requests and explains Android runtime permissions. The request helpers first collect the
 * permissions not yet granted. If none remain they call the success callback at once; otherwise
 * they ask the system through the context's Activity, and the answer goes to that Activity's
 * onRequestPermissionsResult, not to the callback. checkPermissions and onPermissionResult sort an
 * outcome into granted, denied or denied forever by the rationale flag, and the settings dialog
 * and intent let the user grant permissions by hand. The description helpers turn permission names
 * into short labels for prompts.
 */
package com.welnotix.android.framework.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 运行时权限帮助类
 */
public class PermissionUtils {
    //运行时权限的常量
    //相机、定位、麦克风、写入
    public static final String[] mediaAndLocationPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    //相机|写入
    public static final String[] cameraStoragePermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //定位
    public static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    //电话 写入 相机 录音
    public static final String[] phoneStorageAudioPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    //写入存储空间 ,读取存储空间
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    //录音 写入 读取
    public static final String[] audioStorageReadPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Run by requestPermissionsIfNeeded and requestPermissionIfNeeded only when every asked
     * permission is already granted at call time; nothing here calls it after the user later
     * grants a request.
     */
    public interface PermissionRequestSuccessCallBack {
        void onSuccess();
    }

    /**
     * 请求拥有相应权限，有权限则成功，否则开启动态询问权限
     *
     * @param context     上下文
     * @param permissions 相应权限
     * @param callBack    请求权限成功的回调函数
     */
    public static void requestPermissionsIfNeeded(Context context, String[] permissions, int requestCode, PermissionRequestSuccessCallBack callBack) {
        // An empty permissions array gives an empty list, so onSuccess runs at once.
        List<String> list = getDeniedPermissions(context, permissions);

        if (list.size() == 0) {
            callBack.onSuccess();
        } else {
            // The callback is not invoked on this path; the result arrives in the Activity's
            // onRequestPermissionsResult, where onPermissionResult can sort it.
            requestPermissionList(context, list, requestCode);
        }
    }

    /**
     * 请求拥有相应权限，有权限则成功，否则开启动态询问权限
     *
     * @param context     上下文
     * @param permission  相应权限
     * @param requestCode 请求码
     * @param callBack    请求权限成功的回调函数
     */
    public static void requestPermissionIfNeeded(Context context, String permission, int requestCode, PermissionRequestSuccessCallBack callBack) {
        if (isPermissionGranted(context, permission)) {
            callBack.onSuccess();
        } else {
            // Precondition: context must itself be an Activity, because requestSinglePermission
            // casts it directly instead of resolving it the way the list path does.
            requestSinglePermission(context,permission,requestCode);
        }

    }

    /**
     * 获取未授权的权限
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        // Walks in input order, so denied permissions keep the order asked and duplicates stay; a
        // null context makes every entry count as denied.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!isPermissionGranted(context, permissions[i])) {
                list.add(permissions[i]);
            }
        }
        return list;
    }


    /**
     * 是否已经获取权限
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        // A null context yields false rather than throwing, which callers read as not granted.
        return context != null
                && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission);

    }

    /**
     * 获取相应权限的说明文字
     */
    public static String getPermissionDescription(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }

        // Matching uses contains and runs in this order, so the first hit wins;
        // READ_EXTERNAL_STORAGE and any other permission fall through to the empty string at the
        // end.
        if (permission.contains(Manifest.permission.CAMERA)) {
            return "相机";
        }else if (permission.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
                permission.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return "定位";
        }else if (permission.contains(Manifest.permission.READ_PHONE_STATE)) {
            return  "电话";
        }else if (permission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "存储空间";
        } else if (permission.contains(Manifest.permission.RECORD_AUDIO)) {
            return "麦克风";
        }

        return "";
    }

    /**
     * 组合相应权限的说明文字
     */
    public static String getPermissionDescriptions(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }

        String[] permissions = permission.split(",");
        if (permissions == null || permissions.length == 0) {
            return "";
        } else if (permissions.length == 1){
            return getPermissionDescription(permissions[0]);
        } else {
            StringBuilder sb = new StringBuilder();
            // A label is appended only when not already present, and an empty label never is,
            // because every string contains "". Example: CAMERA,WRITE_EXTERNAL_STORAGE gives 相机,
            // then 、 since the next label 存储空间 is new, then 存储空间, yielding 相机、存储空间; FINE and
            // COARSE location give just 定位.
            for (int i = 0; i < permissions.length; ++i) {
                String tempSb = getPermissionDescription(permissions[i]);
                if (!sb.toString().contains(tempSb)) {
                    sb.append(tempSb);
                }
                if (i < permissions.length - 1) {
                    String tempSb1 = getPermissionDescription(permissions[i+1]);
                    // The separator goes in only when something is already written and the
                    // following label is non-empty and new, and that label is then appended next
                    // round, so no leading or trailing 、 appears.
                    if (sb.length() > 0 && !TextUtils.isEmpty(tempSb1) && !sb.toString().contains(tempSb1)) {
                        sb.append("、");
                    }
                }
            }
            return sb.toString();
        }
    }

    /**
     *  第一个请求结果是否为已授权
     */
    public static boolean isAllGranted (int[] grantResults) {
        // Only grantResults[0] is read, so {GRANTED, DENIED} gives true; null or empty results
        // give false.
        return grantResults != null
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否还有再次询问框
     */
    public static boolean shouldShowRationale(Context context, String permission) {
        // Precondition: a non-null context must be an Activity, since it is cast directly.
        return context != null && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }

    /**
     * 检查权限
     */
    public static void checkPermissions(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> list = getDeniedPermissions(context, permissions);

        if(list.size() != 0)
        {
            boolean isNeedShowRationale = false;

            // One denied permission without a rationale is enough to report denied forever.
            for (int i = 0; i < list.size(); ++i) {
                if (!shouldShowRationale(context, list.get(i))) {
                    isNeedShowRationale = true;
                    break;
                }
            }

            if (isNeedShowRationale) {
                // Both callbacks receive the whole permissions array passed in, not only the
                // denied subset in list.
                callBack.onPermissionDeniedForever(permissions);
            } else {
                callBack.onPermissionDenied(permissions);
            }
        }
        else
        {
            callBack.onAllGranted();
        }

    }

    /**
     * 处理请求权限结果
     */
    public static void onPermissionResult(Context context, String permission, int[] grantResult, PermissionCheckCallBack callback) {
        if (isAllGranted(grantResult)) {
            callback.onAllGranted();
        } else {
            // A true rationale flag reports a plain denial and false reports denied forever; the
            // context must be an Activity for this check.
            if (shouldShowRationale(context, permission)) {
                callback.onPermissionDenied(permission);
            } else {
                callback.onPermissionDeniedForever(permission);
            }

        }
    }

    /**
     * Receives the outcome of checkPermissions or onPermissionResult; each call of either runs
     * exactly one of these three methods.
     */
    public interface PermissionCheckCallBack {
        void onAllGranted();

        void onPermissionDenied(String... deniedPermission);

        void onPermissionDeniedForever(String... deniedPermission);
    }


    /**
     * 请求电话及存储权限，成功后初始化网络信息
     */
    public static void requestNetworkPermissions(Context context,int requestCode)
    {
        // Phone state plus both storage permissions; the network environment is initialized only
        // when all three are already granted, not after a later grant.
        requestPermissionsIfNeeded (context,
                new String[]{
                        Manifest.permission.READ_PHONE_STATE ,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE ,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                requestCode,
                new PermissionUtils.PermissionRequestSuccessCallBack(){
                    @Override
                    public void onSuccess() {
                        EnvironmentUtils.Network.initialize();
                    }

                });
    }


    /**
     * 批量请求权限
     *
     * @param context     上下文
     * @param list        权限列表
     * @param requestCode 请求码
     */
    public static void requestPermissionList(Context context, List list, int requestCode) {
        // Each element must be a String, or toArray throws ArrayStoreException.
        String[] permissions = (String[]) list.toArray(new String[list.size()]);
        requestPermissionsFromActivity(context, permissions, requestCode);
    }

    /**
     * 请求多组权限
     *
     * @param context     上下文
     * @param permissions 权限列表
     * @param requestCode 请求码
     */
    public static void requestPermissionsFromActivity(Context context, String[] permissions, int requestCode) {
        // The Activity is resolved through the app's own ActivityManager helper, not
        // android.app.ActivityManager; a null context or no Activity found means no request is
        // made and no error is raised.
        if (context != null) {
            //从上下文中获取当前的Activity
            Activity activity = ActivityManager.findActivity(context);
            if (activity != null) {
                try{
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }catch (Exception e){
                    // Failures from the request are printed and swallowed, so the caller cannot
                    // tell them from a shown prompt.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 请求单个权限
     *
     * @param context     上下文
     * @param permission  权限
     * @param requestCode 请求码
     */
    public static void requestSinglePermission(Context context, String permission, int requestCode) {
        if (context != null) {
            Activity activity = (Activity) context;
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }


    /**
     * 展示设置权限的dialog
     */
    public static void showPermissionRationaleDialog(final Context context) {
        // Only the positive button is wired; it opens this app's settings page, where permissions
        // can be switched on by hand.
        StandardPromptDialog promptDialog = new StandardPromptDialog(context,new StandardPromptDialog.OnPositiveButtonClickListener() {
            @Override
            public void onClick() {
                openAppSettings(context);
            }
        });
        promptDialog.setContentText("我们需要相关权限，才能实现相关功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。");
        promptDialog.setTitleText("需要权限");
        promptDialog.show();
    }

    /**
     * 打开应用设置
     */
    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // On API 9 and above the details screen is targeted with a URI of scheme package whose
        // body is this app's package name.
        if (Build.VERSION.SDK_INT >= 9) { // api 9以上
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) { // api 8以下
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }
}
