/*
 * Shows a centered youth-mode dialog whose message and two buttons depend on a type that is set
 * through bindInfo before show. show makes the dialog non-cancelable and calls setClick, which
 * fills the shared layout and wires its buttons. The guide type lets the user either open the
 * guide screen or acknowledge the dialog and then possibly be sent to a recommended room. Both
 * time-limit types offer two choices: exit the app after saving a timestamp, or open the
 * guardian-password screen through go2Unlock. Only the guide type reports a screen-view event and
 * click-tracking events.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.youngthMode.YoungthModeGuideActivity
import com.welnotix.android.activity.youngthMode.YoungthSetupActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.storage.environment.SecretFileUtil
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service

class YoungthModeDialog(context: Context) : BaseDialog(context, R.layout.dialog_young_mode_new, -2, -2, Gravity.CENTER) {
    companion object {
        /**
         * These type values are compared in setClick. Any other value leaves the layout's default
         * text and wires no click handlers.
         */
        val DIALOG_TYPE_GUIDE = 0
        val DIALOG_TYPE_TIME_PERID = 1
        val DIALOG_TYPE_TIME_EXRISED = 2//青少年模式使用时间到
    }

    var dialogType = 0

    /**
     * Returns this so it can be chained, e.g.
     * YoungthModeDialog(ctx).bindInfo(DIALOG_TYPE_GUIDE).show().
     */
    fun bindInfo(pType: Int): YoungthModeDialog {
        dialogType = pType
        return this
    }

    override fun show() {
        super.show()
        // With both cancel paths off, the user can close the dialog only through one of its
        // buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // setClick runs after super.show, so it reads dialogType as bound at show time.
        setClick()


    }

    fun setClick() {
        if (dialogType == DIALOG_TYPE_GUIDE) {
            findViewById<TextView>(R.id.tvMsg).text = context.getString(R.string.youngth_dialog_hint_msg)
            // In guide mode the roles are swapped compared with the time-limit types: tvknow leads
            // into youth mode and tvOpenYouth only acknowledges.
            findViewById<TextView>(R.id.tvknow).text = "进入青少年模式 >"
            findViewById<TextView>(R.id.tvknow).setTextColor(BrandColorManager.getBrandTextColor())
            findViewById<TextView>(R.id.tvOpenYouth).text = "我知道了"
            findViewById<TextView>(R.id.tvOpenYouth).background = BrandColorManager.getBrandColor(22f)

            findViewById<TextView>(R.id.tvknow).setOnClickListener {
                val act = ActivityManager.scanForActivity(context)
                act?.let {
                    YoungthModeGuideActivity.startMe(act)
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc089b001")
                dismiss()
            }

            findViewById<TextView>(R.id.tvOpenYouth).setOnClickListener {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc089b002")
                dismiss()
                // The dialog is dismissed before the request is sent. A room is opened only when
                // the response says recommend, using a minimal room info built from roomId and
                // extensionType.
                RetrofitManager.cryoliteV1Service().channelRecommend().enqueue({
                    it?.data?.let {
                        if (it.recommend) {
                            val item = StarRoomInfo(true, it.roomId, it.roomId, null, "", null, 0, 0, "", 0, 0, 0, 0, 0, null, it.extensionType)
                            ShowUtils.autoEnterLiveOrZone(context, item)
                        }
                    }
                })
            }

            SensorsUtils.instance.reportAppViewScreen("Atc089")
        } else if (dialogType == DIALOG_TYPE_TIME_PERID) {
            findViewById<TextView>(R.id.tvMsg).text = context.getString(R.string.youngth_dialog_time_perid_msg)
            findViewById<TextView>(R.id.tvOpenYouth).text = "退出应用"
            findViewById<TextView>(R.id.tvknow).text = "输入监护密码"
            findViewById<TextView>(R.id.tvOpenYouth).setOnClickListener {
                // The period type saves its exit time under its own key, apart from the key used
                // by the usage-time type, and then finishes all activities.
                SecretFileUtil.getInstance().putLong("YOUNGTH_MODE_EXIT_TIME_STAMP_PERID", System.currentTimeMillis())
                dismiss()
                ActivityManager.instance().finishActivities()
            }

            findViewById<TextView>(R.id.tvknow).setOnClickListener {
                // Passing true selects the period delay action in go2Unlock.
                go2Unlock(true)
                dismiss()
            }

        } else if (dialogType == DIALOG_TYPE_TIME_EXRISED) {
            findViewById<TextView>(R.id.tvMsg).text = context.getString(R.string.youngth_dialog_time_exrised_msg)
            findViewById<TextView>(R.id.tvOpenYouth).text = "退出应用"
            findViewById<TextView>(R.id.tvknow).text = "输入监护密码"
            findViewById<TextView>(R.id.tvOpenYouth).setOnClickListener {
                SecretFileUtil.getInstance().putLong("YOUNGTH_MODE_EXIT_TIME_STAMP", System.currentTimeMillis())
                dismiss()
                ActivityManager.instance().finishActivities()
            }

            findViewById<TextView>(R.id.tvknow).setOnClickListener {
                // The default false selects the usage-time delay action.
                go2Unlock()
                dismiss()
            }

        }
    }

    /**
     * The setup screen is started only if an activity can be found from the dialog's context; if
     * none is found, nothing happens. The flag picks between the period delay action and the
     * usage-time delay action.
     */
    fun go2Unlock(isPeried: Boolean = false) {
        val act = ActivityManager.scanForActivity(context)
        act?.let {
            if (isPeried) {
                YoungthSetupActivity.startMe(act, YoungthSetupActivity.CODE_ACTION_DELAY_YOUNGTH_PERIED)
            } else {
                YoungthSetupActivity.startMe(act, YoungthSetupActivity.CODE_ACTION_DELAY_YOUNGTH)
            }
        }
    }

    override fun needFixNavBar(): Boolean {
        return true
    }
}
