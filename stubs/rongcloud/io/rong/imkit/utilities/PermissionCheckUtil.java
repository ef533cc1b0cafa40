// Stand-in for RongCloud IM kit's PermissionCheckUtil: checks and requests runtime permissions.
package io.rong.imkit.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

public class PermissionCheckUtil {
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (context == null) return false;
        if (Build.VERSION.SDK_INT < 23) return true;
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (checkPermissions(fragment.getContext(), permissions)) return true;
        fragment.requestPermissions(permissions, requestCode);
        return false;
    }

    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (checkPermissions(activity, permissions)) return true;
        if (Build.VERSION.SDK_INT >= 23) activity.requestPermissions(permissions, requestCode);
        return false;
    }
}
