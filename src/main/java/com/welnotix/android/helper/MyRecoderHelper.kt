/*
 * Drives the wallet and record entries of the user's own page: it fills balance TextViews from
 * cached finance data and opens native screens or H5 pages for cashing out, recharging and viewing
 * records. Every H5 page opens in BannerActivity, which gets the page address as click_url and
 * show_action_bar false. Most of these addresses are the APIConfig.getH5_2339() base plus a path.
 * Entry points that need an account check UserUtils.isAlreadyLogin and send logged-out users to
 * the login screen instead. The record pages skip that check. The class keeps no fields and reads
 * user state from UserUtils and UserCache.
 */
package com.welnotix.android.helper

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.user.wealth.ReceiveGiftRecordActivity
import com.welnotix.android.activity.user.my.LiveRecordActivity
import com.welnotix.android.activity.user.wealth.ExchangeActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.BankCardResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache

class MyRecoderHelper {

     fun requestUserProfile(){

    }
    fun requestUserInfo(){
        // Only dispatches REQUEST_USER_INFO through CommandCenter and returns nothing;
        // bindUserInfo separately reads whatever UserCache.userInfo holds when it is called.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
    }
    /**
     * Does nothing when logged out; when logged in, it expects UserCache.userInfo and its finance
     * to be present, while any null TextView is simply skipped.
     */
    fun bindUserInfo(vcText : TextView? , lemonText : TextView?, equipText : TextView? = null) {
        if (UserUtils.isAlreadyLogin) {
            val finance = UserCache.userInfo!!.getFinance()
            val coinCount = finance?.coinCount ?: 0
            val beanCount = finance!!.beanCount

            vcText?.setText(StringUtils.formatNumber(beanCount))

            val lemonBuilder = StringBuilder()
            // Caps the shown coin count: 12,000,000 coins shows as the formatted 9999999 followed
            // by "+", and 9999999 or less is formatted as is.
            if (coinCount > 9999999) {
                lemonBuilder.append(StringUtils.formatNumber(9999999))
                lemonBuilder.append("+")
            } else {
                lemonBuilder.append(StringUtils.formatNumber(coinCount))
            }
            // profit is stored in fen; shown in yuan
            val lemonCount = finance.profit.toDouble()
            // For example, a profit of 12345 fen becomes 123.45 before formatting.
            val formatMoney = StringUtils.formatMoney(lemonCount / 100)
            val lemonCountBuilder = SpannableString(formatMoney)
            val indexOf = lemonCountBuilder.indexOf("")
            lemonCountBuilder.setSpan(RelativeSizeSpan(24f), indexOf, lemonCountBuilder.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

            vcText?.setText("¥"+lemonCountBuilder)
            lemonText?.setText(lemonBuilder.toString())
        }
    }

    /**
     * The bank card may be null and is passed under "data_id" along with the branch type; context
     * must be non-null here.
     */
    fun toExchangeCash(context: Context, branchType: Int, bankInfo: BankCardResult.ItemsBean?) {
        val intent = Intent(context, ExchangeActivity::class.java)
        intent.putExtra("data_id", bankInfo)
        intent.putExtra("branchType", branchType)
        context.startActivity(intent)
    }

    fun starToCash(context: Context?,branchtType :Int = -1) {
        // The click is tracked before the login check, so logged-out taps are counted too.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A056b018")
        if (UserUtils.isAlreadyLogin) {
            // With the default branch type the address ends in
            // "app/bank?type=android&branchType=-1".
            var url = StringBuilder()
                .append(APIConfig.getH5_2339())
                .append("app/bank?type=android&branchType=")
                .append(branchtType)
                .toString()
            val intent = Intent(context, BannerActivity::class.java)
            intent.putExtra("show_action_bar", false)
            intent.putExtra("click_url", url)
            context?.startActivity(intent)
        } else {
            AppUtils.entryLoginActivity(context)
        }
    }

    fun starToActCash(context: Context?) {
        if (UserUtils.isAlreadyLogin) {
            val intent = Intent(context, BannerActivity::class.java)
            intent.putExtra("show_action_bar", false)
            // Same flow as starToCash, but this one opens the bank_card_url from PropertiesUtils
            // and sends no tracking event.
            intent.putExtra("click_url", PropertiesUtils.getH5_2339().bank_card_url)
            context?.startActivity(intent)
        } else {
            AppUtils.entryLoginActivity(context)
        }
    }

    /**
     * 判断当前用户权限，验证提现姿质
     */
    fun verifyToCash(context: Context?,branchtType :Int = -1) {
        // A missing user or a missing flag counts as 0.
        val bankInfoVerify = UserCache.userInfo?.getBank_info_verify()?:0

        // Only 0 and 1 let the user continue to the cash-out page. Any other value shows a toast
        // saying the withdrawal details are under review.
        if (bankInfoVerify == 0 || bankInfoVerify == 1) {
            starToCash(context,branchtType)
        } else {
            PromptUtils.showToast("提现信息审核中，请稍后，如有问题请联系客服")
        }
    }

    fun toRecharge(context: Context?) {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A056b011")
        val personal = SensorsConfig.PayChannelType.PERSONAL.value
        // The personal pay channel is stored before the login check, so it changes even when the
        // user is sent to login.
        SensorsConfig.TEMP_PAY_CHANNEL = personal
        if (UserUtils.isAlreadyLogin) {
            AppUtils.entryRechargeActivity(context)
        } else {
            AppUtils.entryLoginActivity(context)
        }
    }

    fun userToCash(context: Context?) {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A056b015")
        if (UserUtils.isAlreadyLogin) {
            val intent = Intent(context, ExchangeActivity::class.java)
            context?.startActivity(intent)
        } else {
            AppUtils.entryLoginActivity(context)
        }
    }

    /**
     * 主播直播记录
     */
    fun toStarLiveRecoder(context: Context?) {
        if (UserUtils.isAlreadyLogin) {
            val intent = Intent(context, LiveRecordActivity::class.java)
            context?.startActivity(intent)
        } else {
            AppUtils.entryLoginActivity(context)
        }
    }

    /**
     * 主播 提现记录 和
     * 用户 兑换记录
     */
    fun toCashRecoder(context: Context?) {
        // isStar picks both the tracking id and the tab: a host opens tab=withdrawal, anyone else
        // tab=exchange, and no login check is made.
        if (UserUtils.isStar) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A056b018")
        }else{
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A056b016")
        }
        val intent = Intent(context, BannerActivity::class.java)
        intent.putExtra("show_action_bar", false)
        val type = if (UserUtils.isStar) "withdrawal" else "exchange"
        intent.putExtra("click_url", StringBuilder().append(APIConfig.getH5_2339()).append("app/star/data-detail?tab=$type").toString())
        context?.startActivity(intent)
    }

    /**
     * 充值记录
     */
    fun toRechargeRecoder(context: Context?) {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A056b012")
        val intent = Intent(context, BannerActivity::class.java)
        intent.putExtra("show_action_bar", false)
        // Opens the pay tab of the same data-detail page as toCashRecoder, whatever the user's
        // role.
        intent.putExtra("click_url", "${APIConfig.getH5_2339()}app/star/data-detail?tab=pay")
        context?.startActivity(intent)
    }

    /**
     * 主播被送礼物记录记录
     */
    fun toReceiveGiftRecoder(context: Context?) {
        val intent = Intent(context, ReceiveGiftRecordActivity::class.java)
        context?.startActivity(intent)
    }

    fun toEquipFragment(context: Context?){
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A056b014")
        val intent = Intent(context, BannerActivity::class.java)
        intent.putExtra("show_action_bar", false)

        // Opens the fragment tab of that data-detail page, again without a login check.
        intent.putExtra("click_url", "${APIConfig.getH5_2339()}app/star/data-detail?tab=fragment")
        context?.startActivity(intent)
    }

    fun toGameEquipWeb(context: Context?){
    }
}
