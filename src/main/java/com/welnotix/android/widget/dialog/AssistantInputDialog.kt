/*
 * Collects an account string and a date, asks the user to review them, uploads them and then
 * reports success, all inside one dialog. It does this by toggling the visibility of three panels:
 * input, confirm and success. showInputStyle opens the input panel and wires its listeners. Its
 * submit button leads to showConfirmStyle, whose confirm button starts the upload with
 * AssistantInputDialogConfirmCallback, and that callback calls showSubmitSuccessStyle on success.
 * showInputStyle must run first, since only it attaches the input panel's listeners.
 */
package com.welnotix.android.widget.dialog

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.myinfo.MyInfoCenterFragment
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.util.Calendar
import java.util.Date

/**
 * Every view is looked up by id and used without a null check, so the layout passed in must
 * contain all of these ids.
 */
@NBSInstrumented
class AssistantInputDialog constructor(context: Context, layoutResID: Int = R.layout.layout_assistant_input_dialog) : BaseDialog(context, layoutResID) {


    /**
     * 显示输入微信号的样式
     * @param tager 入口Fragment
     */
    fun showInputStyle(tager: MyInfoCenterFragment) {
        // Stores the user's assistant_remind value under a key ending in the user id, e.g. user 42
        // gives assistant_remind42; commit() writes synchronously, and UserCache.userInfo must be
        // non-null here.
        Preferences.edit().putInt("assistant_remind${UserUtils.userId}", UserCache.userInfo!!.assistant_remind).commit()
        findViewById<RelativeLayout>(R.id.rlInput).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlSuccess).visibility = View.GONE

        // Colors characters 4 to 6 of the tip text, since the end index 7 is exclusive, so the
        // text must be at least 7 characters long.
        val str = findViewById<TextView>(R.id.tvTips).text.toString()
        val span = SpannableString(str)
        span.setSpan(ForegroundColorSpan(Color.parseColor("#FFCD9737")), 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvTips).text = span
        addListener(tager)
        show()
    }

    @SuppressLint("SetTextI18n")
    private fun addListener(tager: MyInfoCenterFragment) {
        findViewById<EditText>(R.id.etInput).addTextChangedListener(object : BaseTextWatcher() {

            // Runs on every edit, so the submit button and clear icon always follow whether
            // etInput is empty.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                checkSubmit()
            }
        })
        findViewById<EditText>(R.id.etBirthday).setOnClickListener {
            // 当前日期
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based (January is 0), which is the form DatePickerDialog
            // takes, so no offset is applied.
            val month = calendar.get(Calendar.MONTH).toInt()
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            // 创建一个 DatePickerDialog 实例
            DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT,
                    { _, y, monthOfYear, dayOfMonth ->
                        // 需要获取到时间就可以在这里拿到
                        findViewById<EditText>(R.id.etBirthday).setText(DateUtils.formatDate(getTime(y,monthOfYear,dayOfMonth).time, 0,"-"))
                        // Only the account field decides whether submit is enabled, so a date is
                        // never required to submit.
                        checkSubmit()
                    }, year, month, day).show()
        }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            showConfirmStyle()
        }
        // Must follow setOnClickListener, which marks the view clickable again; the button ignores
        // taps until checkSubmit finds text.
        findViewById<TextView>(R.id.tvSubmit).isClickable = false
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
            // Closes this dialog and hands control back to the fragment that opened it.
            tager.showAssistant()
        }
        findViewById<ImageView>(R.id.imgClear).setOnClickListener {
            // Clearing the field fires the text watcher, which hides this icon and disables
            // submit.
            findViewById<EditText>(R.id.etInput)?.setText("")
        }
    }

    /**
     * Empty input gives 0.7 alpha, a non-clickable submit and a hidden clear icon; any text gives
     * full opacity, a clickable submit and a visible clear icon.
     */
    private fun checkSubmit() {
        val weixin = findViewById<EditText>(R.id.etInput).text
        if (weixin.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvSubmit).alpha = 0.7f
            findViewById<TextView>(R.id.tvSubmit).isClickable = false
            findViewById<ImageView>(R.id.imgClear).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvSubmit).alpha = 1.0f
            findViewById<TextView>(R.id.tvSubmit).isClickable = true
            findViewById<ImageView>(R.id.imgClear).visibility = View.VISIBLE
        }
    }

    /**
     * Called from the upload callback while the dialog is open; it only calls show() if the dialog
     * is not already showing.
     */
    fun showSubmitSuccessStyle() {
        findViewById<RelativeLayout>(R.id.rlSuccess).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlInput).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlConfirm).visibility = View.GONE
        InputMethodUtils.hideSoftInput(findViewById<EditText>(R.id.etInput))
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            dismiss()
        }
        if (!isShowing){
            show()
        }
    }

    fun showConfirmStyle() {
        findViewById<RelativeLayout>(R.id.rlSuccess).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlInput).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlConfirm).visibility = View.VISIBLE
        // Only a copy for review; the upload rereads etInput when the confirm button is tapped.
        findViewById<TextView>(R.id.tvConfirmAccount).text = findViewById<EditText>(R.id.etInput).text.toString()
        // Posted so it runs after layout, when lineCount is known. An account that wraps or is
        // longer than 15 characters moves the hint to 183dp from the top, otherwise 161dp; e.g. a
        // 16-character single-line account gets 183dp.
        findViewById<TextView>(R.id.tvConfirmAccount).post(Runnable {
            findViewById<TextView>(R.id.tvConfirmHint)?.apply {
                this.layoutParams?.let { layoutParams ->
                    if (layoutParams is RelativeLayout.LayoutParams){
                        layoutParams.topMargin =
                                DisplayUtils.dp2px(if (this@AssistantInputDialog.findViewById<TextView>(R.id.tvConfirmAccount).lineCount>1 ||
                                        this@AssistantInputDialog.findViewById<TextView>(R.id.tvConfirmAccount).text.length>15) 183 else 161)
                    }
                }
            }
            findViewById<TextView>(R.id.tvConfirmHint).requestLayout()
        })
        findViewById<TextView>(R.id.tvConfirmSubmit).setOnClickListener {
            PromptUtils.showProgressDialog(context, "提交中...")
            // Sends the birthday text, or an empty string when it is null, together with the
            // account; the progress dialog is dismissed only in the callback.
            RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java).uploadAssistantWeixin(findViewById<EditText>(R.id.etBirthday).text?.toString()?:"",findViewById<EditText>(R.id.etInput).text.toString())
                    .setClass(BaseResult::class.java)
                    .enqueue(AssistantInputDialogConfirmCallback(this))

        }
        // Returns to the input panel with the typed account and date still in place.
        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rlSuccess).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlInput).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlConfirm).visibility = View.GONE
        }
        InputMethodUtils.hideSoftInput(findViewById<EditText>(R.id.etInput))
        if (!isShowing){
            show()
        }
    }

    /**
     * Changes only the date and keeps the current time of day; e.g. (2000, 0, 15) gives 15 January
     * 2000 at the present clock time.
     */
    private fun getTime(y:Int,monthOfYear:Int,dayOfMonth:Int): Date {
        val calendar= Calendar.getInstance()
        calendar.set(Calendar.YEAR, y)
        calendar.set(Calendar.MONTH, monthOfYear)
        calendar.set(Calendar.DATE, dayOfMonth)
        return calendar.time
    }
}
