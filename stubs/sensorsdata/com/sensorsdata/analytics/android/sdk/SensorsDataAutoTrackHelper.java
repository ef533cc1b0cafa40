// Stand-in for Sensors Analytics' SensorsDataAutoTrackHelper: turns the inserted click, dialog, list and radio calls into $AppClick
// events when click auto-tracking is on; the fragment hooks only remember each fragment's root view.
package com.sensorsdata.analytics.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.util.AopUtil;

import org.json.JSONObject;

public class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
        if (view == null || AopUtil.isViewIgnored(view)) {
            return;
        }
        CharSequence content = null;
        if (view instanceof TextView) {
            content = ((TextView) view).getText();
        } else if (view instanceof ViewGroup) {
            content = AopUtil.traverseView(new StringBuilder(), (ViewGroup) view);
        }
        JSONObject properties = clickProperties(view, view.getClass().getSimpleName(), content);
        if (properties != null) {
            JSONObject own = SensorsDataAPI.sharedInstance().getViewProperties(view);
            if (own != null) {
                AopUtil.mergeJSONObject(own, properties);
            }
            SensorsDataAPI.sharedInstance().track("$AppClick", properties);
        }
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        if (!(dialog instanceof Dialog)) {
            return;
        }
        Dialog real = (Dialog) dialog;
        CharSequence content = null;
        if (real instanceof AlertDialog) {
            Button button = ((AlertDialog) real).getButton(which);
            content = button != null ? button.getText() : null;
        }
        View decor = real.getWindow() != null ? real.getWindow().getDecorView() : null;
        JSONObject properties = clickProperties(decor, "Dialog", content);
        if (properties != null) {
            SensorsDataAPI.sharedInstance().track("$AppClick", properties);
        }
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        if (parent == null || AopUtil.isViewIgnored(parent)) {
            return;
        }
        CharSequence content = null;
        if (view instanceof TextView) {
            content = ((TextView) view).getText();
        } else if (view instanceof ViewGroup) {
            content = AopUtil.traverseView(new StringBuilder(), (ViewGroup) view);
        }
        JSONObject properties = clickProperties(parent, parent.getClass().getSimpleName(), content);
        if (properties != null) {
            SensorsDataAPI.put(properties, "$element_position", String.valueOf(position));
            SensorsDataAPI.sharedInstance().track("$AppClick", properties);
        }
    }

    public static void trackRadioGroup(RadioGroup group, int checkedId) {
        if (group == null || AopUtil.isViewIgnored(group)) {
            return;
        }
        View checked = group.findViewById(checkedId);
        CharSequence content = checked instanceof TextView ? ((TextView) checked).getText() : null;
        JSONObject properties = clickProperties(group, "RadioButton", content);
        if (properties != null) {
            SensorsDataAPI.sharedInstance().track("$AppClick", properties);
        }
    }

    /**
     * Both arguments are ignored in this stub, so the event carries only $element_type and no tab
     * text, screen name or title, unlike the SDK, which takes these from the selected tab.
     */
    public static void trackTabLayoutSelected(Object listener, Object tab) {
        if (!SensorsDataAPI.sharedInstance().isAutoTrackEnabled(SensorsDataAPI.AutoTrackEventType.APP_CLICK)) {
            return;
        }
        JSONObject properties = new JSONObject();
        SensorsDataAPI.put(properties, "$element_type", "TabLayout");
        SensorsDataAPI.sharedInstance().track("$AppClick", properties);
    }

    /** The hook after a web view loads a URL; the H5 bridge is not enabled, so it does nothing. */
    public static void loadUrl2(Object webView, String url) {
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        AopUtil.registerFragmentRoot(rootView, fragment);
    }

    /**
     * This hook and the three below it do nothing in this stub, so no fragment $AppViewScreen is
     * ever recorded, unlike the SDK, which records one from these hooks when fragment page
     * tracking is enabled.
     */
    public static void trackFragmentResume(Object fragment) {
    }

    public static void trackFragmentPause(Object fragment) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }

    /** The shared $AppClick properties, or null when click tracking is off or the view's activity is ignored. */
    private static JSONObject clickProperties(View view, String elementType, CharSequence content) {
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        if (!api.isAutoTrackEnabled(SensorsDataAPI.AutoTrackEventType.APP_CLICK)) {
            return null;
        }
        Activity activity = view != null ? AopUtil.getActivityFromContext(view.getContext(), view) : null;
        if (activity != null && api.isActivityAutoTrackAppClickIgnored(activity.getClass())) {
            return null;
        }
        JSONObject properties = AopUtil.buildTitleAndScreenName(activity);
        if (view != null) {
            AopUtil.getScreenNameAndTitleFromFragment(properties, AopUtil.getFragmentFromView(view, activity), activity);
            String id = AopUtil.getViewId(view);
            if (id != null) {
                SensorsDataAPI.put(properties, "$element_id", id);
            }
        }
        SensorsDataAPI.put(properties, "$element_type", elementType);
        if (content != null && content.length() > 0) {
            SensorsDataAPI.put(properties, "$element_content", content.toString());
        }
        return properties;
    }
}
