/*
 * Receives the result of the blacklist request sent by StarInfoBlackConfirmClickListener. On
 * success it calls UserUtils.d with the selected user's id, shows a toast with that user's name
 * and dismisses the dialog held by StarInfoBlackListClickListener. On failure it only shows a
 * toast and leaves that dialog open.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.R
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class StarInfoBlackConfirmCallback internal constructor(private val outer: StarInfoBlackConfirmClickListener) : RequestCallback<BaseResult> {

    override fun onRequestSuccess(result: BaseResult) {
        UserUtils.d(outer.outer.outer.outer.mSelectedUserInfo!!.id)
        PromptUtils.showToast(outer.outer.outer.outer.context.getString(R.string.add_friend_to_black_list_success,
                outer.outer.outer.outer.mSelectedUserInfo!!.name))
        (outer.outer.dialog.element as BaseDialog).dismiss()
    }

    override fun onRequestFailure(result: BaseResult) {
        PromptUtils.showToast(R.string.add_friend_to_black_list_fail)
    }
}
