/*
 * A FrameLayout that records a voice clip of up to maxDuration seconds, plays it back, and uploads
 * it as the user's audio. One tap target, the circle progress bar, drives a small state machine
 * through isRecord, isplay and haveRecord: start recording, stop, then play or stop playback. The
 * re-record controls reset that state and delete the local file. Confirm uploads the file on an IO
 * coroutine, then calls UserSystemAPI.modifyAudio on the main thread and, when that succeeds,
 * switches to the completed layout through bindAudioCompleteInfo. Recording and playback share the
 * one countDownWorker field, so starting either cancels the other's ticker.
 */
package com.welnotix.android.activity.user.editinfo

import android.Manifest
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.UserEditResult
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.AudioRecorderUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.SvgaUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.CircleProgressBar
import com.welnotix.android.widget.dialog.SmallToastStyleDialog
import com.opensource.svgaplayer.SVGAImageView
import com.permissionx.guolindev.PermissionX

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditStarAudioView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val TAG = "EditStarAudioView"
    /**
     * Remote URL of the uploaded clip, set only by bindAudioCompleteInfo with a non-empty URL.
     * While it is non-empty and reuploadAudio is false, startPlayAudio streams from it instead of
     * the local file.
     */
    var audioUpUrl = ""
    /**
     * Local recording path, built in startRecord from the cache folder, user id and current
     * millis. reRecord empties it after deleting the file.
     */
    var mAudioPath = ""
    /**
     * isRecord is true from a granted startRecord until stopRecord. isplay marks playback in
     * progress. haveRecord decides whether a tap on the circle plays or records.
     */
    var isRecord = false
    var isplay = false
    var haveRecord = false
    var audioUtils: AudioRecorderUtils? = null
    var mediaPlayer: MediaPlayer? = null

    /**
     * Length in seconds of both the recording and the playback countdowns. It is also copied into
     * AudioRecorderUtils.MAX_DURATION_TIME in milliseconds.
     */
    var maxDuration = 60

    /**
     * Confirm refuses to upload while recordTime is below this many seconds.
     */
    var minDuration = 5

    var recordTime = 0

    /**
     * Holds whichever timer is active, for recording or for playback. Each user cancels the
     * previous timer before replacing it.
     */
    var countDownWorker: CountDownWorker? = null
    var prepare = false

    /**
     * Set when the current player has been given a data source. stopPlayAudio clears it, so each
     * play after a stop sets a source again.
     */
    var hasSetSource = false

    var activity: FragmentActivity? = null

    var loadingDialog: SmallToastStyleDialog? = null

    /**
     * Main-dispatched scope for the upload. It is cancelled on detach, so a pending upload's
     * main-thread continuation is dropped.
     */
    private val mainScope: CoroutineScope = MainScope()

    /**
     * Guards showLoading so that a second call, made before the posted reset runs, does not add
     * another dialog under the same tag.
     */
    var addFragment = false
    /**
     * Set by reRecord when a URL already exists, so playback uses the new local file and not
     * audioUpUrl. Cleared by the completed-layout play button and on detach.
     */
    var reuploadAudio = false

    init {
        // Inflates with attachToRoot true, so every findViewById in this class searches the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_edit_star_audio, this, true)
        // Permission requests and the loading dialog are skipped when this is null.
        activity = ActivityManager.scanForActivity(context) as FragmentActivity?
        audioUtils = AudioRecorderUtils(null)

        val sivWave = findViewById<SVGAImageView>(R.id.sivWave)
        // Keeps the SVGA content instead of clearing it when the view is detached or the animation
        // stops.
        sivWave?.setClearsAfterDetached(false);
        sivWave?.setClearsAfterStop(false);

        val cpAudioProgress = findViewById<CircleProgressBar>(R.id.circleProgress)
        // haveRecord picks the playback or the recording branch, then isplay or isRecord toggles
        // within it. From a fresh view: the first tap starts recording, the second stops it and
        // sets haveRecord, and the third plays the clip.
        cpAudioProgress.clickDelay {
            if (haveRecord) {
                if (isplay) {
                    stopPlayAudio()
                } else {
                    startPlayAudio()
                }
            } else {
                if (isRecord) {
                    stopRecord()
                } else {
                    startRecord()
                }
            }
        }


        // The text and the icon both invoke the same reRecord lambda.
        findViewById<TextView>(R.id.tvRecord)?.clickDelay {
            reRecord()
        }

        findViewById<ImageView>(R.id.imRecord)?.clickDelay {
            reRecord()
        }

        // Shared by the confirm icon and text. A missing path or file is only logged, with no
        // message on screen. A valid file must also have recordTime >= minDuration: with
        // minDuration 5, a clip stopped at 4.9 s has recordTime 4 and is rejected.
        val confirmAction = {
            if (mAudioPath.isEmpty()) {
                LogUtils.exceptionStackTrace(
                    TAG,
                    Exception("mAudioPath is null")
                )
            } else if (!File(mAudioPath).exists()) {
                LogUtils.exceptionStackTrace(
                    TAG,
                    Exception("mAudio file is null")
                )
            } else {
                //录音时间内才做
                if (recordTime >= minDuration) {
                    showLoading()
                    // uploadAudio blocks, so it runs on IO. The result switches back to Main
                    // before any view is touched.
                    mainScope.launch(Dispatchers.IO) {
                        //开始上传
                        val url = uploadAudio(mAudioPath)
                        withContext(Dispatchers.Main) {
                            // uploadAudio returns an empty string on a null response or a parse
                            // error. In that case only the loading dialog is dismissed.
                            if (url.isEmpty()) {
                                loadingDialog?.dismissAllowingStateLoss()
                                return@withContext
                            }
                            LogUtils.i(TAG, "audio upload success:" + url)
                            // The duration is sent in whole seconds from audioRealDuration. That
                            // is the last tick's value, or maxDuration if the timer ran out.
                            UserSystemAPI.modifyAudio(
                                url,
                                audioRealDuration.toLong()
                            )
                                .setTag(ActivityManager.instance().currentActivity!!.javaClass.simpleName)
                                .execute(object : RequestCallback<BaseResult> {
                                    override fun onRequestSuccess(result: BaseResult?) {
                                        loadingDialog?.dismissAllowingStateLoss()
                                        bindAudioCompleteInfo(url, audioRealDuration);
                                    }

                                    override fun onRequestFailure(result: BaseResult?) {
                                        loadingDialog?.dismissAllowingStateLoss()
                                        // A failure callback carrying code 0 still binds the
                                        // uploaded URL, the same as success.
                                        if (result?.code == 0) {
                                            bindAudioCompleteInfo(url, audioRealDuration);
                                        }
                                        if (!result?.serverMsg.isNullOrEmpty()) {
                                            PromptUtils.showToast(result?.serverMsg)
                                        }
                                    }
                                })
                        }
                    }
                } else {
                    PromptUtils.showToast("录音过短，时间少于" + minDuration + "s")
                }
            }
        }
        findViewById<ImageView>(R.id.imConform)?.clickDelay {
            confirmAction.invoke()
        }

        findViewById<TextView>(R.id.tvConform)?.clickDelay {
            confirmAction.invoke()
        }

        if (audioUpUrl.length > 0) {
            stopRecord()
            haveRecord = true
        }

        // The confirm controls stay hidden until stopRecord shows them.
        findViewById<ImageView>(R.id.imConform).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tvConform).setVisibility(View.GONE)
    }

    /**
     * A lambda property, initialized after the init block. The click handlers set up in init call
     * it only later, once construction has finished. It cancels the timer, resets the flags and
     * labels, hides the post-record controls and deletes the local file. If a URL already exists,
     * it marks reuploadAudio.
     */
    val reRecord: () -> Unit = {
        countDownWorker?.cancel();
        haveRecord = false
        isRecord = false
        isplay = false
        findViewById<TextView>(R.id.tvTime).text = "00:00";
        findViewById<TextView>(R.id.tvStart).text = "点击开始录音(" + minDuration + "-" + maxDuration + "s)";
        findViewById<ImageView>(R.id.imCenter)
            .setBackgroundResource(R.drawable.bg_unstart_pur);
        findViewById<ImageView>(R.id.imRecord).setVisibility(View.GONE);
        findViewById<TextView>(R.id.tvRecord).setVisibility(View.GONE);
        findViewById<ImageView>(R.id.imConform).setVisibility(View.GONE);
        findViewById<TextView>(R.id.tvConform).setVisibility(View.GONE);

        val file = File(mAudioPath)
        mAudioPath = "";
        if (file.exists()) {
            // The result of delete is ignored. mAudioPath is already empty either way.
            file.delete()
        }

        if (audioUpUrl.isNotBlank()) {
            reuploadAudio = true;
        }
    }

    /**
     * Whole seconds recorded, updated on every 50 ms tick and forced to maxDuration when the timer
     * finishes. It is sent to the server and shown in the completed layout.
     */
    var audioRealDuration = 0

    /**
     * A non-empty URL stores audioUpUrl, swaps to the completed layout and wires its play and
     * cancel buttons. A null or empty URL shows the recorder layout.
     */
    fun bindAudioCompleteInfo(
        audioUrl: String?,
        duration: Int
    ) {
        if (!audioUrl.isNullOrEmpty()) {
            this.audioUpUrl = audioUrl
            findViewById<RelativeLayout>(R.id.rlAudioComplete).setVisible()
            findViewById<RelativeLayout>(R.id.rlAudioRecod).setGone()
            // The duration in seconds is formatted by TimeUtils and followed by a double-prime
            // mark.
            findViewById<TextView>(R.id.tvVoiceDuration).text =
                (TimeUtils.formatLianmaiSecond(duration) + "″")
            findViewById<LinearLayout>(R.id.llAudioPlayComplete).setOnClickListener {
                // Clearing reuploadAudio makes the play branch stream audioUpUrl rather than a
                // local file.
                reuploadAudio = false;
                if (isplay) {
                    stopPlayAudio()
                } else {
                    startPlayAudio()
                }
            }
            // Returns to the recorder layout and stops playback. reRecord then deletes any local
            // file and sets reuploadAudio, because audioUpUrl is still set.
            findViewById<ImageView>(R.id.ivAudioCancelComplete).setOnClickListener {
                findViewById<RelativeLayout>(R.id.rlAudioComplete).setGone()
                findViewById<RelativeLayout>(R.id.rlAudioRecod).setVisible()
                stopPlayAudio()
                reRecord.invoke()
            }
        } else {
            findViewById<RelativeLayout>(R.id.rlAudioComplete).setGone()
            findViewById<RelativeLayout>(R.id.rlAudioRecod).setVisible()
        }
    }

    /**
     * Called from a tap and from the recording timer's onFinish. It stops the recorder, shows the
     * play, re-record and confirm controls, zeroes the progress and cancels the recording timer.
     * Setting haveRecord makes the next circle tap play the clip.
     */
    fun stopRecord() {
        isRecord = false
        Log.i(TAG, "start stop audio")
        findViewById<ImageView>(R.id.imCenter).visibility = View.VISIBLE;
        findViewById<ImageView>(R.id.imCenter)
            .setBackgroundResource(R.drawable.bg_play_pur);
        audioUtils?.stopRecording()
        findViewById<TextView>(R.id.tvStart).text = "点击试听"
        findViewById<ImageView>(R.id.imRecord).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRecord).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imConform).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvConform).visibility = View.VISIBLE
        findViewById<CircleProgressBar>(R.id.circleProgress)?.setProgress(0)
        countDownWorker?.cancel()
        haveRecord = true

        LogUtils.i(TAG, "stopRecord")
        // A missing file is only logged. haveRecord stays true anyway.
        if (!File(mAudioPath).exists()) {
            LogUtils.exceptionStackTrace(
                TAG,
                Exception("stopRecord file is null")
            )
        }
    }

    /**
     * The work is wrapped in action and runs only once RECORD_AUDIO is granted. Playback is
     * stopped first, then a 50 ms countdown of maxDuration seconds starts before the recorder. The
     * path is set just before startRecording. The static MAX_DURATION_TIME is set here and reset
     * to two minutes on detach.
     */
    public fun startRecord() {
        val action: () -> Unit = {
            stopPlayAudio()
            if (audioUtils == null) {
                // Recreates the recorder if it was cleared.
                audioUtils = AudioRecorderUtils(null)
            }
            isRecord = true
            Log.i(TAG, "start record audio")
            findViewById<ImageView>(R.id.imCenter)
                .setBackgroundResource(R.drawable.bg_start_record_pur);
            findViewById<CircleProgressBar>(R.id.circleProgress).visibility = View.VISIBLE;
            countDownWorker?.cancel();
            val tempMillisInFuture = maxDuration * 1000L;
            countDownWorker = object : CountDownWorker(tempMillisInFuture, 50L) {
                // p0 is the time remaining in ms. With maxDuration 60 and p0 45000: elapsed is
                // 15000, progress is 25, and recordTime and audioRealDuration are both 15.
                override fun onTick(p0: Long) {
                    // Whole seconds elapsed, rounded down, the same as audioRealDuration. The
                    // minDuration check uses this value.
                    recordTime = ((tempMillisInFuture - p0) / 1000).toInt();
                    val cpAudioProgress = findViewById<CircleProgressBar>(R.id.circleProgress)
                    cpAudioProgress?.let {
                        cpAudioProgress.setProgress(
                            ((tempMillisInFuture - p0).toFloat() / tempMillisInFuture * 100).toInt())
                    }
                    audioRealDuration = ((tempMillisInFuture - p0) / 1000).toInt();
                    findViewById<TextView>(R.id.tvTime)?.text = TimeUtils.msToMinute(
                        tempMillisInFuture - p0
                    );
                }

                // Runs when the full duration has passed. The last tick can still read one second
                // short, so audioRealDuration is fixed to maxDuration before stopRecord.
                override fun onFinish() {
                    audioRealDuration = maxDuration;
                    findViewById<TextView>(R.id.tvTime)?.text =
                        TimeUtils.formatLianmaiSecond(audioRealDuration);
                    stopRecord()
                }
            }
            countDownWorker?.start();
            findViewById<TextView>(R.id.tvStart).text = "点击结束录音"
            mAudioPath =
                ShowConfig.getRecorderCacheFolderPath() + File.separator + "start_auth_" + UserUtils.userId + System.currentTimeMillis() + "_star_auth.aac";
            LogUtils.i(TAG, "startRecord path:" + mAudioPath)
            AudioRecorderUtils.MAX_DURATION_TIME = maxDuration * 1000;
            audioUtils?.startRecording(mAudioPath)
        }
        // Called instead of action when the permission is refused.
        val deknied: () -> Unit = {
            PromptUtils.showToast("请打开录音权限后再试");
        }
        checkStorgePermission(action, deknied);
    }

    /**
     * Requests only RECORD_AUDIO through PermissionX and calls exactly one of the callbacks. When
     * activity is null, neither callback runs.
     */
    fun checkStorgePermission(onAgree: () -> Unit, onDenid: () -> Unit) {
        activity?.let {
            PermissionX.init(it)
                .permissions(
                    Manifest.permission.RECORD_AUDIO
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        onAgree.invoke();
                    } else {
                        onDenid.invoke();
                    }
                }
        }
    }

    /**
     * Dismisses any previous dialog and creates a new one. The new one is shown only when no
     * fragment is tagged loadingDialog and addFragment is false. addFragment is reset in a block
     * posted through Manager.instance().executeMain, which blocks repeat adds until that block
     * runs.
     */
    fun showLoading() {
        activity?.let {
            val fragmentManager = activity
            if (fragmentManager?.supportFragmentManager != null) {
                loadingDialog?.dismissAllowingStateLoss();
                loadingDialog = SmallToastStyleDialog()
                if (fragmentManager.supportFragmentManager
                        ?.findFragmentByTag("loadingDialog") == null && !addFragment
                ) {
                    addFragment = true;
                    loadingDialog?.apply {
                        setIsLoad()
                        millisInFuture = 3000L
                        countDownInterval = 1000L
                        isDismiss = false
                        setIconText(0, "请求中...")
                        showImmediately(fragmentManager.supportFragmentManager, "loadingDialog");
                        setCanDismiss(false)
                    }
                    Manager.instance().executeMain {
                        addFragment = false;
                    }
                }
            }
        }
    }

    /**
     * 播放
     */
    fun startPlayAudio() {

        // Each call releases the old player and builds a fresh MediaPlayer, so a source must be
        // set again below.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer();

        if (mediaPlayer?.isPlaying == true) {
            return;
        }
        try {
            // Streams the remote URL when one exists and no re-record is pending. Otherwise it
            // plays the local file, and returns early if that file is missing, before isplay
            // changes.
            if (audioUpUrl.isNotEmpty() && !reuploadAudio) {
                if (!hasSetSource) {
                    hasSetSource = true;
                    mediaPlayer?.setDataSource(audioUpUrl)
                    LogUtils.i(TAG, "play audio form " + audioUpUrl)
                    val sivWave = findViewById<SVGAImageView>(R.id.sivWave)
                    sivWave?.let {
                        // The wave animation starts only for the remote source.
                        SvgaUtils.playAssetSvga(sivWave, "svga/edit_audio_wave.svga", 0)
                    }
                }
            } else {
                val file = File(mAudioPath);
                if (file.exists()) {
                    if (!hasSetSource) {
                        hasSetSource = true;
                        mediaPlayer?.setDataSource(mAudioPath)
                    }
                } else {
                    LogUtils.e(TAG, "audio file not exist " + mAudioPath)
                    return;
                }
            }

            // isplay is set before preparing finishes, so the next circle tap takes the stop
            // branch.
            isplay = true;
            findViewById<ImageView>(R.id.imCenter).isClickable = false;

            mediaPlayer?.let {
                val mMediaPlayer = mediaPlayer
                mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mMediaPlayer?.prepareAsync();
                // Blocks taps during prepareAsync, so playback cannot be stopped before the player
                // is prepared. Re-enabled in the prepared or completion listener.
                findViewById<CircleProgressBar>(R.id.circleProgress).isClickable = false;
                // Starts playback once prepared, swaps the centre icon and runs a 1 s countdown
                // only to show elapsed time. For example, p0 57000 with maxDuration 60 shows 3000
                // ms.
                mediaPlayer?.setOnPreparedListener {
                    findViewById<CircleProgressBar>(R.id.circleProgress).isClickable = true;
                    loadingDialog?.dismissAllowingStateLoss();
                    prepare = true;
                    mMediaPlayer?.start()
                    findViewById<ImageView>(R.id.imCenter)
                        .setBackgroundResource(R.drawable.bg_play_stop_pur);
                    countDownWorker?.cancel();
                    val tempMillisInFuture = maxDuration * 1000L;
                    countDownWorker = object : CountDownWorker(tempMillisInFuture, 1000L) {
                        override fun onTick(p0: Long) {
                            findViewById<TextView>(R.id.tvTime).text = TimeUtils.msToMinute(
                                maxDuration * 1000 - p0
                            );
                        }

                        override fun onFinish() {

                        }
                    }
                    countDownWorker?.start();
                }
                // Re-enables both tap targets, then stopPlayAudio resets isplay and hasSetSource
                // and releases the player.
                mediaPlayer?.setOnCompletionListener {
                    findViewById<ImageView>(R.id.imCenter).isClickable = true
                    findViewById<CircleProgressBar>(R.id.circleProgress).isClickable = true
                    countDownWorker?.cancel()
                    stopPlayAudio()
                    findViewById<ImageView>(R.id.imCenter).isClickable = true
                }
            }

        } catch (e: Exception) {
            // setDataSource or prepare errors land here. The flags are reset so that the next tap
            // tries again.
            LogUtils.exceptionStackTrace(TAG, e)
            findViewById<ImageView>(R.id.imCenter).isClickable = true
            isplay = false;
            prepare = false;
        }
    }

    /**
     * Stops the wave animation and shows its static image. It cancels the shared timer, clears
     * isplay and hasSetSource, then stops and releases the player. mediaPlayer is set to null only
     * on the exception path.
     */
    fun stopPlayAudio() {
        findViewById<SVGAImageView>(R.id.sivWave)?.stopAnimation();
        findViewById<SVGAImageView>(R.id.sivWave)?.setImageResource(R.drawable.edit_audio_wave_complete);
        countDownWorker?.cancel()
        isplay = false;
        hasSetSource = false;
        try {
            // stop() throws in some player states, for example before prepare. release() is then
            // called from the catch and the error is logged.
            mediaPlayer?.stop();
            mediaPlayer?.release()
        } catch (e: Exception) {
            mediaPlayer?.release()
            mediaPlayer = null;
            LogUtils.exceptionStackTrace(TAG, e)
        }
        findViewById<ImageView>(R.id.imCenter)
            .setBackgroundResource(R.drawable.bg_play_pur);
    }

    /**
     * A blocking multipart POST of the file, authenticated by the user's access token in the query
     * string. It returns pic_url from the parsed result, or an empty string when the response is
     * null or reading fails.
     */
    fun uploadAudio(logPath: String?): String {
        LogUtils.i(TAG, "uploadAudio:" + logPath)
        var Urlret: String = ""
        val response = HttpRequest.doPostFileRequestWithFullName(
            "${APIConfig.getAPIHost()}/qiniu/upload_pic?access_token=${UserUtils.accessToken}&type=13",
            logPath
        )
        if (response != null) {
            try {
                val result = JSONUtils.fromJsonString(
                    StringUtils.stringFromInputStream(
                        response.contentInputStream
                    ), UserEditResult::class.java
                )
                // Any error while reading or parsing, including a missing data object, is caught
                // below and leaves Urlret empty.
                Urlret = result.getmData().pic_url
                LogUtils.i(TAG, "uploadAudio success:" + Urlret)
            } catch (e: Exception) {
                LogUtils.exceptionStackTrace(TAG, e)
            }
        }
        return Urlret
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Restores the static recorder limit to 120000 ms, which is two minutes.
        AudioRecorderUtils.MAX_DURATION_TIME = 2 * 60 * 1000;
        try {
            // runCatching keeps a stop in an invalid state from skipping release and destroy.
            runCatching { mediaPlayer?.stop() }
            mediaPlayer?.release()
            audioUtils?.destroy();
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace(TAG, e)
        }
        countDownWorker?.cancel();
        recordTime = 0;

        // Cancels any upload still in flight, so its main-thread callback does not touch the
        // detached view.
        mainScope.cancel();
        haveRecord = false
        isRecord = false
        isplay = false
        prepare = false
        reuploadAudio = false;
    }

    /**
     * Lets code create the view without an AttributeSet.
     */
    constructor(context: Context) : this(context, null)


}
