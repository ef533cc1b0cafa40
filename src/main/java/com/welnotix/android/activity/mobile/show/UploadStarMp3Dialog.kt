/*
 * Records a voice clip of up to 30 seconds, lets the user play it back or record it again, uploads
 * the file and passes the returned URL on as a native-to-JS notification. A tap on the central
 * progress control is routed by haveRecord, isRecord and isplay to start or stop either recording
 * or playback. Recording and playback share the single countDownWorker and the single mediaPlayer
 * field, so each path cancels the other's timer before starting its own. When audioUpUrl is passed
 * in, the dialog opens in the recorded state and plays that URL until the user records again. The
 * upload runs in mainScope on the IO dispatcher, and that scope is cancelled in onDestroyView.
 */
package com.welnotix.android.activity.mobile.show

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.UserEditResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.AudioRecorderUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.widget.CircleProgressBar
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.welnotix.android.widget.dialog.SmallToastStyleDialog
import com.permissionx.guolindev.PermissionX

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
* @description 上传语音DIalog
*/
class UploadStarMp3Dialog(var audioUpUrl:String="") : BaseDialogFragment(){


    /**
     * Reset to false by stopPlayAudio and by the error listener, so the next player that
     * startPlayAudio creates is given a data source again.
     */
    var hasSetSource: Boolean = false //是否有设置MediaPlayer的source
    /**
     * Re-entry guard for showLoading; it stays true until the runnable handed to
     * Manager.instance().executeMain clears it.
     */
    var addFragment:Boolean = false
    var mediaPlayer: MediaPlayer?=null
    var loadingDialog: SmallToastStyleDialog?=null
    var haveRecord:Boolean=false //是否已经录制完成

    /**
     * Created in onViewCreated, created again by startRecord if it is null, and destroyed in
     * onDestroyView.
     */
    var audioUtils:AudioRecorderUtils?=null
    var isRecord=false   //是否按下开始录音

    var isplay=false   //正在播放音频

    var prepare:Boolean=false //音频可以播放

    /**
     * Whole seconds elapsed in the last recording, set on each recording tick; conform refuses
     * uploads when this is below 5.
     */
    var recordTime:Int=0

    /**
     * Shared by recording (30 s, ticking every 50 ms) and playback (300 s, ticking every 1 s);
     * every path cancels the old worker before replacing it.
     */
    var  countDownWorker:CountDownWorker?=null

    override var TAG: String = "UploadStarMp3Dialog"
    var mAudioPath:String="" //录制的语音文件的路径

    /**
     * When true, startPlayAudio plays the local mAudioPath file instead of audioUpUrl.
     */
    var reuploadAudio :Boolean=false //是否重新上传录音（第一次进入或没点击重新录音的情况为false 否则为true）
    /**
     * Runs the upload coroutine and is cancelled in onDestroyView.
     */
    private val mainScope = MainScope()

    /**
     * Makes the dialog non-cancelable by back press or outside touch, full screen, transparent,
     * undimmed, bottom-aligned and animated with AnimationDialog.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.AnimationDialog)
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(0))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_upload_dialog, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        audioUtils= AudioRecorderUtils(null)


        requireView().findViewById<ImageView>(R.id.back).clickDelay {
            dismiss()
        }
        // Four-way toggle: once a clip exists, taps play or stop it; before that, taps start or
        // stop recording.
        requireView().findViewById<CircleProgressBar>(R.id.circleProgress).clickDelay {
            if (haveRecord){
                if (isplay){
                    stopPlayAudio()

                }else{
                    startPlayAudio()
                }
            }else{
                if (isRecord){
                    stopRecord()
                }else{
                    startRecord()
                }
            }
        }

        // Resets the UI to its initial state and deletes the current local file; the File is
        // captured before mAudioPath is cleared, so the old clip is the one deleted.
        var reRecordAudio= {
            //重新录制音频(会删掉之前的音频)
            haveRecord=false
            isRecord=false
            isplay=false
            requireView().findViewById<TextView>(R.id.tvTime).text = "00:00"
            requireView().findViewById<TextView>(R.id.tvStart).text = "点击开始录音"
            requireView().findViewById<ImageView>(R.id.imCenter).setBackgroundResource(R.drawable.bg_unstart)
            requireView().findViewById<ImageView>(R.id.imRecord).visibility= View.GONE
            requireView().findViewById<TextView>(R.id.tvRecord).visibility= View.GONE
            requireView().findViewById<ImageView>(R.id.imConform).visibility= View.GONE
            requireView().findViewById<TextView>(R.id.tvConform).visibility= View.GONE
            val file=File(mAudioPath)
            mAudioPath=""
            if (file.exists()){
                file.delete()
            }
            if(audioUpUrl.isNotBlank()){
                //原先已经有语音 现在删除了
                reuploadAudio=true
            }
        }

        requireView().findViewById<TextView>(R.id.tvRecord)?.clickDelay {
            reRecordAudio()
        }

        requireView().findViewById<ImageView>(R.id.imRecord)?.clickDelay {
            reRecordAudio()
        }


        // Uploads only a finished local recording. With just an incoming audioUpUrl and no new
        // recording, mAudioPath is empty, so this only logs and returns.
        var conform= conform@{
            if(mAudioPath.isNullOrEmpty()){
                LogUtils.exceptionStackTrace(TAG, Exception("mAudioPath is null"))
                return@conform
            }
            val file=File(mAudioPath)
            if (!file.exists()){
                LogUtils.exceptionStackTrace(TAG, Exception("mAudio file is null"))
                return@conform
            }
            // recordTime comes from the last recording tick; for example, a stop at 4.9 s elapsed
            // leaves recordTime at 4, so the upload is refused.
            if (recordTime<5){
                PromptUtils.showToast("录音时间不能小于5s，请重新录制")
            }else{
                showLoading()
                // The upload runs on IO. uploadAudio returns "" when it gets no usable response,
                // and then a message is shown and the dialog stays open.
                mainScope.launch(Dispatchers.IO){
                     var  url=uploadAudio(mAudioPath)
                     withContext(Dispatchers.Main){
                         loadingDialog?.dismissAllowingStateLoss()
                         if (url.isNullOrBlank()){
                             LogUtils.e(TAG, "audio upload failed")
                             PromptUtils.showToast("上传失败，请重试")
                             return@withContext
                         }
                         // The URL is handed to callJs before the dialog closes.
                         callJs(url)
                         LogUtils.i(TAG, "audio upload success:${url}")
                         dismiss()
                     }
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.imConform)?.clickDelay {
           conform()
        }

        requireView().findViewById<TextView>(R.id.tvConform)?.clickDelay {
           conform()
        }

        // Sizes the imageTop view as the status-bar placeholder and switches the status bar to
        // dark icons.
        ImmersionBar.with(this).statusBarView(requireView().findViewById<ImageView>(R.id.imageTop)).statusBarDarkFont(true).init();

        // stopRecord is used here for its UI effect (play icon, re-record controls, haveRecord =
        // true); no recording is in progress, and with an empty mAudioPath it logs that the file
        // is missing.
        if (audioUpUrl.isNotEmpty()){
            stopRecord()
            haveRecord=true  //有H5传下来的语音 直接可以点击试听
        }

        // Hides the confirm controls that stopRecord just showed, so confirming is offered only
        // after a new recording ends.
        requireView().findViewById<ImageView>(R.id.imConform).visibility= View.GONE
        requireView().findViewById<TextView>(R.id.tvConform).visibility= View.GONE
    }


    /**
     * 停止录音
     */
    fun stopRecord(){
        // Reached from a tap, from the 30 s timer's onFinish and from setup in onViewCreated;
        // setting haveRecord means the next tap plays instead of recording.
        isRecord=false
        Log.i(TAG, "start stop audio")
        requireView().findViewById<ImageView>(R.id.imCenter).setVisibility (View.VISIBLE)
        requireView().findViewById<ImageView>(R.id.imCenter).setBackgroundResource(R.drawable.bg_play)
        audioUtils?.stopRecording()
        requireView().findViewById<TextView>(R.id.tvStart).text="点击试听"
        requireView().findViewById<ImageView>(R.id.imRecord).visibility= View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRecord).visibility= View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imConform).visibility= View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvConform).visibility= View.VISIBLE
        requireView().findViewById<CircleProgressBar>(R.id.circleProgress)?.setProgress(0)
        countDownWorker?.cancel()
        haveRecord=true
        LogUtils.i(TAG, "stopRecord")
        val file=File(mAudioPath)
        if (!file.exists()){
            LogUtils.exceptionStackTrace(TAG, Exception("stopRecord file is null"))
        }
    }
    /**
     * 开始录音
     */
    fun startRecord(){
        // All of this runs only after RECORD_AUDIO is granted. Any playback is stopped first so
        // that the player and the shared timer are not both in use.
        checkStorgePermission({
            stopPlayAudio()
            if (audioUtils==null) audioUtils= AudioRecorderUtils(null)
            isRecord=true
            Log.i(TAG, "start record audio")
            requireView().findViewById<ImageView>(R.id.imCenter).setBackgroundResource(R.drawable.bg_start_record)
            requireView().findViewById<CircleProgressBar>(R.id.circleProgress).setVisibility(View.VISIBLE)
            countDownWorker?.cancel()
            countDownWorker = object : CountDownWorker(30000L, 50) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division of the remaining time: with millisUntilFinished = 24950,
                    // 24950 / 1000 = 24, so recordTime = 6, and progress = 5050 / 30000 * 100 =
                    // 16.8, truncated to 16.
                    recordTime = (30 - millisUntilFinished / 1000).toInt()
                 requireView().findViewById<CircleProgressBar>(R.id.circleProgress)?.setProgress(((30000 - millisUntilFinished).toFloat() / 30000 * 100).toInt())
                 requireView().findViewById<TextView>(R.id.tvTime)?.setText(TimeUtils.msToMinute(30000 - millisUntilFinished))
                }

                // Stops recording automatically when the 30 s run ends; the time label is pinned
                // to 00:30 because the last tick may show slightly less.
                override fun onFinish() {
                    requireView().findViewById<TextView>(R.id.tvTime)?.setText("00:30")
                    stopRecord()

                }
            }
            countDownWorker?.start()
            requireView().findViewById<TextView>(R.id.tvStart).text="点击结束录音"
            // Each recording gets a new name from the user id and the current time; the previous
            // file is removed only through reRecordAudio.
            mAudioPath= "${ShowConfig.getRecorderCacheFolderPath()}${File.separator}start_auth_${UserUtils.userId}${System.currentTimeMillis()}_star_auth.aac"
            LogUtils.i(TAG, "startRecord path:${mAudioPath}")
            // Matches the recorder's limit to the 30 s timer; onDestroyView sets it back to
            // 120000.
            AudioRecorderUtils.MAX_DURATION_TIME=30000
            audioUtils?.startRecording(mAudioPath)
        },{
            PromptUtils.showToast("请打开录音权限后再试")
        })
    }

    /**
     * 检查录音权限，未授权时会申请
     */
    @SuppressLint("CheckResult")
    fun checkStorgePermission(onAgree: () -> Unit,onDenid: () -> Unit) {
        // With no activity, neither callback runs, so a tap to record does nothing and shows no
        // message.
        if(activity==null){
            return
        }
        PermissionX.init(activity!!)

            .permissions(Manifest.permission.RECORD_AUDIO)
            .request { allGranted, grantedList, deniedList ->
                //用户点击了允许，所有权限都通过
                if (allGranted) {
                    onAgree()
                }else{
                    onDenid()
                }
            }


    }

    /**
     * 显示请求中Dialog
     */
    @SuppressLint("SetTextI18n")
    fun showLoading(){

        // Any previous loading dialog is dismissed and replaced by a new instance; showing is
        // skipped while a fragment tagged loadingDialog exists or the addFragment guard is set.
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = SmallToastStyleDialog()
        if (childFragmentManager.findFragmentByTag("loadingDialog") != null) return
        if (addFragment) return
        addFragment = true

        loadingDialog?.run {
            setIsLoad()
            millisInFuture = 3000L
            countDownInterval = 1000L
            isDismiss = false
            setIconText(0,"请求中...")
            // Shown in childFragmentManager under a fixed tag; the check above relies on that tag.
            showImmediately(childFragmentManager, "loadingDialog")
            setCanDismiss(false)
        }
        Manager.instance().executeMain(Runnable {
            addFragment = false
        })

    }

    /**
     * The source is audioUpUrl unless there is no URL or the user has re-recorded, in which case
     * it is the local file. Preparation is asynchronous, and the loading dialog is shown only for
     * the URL case.
     */
    fun startPlayAudio() {

        mediaPlayer = MediaPlayer()
        if (mediaPlayer?.isPlaying==true){
            return
        }
        try {
            if (audioUpUrl.isNotEmpty() && !reuploadAudio){
                //H5传过来的是录音是链接
                if(!hasSetSource){
                    hasSetSource=true
                    showLoading()
                    mediaPlayer?.setDataSource(audioUpUrl)
                    LogUtils.i(TAG, "play audio form ${audioUpUrl}")
                }

            }else{
                val file=File(mAudioPath)
                // A missing local file releases the new player and leaves the UI and flags
                // unchanged.
                if (!file.exists()){
                    LogUtils.e(TAG, "audio file not exist ${mAudioPath}")
                    mediaPlayer?.release()
                    mediaPlayer=null
                    return
                }

                if(!hasSetSource){
                    hasSetSource=true
                    mediaPlayer?.setDataSource(mAudioPath)
                }
            }

            // isplay is set before preparing, so a tap during preparation takes the stop branch.
            isplay=true
            requireView().findViewById<ImageView>(R.id.imCenter).setClickable(false)
            mediaPlayer?.run {
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                prepareAsync()
                // Taps on the progress control are blocked until onPrepared re-enables it.
                requireView().findViewById<CircleProgressBar>(R.id.circleProgress).setClickable(false)
                setOnPreparedListener {
                    requireView().findViewById<CircleProgressBar>(R.id.circleProgress).setClickable(true)
                    loadingDialog?.dismissAllowingStateLoss()
                    prepare=true
                    start()
                    requireView().findViewById<ImageView>(R.id.imCenter).setBackgroundResource(R.drawable.bg_play_stop)
                    countDownWorker?.cancel()
                    // Counts elapsed playback time for tvTime only; for example,
                    // millisUntilFinished = 295000 displays 5000 ms. It is cancelled on
                    // completion, stop or error, and onFinish does nothing.
                    countDownWorker = object : CountDownWorker(300000L, 1000) {
                        @SuppressLint("SetTextI18n")
                        override fun onTick(millisUntilFinished: Long) {
                            requireView().findViewById<TextView>(R.id.tvTime).text = TimeUtils.msToMinute(300000 - millisUntilFinished)
                        }

                        override fun onFinish() {

                        }
                    }
                    countDownWorker?.start()
                }


                // Resets the player, the flags and the clickable state so that the next tap builds
                // a fresh player. Returning true marks the error as handled, so MediaPlayer does
                // not also call the completion listener.
                setOnErrorListener { _, what, extra ->
                    LogUtils.e(TAG, "play audio error what:${what} extra:${extra}")
                    loadingDialog?.dismissAllowingStateLoss()
                    countDownWorker?.cancel()
                    isplay=false
                    prepare=false
                    hasSetSource=false
                    release()
                    mediaPlayer=null
                    requireView().findViewById<CircleProgressBar>(R.id.circleProgress).setClickable(true)
                    requireView().findViewById<ImageView>(R.id.imCenter).setClickable(true)
                    requireView().findViewById<ImageView>(R.id.imCenter).setBackgroundResource(R.drawable.bg_play)
                    true
                }

                // Completion goes through stopPlayAudio, which releases the player and restores
                // the play icon.
                setOnCompletionListener {
                    requireView().findViewById<ImageView>(R.id.imCenter).setClickable(true)
                    countDownWorker?.cancel()
                    stopPlayAudio()
                    requireView().findViewById<ImageView>(R.id.imCenter).setClickable(true)
                }
            }
        }catch (e:Exception){
            // setDataSource failures, such as an unreachable URL or an unreadable path, end here
            // and leave the player released.
            LogUtils.exceptionStackTrace(TAG, e)
            mediaPlayer?.release()
            mediaPlayer=null
            requireView().findViewById<ImageView>(R.id.imCenter).setClickable(true)
            isplay=false
            prepare=false
        }

    }


    /**
     * Also called before every recording; with no player, the null-safe calls make it only cancel
     * the timer and reset the flags and the icon.
     */
    fun stopPlayAudio() {
        countDownWorker?.cancel()
        isplay=false

        // Cleared so that the next startPlayAudio sets a source on its new player.
        hasSetSource=false
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer=null

        }catch (E:Exception){
            mediaPlayer=null
            LogUtils.exceptionStackTrace(TAG, E)
        }
        requireView().findViewById<ImageView>(R.id.imCenter).setBackgroundResource(R.drawable.bg_play)

    }
    /**
     * 上传成功，主播认证 通过JS通知H5
     */
    fun callJs(url: String) {
        val jsonObj = JSONObject()
        try {
            // Payload sent as a string:
            // {"action":"system.uploadFileFinish","data":{"type":3,"audio":url}}, posted under
            // ISSUE_NOTIFY_NATIVE_TO_JS to observers of that key.
            val action = "system.uploadFileFinish"
            jsonObj.put("action", action)
            val dataObj = JSONObject()
            dataObj.put("type", 3)
            dataObj.put("audio", url)
            jsonObj.put("data", dataObj)
            DataChangeNotification.getInstance()
                .notifyDataChanged(
                    IssueKey.ISSUE_NOTIFY_NATIVE_TO_JS,
                    jsonObj.toString()
                )
            LogUtils.e(TAG,"audio"+dataObj.toString())
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace(TAG, e)
        }
    }


    /**
     * Blocking call made from the IO coroutine in conform. It posts the file to the API host with
     * the user's access token and type=13, then reads pic_url from the parsed UserEditResult.
     */
    private fun uploadAudio(logPath: String):String {
        LogUtils.i(TAG, "uploadAudio:$logPath")
        val url = APIConfig.getAPIHost() + "/qiniu/upload_pic?access_token=" + UserUtils.accessToken + "&type=13"
        val response = HttpRequest.doPostFileRequestWithFullName(url, logPath)
        response?.run{
            try {
                val inputStream = this.contentInputStream
                val userEditResult = JSONUtils.fromJsonString(StringUtils.stringFromInputStream(inputStream), UserEditResult::class.java)

                // A null response or any parse failure falls through to return ""; a null pic_url
                // is also caught by the isNullOrBlank check in conform.
                val pic_url = userEditResult.getmData().getPic_url()
                LogUtils.i(TAG,"uploadAudio success:${pic_url}")
                return pic_url
            } catch (e: Exception) {
                LogUtils.exceptionStackTrace(TAG, e)
            }
        }
        return ""
    }


    /**
     * Sets the recorder's shared duration limit back to 120000, releases the player and the
     * recorder, stops the timer, cancels pending uploads and clears the state flags.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AudioRecorderUtils.MAX_DURATION_TIME=120000
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            audioUtils?.destroy()
        }catch (e:Exception){
            LogUtils.exceptionStackTrace(TAG, e)
        }

        countDownWorker?.cancel()
        recordTime=0
        mainScope.cancel()
        haveRecord=false
        isRecord=false

        isplay=false

        prepare=false

        reuploadAudio=false
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }
}
