/*
 * Shows a full-screen dialog that loads a game gift bag, lays its items out in a three-column
 * grid, and lets the user buy the bag or open the game. Showing the dialog registers it for
 * pay-result notices and fetches the gift info. The first gift in the result fills the price
 * labels, sets payPrice and feeds the adapter, with blank items added to fill out a short first
 * row. The buy buttons validate that first gift with the server, then either open the pay dialog
 * or send a user with no bound phone to verification. A pay success shows the nested success
 * dialog, and dismissing cancels tagged requests and drops the observer.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.request.GameBuyValidateResult
import com.welnotix.android.sdk.lib.request.GameGiftInfoResult
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.GameUtil
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.OPEN_GAME_DIALOG
import com.welnotix.android.utils.getColorSpan
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.payplatform.PayDialogActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.fragment.login.QuickVerifySmsActivity
import com.welnotix.rongcloud.provider.ImProviderManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

@NBSInstrumented
class GameGiftBagDialog(context: Context?) : BaseDialog(context, R.layout.dialog_game_gift_bag, -1, -1, Gravity.CENTER), OnDataChangeObserver {
    companion object {
        /** type: the buy page (pay button) or the toolbox (item choice). */
        const val GAME_BAG_BUY = 0
        const val GAME_BAG_TOOLBOX = 1
    }

    /**
     * Both requests use this tag, so dismiss can cancel them together through
     * RetrofitManager.unregister.
     */
    val TAG = "GameGiftBagDialog"
    val payBuilder = PayBuilder()
    /**
     * This default holds until requestGameInfo replaces it with the first gift's price. buyClick
     * reads it when building the order, so a buy made before the info arrives uses 25.
     */
    var payPrice = 25
    /**
     * Holds the last successful gift info response, or null before one arrives. buyClick takes the
     * gift id from its first entry.
     */
    var mGameGiftInfoResult: GameGiftInfoResult? = null
    /**
     * Sets the grid's column count and is also the row width used by the padding in
     * requestGameInfo.
     */
    val spanCount = 3
    /**
     * The setter runs only on later assignments, not for this initial value, so the three views
     * keep their layout defaults until type is set. Values other than the two constants store the
     * field and change no view.
     */
    var type = GAME_BAG_BUY
        set(value) {
            field = value
            if (value == GAME_BAG_BUY) {
                findViewById<LinearLayout>(R.id.llChoose)?.visibility = View.GONE
                findViewById<ImageView>(R.id.ivBut)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivBottomBg)?.setImageResource(R.drawable.game_bag_dialog_bottom)
            } else if (value == GAME_BAG_TOOLBOX) {
                findViewById<LinearLayout>(R.id.llChoose)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivBut)?.visibility = View.GONE
                findViewById<ImageView>(R.id.ivBottomBg)?.setImageResource(R.drawable.game_bag_dialog_bottom2)
            }
        }
    val mAdapter by lazy { GameGiftAdapter() }
    /**
     * The success dialog is built on first use, which happens only when a pay success arrives.
     */
    val mGameBuySuccessDialog by lazy { GameBuySuccessDialog(context) }
    var mGameDetailInfo: GameDetailInfo? = null

    /**
     * This is declared before init, so it is already set when init hands it to both buy views; a
     * property declared after init would still be null there. Only the first gift is validated,
     * and nothing happens while no gift list has loaded.
     */
    private val buyClick = View.OnClickListener {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b016")
        mGameGiftInfoResult?.game_gift?.takeUnless { it.isEmpty() }?.let { games ->
            val gift = games[0]
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                    .gameValidate(gift.id.toString())
                    .setTag(TAG)
                    .enqueue(object : RequestCallback<GameBuyValidateResult> {
                        override fun onRequestSuccess(result: GameBuyValidateResult?) {
                            // The order is built only when a response exists and buy_limit is
                            // true. Any other success shows a failure toast.
                            if (result != null && result.buy_limit) {
                                //判断绑定手机
                                if (UserUtils.isBindMobile) {
                                    payBuilder.setBisinessType("GAME_GIFT")
                                    // The amount and description both come from payPrice, which
                                    // equals the first gift's price once the info has loaded.
                                    payBuilder.bigDecimal = BigDecimal(payPrice)
                                    payBuilder.payDesc = "${payPrice}元道具礼包"
                                    var params = HashMap<String, Any?>()
                                    params.put("bag_id", gift.id)//后台获取游戏id
                                    params.put("platform", "Android")//站台
                                    params.put("room_id", LiveCommonData.getRoomId())
                                    payBuilder.setBininessBody(params)
                                    context?.also {
                                        PayDialogActivity.showPayDialog(it, payBuilder)
                                    }
                                } else {

                                    // Without a bound phone, the user goes to the SMS screen in
                                    // bind-verify mode instead of paying. Nothing resumes the
                                    // purchase afterwards, so the buy button must be tapped again.
                                    val intent = Intent(context, QuickVerifySmsActivity::class.java)
                                    intent.putExtra("SHOW_BACK", true)
                                    intent.putExtra("SHOW_JUMP", false)
                                    intent.putExtra("BINDMOBILE_BACK_TOMAIN", false)
                                    intent.putExtra(SmsCodeActivity.TYPE, SmsCodeActivity.KEY_VERIFY_BIND)
                                    context?.apply {
                                        this.startActivity(intent)
                                    }
                                }
                            } else {
                                PromptUtils.showToast("校验失败")
                            }
                        }

                        // The server message is shown only when there is one; otherwise the
                        // failure produces no message.
                        override fun onRequestFailure(result: GameBuyValidateResult?) {
                            //提示错误消息
                            result?.takeIf { it.serverMsg != null }?.let {
                                PromptUtils.showToast(it.serverMsg)
                            }
                        }
                    })
        }
    }


    init {
        // Back and outside taps do not close the dialog. Only the close button, opening the game,
        // and pay results do.
        setCancelable(false)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.ivQuestion).setOnClickListener {
            findViewById<RelativeLayout>(R.id.frameHelp).visibility = View.VISIBLE
        }
        // An empty listener makes this view clickable, so taps on it are consumed here and are not
        // handled by views behind it.
        findViewById<ImageView>(R.id.ivGameHelp).setOnClickListener { }
        findViewById<RelativeLayout>(R.id.frameHelp).setOnClickListener {
            findViewById<RelativeLayout>(R.id.frameHelp).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.ivBut).setOnClickListener(buyClick)
        findViewById<TextView>(R.id.ivBuyGameBut).setOnClickListener(buyClick)
        findViewById<ImageView>(R.id.ivEnterGameBut).setOnClickListener {
            mGameDetailInfo?.let {
                //打开游戏
                if (UserUtils.getUserLevel() < it.extensionsAndroid.minLevel) {
                    PromptUtils.showToast("等级达到LV${it.extensionsAndroid.minLevel}后立即解锁")
                } else {
                    // The dialog closes only when a context exists to open the game with.
                    if (context != null) {
                        GameUtil.openGame(it, context)
                        dismiss()
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tvOriginPrice).apply {
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        }
        // The grid uses spanCount columns, which matches the row size assumed by the padding in
        // requestGameInfo.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, spanCount)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun show() {
        super.show()
        // Observers are added on every show and removed in dismiss, so each show should be paired
        // with a dismiss.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_RESULT_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_RESULT_FAILED, this)
        // The info is fetched again on every show, so the labels and grid reflect the latest
        // response.
        requestGameInfo()
    }

    fun requestGameInfo() {
        // The request is tagged with TAG so dismiss can cancel it, and is made with retry(3).
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .gameGiftInfo()
                .setTag(TAG)
                .retry(3)
                .enqueue(object : RequestCallback<GameGiftInfoResult> {
                    override fun onRequestSuccess(result: GameGiftInfoResult?) {
                        // The result is stored even when null, which clears the gift that buyClick
                        // would use.
                        mGameGiftInfoResult = result
                        mGameGiftInfoResult?.run {
                            this.game_gift?.takeUnless { it.isEmpty() }?.let { games ->
                                val gameFirst = games[0]

                                //刷新游戏信息
                                findViewById<TextView?>(R.id.tvOriginPrice)?.text = "原价：${gameFirst.display_price}元"

                                findViewById<TextView?>(R.id.tvBuyText)?.text = "${gameFirst.price}元  立即购买"

                                findViewById<TextView?>(R.id.ivBuyGameBut)?.text = "\"${gameFirst.price}元立即购买\""

                                //保存支付金额
                                payPrice = gameFirst.price

                                //道具的数量多会有三行，不足当前位3的倍数时会导致样式问题，如果不足3倍数时，如果只差1个和2个需要补充空对象处理 否则会有布局问题
                                val items = gameFirst.items as MutableList<GameGiftInfoResult.Item>

                                //缺少多少
                                val lostGiftCount6To8 = if (items.size in 7..9) 9 - items.size else 0
                                // Only lists of 7 or 8 items are padded; all others go to the
                                // adapter unchanged. With 8 items, lost is 1 and the first two
                                // items become a row of a, b, blank. With 7 items, lost is 2 and
                                // the first item becomes blank, a, blank. Either way the list
                                // grows to 9, three full rows, with the short row at the top.
                                if (lostGiftCount6To8 in 1..2) {
                                    //首行道具补空item居中
                                    val emptyItems = ArrayList<GameGiftInfoResult.Item>()
                                    // This takes 3 minus lost items from the front: 2 items when
                                    // there are 8, and 1 when there are 7.
                                    emptyItems.addAll(items.subList(0, spanCount - lostGiftCount6To8))
                                    // removeAll drops these items from the list by equality, and
                                    // they are then put back at the front together with the
                                    // blanks.
                                    items.removeAll(emptyItems)
                                    when (emptyItems.size) {
                                        1 -> {
                                            emptyItems.add(0, GameGiftInfoResult.Item(true))
                                            emptyItems.add(GameGiftInfoResult.Item(true))
                                        }//少1个找空 保持居中
                                        2 -> emptyItems.add(GameGiftInfoResult.Item(true))//剩余一行居中显示 少一个空缺 补一个
                                    }
                                    // Because items is the response's own list cast to mutable,
                                    // this padding also changes the list held in
                                    // mGameGiftInfoResult.
                                    items.addAll(0, emptyItems)
                                }
                                // setData copies the entries into mData, so later changes to items
                                // do not reach the adapter.
                                mAdapter.setData(items)
                            }
                        }
                    }

                    override fun onRequestFailure(result: GameGiftInfoResult?) {
                        result?.takeIf { it.serverMsg != null }?.let {
                            PromptUtils.showToast(it.serverMsg)
                        }
                    }

                })
    }

    override fun dismiss() {
        super.dismiss()
        // Cancels requests tagged TAG and removes this dialog from DataChangeNotification, undoing
        // what show registered.
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * 支付结果处理
     */
    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when (issue) {
            // The success dialog is shown before this one is dismissed. It is a separate dialog,
            // so it stays on screen after this one closes.
            IssueKey.ISSUE_PAY_RESULT_SUCCESS -> {
                //支付成功
                mGameBuySuccessDialog.show()
                dismiss()
            }
            // A failed payment closes the dialog without showing a message.
            IssueKey.ISSUE_PAY_RESULT_FAILED -> {
                dismiss()
            }
            else -> {}
        }
    }

    /**
     * A grid adapter over mData in which blank padding items keep their cell but show nothing.
     */
    inner class GameGiftAdapter : BaseRecyclerViewAdapter() {
        var mData: MutableList<GameGiftInfoResult.Item> = arrayListOf<GameGiftInfoResult.Item>()

        /**
         * Replaces the whole list and redraws every cell.
         */
        fun setData(list: List<GameGiftInfoResult.Item>) {
            mData.clear()
            mData.addAll(list)
            this.notifyDataSetChanged()
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context)
                    .inflate(R.layout.item_game_gift_bag, parent, false)
            return GameGiftViewHolder(view)
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val gameGiftViewHolder = viewHolder as GameGiftViewHolder
            val giftItem = mData[position]
            val itemView = gameGiftViewHolder.itemView
            // Blank items are made INVISIBLE rather than GONE, so their cell still takes up space
            // and pushes real items toward the middle of the row.
            if (giftItem.isEmptyItem) {
                itemView.findViewById<RoundRelativeLayout>(R.id.rootItem).visibility = View.INVISIBLE
            } else {
                // Holders are recycled, so the root must be made visible again for real items
                // after it has held a blank.
                itemView.findViewById<RoundRelativeLayout>(R.id.rootItem).visibility = View.VISIBLE
                ImageUtils.requestImage(itemView.findViewById<ImageView>(R.id.ivGift), giftItem.image, R.drawable.default_gift_icon)
                itemView.findViewById<TextView>(R.id.tvGiftName).text = "${giftItem.title}x${giftItem.num}${giftItem.unit}"
                itemView.findViewById<TextView>(R.id.tvGiftPrice).text = "价值${giftItem.coin}柠檬"
                itemView.findViewById<TextView>(R.id.tvGiftPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中位线
            }
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        override fun isFullItem(type: Int): Boolean {
            return false
        }

        /**
         * The holder keeps no view references, so each bind looks the views up again with
         * findViewById.
         */
        inner class GameGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * A help dialog that back or outside taps can close. Each of its three lines joins spans in
     * two colours to set key phrases apart.
     */
    class GameGiftHelpDialog(context: Context?) : BaseDialog(context, R.layout.dialog_game_gift_help, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {

        init {
            setCancelable(true)
            findViewById<TextView>(R.id.tvContent1).text = SpannableStringBuilder()
                    .append(getColorSpan("该礼包每个新用户", "#ff666666"))
                    .append(getColorSpan("仅能购买1次", "#FF1E1E"))
            findViewById<TextView>(R.id.tvContent2).text = SpannableStringBuilder()
                    .append(getColorSpan("游戏道具", "#ff666666"))
                    .append(getColorSpan("放置在【我的道具】中", "#FF1E1E"))
            findViewById<TextView>(R.id.tvContent3).text = SpannableStringBuilder()
                    .append(getColorSpan("如有出现", "#ff666666"))
                    .append(getColorSpan("购买失败", "#FF1E1E"))
                    .append(getColorSpan("，或道具未发放的情况，请", "#ff666666"))
                    .append(getColorSpan("联系平台客服", "#FF1E1E"))
        }
    }

    /**
     * Either button closes this dialog. The open-game button then passes OPEN_GAME_DIALOG to
     * ImProviderManager, but only when a context exists.
     */
    @NBSInstrumented
    class GameBuySuccessDialog(context: Context?) : BaseDialog(context, R.layout.dialog_game_buy_success, -1, -1, Gravity.CENTER) {

        init {
            findViewById<TextView>(R.id.tvClose).setOnClickListener {
                dismiss()
            }
            findViewById<TextView>(R.id.tvOpenGame).setOnClickListener {
                dismiss()
                //通过消息打开游戏
                context?.let {
                    ImProviderManager.handleImJumpAction(it, OPEN_GAME_DIALOG, "")
                }
            }
        }
    }
}
