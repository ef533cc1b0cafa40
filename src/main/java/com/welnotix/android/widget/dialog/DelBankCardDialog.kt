/*
 * Asks the user to confirm deleting one bank card and, on confirmation, sends the delete request
 * for it. Callers open it through show(data), which stores the card in cardData and labels it; the
 * confirm button later reads that field to build the request. While the request runs a progress
 * dialog is shown. Success and failure both hide the progress dialog, close this dialog and toast
 * a result; only success also tells observers of ISSUE_INFO_REFRESH that data changed.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.BankCardResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice

class DelBankCardDialog(context: Context,layoutId: Int = R.layout.dialog_del_bank_card) : BaseDialog(context,layoutId) {

    /**
     * Read only when confirm is tapped; when still null an empty id is sent.
     */
    var cardData: BankCardResult.ItemsBean? = null

    init {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvEnter).setOnClickListener {
            PromptUtils.showProgressDialog(context,R.string.requesting_handle_apply_text)
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(),ApiV1SerVice::class.java)
                    .delBankCards(cardData?.data_id ?:"")
                    .enqueue(object :RequestCallback<BaseResult> {
                        override fun onRequestSuccess(result: BaseResult?) {
                            PromptUtils.showToast("删除银行卡成功")
                            PromptUtils.dismissProgressDialog()
                            // Observers registered under ISSUE_INFO_REFRESH reload on this, so a
                            // card list refreshes without polling.
                            DataChangeNotification.getInstance()
                                    .notifyDataChanged(IssueKey.ISSUE_INFO_REFRESH)
                            dismiss()
                        }

                        override fun onRequestFailure(result: BaseResult?) {
                            PromptUtils.dismissProgressDialog()
                            dismiss()
                            PromptUtils.showToast("删除银行卡失败")
                        }
                    })
        }
    }


    fun show(data: BankCardResult.ItemsBean) {
        super.show()
        cardData = data
        // Without a card number the label keeps its previous text.
        data.bank_card_no?.let {
            // The card is masked to its last four digits, e.g. bank "ABC" with number "6222001234"
            // shows "ABC(**** 1234)".
            findViewById<TextView>(R.id.tvMessage).text = "${data.bank_name}(**** ${it.substring(it.length - 4, it.length)})"
        }
    }
}
