/*
 * Shows an app-update prompt that lists release notes. It then either installs an APK that is
 * already on disk or starts a nested service that downloads it and shows progress in a
 * notification. The dialog and the service both register as DownloadManager callbacks, so both
 * hear progress, completion and errors. The service also posts ISSUE_APK_DOWNLOAD_START through
 * DataChangeNotification, which makes the dialog swap its update button for a progress bar.
 * bindUpdateInfo must run before show or a click, because the click and close handlers read
 * updateInfo; show registers listeners and dismiss removes them.
 */
package com.welnotix.android.widget.dialog

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ishumei.smantifraud.SmAntiFraud
import com.welnotix.android.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.VersionContenInfo
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.cloudapi.result.UpdateAppResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.VersionUtils
import com.welnotix.android.utils.report.cancel_version_dialog
import com.welnotix.android.utils.report.click_version_dialog
import com.welnotix.android.utils.report.show_version_dialog
import com.welnotix.android.utils.report.version_down_error
import com.welnotix.android.utils.report.version_down_success
import com.welnotix.android.utils.report.version_install
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.baseUi.UiTextView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import java.io.File
import org.json.JSONObject

/**
 * Full-screen, centred update dialog that also acts as a queue controller, a data-change observer
 * and a download listener, so the dialog queue, the event bus and DownloadManager can all drive
 * it.
 */
@SuppressLint("MissingInflatedId")
class MemeUpdateDialog (context: Context) : BaseDialog(context, R.layout.dialog_meme_update,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER), DialogQueueManager.DialogController, OnDataChangeObserver, DownloadManager.DownLoadCallback {

    lateinit var adapter: MemeUpdateAdapter
    /**
     * Last progress value drawn. Repeated callbacks with the same value are skipped, and because
     * it starts at 0, a first report of 0 is skipped too.
     */
    var dialogProgress: Int = 0
    /**
     * The shown code never writes this field; show(Boolean) puts its argument into
     * info.isClickManually instead.
     */
    var isClickManually: Boolean = false

    /**
     * Stays null until bindUpdateInfo runs; the click handler reads it through safe calls.
     */
    var updateInfo: UpdateAppResult? = null

    val TAG = "ApkUpdateSerVice"

    /**
     * Reporting payload; its toString() is the extra data sent with each version event.
     */
    var info: VersionContenInfo = VersionContenInfo()

    init {
        val layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager //给RecyclerView设置一个管理器

        adapter = MemeUpdateAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The seek bar only displays download progress, so it is disabled and the user cannot drag
        // it.
        findViewById<AppCompatSeekBar>(R.id.seekBar).isEnabled = false

        // Both branches report the click. The APK path is keyed by version_code: if a file already
        // exists it is marked preloaded and installed at once, otherwise the download service is
        // started.
        findViewById<TextView>(R.id.tvUpdate).setOnClickListener {VersionUtils.reportVersion(click_version_dialog)
            val path = VersionUtils.getApkPath(updateInfo?.version_code?.toString() ?: "")
            if (File(path).exists()){
                //文件存在
                info.isPreload = true
                VersionUtils.reportVersion(click_version_dialog, info.toString())
                Preferences.edit().putString("install_version", "9.58.2").commit()
                FileUtils.installApk(context,path)
            } else {
                //文件不存在，需要下载
                val intent = Intent(context, ApkUpdateSerVice::class.java)
                // The service reads these two extras under the keys "updateInfo" and "version";
                // the URL travels under the "updateInfo" key.
                intent.putExtra("updateInfo", updateInfo?.apk_url)
                intent.putExtra("version", updateInfo?.version_code.toString())
                // The dialog stays open after this. It learns of progress through its own
                // DownloadManager callback and of the download start through the
                // ISSUE_APK_DOWNLOAD_START event.
                context?.startService(intent)
                VersionUtils.reportVersion(click_version_dialog, info.toString())
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc122b002")
            }
        }
        // Close reports the cancel and dismisses first, then sends a refusal for the current app
        // version. The request is chained with retry(3) and enqueued with a null callback, so its
        // result is not handled here.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            VersionUtils.reportVersion(cancel_version_dialog,info.toString())
            dismiss()
            //取消关注版本
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .updateAppRefuse(
                    UserUtils.accessToken,
                    MemeReporter.instance.getAppVersionCode(this@MemeUpdateDialog.context),
                    EnvironmentUtils.getBusinessChannel(), SmAntiFraud.getDeviceId()
                )
                .retry(3)
                .enqueue(null)
            // Reads the seek bar after dismiss(); the dialog's views can still be looked up, and
            // the current progress becomes the tracked element content.
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc122b001",
                JSONObject().apply { put("\$element_content", findViewById<AppCompatSeekBar>(R.id.seekBar)?.progress.toString()) }
            )
        }
    }

    /**
     * One text row per release-note string. setData replaces the whole list and refreshes every
     * row.
     */
    inner class MemeUpdateAdapter : BaseRecyclerViewAdapter() {
        val data: MutableList<String> = ArrayList()
        fun setData(list: List<String>) {
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }

        override fun getAdapterItemCount() = data.size
        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return MemeUpdateViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.meme_update_adapter_item, parent, false)
            )
        }

        /**
         * The cast holds because onExtendCreateView only creates MemeUpdateViewHolder instances.
         */
        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            (viewHolder as MemeUpdateViewHolder).itemView.findViewById<TextView>(R.id.tvContent).text = data[position]
        }

        inner class MemeUpdateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun isFullItem(type: Int): Boolean = false
    }

    /**
     * A closeable update can be cancelled and shows the close icon. Otherwise back and outside
     * taps are blocked and the icon is hidden, so the only way out is the update button.
     */
    fun bindUpdateInfo(updateInfo: UpdateAppResult) {
        this.updateInfo = updateInfo
        if (updateInfo.isCloseable){
            setCancelable(true)
            findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
        }else{
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
        }
        adapter.setData(updateInfo.desc.items)
        findViewById<UiTextView>(R.id.tvTitle).text = updateInfo.desc.title
    }

    /**
     * Each call adds the dialog as a download callback and as an observer of the start event;
     * dismiss() undoes both.
     */
    fun show(isClickManually: Boolean) {
        super.show()
        info.isClickManually = isClickManually
        VersionUtils.reportVersion(show_version_dialog,info.toString())
        SensorsUtils.instance.reportAppViewScreen("Atc122")
        DownloadManager.getInstance().addCallback(this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_APK_DOWNLOAD_START, this)
    }



    /**
     * Removes both registrations so a dismissed dialog stops getting callbacks. It also runs when
     * a download finishes or fails.
     */
    override fun dismiss() {
        super.dismiss()
        DownloadManager.getInstance().removeCallback(this)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * A show driven by the dialog queue is recorded as not manual; the config is not used.
     */
    override fun doShowAction(config: DialogLevelConfig) {
        show(false)
    }

    override fun doDismissAction() {
        dismiss()
    }

    override fun checkIsShowing(): Boolean {
        return isShowing
    }

    override fun onFinished(taskInfo: TaskInfo?) {
        dismiss()
    }

    override fun onError(taskInfo: TaskInfo?, error: Task.DownloadError?) {
        dismiss()
    }

    /**
     * Null progress is ignored, and an unchanged value returns early: 42 followed by 42 redraws
     * once. A new value moves the seek bar and sets the label to "正在更新 N%".
     */
    override fun onDownloadProgress(dstFilePath: String?, progress: Int?) {
        if (progress != null) {
            if (dialogProgress == progress) {
                return
            }
            dialogProgress = progress
            LogUtils.i(TAG, "dialog :onDownloadProgress:$dialogProgress")

            LogUtils.i(TAG, "正在更新 $dialogProgress   " + (findViewById<UiTextView>(R.id.tvUpdateProgress) == null) + "  ${Thread.currentThread()}")
            findViewById<AppCompatSeekBar>(R.id.seekBar)?.progress = progress
            findViewById<UiTextView>(R.id.tvUpdateProgress)?.text = "正在更新 $dialogProgress%"

        }
    }

    /**
     * Registered in show() only for the download-start key. When that event arrives, the button is
     * hidden and the bar and percentage label appear.
     */
    @SuppressLint("SetTextI18n")
    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        if (issue == IssueKey.ISSUE_APK_DOWNLOAD_START) {
            findViewById<TextView>(R.id.tvUpdate)?.visibility = View.GONE
            findViewById<AppCompatSeekBar>(R.id.seekBar)?.visibility = View.VISIBLE
            findViewById<UiTextView>(R.id.tvUpdateProgress)?.visibility = View.VISIBLE
        }

    }

    /**
     * Started with startService, never bound (onBind returns null). It downloads the APK to
     * VersionUtils.getApkPath(version), shows progress in a notification, installs on success and
     * stops itself after success or error.
     */
    class ApkUpdateSerVice : Service(), DownloadManager.DownLoadCallback {
        val TAG = "ApkUpdateSerVice"
        private var mNotifyMgr: NotificationManager? = null

        private var builder: Notification.Builder? = null

        private var contentIntent: PendingIntent? = null

        /**
         * Reset at each start so the duplicate-progress check begins again from 0.
         */
        var currentProgress = 0

        var url: String? = null
        var version = ""

        var NOTIFICATION_CHANNEL_ID = "meme_id"

        override fun onBind(intent: Intent?): IBinder? {
            return null
        }

        override fun onCreate() {
            super.onCreate()
        }

        /**
         * A missing or empty URL shows a toast and returns without downloading. Otherwise the
         * service builds the notification, deletes any file at the target path so the download
         * starts fresh, starts the download, registers for callbacks and signals the dialog.
         */
        override fun onStartCommand(
            intent: Intent?,
            flags: Int,
            startId: Int
        ): Int {
            currentProgress = 0
            url = intent?.getStringExtra("updateInfo")
            version = intent?.getStringExtra("version") ?: ""
            if (TextUtils.isEmpty(url)) {
                PromptUtils.showToast("更新信息异常！")
                return super.onStartCommand(intent, flags, startId)
            }
            initNotifications()
            File(VersionUtils.getApkPath(version)).apply {
                if (exists()) {
                    delete()
                }
            }
            // Uses the same path that onFinished installs from and that the dialog checks before
            // downloading.
            DownloadManager.getInstance().startDownload(url, VersionUtils.getApkPath(version), null)
            DownloadManager.getInstance().addCallback(this@ApkUpdateSerVice)
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_APK_DOWNLOAD_START)
            return super.onStartCommand(intent, flags, startId)
        }

        override fun onDestroy() {
            super.onDestroy()
            LogUtils.i(TAG, "onDestroy")
            DownloadManager.getInstance().removeCallback(this@ApkUpdateSerVice)
        }

        /**
         * A single notification id, so each progress update replaces the same notification and
         * finish or error cancels it.
         */
        val updateId = 1000

        /**
         * Only prepares the builder; nothing is posted until the first changed progress value.
         * Tapping it brings MainActivity to the front with delayInit false, through an immutable
         * PendingIntent.
         */
        private fun initNotifications() {
            mNotifyMgr =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            val intent = Intent(this@ApkUpdateSerVice, MainActivity::class.java)
            intent.putExtra("delayInit", false)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            contentIntent =
                PendingIntent.getActivity(this@ApkUpdateSerVice, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            // From Android O on, a high-importance channel with its sound cleared carries the
            // notification. Earlier versions set the sound, default lights and alert-once on the
            // builder instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mChannel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "meme_zhibo",
                    NotificationManager.IMPORTANCE_HIGH
                )
                mChannel.setSound(null, null)
                mNotifyMgr?.createNotificationChannel(mChannel)
                builder = Notification.Builder(this@ApkUpdateSerVice, NOTIFICATION_CHANNEL_ID)
                builder!!.setContentTitle("么么直播")
                builder?.setSmallIcon(R.drawable.app_icon)
                builder?.setOnlyAlertOnce(true)
            } else {
                builder = Notification.Builder(this@ApkUpdateSerVice)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder?.setSound(null, null)
                }
                builder?.setContentTitle("么么直播")
                builder?.setSmallIcon(R.drawable.app_icon)
                builder?.setDefaults(Notification.DEFAULT_LIGHTS)
                builder?.setOnlyAlertOnce(true) // 设置为true表示每次更新，不会有声音，震动，弹出
            }
            builder?.setContentIntent(contentIntent)
        }

        private fun endServiceAction() {
            stopSelf()
        }

        /**
         * Reports the successful download as preloaded and manual, cancels the progress
         * notification, reports and starts the install from the downloaded path, then stops the
         * service.
         */
        override fun onFinished(taskInfo: TaskInfo?) {
            LogUtils.i(TAG, "onFinished")
            val contenInfo = VersionContenInfo()
            contenInfo.isPreload = true
            contenInfo.isClickManually = true
            VersionUtils.reportVersion(version_down_success, contenInfo.toString())
            mNotifyMgr?.cancel(updateId)
            VersionUtils.reportVersion(version_install)
            FileUtils.installApk(this@ApkUpdateSerVice, VersionUtils.getApkPath(version))
            endServiceAction()

        }

        /**
         * Reports the error text, tells the user, removes the notification and stops the service;
         * no retry is made.
         */
        override fun onError(taskInfo: TaskInfo?, error: Task.DownloadError?) {
            LogUtils.i(TAG, "onError")
            VersionUtils.reportVersion(version_down_error, error.toString())
            PromptUtils.showToast("apk下载失败")
            mNotifyMgr?.cancel(updateId)
            endServiceAction()

        }

        /**
         * Skips null or unchanged values. Otherwise it posts a determinate progress of
         * currentProgress out of 100, so 37 draws a bar 37% full under the same notification id.
         */
        override fun onDownloadProgress(dstFilePath: String?, progress: Int?) {
            if (progress != null) {
                if (currentProgress == progress) {
                    return
                }
                currentProgress = progress
                LogUtils.i(TAG, "onDownloadProgress:$currentProgress")

                builder?.setProgress(100, currentProgress, false)
                mNotifyMgr?.let {
                    // This local has the same value as the updateId field.
                    val updateId = updateId
                    val notification = builder?.notification
                    it.notify(updateId, notification)
                }
            }
        }
    }

}
