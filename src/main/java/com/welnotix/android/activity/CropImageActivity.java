/*
 * Shows an image full-screen for cropping, writes the crop to a file path supplied by the caller
 * and returns RESULT_OK or RESULT_CANCELED. onCreate reads the input image Uri, the output path
 * and the output width and height from the intent. It creates the output directory and configures
 * the CropImageView. The save and cancel buttons share one listener, which sets the result and
 * finishes. A save counts as success only when the view exists and saveImage reports success.
 */
package com.welnotix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welnotix.android.R;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.common.CropImageView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;

@NBSInstrumented
public class CropImageActivity extends Activity {

    /**
     * Extra keys: INPUT holds a parcelable Uri, OUTPUT a file path string, and WIDTH and HEIGHT
     * ints that default to 0.
     */
    public final static String INPUT = "input";
    public final static String OUTPUT = "output";
    public final static String WIDTH = "width";
    public final static String HEIGHT = "height";
    private static final String LOG_TAG = "CropImageActivity";
    public NBSTraceUnit _nbs_trace;
    /**
     * Set in onCreate and read by the save branch as the destination file.
     */
    private String mOutputUri;
    private CropImageView mCropView;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            NBSActionInstrumentation.onClickEventEnter(view);
            // Disabled at once, so a second tap cannot run a branch again before finish takes
            // effect.
            view.setEnabled(false);

            switch (view.getId()) {

                case R.id.linearylayout_crop_cancel:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;

                case R.id.linearylayout_crop_save:
                    // mCropView is null when onCreate returned early on an empty path, so save
                    // then shows the error toast and returns RESULT_CANCELED.
                    if (mCropView != null && mCropView.saveImage(mOutputUri)) {
                        setResult(RESULT_OK);
                    } else {
                        PromptUtils.showToast(R.string.save_croped_image_error);
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(icicle);

        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_image);
        findViewById(R.id.linearylayout_crop_cancel).setOnClickListener(mOnClickListener);
        findViewById(R.id.linearylayout_crop_save).setOnClickListener(mOnClickListener);
        Intent intent = getIntent();
        Uri imageUri = intent.getParcelableExtra("input");
        mOutputUri = intent.getStringExtra("output");
        int width = intent.getIntExtra("width", 0);
        int height = intent.getIntExtra("height", 0);

        // With no output path the screen stays open with both buttons wired. Cancel works, and
        // save fails because mCropView was never set.
        if (TextUtils.isEmpty(this.mOutputUri)) {
            PromptUtils.showToast("没有正确的文件路径，无法启动切图程序");
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        File output = new File(this.mOutputUri);
        File parentFile = output.getParentFile();
        // Creates any missing parent directories so saveImage can write the file; it does nothing
        // when they already exist.
        parentFile.mkdirs();

        mCropView = (CropImageView) findViewById(R.id.cropView);
        if (null != mCropView) {
            mCropView.setOutputSize(intent.getIntExtra(WIDTH, 0), intent.getIntExtra(HEIGHT, 0));
            mCropView.setImageURI(imageUri);
            mCropView.setOutputSize(width, height);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwards the new intent to push tracking after the normal handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    /**
     * The lifecycle overrides below wrap the super calls with monitoring hooks.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
