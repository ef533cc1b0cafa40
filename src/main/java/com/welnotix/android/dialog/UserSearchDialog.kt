/*
 * Shows a full-screen, bottom-anchored dialog for finding one user. Each show wires up the search
 * field and a fresh result list. An IME search action sends the typed key, or tipHit when the
 * field is empty, to the searchUser endpoint, and the reply replaces the list. Tapping a user row
 * passes its id to the IM service and dismisses the dialog. The request carries TAG, and dismiss
 * passes that same TAG to RetrofitManager.cancelWithTag.
 */
package com.welnotix.android.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.valmenix.room.multiroom.adapter.UserSearchAdapter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.edit.AutoHintLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.dialog_user_search.*

@NBSInstrumented
class UserSearchDialog(context: Context) : BaseDialog(context, R.layout.dialog_user_search, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM) {
    // Tag set on each search request and passed to cancelWithTag on dismiss; the two uses must
    // match.
    var TAG = "UserSearchDialog"
    // initRv replaces this with a new adapter on every show, so rows from an earlier show are not
    // kept.
    var mAadapter = UserSearchAdapter()
    // Fallback key: it becomes the hint when the field is touched, and it is searched when the
    // search action fires on an empty field. Null or empty disables both.
    var tipHit: String? = null

    override fun show() {
        super.show()
        initViews()
        initRv()
    }

    private fun initRv() {
        mAadapter = UserSearchAdapter()
        rvUsers.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvUsers.adapter = mAadapter
        mAadapter.setEmptyView(R.layout.empty_transparent)
        // Only UserInfo rows react to a click, and the dialog then closes even when no current
        // activity is present.
        mAadapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val item = baseQuickAdapter.data[i]
            if (item is UserInfo) {
                if (ActivityManager.mCurrentActivity != null) {
                    // Passes the user's id as a string to openImPrivate, but only while
                    // ActivityManager reports a current activity.
                    RouterServiceManager.imService!!.openImPrivate(item.id.toString(), false)
                }
                dismiss()
            }

        }
    }

    private fun search(key: String) {
        // The keyboard closes as soon as a search starts.
        InputMethodUtils.hideSoftInput(editSearch)
        RetrofitManager.cryoliteV1Service()
            .searchUser(key)
            .setTag(TAG)
            .enqueue({
                val data: ArrayList<UserInfo> = arrayListOf()
                // A successful search gives at most one row; if the response carries no
                // user, the list stays empty.
                it?.data?.let { user -> data.add(user) }
                mAadapter.setNewInstance(data)
                // The no-result layout replaces the transparent empty view only after a search has
                // answered, so an untouched dialog shows no not-found message.
                mAadapter.setEmptyView(R.layout.search_user_empty)
            }, {
                // On failure the message, if any, is toasted and the earlier rows stay, because
                // the list is not reset on this path.
                it?.message?.let { it1 -> toast(it1) }
                mAadapter.setEmptyView(R.layout.search_user_empty)
            })

    }

    fun initViews() {

        // Returning false lets the field keep its normal touch handling (focus, cursor) after the
        // hint is reset.
        editSearch.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                autoHint.cancel()
                if (!TextUtils.isEmpty(tipHit)) {
                    autoHint?.setHint(tipHit, false)
                }
                editSearch.setCursorVisible(true)
            }
            false
        }
        autoHint.setHint("\u8bf7\u8f93\u5165\u4e3b\u64adID\u6216\u6635\u79f0", false)
        editSearch.addTextChangedListener(object : BaseTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // INVISIBLE rather than GONE keeps the icon's layout space while the field is
                // empty.
                imgClear.visibility = if (!s.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
            }

        })

        //确认键的响应
        editSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val key = editSearch.text.toString()
                if (!TextUtils.isEmpty(key)) {
                    search(key)
                } else {
                    // With empty input and a tipHit, the field is filled with tipHit and that text
                    // is searched. With neither, nothing happens.
                    if (!TextUtils.isEmpty(tipHit)) {
                        editSearch.setText(tipHit)
                        search(tipHit!!)
                    }
                }
            }
            // False leaves the action unconsumed, so default IME handling still runs.
            false
        }
        tvReturnMain.setOnClickListener {
            dismiss()
        }
        var imgContentLayoutParams: ViewGroup.LayoutParams = space.layoutParams
        // The spacer takes 30% of the real screen height, so 2400 px gives 720 px. Tapping the
        // spacer dismisses the dialog.
        imgContentLayoutParams.height = (DisplayUtils.screenRealHeight * 0.3).toInt()
        space.layoutParams = imgContentLayoutParams
        space.clickDelay {
            dismiss()
        }
        imgClear.clickDelay {
            editSearch.setText("")
            // Null clears the rows, and the empty view stays whichever one was set last.
            mAadapter.setNewInstance(null)
            InputMethodUtils.showSoftInput(editSearch)
        }

    }

    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss on every dismiss path, including item clicks, the return button
        // and the spacer.
        RetrofitManager.cancelWithTag(TAG)

    }

}
