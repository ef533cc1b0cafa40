/*
 * Shows a page's full-screen custom view, such as video, by wrapping it in a black container laid
 * over the activity's decor view, and takes it down again on hide. customView and
 * fullscreenContainer are set together at the end of a show and cleared together at hide, and they
 * decide whether a new show is refused and whether a hide does anything. The host activity is
 * resolved from the stored context on each call.
 */
package com.welnotix.android.hybrid;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welnotix.android.base.ActivityManager;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

public class FullscreenableChromeClient extends WebChromeClient {
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private View customView;
    private FrameLayout fullscreenContainer;
    private Context context;


    public FullscreenableChromeClient(Context context) {
        this.context = context;
    }


    @Override
    public View getVideoLoadingProgressView() {
        FrameLayout loadingProgress = new FrameLayout(context);
        loadingProgress.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingProgress;
    }

    @Override
    public void onHideCustomView() {
        hideCustomView();
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        showCustomView(view, callback);
    }


    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

        // Only one custom view at a time: a second request is answered at once with
        // onCustomViewHidden and nothing is added.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // Without a live activity the request is dropped without calling the callback, and the
        // state stays null so a later show can try again.
        Activity activity = ActivityManager.scanForActivity(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();

        fullscreenContainer = new FullscreenHolder(context);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);

        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
    }

    private void hideCustomView() {
        if (customView == null) {
            return;
        }


        Activity activity = ActivityManager.scanForActivity(context);
        // Here the state is left as it is, so the container stays attached and a later hide tries
        // again.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);

        fullscreenContainer = null;
        customView = null;


    }


    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Returning true consumes every touch that reaches the holder, so views underneath never
         * receive it.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

}
