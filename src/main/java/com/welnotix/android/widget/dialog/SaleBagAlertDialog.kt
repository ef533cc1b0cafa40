/*
 * Shows a centred first-charge promotion alert and, once closed, hands a sliding tip to whatever
 * listens for ISSUE_SET_TIPVIEW_ADAPTER. Each show vibrates briefly and loads the app picture into
 * the header image. While needRecodShow is true, the show listener stores the show time and resets
 * a countdown in Preferences, keyed per user. The buy button posts ISSUE_OPEN_HIBRID_WINDOW with a
 * JSON string holding type "popupWindow" and a url, then dismisses. The close button instead posts
 * a new SaleBagTipAdapter. That adapter slides a tip in from the left, starts the exit slide five
 * seconds later, and its click opens the same window.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.RoomFeedTipView
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.VibratorHelper
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.common.RoundImageView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import org.json.JSONObject

@NBSInstrumented
class SaleBagAlertDialog(context: Context) : BaseDialog(context, R.layout.dialog_sale_bag_alert, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)  {

    /**
     * When set to false before show, showing leaves the stored time and countdown unchanged.
     */
    var needRecodShow = true

    init {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b081")
            // A fresh adapter is built on every close tap; being inner, it keeps a reference to
            // this dialog after dismissal.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SET_TIPVIEW_ADAPTER, SaleBagTipAdapter())
            dismiss()
        }

        // Remember when the alert was shown for this user and reset its countdown
        setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(p0: DialogInterface?) {
                if (needRecodShow) {
                    // The user id is appended to the key, so userId 42 writes
                    // "HASSHOW_SALEALERT_TIME42". The two values are committed in separate
                    // synchronous edits.
                    Preferences.edit().putLong("HASSHOW_SALEALERT_TIME" + UserUtils.userId, System.currentTimeMillis()).commit()
                    Preferences.edit().putLong("COUNTDOWN_SALEALERT" + UserUtils.userId, 0).commit()
                }
            }
        })

        findViewById<ImageView>(R.id.ivBut).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b080")
            val jsonObject = JSONObject()
            jsonObject.put("type", "popupWindow")
            // The url is read at click time, and the payload is passed on as a string, not as a
            // JSONObject.
            jsonObject.put("url", PropertiesUtils.getAct2339().getUser_first_charge())
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, jsonObject.toString())
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // Vibration and image loading happen on every show, not only the first one.
        VibratorHelper.vibrate(10)
        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivHead), LiveCommonData.getAppPicUrl(), R.drawable.default_room_user)
    }

    inner class SaleBagTipAdapter : RoomFeedTipView.TipAdapter() {

        override fun onCreateTipView(parent: ViewGroup): View {
            return LayoutInflater.from(parent.context).inflate(R.layout.item_sale_bag_tip, parent, false)
        }

        override fun onBindTipView(itemView: View?) {
             if (itemView != null) {
                val tvSaleNickName = itemView.findViewById<TextView>(R.id.tvSaleNickName)
                val userInfo = UserCache.userInfo
                // The !! throws if UserCache.userInfo is null when the tip is bound.
                tvSaleNickName.setText(userInfo!!.nickName)
                ImageUtils.requestImage(itemView.findViewById<RoundImageView>(R.id.rivStarHead), LiveCommonData.getAppPicUrl(),R.drawable.default_room_user)
                // The tip's click sends the same payload as the buy button, then starts the exit
                // slide instead of dismissing anything.
                itemView.setOnClickListener {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b112")
                    val jsonObject = JSONObject()
                    jsonObject.put("type", "popupWindow")
                    jsonObject.put("url", PropertiesUtils.getAct2339().getUser_first_charge())
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, jsonObject.toString())
                    startTipOutAnimation()
                }
            }
        }

        override fun initEnterAnimAtion(): Animation {
            // The tip starts one view-width to the left and slides to its resting place in 400 ms;
            // with a width of 300 it moves from -300 to 0. A null or unmeasured contentView gives
            // width 0, so there is no visible movement.
            val animation = TranslateAnimation(-(contentView?.width ?: 0).toFloat(), 0F, 0F, 0F)
            animation.duration = 400
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {
                }

                override fun onAnimationEnd(p0: Animation?) {
                    // The exit is posted on tiphandler 5000 ms after the entry slide ends.
                    tiphandler.postDelayed({
                        startTipOutAnimation()
                    }, 1000 * 5)
                }

                override fun onAnimationStart(p0: Animation?) {
                    // The tip becomes visible at the start of the slide, so it is seen moving in.
                    contentView?.visibility = View.VISIBLE
                }

            })
            return animation
        }

        override fun initExitAnimation(): Animation {
            // This mirrors the entry slide, from 0 to minus the width, also in 400 ms.
            val animation = TranslateAnimation(0F, -(contentView?.width ?: 0).toFloat(), 0F, 0F)
            animation.duration = 400
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {
                }

                override fun onAnimationEnd(p0: Animation?) {
                    // The tip is hidden once off-screen, and only then is cancelTipAnimation
                    // called.
                    contentView?.visibility = View.GONE
                    cancelTipAnimation()
                }

                override fun onAnimationStart(p0: Animation?) {
                }
            })
            return animation
        }
    }
}
