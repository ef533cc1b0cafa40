/*
 * Shows an end-of-game award summary. bindData keeps the result and writes its attack_lemon and
 * gift_count into two text views. The dialog can be left by the go-back button or by a released
 * back key; both paths run goBackDismiss. goBackDismiss calls the registered goBackListener and,
 * when the kept result has a gift_id, posts that id under ISSUE_GAME_GUIDE_GIFT_IMG through
 * DataChangeNotification. Call bindData before the dialog is left, or no gift id is posted.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.MonsterInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.common.RoundView.RoundTextView

class GameSimpleEndAwardDialog(context: Context) : BaseDialog(context, R.layout.dialog_game_end_simple_award, -1, -1, Gravity.CENTER) {
    var goBackListener: onGoBackListener? = null
    var monsterInfoResult: MonsterInfoResult? = null

    init {
        // goBackDismiss runs before dismiss, so the listener and notification fire while the
        // dialog is still showing.
        findViewById<RoundTextView>(R.id.tvGoback).setOnClickListener {
            goBackDismiss()
            dismiss()
        }
        // Back is consumed on both key-down and key-up, so the default back handling never runs.
        // Only key-up calls goBackDismiss, so one press fires it once. This path does not call
        // dismiss itself.
        this.setOnKeyListener { dialog, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (event.action == KeyEvent.ACTION_UP) goBackDismiss();
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }

    }

    fun goBackDismiss() {
        if (this.goBackListener != null) {
            this.goBackListener!!.clickGoBack()
        }
        // If no result was bound or its gift_id is null, nothing is posted.
        var gift_id = monsterInfoResult?.gift_id
        gift_id?.let {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GAME_GUIDE_GIFT_IMG, gift_id)
        }
    }

    interface onGoBackListener {
        fun clickGoBack();
    }


    fun setTokenNum(tokenNum: Long) {
        findViewById<TextView>(R.id.tvTokenNum).text = tokenNum.toString()
    }

    fun setGiftNum(giftNum: Long) {
        findViewById<TextView>(R.id.tvGiftNumm).text = giftNum.toString()
    }

    override fun show() {
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
    }

    fun bindData(monsterInfoResult: MonsterInfoResult) {
        this.monsterInfoResult = monsterInfoResult
        // Both counts are widened to Long and shown as plain digits, so a gift_count of 3 shows
        // "3".
        setTokenNum(monsterInfoResult.attack_lemon.toLong())
        setGiftNum(monsterInfoResult.gift_count.toLong())

    }

}
