// Stand-in for LinkedME's deep-link entry: when an activity is opened by an http(s) link, it hands the link's parameters on
// to the configured handle activity (extras "lmLinkProperties" and "lmUniversalObject").
package com.microquation.linkedme.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.util.LinkProperties;

/**
 * Unlike the LinkedME SDK, which resolves a link's parameters through its service, this stub reads
 * them from the query of the http(s) URL that opened the activity and starts the handle activity
 * itself, once per intent, and only when immediate and privacy are both on and the opened activity
 * is not the handle activity.
 */
public final class LinkedME {
    public static final String EXTRA_LINK_PROPERTIES = "lmLinkProperties";
    public static final String EXTRA_UNIVERSAL_OBJECT = "lmUniversalObject";
    private static final String EXTRA_HANDLED = "lmHandled";
    private static volatile LinkedME instance;

    private volatile boolean immediate;
    private volatile boolean privacyAllowed;
    private volatile String handleActivity;

    private LinkedME() {
    }

    /**
     * The key is ignored here.
     */
    public static LinkedME getInstance(Context context, String key) {
        if (instance == null) {
            synchronized (LinkedME.class) {
                if (instance == null) {
                    instance = new LinkedME();
                    Context app = context.getApplicationContext();
                    if (app instanceof Application) {
                        ((Application) app).registerActivityLifecycleCallbacks(instance.new LinkWatcher());
                    }
                }
            }
        }
        return instance;
    }

    /** The instance made by getInstance(Context, String), or null before that. */
    public static LinkedME getInstance() {
        return instance;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void setPrivacyStatus(boolean allowed) {
        this.privacyAllowed = allowed;
    }

    public void setHandleActivity(String className) {
        this.handleActivity = className;
    }

    private void handle(Activity activity) {
        String target = handleActivity;
        Intent intent = activity.getIntent();
        if (!immediate || !privacyAllowed || target == null || intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())
                || intent.getBooleanExtra(EXTRA_HANDLED, false) || target.equals(activity.getClass().getName())) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            return;
        }
        intent.putExtra(EXTRA_HANDLED, true);
        Intent link = new Intent().setClassName(activity, target)
                .putExtra(EXTRA_LINK_PROPERTIES, LinkProperties.fromUri(uri))
                .putExtra(EXTRA_UNIVERSAL_OBJECT, new LMUniversalObject());
        activity.startActivity(link);
    }

    private final class LinkWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            handle(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
