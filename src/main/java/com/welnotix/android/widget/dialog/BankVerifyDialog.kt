/*
 * Full-screen, cancelable dialog that shows a bank card holder's name without its first character.
 * It asks the user to type that character and calls OnFinishListener only on a match.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.BankCardResult
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView

class BankVerifyDialog(context: Context?) : BaseDialog(context, R.layout.dialog_bank_verify, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER) {

    /**
     * Set only by showVerify, so the finish button must not be clicked before that call.
     */
    lateinit var mBankCardResult :BankCardResult.ItemsBean
     var onFinishListener : OnFinishListener? = null

    init {
        setCancelable(true)
        findViewById<RoundTextView>(R.id.tvFinish).setOnClickListener {
            val editFirstName = findViewById<EditText>(R.id.editFirstName).text.toString()
            // Exact string match, e.g. name "Lee" needs input "L", and a space or extra character
            // fails.
            if(editFirstName==mBankCardResult.bank_user_name.first().toString()){
                if(onFinishListener!=null){
                    onFinishListener!!.onFinish()
                }
            }else{
                PromptUtils.showToast("输入错误")
            }
            // Closes after either outcome, so retrying needs another showVerify call.
            dismiss()
        }
    }

    fun showVerify(mBankCardResult: BankCardResult.ItemsBean) {
        this.mBankCardResult = mBankCardResult
        findViewById<TextView>(R.id.tvLastName).text = mBankCardResult.bank_user_name.substring(1)
        show()
    }

    interface OnFinishListener{
         fun onFinish()
     }
}
