/*
 * Base activity for the face-interaction screens that listens for two in-app broadcasts, one to
 * restart detection and one to end it. Both receivers are registered in onCreate and dropped in
 * onDestroy, and the two fields are the shared state that keeps each one registered at most once.
 * The restart receiver turns the bundle's error key into a status code, resets the detect service
 * handler's state to 0 and posts RestartUiTask to the UI thread. The finish receiver chooses by
 * status between finishing at once and posting FinishUiTask, followed by FinishDelayedTask after a
 * delay. Each lifecycle override wraps its super call in ActivityInfo trace calls.
 */
package com.alibaba.security.biometrics.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.ALBiometricsRuntime;
import com.alibaba.security.biometrics.build.BiometricsManager;
import com.alibaba.security.biometrics.build.FinishUiTask;
import com.alibaba.security.biometrics.build.FinishDelayedTask;
import com.alibaba.security.biometrics.build.RestartUiTask;
import com.alibaba.security.biometrics.build.EventTracker;
import com.alibaba.security.biometrics.build.DetectService;
import com.alibaba.security.biometrics.build.ServiceRegistry;
import com.alibaba.security.biometrics.util.HandlerUtils;
import com.alibaba.security.common.log.Logging;
import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;

/**
 * 人脸交互页基类，接收重新检测与结束检测的广播
 */
@Instrumented
public class BaseBroadcastsActivity extends Activity {

  public static final String TAG = "BaseBroadcastsActivity";

  /**
   * Non-null only while registered, so the null checks in registerReceivers and
   * unregisterReceivers keep repeated calls from registering twice or unregistering a receiver
   * that is already gone.
   */
  public RestartBiometricsBroadcast restartReceiver;

  public FinishBiometricsBroadcast finishReceiver;

  public void registerReceivers() {
    if (restartReceiver == null) {
      restartReceiver = new RestartBiometricsBroadcast();
      IntentFilter restartFilter = new IntentFilter("restartBiometricsDetect");
      registerAppReceiver(restartReceiver, restartFilter);
    }
    if (finishReceiver == null) {
      finishReceiver = new FinishBiometricsBroadcast();
      IntentFilter finishFilter = new IntentFilter("finishBiometricsDetect");
      registerAppReceiver(finishReceiver, finishFilter);
    }
  }

  /**
   * From TIRAMISU on, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app and the
   * system. Older versions have no flag, so the two-argument overload is used.
   */
  private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(receiver, filter);
    }
  }

  /** 接收指令广播，用于ui流程 */
  public class RestartBiometricsBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Drops a null intent and any action other than restart.
      if (intent == null || !TextUtils.equals(intent.getAction(), "restartBiometricsDetect")) {
        return;
      }
      Bundle data = intent.getBundleExtra("data");
      Logging.d(TAG, "[restartAction] start ... --data: " + data);

      // Worked mapping of the error key: 1 gives 1056, 0 gives 1057, 2 gives 1071, and any other
      // value or a missing key or bundle also gives 1056.
      int status;
      if (null != data && data.containsKey("KEY_ERROR_DETECT_K")) {
        Logging.d(TAG, " ... data.getInt(KEY_ERROR_DETECT_K)=" + data.getInt("KEY_ERROR_DETECT_K"));
        if (data.getInt("KEY_ERROR_DETECT_K") == 1) {
          status = 1056;
        } else if (data.getInt("KEY_ERROR_DETECT_K") == 0) {
          status = 1057;
        } else if (data.getInt("KEY_ERROR_DETECT_K") == 2) {
          status = 1071;
        } else {
          status = 1056;
        }
      } else {
        status = 1056;
      }

      // Resets the handler state on the receiving thread before the UI task is posted.
      ServiceRegistry.getService(DetectService.class).getHandler().setState(0);

      HandlerUtils.runOnUiThread(
          new RestartUiTask(this, status)
      );

      Logging.d(TAG, "[restartAction] ... end");
    }
  }

  /** 接收指令广播，用于ui流程 */
  public class FinishBiometricsBroadcast extends BroadcastReceiver {

    /**
     * Ignores its own instance and looks up the listener through the argument, so the result is
     * null when the runtime manager is unset.
     */
    public ALBiometricsEventListener getListener(FinishBiometricsBroadcast broadcast) {
      return broadcast.getEventListener();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null || !TextUtils.equals(intent.getAction(), "finishBiometricsDetect")) {
        return;
      }

      // A missing "status" extra reads as 0 and so takes the immediate-finish branch.
      int endStatus = intent.getIntExtra("status", 0);
      Logging.d(TAG,
          "[finishAction] start ... --endStatus: " + endStatus + " data: " + intent.getBundleExtra("data"));

      // Finishes the activity first, then reports onFinish(1, true) only if a listener can be
      // found.
      if (endStatus == 0) {
        BaseBroadcastsActivity.this.finish();
        ALBiometricsEventListener listener = getEventListener();
        if (listener != null) {
          listener.onFinish(1, true);
        }
      } else if (endStatus == 2
          || endStatus == 1) {
        // Status 1 counts as success and 2 as failure. Both run FinishUiTask now and
        // FinishDelayedTask 300 ms later. Any other status runs neither task.
        boolean success = endStatus == 1;
        HandlerUtils.runOnUiThread(new FinishUiTask(this, success));
        HandlerUtils.runOnUiThreadDelayed(
            new FinishDelayedTask(this, success),
            300L
        );
      }

      // Tracked for every finish action, whatever the status, including values that matched no
      // branch.
      EventTracker.getInstance().track("10035", new Bundle());
      Logging.d(TAG, "[finishAction] ... end");
    }

    /**
     * Reads the static runtime manager at each call, so the listener can change between
     * broadcasts.
     */
    private ALBiometricsEventListener getEventListener() {
      ALBiometricsEventListener eventListener = null;
      BiometricsManager I_ABManager = ALBiometricsRuntime.I_ABManager;
      if (I_ABManager != null) {
        eventListener = I_ABManager.getEventListener();
      }
      return eventListener;
    }
  }

  /**
   * Nulling the fields lets a later registerReceivers call register fresh receivers.
   */
  public void unregisterReceivers() {
    if (restartReceiver != null) {
      unregisterReceiver(restartReceiver);
      restartReceiver = null;
    }
    if (finishReceiver != null) {
      unregisterReceiver(finishReceiver);
      finishReceiver = null;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Brackets both super.onCreate and the receiver registration inside the creation trace.
    ActivityInfo.startTraceActivity(getClass().getName());
    super.onCreate(savedInstanceState);
    // 承接广播的事件，注册
    registerReceivers();
    ActivityInfo.endTraceActivity(getClass().getName());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering here keeps broadcasts from reaching a destroyed activity.
    unregisterReceivers();
  }

  @Override
  public void finish() {
    super.finish();
    ActivityInfo.finishActivity(getClass().getName());
  }

  @Override
  public void onPause() {
    ActivityInfo.pauseActivity(getClass().getName());
    super.onPause();
    ActivityInfo.endPauseActivity(getClass().getName());
  }

  @Override
  public void onRestart() {
    ActivityInfo.onReStartTrace(getClass().getName());
    super.onRestart();
    ActivityInfo.endReStartTrace(getClass().getName());
  }

  @Override
  public void onResume() {
    ActivityInfo.resumeActivity(getClass().getName());
    super.onResume();
    ActivityInfo.endResumeTrace(getClass().getName());
  }

  @Override
  public void onStart() {
    ActivityInfo.onStartTrace(getClass().getName());
    super.onStart();
    ActivityInfo.endStartTrace(getClass().getName());
  }

  @Override
  public void onStop() {
    super.onStop();
    // Unlike the other hooks, this trace call takes no class name.
    ActivityInfo.stopActivity();
  }
}
