/*
 * Shows an update dialog for either a full app version or a hot patch, chosen by the
 * INTENT_SHOW_INFO extra. onCreate reads the matching extra into mPatchConfig or mVersionInfo and
 * sets isTinkerUpdate, and every later branch depends on that flag. On confirm, patch mode asks
 * SophixManager to query and load a new patch, while full-version mode downloads the package:
 * through the system DownloadManager when the downloads provider is enabled, otherwise through a
 * browser intent. The static VersionInfo.isForceUpdated flag hides cancel, keeps the dialog open
 * after confirm and turns the back key into a call to BaseApplication.exitInMillSeconds.
 */
package com.welnotix.android.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.data.VersionInfo;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.storage.environment.PreferencesID;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.taobao.sophix.SophixManager;

import tinker.welnotix.android.util.PatchConfigModel;

@NBSInstrumented
public class VersionUpdateActivity extends BaseActivity implements OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private TextView mLogContent;
    private Button   cancelButton;
    private Button   okButton;
    private VersionInfo mVersionInfo;
    private PatchConfigModel mPatchConfig;
    /**
     * Set only in onCreate; whichever of mPatchConfig and mVersionInfo does not match this mode
     * stays null.
     */
    private boolean isTinkerUpdate = false;
    /**
     * Extra keys the caller fills; only INTENT_SHOW_INFO equal to "tinker" selects patch mode, any
     * other value reads the version extra.
     */
    public static final String INTENT_KEY_VERION_INFO = "INTENT_KEY_VERION_INFO";
    public static final String INTENT_KEY_TINKER_INFO = "INTENT_KEY_TINKER_INFO";
    public static final String INTENT_SHOW_INFO = "INTENT_SHOW_INFO";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_version_update_dialog);
        String info = getIntent().getStringExtra(INTENT_SHOW_INFO);
        if(StringUtils.equal(info,"tinker")){
            isTinkerUpdate = true;
            // The caller must supply the matching serializable extra, because the fields are
            // dereferenced below without null checks.
            mPatchConfig = (PatchConfigModel) getIntent().getSerializableExtra(INTENT_KEY_TINKER_INFO);
        }else {
            mVersionInfo = (VersionInfo) getIntent().getSerializableExtra(INTENT_KEY_VERION_INFO);
        }
        mLogContent = (TextView) findViewById(R.id.update_content);
        cancelButton = (Button) findViewById(R.id.update_id_cancel);
        okButton = (Button) findViewById(R.id.update_id_ok);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Builds the text as: new-version header plus version, a size line, a blank line, the
        // content header, then the change log.
        final StringBuilder logContent = new StringBuilder();
        logContent.append(getString(R.string.UMNewVersion));
        if(isTinkerUpdate){
            logContent.append(mPatchConfig.getUpdateInfo().getVersion());
        }else {
            logContent.append(mVersionInfo.getVersionName());
        }
        logContent.append("\n");
        if(isTinkerUpdate){
            long patchSize = mPatchConfig.getUpdateInfo().getFileSize();
            // Patch size is shown in KB, e.g. 51200 bytes / 1024 gives "50.00KB"; String.format
            // uses the default locale, so the decimal separator can differ.
            logContent.append(getString(R.string.UMTargetSize)).append(String.format("%.2fKB", patchSize / 1024.0f)).append("\n\n");
        }else {
            long newFileSize = mVersionInfo.getFileSize();
            // Package size is shown in MB, e.g. 15728640 bytes / 1024 / 1024 gives "15.00M".
            logContent.append(getString(R.string.UMTargetSize)).append(String.format("%.2fM", newFileSize / 1024.0f / 1024.0f)).append("\n\n");
        }
        logContent.append(getString(R.string.UMUpdateContent)).append("\n");

        if(isTinkerUpdate){
            logContent.append(mPatchConfig.getUpdateInfo().getLogMessage());
        }else {
            logContent.append(mVersionInfo.getUpdateLog());
        }


        mLogContent.setText(logContent.toString());

        // The force flag is static on VersionInfo, so it applies in patch mode too; INVISIBLE
        // keeps the cancel button's layout space.
        if (VersionInfo.isForceUpdated()) {

            this.cancelButton.setVisibility(View.INVISIBLE);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.update_id_cancel: {
                finish();
                break;
            }
            case R.id.update_id_ok: {
                if(isTinkerUpdate){
                    SophixManager.getInstance().queryAndLoadNewPatch();
                }else {
                    startDownload();
                }
                // In forced mode the dialog stays on screen after confirming, since cancel is
                // hidden as well.
                if (!VersionInfo.isForceUpdated()) {
                    finish();
                }
                break;
            }
        }
        // Tracking hooks run after the switch for every click, whichever view was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Only reached in full-version mode, so mVersionInfo is non-null here.
     */
    private void startDownload() {
        final Uri uri = Uri.parse(mVersionInfo.getDownloadUrl());
        if (isDownloadManagerAvailable()) {
            final DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle(getString(R.string.app_name));
            request.setDescription("");
            request.setAllowedOverRoaming(false);
            // The file name is the URL's last path segment, e.g. ".../app-release.apk" is saved as
            // "app-release.apk" in the public Downloads directory.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            try {
                long downloadId = ((DownloadManager)getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
                // The id is persisted under DOWNLOAD_ID so this download can be identified later.
                // If enqueue fails, the error is logged and the browser is used instead.
                Preferences.edit().putLong(PreferencesID.DOWNLOAD_ID.name(),downloadId).apply();
            }
            catch (Exception e){
                e.printStackTrace();
                downloadFromBrowser(uri);
            }
        } else {
            downloadFromBrowser(uri);
        }
    }

    /**
     * Returns true for any state of the downloads provider except disabled or disabled-by-user, so
     * the default state counts as available; returns false below Gingerbread or when the lookup
     * throws, as it does for an unknown package.
     */
    private boolean isDownloadManagerAvailable() {
        try {
            final int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER);
            }
        } catch (final Exception e) {
        }
        return false;
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW; NEW_TASK starts it in its own task.
     */
    private void downloadFromBrowser(final Uri uri) {
        final Intent downloadIntent = new Intent();
        downloadIntent.setAction(Intent.ACTION_VIEW);
        downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        downloadIntent.setData(uri);
        startActivity(downloadIntent);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Only the first event of a back press is handled here; when not forced, the event falls
        // through to normal handling, which finishes the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
             if (VersionInfo.isForceUpdated()) {
                BaseApplication.exitInMillSeconds(0);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches are reported to gesture tracing before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Lifecycle overrides wrap the superclass call with tracing hooks: a begin hook before it,
        // an end hook after it.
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
