/*
 * Full-screen dialog announcing received equipment. It can be shown directly or through
 * DialogQueueManager, which passes a Boolean new-user flag in the config object. The flag picks
 * the close path. New users get only the button, which dismisses at once. Other users also get a
 * close icon, and their button first plays a shrink-and-fly animation toward mylocation before
 * dismissing. Every close reports to getDismissListener, with true only for the close icon.
 * Showing also records a per-user preference flag.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.ImageView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.AnimationUtils
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class NewUserGetEquipDialog(context: Context) : BaseDialog(context, R.layout.new_user_get_equip_dialog,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT,Gravity.CENTER),View.OnClickListener,DialogQueueManager.DialogController {
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v);
        when (v) {
            // when compares v by equality against views looked up again here, so a tap matches the
            // same instances registered in init.
            findViewById<RoundTextView>(R.id.tvBut) ->{
                if (isNewUser){
                    getDismissListener?.ongetDismiss(false)
                    dismiss()
                }else{
                    // mylocation is lateinit, so it must be assigned before a non-new user taps
                    // the button, or the access throws.
                    doAnimationToClose(mylocation)
                }

            }
            findViewById<ImageView>(R.id.ivClose) -> {
                // true marks the close-icon path; both button paths pass false.
                getDismissListener?.ongetDismiss(true)
                dismiss()}
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    init {
        findViewById<RoundTextView>(R.id.tvBut).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
    }

    var getDismissListener:onGetDismissListener?=null
    var isNewUser=false
    interface onGetDismissListener{
        fun ongetDismiss(isNormal: Boolean)
    }

    fun showGetEquipDialog(isNewUser:Boolean){
        this.isNewUser=isNewUser
        if (isNewUser){
            findViewById<ImageView>(R.id.ivClose).visibility= View.GONE
        }else{
            findViewById<ImageView>(R.id.ivClose).visibility= View.VISIBLE
        }
        show()
        // The key includes the current user id, so the flag is stored per user; commit writes it
        // synchronously.
        Preferences.edit().putBoolean("GAME_GUIDE_PAGE${UserUtils.userId}", true).commit()
    }


    /**
     * Window coordinates that the panel flies toward when closing: x at index 0, y at index 1.
     */
    lateinit var mylocation:IntArray

    private fun doAnimationToClose(mylocation: IntArray) {
        // Hiding the icon means it can't be tapped again while the close animation runs.
        findViewById<ImageView>(R.id.ivClose).visibility=View.GONE
        // The translation is the target minus the panel's current position. For example, a target
        // of (300, 800) with the panel at (40, 200) moves it by (260, 600) over 500 ms, while the
        // scale down to 0 finishes at 280 ms.
        val animationSet = AnimationUtils.buildAnimationSet(true,
                AnimationUtils.buildScaleAnimation(from = 1.0f, to = 0f, fromPivotX = 1f, toPivotX = 0f, time = 280),
                AnimationUtils.buildTranslateAnimation(
                        fromX = 0f,
                        fromY = 0f,
                        toX = mylocation[0]-findViewById<RoundRelativeLayout>(R.id.rootlayout).x,
                        toY = mylocation[1]-findViewById<RoundRelativeLayout>(R.id.rootlayout).y,
                        time = 500,
                        fillAfter = true))
        animationSet.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(p0: Animation?) {
            }

            // Dismissal waits for the animation set to end, so the flight is visible before the
            // dialog closes.
            override fun onAnimationEnd(p0: Animation?) {
                getDismissListener?.ongetDismiss(false)
                dismiss()
            }

            override fun onAnimationStart(p0: Animation?) {
            }
        })
        findViewById<RoundRelativeLayout>(R.id.rootlayout).startAnimation(animationSet)
    }


    override fun doShowAction(config: DialogLevelConfig) {
        // config.obj must be a Boolean; any other type makes this cast throw.
        val isNewUser=config.obj as Boolean
        showGetEquipDialog(isNewUser)
    }

    override fun doDismissAction() {
        dismiss()
    }

    override fun checkIsShowing(): Boolean {
        return isShowing()
    }
}
