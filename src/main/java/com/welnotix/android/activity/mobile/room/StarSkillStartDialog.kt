/*
 * Shows a full-screen dialog that describes how performing works, with the current performer count
 * and this month's and last month's counts, and lets the user start performing. Call showDialog to
 * open and fill it. The positive button sends a request; success runs the caller's callback and
 * closes the dialog, and failure leaves it open with an error toast.
 */
package com.welnotix.android.activity.mobile.room

import android.text.SpannableStringBuilder
import android.content.Context
import android.view.WindowManager

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.StarPerformingCountInfo
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.click
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.widget.dialog.BaseDialog
import kotlinx.android.synthetic.main.star_skill_start_dialog.*

class StarSkillStartDialog(context: Context) : BaseDialog(context, R.layout.star_skill_start_dialog,
    WindowManager.LayoutParams.MATCH_PARENT,
    WindowManager.LayoutParams.MATCH_PARENT) {

    fun showDialog(title: String, data: StarPerformingCountInfo, callback: () -> Unit) {
        super.show()

        val messageSpan = SpannableStringBuilder().apply {
            // The inner apply acts on the builder that append returns, so every line lands in one
            // message, for example month_count 3 and prev_month_count 5 read "本月表演次数为3次(上月5次)".
            append("当前${data.count}位主播正在表演;\n").apply {
                append("开始表演后，将同步获得5分钟热度加成，并进入App首页1号推荐池;单日有效表演次数计入上限为6次\n")
                append("本月表演次数为${data.month_count}次(上月${data.prev_month_count}次)，")
                append("有效表演${data.month_valid_count}次(上月${data.prev_month_valid_count}次)，")
                append("被标记无效表演${data.month_in_valid_count}次(上月${data.prev_month_in_valid_count}次)\n")
                append("为保障表演质量,直播内容也将同时进入审核人员的重点监管,如发现未表演或消极表演等不符合要求的情况,将被视为无效表演,请谨慎对待!")
            }
        }
        tvMessage.text = messageSpan

        tvTitle.text = title
        tvPositive.clickDelay {
            // Callback runs before dismiss, only on success; on failure the dialog stays open so
            // the user can retry.
            RetrofitManager.cryoliteV1Service().performingSet().enqueue({
                callback()
                dismiss()
            }, {
                // With no error or no errorMsg, nothing is shown.
                it?.errorMsg?.let { toast(it) }
            })
        }

        // Tapping the full-screen root closes the dialog without calling the callback.
        root.clickDelay { dismiss() }

        // Swallow clicks on the content so they don't reach the dismissing root
        llContent.click {  }
    }
}
