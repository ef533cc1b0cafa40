/*
 * Dialog that shows an oath invitation built from a JSON payload. getInstance keeps one dialog per
 * host Context. showOathInvite ignores a repeat of the invitation already on screen, replaces any
 * other one and fills in the couple's avatars, names, time and red-packet count. It then starts a
 * countdown that dismisses the dialog after ten seconds. The enter button opens the invited room,
 * and both buttons cancel the countdown before dismissing.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.ext.loadRound
import com.welnotix.android.widget.dialog.BaseDialog
import org.json.JSONObject

class OathInviteDialog(context: Context) : BaseDialog(context, R.layout.layout_oath_invite) {
    /**
     * Kept only for the identity check in getInstance.
     */
    private val hostContext: Context = context
    var mCountDown: CountDownWorker? = null
    /**
     * Last payload accepted, used to spot duplicates. It is stored before the own-room check, so
     * an invite for the current room still becomes current.
     */
    private var current: JSONObject? = null


    fun showOathInvite(data: JSONObject?) {
        // Same room and same time while showing counts as a duplicate. For example, with room 5 at
        // "20:00" on screen, the same pair arriving again returns early and the running countdown
        // continues.
        if (isShowing
                && current?.optLong("room") == data?.optLong("room")
                && current?.optString("time") == data?.optString("time")
        ) {
            return
        }
        if (isShowing) {
            dismiss()
        }
        data?.apply {
            current = this
            val roomId = optLong("room")
            // An invitation for the room the user is already in is not shown. If another
            // invitation was open, it has already been dismissed above.
            if (LiveCommonData.getRoomId() == roomId) return
            findViewById<TextView>(R.id.oathOnviteTime).text = optString("time")
            findViewById<ImageView>(R.id.oathAvatarMale).loadRound(optString("userPic"), 0)
            findViewById<TextView>(R.id.oathMaleName).text = optString("userNickname")
            findViewById<ImageView>(R.id.oathAvatarFemale).loadRound(optString("starPic"), 0)
            findViewById<TextView>(R.id.oathFemaleName).text = optString("starNickname")
            findViewById<TextView>(R.id.oathRedBagNum).text = optString("redPackageCount")

            // Listeners are reset on each show, so they capture this payload's roomId.
            findViewById<ImageView>(R.id.ivOathInvite).setOnClickListener {
                //房间页跳转
                val starRoomInfo = StarRoomInfo(
                        true, roomId, roomId, optString("starPic"), "", roomId.toString(), 0, 0, "", 0, 0, 0, 0, 0, null)
                ShowUtils.enterRoom(context, starRoomInfo, BroadCastRoomActivity::class.java)
                // Cancelled so the timer does not fire dismiss again later.
                mCountDown?.cancel()
                dismiss()
            }
            findViewById<ImageView>(R.id.ivOathRiteClose).setOnClickListener {
                mCountDown?.cancel()
                dismiss()
            }
            startCountDown()

            show()
        }
    }

    /**
     * The default of 10 gives 10 * 1000 = 10000 ms with a tick every 1000 ms. Any earlier timer is
     * cancelled first, so only one can dismiss the dialog.
     */
    fun startCountDown(seconds: Long = 10) {
        mCountDown?.cancel()
        mCountDown = object : CountDownWorker(seconds * 1000, 1000) {
            override fun onFinish() {
                dismiss()
            }

            override fun onTick(l: Long) {

            }
        }
        mCountDown?.start()
    }

    companion object {
        @Volatile
        private var INSTANCE: OathInviteDialog? = null
        /**
         * Double-checked locking. A call with a different context builds a new dialog for it.
         */
        fun getInstance(context: Context): OathInviteDialog {
            var instance = INSTANCE
            // Contexts are compared by identity, so any different Context object gets a new
            // dialog. The previous dialog's countdown is cancelled when it is replaced.
            if (instance?.hostContext !== context) {
                synchronized(this) {
                    instance = INSTANCE
                    if (instance?.hostContext !== context) {
                        instance?.mCountDown?.cancel()
                        val newInstance = build(context)
                        instance = newInstance
                        INSTANCE = newInstance
                    }
                }
            }
            // Non-null here: either the stored instance matched or a new one was just assigned.
            return instance!!
        }

        private fun build(context: Context): OathInviteDialog {
            return OathInviteDialog(context)
        }
    }

}
