/*
 * Decides whether to show first-visit guide dialogs in the live room, using Preferences flags. The
 * flag keys include the app's versionCode, so each guide shows again once after every version
 * change. A guide is shown and its flag is cleared to false in the same call, so later checks
 * return false. A separate counter limits the beauty tip to two showings.
 */
package com.welnotix.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.widget.dialog.OpenTitleSofaMobileGuideDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;

/**
 * 直播间用户进入引导工具类
 */

public class LiveGuideHelper {
    /**
     * Room type codes; only MOBILE_ROOM leads showOpenTitleAndSofaGuideDialog to open a dialog.
     */
    public static int NORMAL_ROOM = 0;
    public static int FAMILY_ROOM = 1;
    public static int MOBILE_ROOM = 2;

    private Activity mActivity;
    private String mSharedPreferenceKey;
    private String mSharedPreferenceMobileKey;
    private static final String KEY_BEAUTY_GUIDE_HINT_COUNT = "beauty_guide_hint_count";

    public interface OnCloseLiveRequestedListener {
        void onLiveCloseRequested(boolean onlyModeChanged);
    }

    public LiveGuideHelper(Activity context) {
        mActivity = context;
        // Stays 0 if the package lookup fails, so the keys end in 0.
        int versionCode = 0;
        try {
            versionCode = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        // Example: versionCode 120 gives the key show_live_page_new_guide120, and the mobile key
        // adds _mobile.
        mSharedPreferenceKey = "show_live_page_new_guide" + versionCode;
        mSharedPreferenceMobileKey = "show_live_page_new_guide" + versionCode + "_mobile";
    }

    public boolean checkIfNeedShowNewGuide(int roomType) {
        if (Preferences.getBoolean(mSharedPreferenceKey, true)) {
            showGuide(roomType);
            return true;
        }

        return false;
    }


    public boolean checkIfNeedShowMobileNewGuide(int roomType) {
        // The flag defaults to true, but the guide is shown and the flag cleared only while
        // LiveCommonData reports no live state; otherwise the check is made again next time.
        if (Preferences.getBoolean(mSharedPreferenceMobileKey, true)) {
            if (!LiveCommonData.getLiveState()) {
                showMobileGuide(roomType);
                return true;
            }
        }
        return false;
    }

    /**
     * Reports the same condition as checkIfNeedShowMobileNewGuide without showing anything or
     * clearing the flag; it rebuilds the key itself, so its format must match the constructor's.
     */
    public static boolean checkNeedShowGuide(Activity activity) {
        String mSharedPreferenceMobileKey;
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        mSharedPreferenceMobileKey = "show_live_page_new_guide" + versionCode + "_mobile";
        return (Preferences.getBoolean(mSharedPreferenceMobileKey, true) && !LiveCommonData.getLiveState());
    }

    public void showGuide(int roomType) {
        showOpenTitleAndSofaGuideDialog(roomType);
        // The flag is cleared even for room types that open no dialog, so those types use up the
        // guide without seeing it.
        Preferences.edit().putBoolean(mSharedPreferenceKey, false).apply();
    }

    public void showMobileGuide(int roomType) {
        showOpenTitleAndSofaGuideDialog(roomType);
        Preferences.edit().putBoolean(mSharedPreferenceMobileKey, false).apply();
    }

    private void showOpenTitleAndSofaGuideDialog(int roomType) {
        if (roomType == MOBILE_ROOM) {
            OpenTitleSofaMobileGuideDialog dialog = new OpenTitleSofaMobileGuideDialog(mActivity);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });
            dialog.show();
        }
    }

    /**
     * 美颜教学
     */
    public static void checkIfNeedShowBeautyGuideDialog(Context context) {
        int beautyGuideHintCount = Preferences.getInt(KEY_BEAUTY_GUIDE_HINT_COUNT, 0);
        // The counter goes up when the dialog is shown, not when it is confirmed, so 0 and 1 show
        // it and from 2 on it never shows again.
        if (beautyGuideHintCount < 2) {
            StandardPromptDialog dialog = new StandardPromptDialog(context, new StandardPromptDialog.OnPositiveButtonClickListener() {
                @Override
                public void onClick() {
                }
            });
            dialog.setConfirmButtonVisibility(true);
            dialog.setCanceledOnTouchOutside(false);
            // With no cancel and no outside touch, the confirm button is the only way to close the
            // dialog.
            dialog.setCancelable(false);
            dialog.setPromptText("点击美颜按钮，试试装扮一下自己吧。");
            dialog.setConfirmButtonText("知道了");
            dialog.show();
            Preferences.edit().putInt(KEY_BEAUTY_GUIDE_HINT_COUNT, ++beautyGuideHintCount).apply();
        }
    }
}
