/*
 * Shows a dialog-style screen in one of two modes, picked in onCreate from the launching intent.
 * If the intent holds a StarBeInviteData under INVITE_DATA, the screen shows the incoming invite
 * with accept and decline buttons. Otherwise it shows a search box that finds an anchor by text
 * and sends that anchor a connect-mic invite. In search mode a keyboard-height listener moves the
 * content panel above the keyboard by animating its bottom margin through ViewWrapper. Answering
 * an invite posts dealInvite and passes the response to PKStatusManager.starJoinChannel before
 * finishing.
 */
package com.valmenix.room.liveroom.pk

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import com.valmenix.room.R
import com.valmenix.room.liveroom.pk.data.StarBeInviteData
import com.valmenix.room.service.roomService
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.isTrue
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.input.InputHelper
import com.welnotix.android.utils.input.KeyboardUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import kotlinx.android.synthetic.main.dialog_pk_invite.*
import kotlinx.android.synthetic.main.item_pk_search_star.view.*

val INVITE_DATA = "invite_data"

class PKInviteDialogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pk_invite)
        // Tapping the root closes the keyboard first, then finishes the activity.
        root.clickDelay {
            InputHelper.closeKeyBoard(etInput, this@PKInviteDialogActivity)
            finish()
        }
        // With no invite extra the result is null, so the elvis branch picks search mode.
        intent.getParcelableExtra<StarBeInviteData?>(INVITE_DATA)?.let {
            showInvitedStyle(it)
        } ?: let { showInputStyle() }

    }

    private fun showInputStyle() {
        // Each keyboard callback overwrites this captured value.
        var bottom = 0
        KeyboardUtils.registerKeyboardHeightListener(this)
        { it ->
            bottom = 0.coerceAtLeast(it)
            startShowAnimate(bottom)
        }
        tvSearch.clickDelay {
            val str = etInput.text.toString()
            // An empty query sends no request and keeps the old results.
            if (str.isEmpty()) return@clickDelay
            // Old rows are cleared before each search, so at most one result row is shown.
            llResult.removeAllViews()
            RetrofitManager.roomService().findAnchor(str).enqueue({ it ->
                it?.data?.let { data ->
                    val view = llResult.inflateLayout(R.layout.item_pk_search_star)
                    view.imgHead.load(data.avatar, 0)
                    view.tvName.text = data.nickname
                    view.tvUserId.text = "ID:${data.uid}"
                    view.imgSex.isSelected = data.sex.isTrue(0)
                    llResult.addView(view)
                    view.tvInvite.clickDelay {
                        // The invite body carries only uid. On success the dialog closes; on
                        // failure it stays open and shows errorMsg.
                        RetrofitManager.roomService().connectMicInvite(PostJsonHelper().create("uid", data.uid)).enqueue({
                            toast("等待对方应答")
                            finish()
                        }, {
                            it?.errorMsg?.let { it1 -> toast(it1) }
                        })
                    }
                }
            }, {
                it?.errorMsg?.let { it1 -> toast(it1) }
            })
        }
    }

    /**
     * Holds the current animation so that hiding the keyboard can cancel it and a running one is
     * not restarted.
     */
    private var anim: ObjectAnimator? = null
    private fun startShowAnimate(bottom: Int) {
        // When the keyboard is hidden, any running animation is cancelled and the margin jumps to
        // 0 at once.
        if (bottom == 0) {
            anim?.cancel()
            (rlContent.layoutParams as RelativeLayout.LayoutParams).run {
                bottomMargin =0
                rlContent.layoutParams = this
            }
            return
        }
        // While an animation runs, new heights are dropped until it ends.
        if (anim?.isRunning == true) return
        // The animation runs only when the margin differs from the target, and it always starts at
        // 0. For example, a height of 600 moves the margin 0→600 linearly over 500 ms.
        if (((rlContent.layoutParams) as? ViewGroup.MarginLayoutParams)?.bottomMargin != bottom) {
            anim = ObjectAnimator.ofInt(ViewWrapper(rlContent), "bottomMargin", 0, bottom)
                .setDuration(500)
            anim?.let { it.interpolator = LinearInterpolator() }
            anim?.start()
        }
    }

    // Exposes bottomMargin as a property so ObjectAnimator can animate it by name
    class ViewWrapper(var view: RelativeLayout) {
        fun getBottomMargin(): Int {
            return (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        }

        /**
         * Reassigning layoutParams makes the view lay itself out again with the new margin.
         */
        fun setBottomMargin(bottom: Int) {
            (view.layoutParams as RelativeLayout.LayoutParams).run {
                bottomMargin = bottom
                view.layoutParams = this
            }
        }
    }

    /**
     * Hides the search panel and fills the invite panel with the inviter's avatar, name and sex.
     */
    private fun showInvitedStyle(it: StarBeInviteData) {
        rlContent.gone()
        rlInvite.show()
        imgHead.load(it.fromAvatar, 0)
        tvName.text = it.fromNickname
        imgSex.isSelected = it.fromSex.isTrue(0)
        // Decline sends 0 and accept sends 1, and both go through dealInvite.
        tvCancel.clickDelay {
            dealInvite(it.connectMicId, 0)
        }
        tvAccept.clickDelay {
            dealInvite(it.connectMicId, 1)
        }
    }

    private fun dealInvite(connectId: Int, accept: Int) {
        RetrofitManager.roomService().dealInvite(PostJsonHelper().put("connectId", connectId).create("accept",accept)).enqueue({
            // The request's connectId is copied into the response before it goes to
            // starJoinChannel, and this happens for both accept and decline.
            it!!.data.connectMicId=connectId
            PKStatusManager.starJoinChannel(it!!.data)
            finish()
        }, {
            it?.errorMsg?.let { it1 -> toast(it1) }
        })
    }

    /**
     * Removes the keyboard-height listener and closes the keyboard as the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtils.unregisterKeyboardHeightListener(this)
        InputHelper.closeKeyBoard(etInput, this)
    }
}
