/*
 * Shows a right-side sliding dialog that lists a room's GM schedule from the V4 API, lets a
 * logged-in viewer follow a listed star, and runs a live countdown for one in-progress item.
 * show() registers for follow-success notifications, requests the plan and fills the topic header.
 * dismiss() removes the observer, unregisters the tagged request and cancels the countdown. The
 * request callback replaces the adapter data. For the first item with status 2 and remaining
 * keep_time, it starts a CountDownWorker whose ticks write the remaining milliseconds back into
 * that item and rebind only its row; when the worker finishes, the plan is fetched again.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.result.GMPlanResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV4Service
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class RoomGmSlidePlanDialog(cxt: Context) :
    BaseDialog(cxt, R.layout.room_gm_plan_slide_dialog, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT), OnDataChangeObserver {
    /**
     * Used as the request tag in getGmPlan so dismiss can unregister those requests through
     * RetrofitManager.unregister.
     */
    val TAG: String = RoomGmSlidePlanDialog::class.java.simpleName
    lateinit var mAdapter: GmPlanAdapter
    /**
     * Created once on the first countdown and reused afterwards; startCountTime cancels it before
     * each restart, and dismiss cancels it.
     */
    var mCountWorker: CountDownWorker? = null
    /**
     * Adapter position of the item being counted down; each tick rebinds this position, so it is
     * only correct while mData keeps the order it had when the countdown started.
     */
    var mStartingIndex = 0
    /**
     * Refers to the same object stored in mAdapter.mData, so writing its keep_time changes what
     * the row shows on the next bind.
     */
    var mGmCountDownItem: GMPlanResult.Items? = null

    override fun show() {
        super.show()
        // Registered on every show and removed in dismiss, so follow events refresh the list only
        // while the dialog is open.
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
        getGmPlan()
        findViewById<TextView>(R.id.tvBrokerName)?.text = LiveCommonData.getGmTopic()
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b051")
    }


    override fun dismiss() {
        super.dismiss()
        DataChangeNotification.getInstance().removeObserver(this)
        // Unregisters requests tagged with TAG, which includes any plan request still in flight.
        RetrofitManager.unregister(TAG)
        mCountWorker?.cancel()
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b052")
    }

    init {
        // A dim amount of 0 keeps the content behind the slide-in panel undimmed.
        window?.attributes?.dimAmount = 0f
        window?.setWindowAnimations(R.style.EnterRightAnimationDialog)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        val layoutManager = LinearLayoutManager(cxt, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        mAdapter = GmPlanAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        val animator = findViewById<RecyclerView>(R.id.recyclerView).itemAnimator
        // All item animation durations are zero and change animations are off, so the
        // once-per-second notifyItemChanged from the countdown redraws the row in place instead of
        // crossfading it.
        animator?.addDuration = 0
        animator?.changeDuration = 0
        animator?.moveDuration = 0
        animator?.removeDuration = 0
        (animator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    inner class GmPlanAdapter : BaseRecyclerViewAdapter() {
        var mData: MutableList<GMPlanResult.Items> = ArrayList()
            set(value) {
                field.clear()
                field.addAll(value)
            }

        override fun isFullItem(type: Int) = true

        override fun getAdapterItemCount(): Int = mData.size

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent?.context).inflate(R.layout.item_gm_plan, parent, false)
            return GmPlanViewHolder(v)
        }

        override fun onExtendBindView(baseHolder: RecyclerView.ViewHolder?, position: Int) {
            val data = mData[position]
            val headViewHolder = baseHolder as GmPlanViewHolder
            with(headViewHolder.itemView) {
                findViewById<TextView>(R.id.tvTitle)?.text = data.topic
                findViewById<TextView>(R.id.tvGmName)?.text = StringUtils.formatStringMaxLength(data.nick_name, 8)
                ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivHead),
                    data.pic_url, R.drawable.default_room_user)
                // Checked on every bind, so the notifyDataSetChanged in onDataChanged hides the
                // follow button once the star has become a favorite.
                if (FollowedStarUtils.isMyFavStar(data.star_id)) {
                    findViewById<FrameLayout>(R.id.layoutFollow)?.visibility = View.GONE
                } else {
                    findViewById<FrameLayout>(R.id.layoutFollow)?.visibility = View.VISIBLE
                }
                findViewById<FrameLayout>(R.id.layoutFollow)?.setOnClickListener {
                    // When the viewer is not logged in, the click does nothing; otherwise the
                    // button is hidden right away, before the follow command reports a result.
                    if (UserUtils.isAlreadyLogin) {
                        PromptUtils.showToast(R.string.committing)
                        findViewById<FrameLayout>(R.id.layoutFollow)?.visibility = View.GONE
                        CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR,
                            context, data.star_id, data.nick_name, data.pic_url,
                            data.pic_url, LiveCommonData.getRealVisitorCount(), LiveCommonData.getFollowers(),
                            LiveCommonData.getIsLive(), Finance()))
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b053")
                    }
                }
                // Status 1 shows start_time, taken as epoch milliseconds, as HH:mm in the default
                // time zone; status 2 shows the remaining keep_time; status 3 shows a fixed ended
                // label. Any other status leaves the text and color as they are.
                when (data.status) {
                    1 -> {
                        val dataFormat = SimpleDateFormat("HH:mm")
                        val date = Date(data.start_time)
                        findViewById<DinNumTextView>(R.id.tvCountDown)?.text = dataFormat.format(date).toString()
                        findViewById<DinNumTextView>(R.id.tvCountDown)?.setTextColor(Color.parseColor("#ff292929"))

                    }
                    2 -> {
                        // Integer division truncates milliseconds to whole seconds, e.g. 65500 ms
                        // gives 65 s, which DateUtils.secToTime then formats.
                        val s = data.keep_time / 1000
                        findViewById<DinNumTextView>(R.id.tvCountDown)?.text = DateUtils.secToTime(s.toInt()).toString()
                        findViewById<DinNumTextView>(R.id.tvCountDown)?.setTextColor(Color.parseColor("#fffe0034"))
                    }
                    3 -> {
                        findViewById<DinNumTextView>(R.id.tvCountDown)?.text = "已结束"
                        findViewById<DinNumTextView>(R.id.tvCountDown)?.setTextColor(Color.parseColor("#ff292929"))
                    }
                    else -> {}
                }
            }
        }

        inner class GmPlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    private fun getGmPlan() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V4(), ApiV4Service::class.java)
            .getGmRoomPlan(LiveCommonData.getRoomId()).setTag(TAG)
            .enqueue(object : NetCallBack<GMPlanResult>() {
                override fun onRequestSuccess(result: GMPlanResult?) {
                    // A null or empty result returns early and leaves the current list and any
                    // running countdown unchanged.
                    if (result?.items.isNullOrEmpty()) {
                        return
                    }

                    // Non-null here because the empty check above has already returned otherwise.
                    mAdapter.mData = result?.items!!
                    mAdapter.notifyDataSetChanged()

                    // Only the first in-progress item with time left gets a countdown; the return
                    // ends the scan after starting it.
                    for (i in 0 until result.items.size) {
                        val item = result.items[i]
                        val status = item.status
                        if (status == 2 && item.keep_time > 0) {
                            mStartingIndex = i
                            mGmCountDownItem = item
                            startCountTime()
                            return
                        }
                    }
                }

                override fun onRequestFailure(result: GMPlanResult?) {
                    result?.run {
                        // A toast appears only when checkErrorCode returns false and the server
                        // message is not empty.
                        if (!AppUtils.checkErrorCode(result.code)) {
                            if (!TextUtils.isEmpty(result.serverMsg)) {
                                PromptUtils.showToast(result.serverMsg)
                            }
                        }
                    }
                }
            })
    }

    private fun startCountTime() {
        // Cancelling first means a refetch after onFinish restarts the single reused worker rather
        // than running it twice.
        mCountWorker?.cancel()
        // Falls back to 0 when there is no countdown item.
        var time = mGmCountDownItem?.keep_time ?: 0L
        if (mCountWorker == null) {
            mCountWorker = object : CountDownWorker(time, 1000) {
                override fun onFinish() {
                    // Refetching rebinds the list and starts a countdown for whichever item is
                    // then in progress with time left.
                    getGmPlan()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Storing the remaining time in the item lets the status-2 branch of
                    // onExtendBindView display it when the row is rebound.
                    mGmCountDownItem?.keep_time = millisUntilFinished
                    mAdapter?.notifyItemChanged(mStartingIndex)
                }
            }
        }
        mCountWorker?.start(time)
    }

    /**
     * Any follow success refreshes every row so each follow button matches the new favorite state.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ADD_FOLLOWING_SUCCESS -> {
                mAdapter.notifyDataSetChanged()
            }
            else -> {}
        }
    }
}
