/*
 * Lists the user's bank cards, lets them add, delete or pick one, and sends the picked card on to
 * ExchangeActivity. onResume and each ISSUE_INFO_REFRESH notification call requestBankCard. That
 * call stores the response in mBankCardResult and loads ChooseBankCardAdapter with it. The
 * adapter's click callbacks then read cards from that stored result by position. A picked card
 * goes straight to ExchangeActivity when isSame_person is true; otherwise it goes through
 * BankVerifyDialog, whose finish callback forwards the stored mSelectItem. The "branchType" extra
 * received at start is passed along unchanged.
 */
package com.welnotix.android.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.activity.user.wealth.ExchangeActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.BankCardResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.adapter.ChooseBankCardAdapter
import com.welnotix.android.widget.dialog.BankVerifyDialog
import com.welnotix.android.widget.dialog.DelBankCardDialog
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.youngfeng.snake.annotations.EnableDragToClose

import java.io.Serializable
import java.util.ArrayList

@NBSInstrumented
@EnableDragToClose
class ChooseBankCardActivity : ActionBarActivity(), OnDataChangeObserver {
    /**
     * The card tapped most recently. It is set before the verify dialog opens, so the dialog's
     * onFinish can forward the same card.
     */
    var mSelectItem: BankCardResult.ItemsBean? = null
    lateinit var mAdapter: ChooseBankCardAdapter
    /**
     * Requests that cancelRequest cancels when the activity is destroyed.
     */
    lateinit var requestList: ArrayList<Request<out BaseResult>>
    lateinit var mBankVerifyDialog: BankVerifyDialog
    /**
     * Value of the "branchType" extra, or -1 when the extra is absent. It is forwarded as-is to
     * ExchangeActivity.
     */
    var branchtType:Int = -1
    /**
     * Set only by a successful response with a non-null result. Adapter positions from the click
     * callbacks are used as indexes into its items.
     */
    lateinit var mBankCardResult:BankCardResult
    lateinit var mData:ArrayList<BankCardResult>

    override fun onCreate(savedInstanceState: Bundle?) {
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_bank_card)
        requestList = ArrayList()
        setTitle("我的银行卡")
        mActionBarController?.setTitleRight("添加")
        // The right-hand title button opens the add-card screen, the same as the adapter's add
        // item.
        mActionBarController?.titleRight?.setOnClickListener {
            toAddBankCardActivity()
        }

        intent?.let {
            branchtType = it.getIntExtra("branchType", -1)
        }

        mAdapter = ChooseBankCardAdapter(this)
        findViewById<UltimateRecyclerView>(R.id.bankCard_RecyclerView).setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        findViewById<UltimateRecyclerView>(R.id.bankCard_RecyclerView).setAdapter(mAdapter)

        mAdapter.onCardItemClickListener = (object : ChooseBankCardAdapter.OnCardItemClickListener {
            override fun onNormalCardClick(position: Int) {
                mSelectItem = mBankCardResult.items.get(position)
                // Cards of the same person go straight to cash-out. Otherwise the verify dialog is
                // shown, and cash-out continues from its onFinish callback.
                if (mBankCardResult.isSame_person) {
                    toCashOutActivity(mSelectItem)
                } else {
                    mBankVerifyDialog.showVerify(mBankCardResult.items.get(position))
                }
            }

            override fun onAddCardClick() {
                toAddBankCardActivity()
            }

            override fun onDelCardClick(position: Int) {
                // A null item at that position opens no delete dialog.
                mBankCardResult.items.get(position)?.let {
                    DelBankCardDialog(this@ChooseBankCardActivity).show(it)
                }
            }

        })

        //绑定的身份与绑卡身份不一致的弹框逻辑
        mBankVerifyDialog = BankVerifyDialog(this)
        mBankVerifyDialog.onFinishListener = (object : BankVerifyDialog.OnFinishListener {
            override fun onFinish() {
                toCashOutActivity(mSelectItem)
            }
        })

        //初始化列表背景色
        findViewById<UltimateRecyclerView>(R.id.bankCard_RecyclerView).recyclerView.setBackgroundColor(Color.parseColor("#FFFAFAFA"))

        // Lets a refresh issued elsewhere reload the list through onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_INFO_REFRESH, this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so a card added in AddBankCardActivity appears when the user
        // comes back.
        requestBankCard()
    }

    override
    fun onDestroy() {
        super.onDestroy()
        cancelRequest()
    }

    /**
     * Cancels each tracked request and then empties the list, so a second call does nothing.
     */
    fun cancelRequest() {
        for (request in requestList) {
            request.cancel()
        }
        requestList.clear()
    }

    //请求银行卡列表，有卡时隐藏右上角的添加按钮
    fun requestBankCard(){
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
            .requestStarBankCard()
            .enqueue(object:RequestCallback<BankCardResult>{
                override fun onRequestSuccess(result: BankCardResult?) {
                    // A null result keeps the previous mBankCardResult, and neither the adapter
                    // nor the button changes.
                    result?.let {
                        mBankCardResult = it
                    }
                    if(result!=null){
                        // A non-empty list is passed with false and the add button is hidden. A
                        // null or empty list is passed with true and the button is shown.
                        if(!result.items.isNullOrEmpty()&&result.items.size>0){
                            mAdapter.setData(result.getItems(),false)
                            mActionBarController?.titleRight?.setVisibility(View.GONE)
                        }else{
                            mActionBarController?.titleRight?.setVisibility(View.VISIBLE)
                            mAdapter.setData(result.getItems(),true)
                        }
                    }
                }

                // On failure the adapter is given null and the add button is hidden.
                override fun onRequestFailure(result: BankCardResult?) {
                    mActionBarController?.titleRight?.setVisibility(View.GONE)
                    mAdapter.setData(null,false)
                }
            })

    }

    /**
     * 跳转到提现页面
     */
    fun toCashOutActivity(item: BankCardResult.ItemsBean?) {
        // Nothing starts while mSelectItem is null. The card goes out as a Serializable under
        // "data_id", together with branchType.
        mSelectItem?.let{
            val intent = Intent(this, ExchangeActivity::class.java)
            intent.putExtra("data_id", item as Serializable?)
            intent.putExtra("branchType", branchtType)
            startActivity(intent)
        }

    }

    /**
     * 跳转到添加银行卡页面
     */
    fun toAddBankCardActivity() {
        startActivity(Intent(this,AddBankCardActivity::class.java))
    }

    /**
     * Only ISSUE_INFO_REFRESH triggers a reload; other keys are ignored.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        if (IssueKey.ISSUE_INFO_REFRESH == key) {
            requestBankCard()
        }
    }

}
