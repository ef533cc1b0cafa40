/*
 * Shows a full-screen, top-anchored dialog for a three-player PK that either animates a choosing
 * phase or shows the settled roles. Mode and data live in companion state set by
 * showChoosePkLoardDialog before the instance is created, and setDialogType reads them once the
 * view exists. In choose mode, startAnim runs a one-second CountDownWorker that cycles three
 * images, then switches mode and redraws the settled layout, whose startTiming counts down three
 * seconds and dismisses. Each start cancels the worker held in countDownWorker before replacing
 * it, and onDestroyView cancels it too.
 */
package com.welnotix.android.widget.dialog.threepk

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.ThreePkData
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.loadRes
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.AutoDismissDialogFragment

class ThreePkChooseLoardDialog : AutoDismissDialogFragment() {

    /**
     * Counts animation ticks and is never reset, so a second choose phase continues the rotation
     * from where it stopped.
     */
    var showIndex = 0

    /**
     * 600000 ms at a 1000 ms interval is ten minutes in one-second steps.
     */
    override var millisInFuture: Long = 600000L

    override var countDownInterval: Long = 1000L

    override var isDismiss: Boolean = false

    init {
        setCanShowInClearMode(true)
    }

    companion object {
        val DIALOG_TYPE_CHOOSE = 0
        val DIALOG_TYPE_SETED = 1

        /**
         * mode and threePkInfo sit in the companion, so every instance shares them, and a new call
         * to showChoosePkLoardDialog overwrites them for a dialog that is already showing.
         */
        var mode = DIALOG_TYPE_CHOOSE

        var threePkInfo: ThreePkData? = null


        /**
         * Stores both arguments in companion state and returns a new dialog that the caller still
         * has to show; passing null clears the previous PK data.
         */
        fun showChoosePkLoardDialog(mode: Int, threePkInfo: ThreePkData?): ThreePkChooseLoardDialog {
            mode.let {
                this.mode = it
            }
            threePkInfo.let {
                this.threePkInfo = it
            }
            return ThreePkChooseLoardDialog()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_three_pk_choose_dialog, container, false)
    }


    /**
     * setDialogType runs here rather than earlier because it reaches every view through
     * requireView, which needs the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog?.window
        window?.setGravity(Gravity.TOP)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        setDialogType()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops whichever countdown is running so its onTick or onFinish cannot call requireView
        // after the view is gone.
        countDownWorker?.cancel()
    }

    /**
     * Picks the layout from companion mode; any value other than 0 or 1 leaves the views as
     * inflated.
     */
    fun setDialogType() {
        if (mode == DIALOG_TYPE_CHOOSE) {
            requireView().findViewById<RelativeLayout>(R.id.layStateChoose).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.layLoard).visibility = View.GONE
            //把farmer设置为GONE
            requireView().findViewById<ImageView>(R.id.imFarmer).visibility = View.GONE
            //调整loard的LayoutParams
            val layoutParams = requireView().findViewById<ImageView>(R.id.imLoard).layoutParams
            (layoutParams as? RelativeLayout.LayoutParams)?.let {
                // Choose mode only moves imLoard; its width is changed only by the settled branch.
                it.leftMargin = 107.dp
                requireView().findViewById<ImageView>(R.id.imLoard).layoutParams = it
            }
            requireView().findViewById<ImageView>(R.id.imTitle).loadRes(R.drawable.pic_pk_title_loard_choose)
            startAnim()

            // Fills up to three candidate slots from stars in iteration order; fewer stars leave
            // the remaining slots as inflated, and a null entry sets a null url and null name.
            threePkInfo?.stars?.iterator()?.let {iterator ->
                var index = 0
                while (iterator.hasNext()){
                    val next = iterator.next()
                    when(index++) {
                            0 -> {
                                requireView().findViewById<RoundImageView>(R.id.imHeadLoard).loadUrl(next?.app_pic_url)
                                requireView().findViewById<TextView>(R.id.name1).text = next?.nickname
                            }
                            1 -> {
                                requireView().findViewById<RoundImageView>(R.id.imHeadLoard2).loadUrl(next?.app_pic_url)
                                requireView().findViewById<TextView>(R.id.name2).text = next?.nickname
                            }
                            2 ->{
                                requireView().findViewById<RoundImageView>(R.id.imHeadLoard3).loadUrl(next?.app_pic_url)
                                requireView().findViewById<TextView>(R.id.name3).text = next?.nickname
                            }
                    }
                    // index has already been incremented inside when, so it reaches 3 right after
                    // the third star and later stars are ignored.
                    if(index == 3)
                        break
                }

            }


        } else if (mode == DIALOG_TYPE_SETED) {
            requireView().findViewById<RelativeLayout>(R.id.layLoard).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.layStateChoose).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imLoard).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imFarmer).visibility = View.VISIBLE
            //把farmer设置为VISIBLE，并调整loard的LayoutParams
            val layoutParams = requireView().findViewById<ImageView>(R.id.imLoard).layoutParams
            (layoutParams as? RelativeLayout.LayoutParams)?.let {
                it.leftMargin = 42.dp
                it.width = 81.dp
                requireView().findViewById<ImageView>(R.id.imLoard).layoutParams = it
            }

            // With null threePkInfo, the head and name views keep their inflated content.
            threePkInfo?.let {
                requireView().findViewById<RoundImageView>(R.id.imHead1).loadUrl(it.loard?.app_pic_url)
                requireView().findViewById<RoundImageView>(R.id.imHeadFram1).loadUrl(it.farmer1?.app_pic_url)
                requireView().findViewById<RoundImageView>(R.id.imHeadFram2).loadUrl(it.farmer2?.app_pic_url)
                requireView().findViewById<TextView>(R.id.tvHeadLoard1).text = it.loard?.nickname
                requireView().findViewById<TextView>(R.id.tvHeadFram1).text = it.farmer1?.nickname
                requireView().findViewById<TextView>(R.id.tvHeadFram2).text = it.farmer2?.nickname
            }
            requireView().findViewById<ImageView>(R.id.imTitle).loadRes(R.drawable.pic_pk_title_loard)
            // Reached either directly when the dialog opens in settled mode or from startAnim's
            // onFinish.
            startTiming()
        }
    }

    fun startAnim() {
        countDownWorker?.cancel()
        // 1000 ms at 166 ms steps gives about six ticks, so the three images rotate about twice
        // before onFinish.
        countDownWorker = object : CountDownWorker(1000L, 166L){

            override fun onTick(millisUntilFinished: Long) {
                showAnim()
            }

            override fun onFinish() {
                // Writes the shared companion mode, so a later dialog created without a new
                // showChoosePkLoardDialog call opens in settled mode.
                mode = DIALOG_TYPE_SETED
                countDownWorker?.cancel()
                setDialogType()
            }
        }
        countDownWorker?.start()
    }

    fun showAnim() {
        showIndex++
        when(showIndex % 3) {
            0 -> {
                requireView().findViewById<ImageView>(R.id.imLoard1)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imLoard2)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imLoard3)?.visibility = View.GONE
            }
            1 -> {
                requireView().findViewById<ImageView>(R.id.imLoard1)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imLoard2)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imLoard3)?.visibility = View.GONE
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.imLoard1)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imLoard2)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imLoard3)?.visibility = View.VISIBLE
            }
        }
    }

    fun startTiming() {
        countDownWorker?.cancel()
        countDownWorker = object : CountDownWorker(3000L, 1000L){
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 2999 ms remaining shows as 2s.
                requireView().findViewById<TextView>(R.id.tvTiming).text = "即将进入斗地主阶段...（${millisUntilFinished / 1000}s）"
            }

            override fun onFinish() {
                // Closes the dialog once the settled layout has been shown for the full three
                // seconds.
                dismiss()
            }
        }

        countDownWorker?.start()
    }
}
