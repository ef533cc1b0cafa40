/*
 * A bindable service base class that, on creation, raises its thread priority and starts the
 * followed-star online push singleton and the call monitor. When downloads are enabled, it also
 * registers for download-completed notifications. Clients bind to it and reach the service
 * instance through LocalBinder. When a download completes whose URL starts with the ring URL
 * prefix and whose third datum is a string, it shows a toast naming that string. onDestroy
 * releases the push singleton and removes the observer under the same download flag that added it.
 */
package com.welnotix.android.framework.base;

import com.welnotix.android.base.CallMonitor;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;

import com.welnotix.android.framework.R;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.framework.control.FavStarOnlinePush;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;

/**
 *
 * 应用程序Service基类
 *
 */
public class BaseService extends Service implements OnDataChangeObserver {
    private final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Changes the priority of the calling thread; for onCreate that is the main thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
        FavStarOnlinePush.getInstance(this);
        CallMonitor.init(this);
        if (EnvironmentUtils.Config.isDownloadEnabled()) {
            DataChangeNotification.getInstance().addObserver(IssueKey.DOWNLOAD_COMPLETED, this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // If the system kills the process, the service is not recreated until it is started or
        // bound again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FavStarOnlinePush.getInstance(this).release();
        if (EnvironmentUtils.Config.isDownloadEnabled()) {
            DataChangeNotification.getInstance().removeObserver(this);
        }
    }

    public class LocalBinder extends Binder {
        public BaseService getService() {
            return BaseService.this;
        }
    }

    private BroadcastReceiver noOpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //do nothing
        }
    };

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.DOWNLOAD_COMPLETED.equals(key)) {
            // The value must be an array holding a local path, a URL and a stream id in that
            // order; any other shape makes these casts fail.
            Object[] data = (Object[]) value;
            String localPath = (String) data[0];
            String url = (String) data[1];
            Object streamId = data[2];
            if (url.startsWith(ShowConfig.getRingUrlPrefix()) && streamId instanceof String) {
                String starId = (String) streamId;
                PromptUtils.showToast(getString(R.string.ring_download_completed, starId));
            }
        }
    }
}
