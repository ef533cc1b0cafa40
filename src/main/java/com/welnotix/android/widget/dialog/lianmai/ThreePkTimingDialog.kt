/*
 * Bottom-anchored dialog fragment shown while three-player PK matching runs. It loops an SVGA
 * animation, refreshes an elapsed-time label on each worker tick, and offers close and cancel
 * controls. Elapsed time is measured from ThreePkNoticeDialog.threePkStartMatchingTime, which
 * cancelling resets. It talks to the rest of the app through DataChangeNotification. It posts
 * ISSUE_THREE_PK_MATCHING when closed, cancelled or torn down, and it dismisses itself when
 * ISSUE_THREE_PK_START_LIVE arrives. The observer registration in onViewCreated is paired with the
 * removal in onDestroyView.
 */
package com.welnotix.android.widget.dialog.lianmai

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class ThreePkTimingDialog : BaseDialogFragment(), OnDataChangeObserver {

    /**
     * Replaced on each startTime call. The previous worker is cancelled first, and the current one
     * is cancelled on dismiss.
     */
    var countDownWorker: CountDownWorker? = null
    /**
     * Cached decoded animation, so a repeat startSvag on this instance skips the asset decode. It
     * is cleared on dismiss.
     */
    var mVideoItem: SVGAVideoEntity? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unlike the notice dialog, this one can be dismissed by back or by an outside touch.
        setCancelable(true)
        val window: Window? = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        // Zero dim keeps the room behind fully visible.
        window?.setDimAmount(0f)
        window?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))
        // Full width at a fixed 354dp height.
        window?.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 354.dp)
        window?.setWindowAnimations(R.style.mobileGiftDialogWindowAnim)
        startSvag()
        requireView().findViewById<ImageView>(R.id.btClose).clickDelay {
            // Closing only hides the dialog and does not call the cancel API. The shared start
            // time therefore stays nonzero.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_THREE_PK_MATCHING, true)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvCancel).clickDelay {
            cancelThreePk()
        }
        startTime()
        // Registered last, so a START_LIVE event always finds the views already set up.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_THREE_PK_START_LIVE, this)
    }

    fun startTime(){
        // Cancelling first prevents two workers from writing to the same label.
        countDownWorker?.cancel()
        countDownWorker = object : CountDownWorker(600000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // elapsed time since matching started
                val time = System.currentTimeMillis() - ThreePkNoticeDialog.threePkStartMatchingTime
                requireView().findViewById<TextView>(R.id.tvTiming)?.apply {
                    text = TimeUtils.msToMinute(time)
                }
            }

            // Nothing happens on finish, so the label keeps its last value.
            override fun onFinish() {
            }
        }
        countDownWorker?.start()
    }

    fun cancelThreePk() {
        // The lambda passed to enqueue clears the shared start time, posts false for matching and
        // dismisses. Dismissal then destroys the view, which posts true afterwards.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V2(), ApiV2Service::class.java)
            .cancleThreePk()
            .setClass(BaseResult::class.java)
            .enqueue({
                ThreePkNoticeDialog.threePkStartMatchingTime = 0L
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_THREE_PK_MATCHING, false)
                dismiss()
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.three_pk_time_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
        // Posted on every view teardown. After a cancel, observers therefore receive false
        // followed by true.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_THREE_PK_MATCHING, true)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Releases the decoded animation. A later startSvag on this instance would decode the
        // asset again.
        mVideoItem = null
        requireView().findViewById<SVGAImageView>(R.id.svgaTime)?.stopAnimation()
        countDownWorker?.cancel()
    }

    fun startSvag() {
        // Cached path: reuse the entity and return without parsing.
        mVideoItem?.let {
            requireView().findViewById<SVGAImageView>(R.id.svgaTime)?.loops = 0
            requireView().findViewById<SVGAImageView>(R.id.svgaTime)?.videoItem = it
            requireView().findViewById<SVGAImageView>(R.id.svgaTime)?.startAnimation()
            return
        }
       // The decode finishes asynchronously, so the callback uses view? because the view may
       // already be destroyed when it runs.
       SVGAParser.shareParser().decodeFromAssets("svga/three_pk_matching.svga",object : SVGAParser.ParseCompletion{
           override fun onComplete(videoItem: SVGAVideoEntity) {
               mVideoItem = videoItem
               view?.findViewById<SVGAImageView>(R.id.svgaTime)?.videoItem = videoItem
               view?.findViewById<SVGAImageView>(R.id.svgaTime)?.loops = 0
               view?.findViewById<SVGAImageView>(R.id.svgaTime)?.startAnimation()
           }

           // Decode errors are ignored, leaving the animation area empty.
           override fun onError() {
           }

       })
    }

    override fun onDataChanged(issue: IssueKey?, valueMode: Any?) {
        if (issue == IssueKey.ISSUE_THREE_PK_START_LIVE){
            // The state-loss variant is used because the notification can arrive after the host's
            // state has been saved.
            dismissAllowingStateLoss()
        }
    }
}
