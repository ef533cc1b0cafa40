// Stand-in for Sensors Analytics' AopUtil: works out the activity, fragment, screen name, view id, path and text of a clicked view.
package com.sensorsdata.analytics.android.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public final class AopUtil {
    private static final Map<View, Object> fragmentRoots = new WeakHashMap<>();

    private AopUtil() {
    }

    /** Remembers which fragment a root view belongs to, for getFragmentFromView. */
    public static void registerFragmentRoot(View root, Object fragment) {
        if (root != null && fragment != null) {
            synchronized (fragmentRoots) {
                fragmentRoots.put(root, fragment);
            }
        }
    }

    public static Activity getActivityFromContext(Context context, View view) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                break;
            }
            current = base;
        }
        if (view != null && view.getRootView().getContext() != context) {
            Context rootContext = view.getRootView().getContext();
            return rootContext instanceof Activity ? (Activity) rootContext : null;
        }
        return null;
    }

    public static boolean isViewIgnored(View view) {
        return view == null || SensorsDataAPI.sharedInstance().isViewIgnored(view);
    }

    /** $screen_name is the activity's class name and $title its title; empty for a null activity. */
    public static JSONObject buildTitleAndScreenName(Activity activity) {
        JSONObject properties = new JSONObject();
        if (activity != null) {
            put(properties, "$screen_name", activity.getClass().getCanonicalName());
            CharSequence title = activity.getTitle();
            if (title != null && title.length() > 0) {
                put(properties, "$title", title.toString());
            }
        }
        return properties;
    }

    /** $element_path lists the class and sibling index of each view from the content root down to the view. */
    public static void addViewPathProperties(Activity activity, View view, JSONObject properties) {
        StringBuilder path = new StringBuilder();
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            String step = current.getClass().getSimpleName();
            if (parent instanceof ViewGroup) {
                step += "[" + ((ViewGroup) parent).indexOfChild(current) + "]";
            }
            path.insert(0, path.length() == 0 ? step : step + "/");
            if (current.getId() == android.R.id.content || !(parent instanceof View)) {
                break;
            }
            current = (View) parent;
        }
        put(properties, "$element_path", path.toString());
    }

    /** The resource entry name of the view's id, or null when it has none. */
    public static String getViewId(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Appends the text of each text view under the group, each followed by "-", and returns all of it. */
    public static String traverseView(StringBuilder builder, ViewGroup group) {
        if (group == null) {
            return builder.toString();
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof ViewGroup) {
                traverseView(builder, (ViewGroup) child);
            } else if (child instanceof TextView) {
                CharSequence text = ((TextView) child).getText();
                if (text != null && text.length() > 0) {
                    builder.append(text).append('-');
                }
            }
        }
        return builder.toString();
    }

    /** The fragment whose root view holds this view, or null. */
    public static Object getFragmentFromView(View view, Activity activity) {
        synchronized (fragmentRoots) {
            for (View current = view; current != null; ) {
                Object fragment = fragmentRoots.get(current);
                if (fragment != null) {
                    return fragment;
                }
                ViewParent parent = current.getParent();
                current = parent instanceof View ? (View) parent : null;
            }
        }
        return null;
    }

    /** With a fragment, $screen_name becomes "activity|fragment". */
    public static void getScreenNameAndTitleFromFragment(JSONObject properties, Object fragment, Activity activity) {
        if (fragment == null) {
            return;
        }
        String fragmentName = fragment.getClass().getCanonicalName();
        put(properties, "$screen_name", activity != null ? activity.getClass().getCanonicalName() + "|" + fragmentName : fragmentName);
    }

    public static void mergeJSONObject(JSONObject source, JSONObject dest) {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(dest, key, source.opt(key));
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
            // Only a non-finite number is refused; such a property is left out.
        }
    }
}
