/*
 * Shows a match-success dialog for the matched user and, after a three-second countdown, dismisses
 * itself and runs a jump action. The dialog cannot be cancelled and is centered. Showing it starts
 * a CountDownWorker, and dismissing it cancels that worker, so the countdown runs only while the
 * dialog is on screen. bindInfo fills in the user's profile. Given non-null data, it also replaces
 * the default no-op jumpAction with one that opens a private RongIM conversation and finishes the
 * host activity. With null data nothing is bound, and the countdown ends by only dismissing.
 */
package com.welnotix.android.widget.mainpage

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.data.getEnmuByValue
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.dialog.BaseDialog

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

class MatchSuccessDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_mainpage_friend_match_success, -1, -1, Gravity.CENTER) {

    init {
        // Back presses and outside taps cannot close the dialog, so it normally closes through the
        // countdown's onFinish.
        setCancelable(false)
        window?.setDimAmount(0.5f)
        // The countdown is tied to showing, so each show restarts it from three seconds.
        setOnShowListener {
            startCoutonDown()
        }
        // onFinish also calls dismiss, so this listener then cancels a worker that has already
        // finished.
        setOnDismissListener {
            stopCoutonDown()
        }
    }

    /**
     * Stays a no-op until bindInfo runs with non-null data; onFinish invokes it after dismissing.
     */
    var jumpAction : () -> Unit = {}

    /**
     * Holds the running worker so that a restart or a dismiss can cancel it.
     */
    var countDownWorker:CountDownWorker?=null

    private fun startCoutonDown() {
        // Cancelling the previous worker first keeps two countdowns from both writing tvTip and
        // both firing jumpAction when the dialog is shown again.
        countDownWorker?.cancel()
        countDownWorker = object : CountDownWorker(3 * 1000, 1 * 1000) {

            override fun onTick(millisUntilFinish: Long) {
                // The displayed seconds round up. With 2400 ms left, 2400 / 1000 + 1 = 3, so the
                // text counts 3, 2, 1 instead of starting at 2.
                findViewById<TextView>(R.id.tvTip)?.let { tvRemainTime ->
                    val remainTime = millisUntilFinish / 1000 + 1
                    val content = "匹配成功，即将跳转至私聊${remainTime}s"
                    tvRemainTime.text = content
                }
            }

            override fun onFinish() {
                // The final frame shows 0s. The dialog then dismisses before jumpAction runs, so
                // it is gone before the conversation opens and the activity finishes.
                findViewById<TextView>(R.id.tvTip)?.let { tvRemainTime ->
                    val content = "匹配成功，即将跳转至私聊0s"
                    tvRemainTime.text = content
                }

                dismiss()

                jumpAction.invoke()
            }
        }.also {
            it.start()
        }
    }

    /**
     * Lets callers halt the countdown without dismissing; it does nothing if no worker has been
     * started.
     */
    fun stopCoutonDown() {
        countDownWorker?.cancel()
    }

    fun bindInfo(data: RoomListResult.Data?) {
        data?.let {
            // The action captures data. It puts three extras in a Bundle, opens the conversation
            // with the user's id as target and nickName as title, then finishes the activity found
            // from the dialog's context, if any.
            jumpAction = {
                val bundle = Bundle()
                bundle.putInt("Intent_imScreen", 1)
                bundle.putInt("Intent_resumeFrom", 0)
                bundle.putBoolean("Intent_showback", true)
                RongIM.getInstance()
                    .startConversation(
                        context,
                        Conversation.ConversationType.PRIVATE,
                        data.id.toString(),
                        data.nickName,
                        bundle
                    )
                val activity = ActivityManager.scanForActivity(context)
                activity?.finish()
            }

            // The cover image loads with a grey drawable as placeholder.
            ImageUtils.requestImage(
                findViewById<NiceImageView>(R.id.rivHead),
                data.appCoverUrl,
                R.drawable.default_grey
            )
            findViewById<TextView>(R.id.tvAge).text = data.age.toString()
            findViewById<TextView>(R.id.tvName).text = data.nickName

            // Sex values 1 and 2 show the sex row with their own icon and tint the age text. Any
            // other value hides the row and leaves the age color as it is.
            when (data.sex) {
                1 -> {
                    findViewById<LinearLayout>(R.id.llSex).setVisible()
                    findViewById<ImageView>(R.id.ivSex).setImageResource(R.drawable.icon_friend_male)
                    findViewById<TextView>(R.id.tvAge).setTextColor("#6A8FFF".parseColor())
                }

                2 -> {
                    findViewById<LinearLayout>(R.id.llSex).setVisible()
                    findViewById<ImageView>(R.id.ivSex).setImageResource(R.drawable.icon_friend_female)
                    findViewById<TextView>(R.id.tvAge).setTextColor("#FF599A".parseColor())
                }

                else -> {
                    findViewById<LinearLayout>(R.id.llSex).setGone()
                }
            }

            // location may be null. The safe call together with isNullOrEmpty falls back to a
            // fixed text when location is null, when city is null and when city is empty.
            val posString = data.location?.city.let { if (it.isNullOrEmpty()) "么么星球" else it }
            findViewById<TextView>(R.id.tvPosition).text = posString

            findViewById<TextView>(R.id.tvConstellation).setGone(
                data.constellation.toInt() != 0
            )
            // The constellation number is mapped through getEnmuByValue and its desc is shown;
            // this runs for every value, including 0.
            findViewById<TextView>(R.id.tvConstellation).text =
                data.constellation.toInt().getEnmuByValue().desc

            findViewById<TextView>(R.id.tvDesc).text = data.anchorDesc

        }
    }

    override fun needFixNavBar(): Boolean {
        return true
    }
}
