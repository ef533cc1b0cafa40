/*
 * Shows the result of a three-way match in a full-screen dialog pinned to the top. It picks one of
 * three layouts from the result's win code: farmers winning, loard winning, or no winner. The
 * result reaches the dialog through the companion's shared pkResult field. The factory stores the
 * result there, and onViewCreated reads it back and calls setSuccess once the view exists.
 * setSuccess sets which layouts are visible, fills the head views and starts a short countdown
 * that dismisses the dialog; onDestroyView cancels that countdown.
 */
package com.welnotix.android.widget.dialog.threepk

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.threePk.ThreePkResultHeadView
import com.welnotix.android.cloudapi.data.ThreePkresult
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.loadRes
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.AutoDismissDialogFragment

/**
 * 三人赛比赛结果展示弹窗
 */
class ThreePkResultDialog : AutoDismissDialogFragment() {

    /**
     * Overrides of base-class settings; startTiming below runs its own separate 1000 ms countdown
     * worker.
     */
    override var isDismiss: Boolean = false
    override var millisInFuture: Long = 3000
    override var countDownInterval: Long = 1000

    init {
        setCanShowInClearMode(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_three_pk_result_dialog, container, false)
    }

    /**
     * Every branch dereferences view!!, so calling this before onCreateView or after onDestroyView
     * throws a NullPointerException.
     */
    @SuppressLint("SetTextI18n")
    fun setSuccess(pkResult: ThreePkresult) {
        LogUtils.i("ThreePkResultDialog", "result:" + pkResult.win)
        // Win code 1 shows the farmer-win layout and 2 the loard-win layout; any other value,
        // including 0 or negative codes, falls through to the no-winner layout.
        when (pkResult.win) {
            1 -> { //收益者胜
                view!!.findViewById<ImageView>(R.id.imNoWinner).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.imSuccess).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.imSuccess).loadRes(R.drawable.im_farmer_success)
                view!!.findViewById<LinearLayout>(R.id.layNoWinner).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.laySucccessFarmer).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.laySucccessLoard).visibility = View.GONE

                view!!.findViewById<RelativeLayout>(R.id.layFailedLoard).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.layFailedFarmer).visibility = View.GONE
                // The two farmer heads are filled only when the list holds exactly two entries; a
                // null list or any other size leaves both heads as inflated.
                if (pkResult.farmers != null && pkResult.farmers!!.size == 2) {
                    view!!.findViewById<ThreePkResultHeadView>(R.id.headFarmerSuccess1)
                        .setStarInfo(pkResult.farmers!![0])
                    view!!.findViewById<ThreePkResultHeadView>(R.id.headFarmerSuccess2)
                        .setStarInfo(pkResult.farmers!![1])
                }
                // The loard head is filled only when a loard is present; otherwise it keeps its
                // layout defaults.
                if (pkResult.loard != null) {
                    view!!.findViewById<ThreePkResultHeadView>(R.id.headLoardFailed)
                        .setStarInfo(pkResult.loard!!)
                }
                view!!.findViewById<ImageView>(R.id.imWhoFailed).loadRes(R.drawable.pic_loard_failed_text)
                startTiming()
            }
            // This mirrors branch 1, with the success and failed layouts swapped and a different
            // failure caption.
            2 -> {    //土豪胜
                view!!.findViewById<ImageView>(R.id.imNoWinner).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.imSuccess).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.laySucccessLoard).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.imSuccess).loadRes(R.drawable.im_loard_success)
                view!!.findViewById<LinearLayout>(R.id.layNoWinner).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.laySucccessFarmer).visibility = View.GONE

                view!!.findViewById<RelativeLayout>(R.id.layFailedLoard).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.layFailedFarmer).visibility = View.VISIBLE
                if (pkResult.farmers != null && pkResult.farmers!!.size == 2) {
                    view!!.findViewById<ThreePkResultHeadView>(R.id.headFarmerFailed1)
                        .setStarInfo(pkResult.farmers!![0])
                    view!!.findViewById<ThreePkResultHeadView>(R.id.headFarmerFailed2)
                        .setStarInfo(pkResult.farmers!![1])
                }
                if (pkResult.loard != null) {
                    view!!.findViewById<ThreePkResultHeadView>(R.id.loardheadSuccess)
                        .setStarInfo(pkResult.loard!!)
                }
                startTiming()
                view!!.findViewById<ImageView>(R.id.imWhoFailed).loadRes(R.drawable.pic_farmer_failed_text)
            }
            else -> { //平手没人赢
                view!!.findViewById<ImageView>(R.id.imNoWinner).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.imSuccess).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.laySucccessFarmer).visibility = View.GONE

                // The no-winner case hides the whole failed block and swaps the success background
                // for the no-winner background.
                view!!.findViewById<LinearLayout>(R.id.layFailed).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.noWinnerBg).visibility = View.VISIBLE
                view!!.findViewById<RoundImageView>(R.id.imSuccessbg).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.layNoWinner).visibility = View.VISIBLE
                // The loard success container stays visible in a draw, so its loardheadSuccess
                // head is reused to show the loard.
                view!!.findViewById<RelativeLayout>(R.id.laySucccessLoard).visibility = View.VISIBLE
                if (pkResult.loard != null) {
                    view!!.findViewById<ThreePkResultHeadView>(R.id.loardheadSuccess)
                        .setStarInfo(pkResult.loard!!)
                }
                if (pkResult.farmers != null && pkResult.farmers!!.size == 2) {
                    view!!.findViewById<ThreePkResultHeadView>(R.id.headNoWinner1)
                        .setStarInfo(pkResult.farmers!![0])
                    view!!.findViewById<ThreePkResultHeadView>(R.id.headNoWinner2)
                        .setStarInfo(pkResult.farmers!![1])
                }

                view!!.findViewById<ImageView>(R.id.imNoWinnerText).loadRes( R.drawable.pic_no_winner_text)
                startTiming(true)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This reads the companion's shared field, so it shows whichever result the factory stored
        // last; if none was ever stored, nothing is filled and no countdown starts.
        pkResult?.let {
            setSuccess(it)
        }
        this.dialog?.window?.let {
            it.setGravity(Gravity.TOP)
            // -1 is MATCH_PARENT, so the window fills the screen in both dimensions.
            it.setLayout(-1, -1)
        }
    }

    /**
     * Cancelling first ensures a repeated call replaces the running countdown instead of leaving
     * two timers that both call dismiss.
     */
    private fun startTiming(isNoWinner: Boolean = false) {
        countDownWorker?.cancel()
        // The same 1000 ms is used as both the total and the interval, so there is about one tick
        // before onFinish dismisses the dialog.
        val count = 1000.toLong()
        countDownWorker = object : CountDownWorker(count, count) {
            override fun onFinish() {
                dismiss()
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // The seconds shown are rounded up by adding one: 999 ms remaining gives 999/1000
                // + 1 = 1, so the label reads "about to enter the farewell stage (1s)".
                this@ThreePkResultDialog.view!!.findViewById<TextView>(R.id.tvTiming).text = "即将进入告别阶段（${millisUntilFinished / 1000 + 1}s）"
            }
        }
        countDownWorker?.start()

    }

    /**
     * Cancelling here stops onTick from dereferencing a destroyed view and stops onFinish from
     * dismissing an already torn-down fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownWorker?.cancel()
    }

    companion object {
        /**
         * This field lives in the companion, not the instance, so a stored result outlives the
         * dialog and is shared by all instances.
         */
        var pkResult: ThreePkresult? = null
        fun getPkResultDialogDialog(threePkresult: ThreePkresult): ThreePkResultDialog {
            pkResult = threePkresult
            return ThreePkResultDialog()
        }
    }

}
