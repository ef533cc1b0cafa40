/*
 * Collects a phone number, a category and an agent, then submits them as a start-apply request
 * through a Retrofit service. The category and the agent come back from picker screens through
 * onActivityResult, which stores their ids and names in the fields and re-runs checkStatus. Typing
 * in the phone field also re-runs checkStatus. The submit click checks the phone length, shows a
 * progress dialog and enqueues the request tagged with TAG, and onDestroy later cancels requests
 * under that same tag. A result with status 2 triggers a user-info command and closes the screen,
 * while any other outcome shows a toast.
 */
package com.welnotix.android.activity.mobile.apply

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.welnotix.android.R
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.StarApplyResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.modules.CommandID
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.BaseTextWatcher
import kotlinx.android.synthetic.main.activity_start_apply_info.*

class StartApplyInfoActivity : BaseTitleBarActivity() {
    var TAG = "StartApplyInfoActivity"
    // -1 means nothing has been chosen yet. checkStatus and onActivityResult both compare against
    // this value, so a picker that returns no id leaves the selection unset.
    var mCategoryId: Long = -1L
    var mCategoryName: String = ""
    var mAgentId: Long = -1L
    var mAgentName: String = ""
    private fun initView() {
        tvCategory.setOnClickListener {
            val intent = Intent(this, CategorySelectActivity::class.java)
            // The current id is passed so the picker can start from it. The request code and extra
            // key come from AgentSelectActivity even for the category picker, and onActivityResult
            // matches on those same codes.
            intent.putExtra(AgentSelectActivity.getCategoryIdKey(), mCategoryId)
            startActivityForResult(intent, AgentSelectActivity.getCategoryRequestCode())
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A162b002")
        }
        tvBroker.setOnClickListener {
            val intent = Intent(this, AgentSelectActivity::class.java)
            intent.putExtra(AgentSelectActivity.getAgentIdKey(), mAgentId)
            startActivityForResult(intent, AgentSelectActivity.getAgentRequestCode())
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A162b003")
        }
        etPhone.addTextChangedListener(object : BaseTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null){
                    checkStatus()
                }
            }
        })
        tvAgree.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A162b004")
            tvError.visibility = View.GONE
            // Only the length is checked, and it must be exactly 11. For example, a 7-character
            // entry shows the hint and stops the click, while any 11 characters go on to the
            // request.
            if(etPhone.length() != 11 ){
                showErrorHint("手机号码无效，请检查后重新填写")
                return@setOnClickListener
            }

            PromptUtils.showProgressDialog(this, "请求中...")
            // The category is sent by name (mCategoryName), but the agent is sent by id
            // (mAgentId).
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(),ApiV1SerVice::class.java)
                .starApply(UserUtils.accessToken,etPhone.text.toString(),mCategoryName,mAgentId)
                .setTag(TAG)
                .enqueue(object : NetCallBack<StarApplyResult>(){
                    override fun onRequestFailure(result: StarApplyResult?) {
                        PromptUtils.dismissProgressDialog()
                        // When the result or its message is null, a generic retry message is shown
                        // instead.
                        if(null != result?.message){
                            PromptUtils.showToast(result?.message!!)
                        }else{
                            PromptUtils.showToast("请求失败，请稍后重试")
                        }
                    }

                    override fun onRequestSuccess(result: StarApplyResult?) {
                        PromptUtils.dismissProgressDialog()
                        if(result != null){
                            // Only status 2 counts as completed. Any other non-null result is
                            // passed to onRequestFailure so its message is shown. A null result
                            // only closes the dialog.
                            if(result.status == 2){
                                CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
                                PromptUtils.showToast("开播认证已完成，可以开启直播啦")
                                finish()
                            }else{
                                onRequestFailure(result)
                            }
                        }
                    }

                    override fun onError(error: String) {
                        PromptUtils.dismissProgressDialog()
                        // The error string is parsed as a BaseResult. If that yields null or no
                        // serverMsg, nothing is shown beyond closing the dialog.
                        var result =
                            JSONUtils.fromJsonString(error, BaseResult::class.java)
                        result?.serverMsg?.let { serverMsg ->
                            PromptUtils.showToast(serverMsg)
                        }
                    }

                })
        }
    }

    // The submit button is only active once a phone number, an agent and a category are set
    private fun checkStatus() {
        // This runs from onCreate, on every phone text change and after every picker result. For
        // example, a typed phone with the category still -1 leaves the button pale and not
        // clickable.
        if(etPhone.text.isNotEmpty()
            && mAgentId != -1L
            && mCategoryId != -1L
        ){
            tvAgree.delegate.setBackgroundColor(Color.parseColor("#FFFE0034"))
            tvAgree.delegate.setBackgroundPressColor(Color.parseColor("#FFFE0034"))
            tvAgree.isClickable = true
        }else{
            tvAgree.delegate.setBackgroundColor(Color.parseColor("#FFFC96AB"))
            tvAgree.delegate.setBackgroundPressColor(Color.parseColor("#FFFC96AB"))
            tvAgree.isClickable = false
        }
    }

    private fun showErrorHint(errText: String){
        tvError.visibility = View.VISIBLE
        tvError.text = errText
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If data is null, the fields stay as they were. If data has no id extra, getLongExtra
        // gives -1, which clears the id but leaves the label text unchanged.
        if(AgentSelectActivity.getAgentRequestCode() == requestCode){
            data?.let {
                mAgentId = data.getLongExtra(AgentSelectActivity.getAgentIdKey(),-1)
                if(mAgentId != -1L){
                    mAgentName = data.getStringExtra(AgentSelectActivity.getAgentNameKey()) ?: ""
                    if(mAgentName != null){
                        tvBroker.setTextColor(Color.parseColor("#FF292929"))
                        tvBroker.text = mAgentName
                    }
                }
            }
        }else if(AgentSelectActivity.getCategoryRequestCode() == requestCode) {
            data?.let {
                mCategoryId = data.getLongExtra(AgentSelectActivity.getCategoryIdKey(),-1)
                if(mCategoryId != -1L){
                    mCategoryName = data.getStringExtra(AgentSelectActivity.getCategoryNameKey()) ?: ""
                    if(mCategoryName != null){
                        tvCategory.text = mCategoryName
                        tvCategory.setTextColor(Color.parseColor("#FF292929"))
                    }
                }
            }

        }

        // This runs for every request code, so the button state always follows the latest
        // selection.
        checkStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Requests enqueued under TAG in the submit click are cancelled here.
        RetrofitManager.cancelWithTag(TAG)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // The start and end trace calls bracket all of onCreate's setup.
        ActivityInfo.startTraceActivity(StartApplyInfoActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_apply_info)
        setTitle(R.string.settlement_information)
        backBtnId = "A162b005"

        initView()
        // Both ids start at -1, so this first call leaves the button disabled until all three
        // values are present.
        checkStatus()
        ActivityInfo.endTraceActivity(StartApplyInfoActivity::class.java.getName())
    }


}
