/*
 * Router provider contract that gives room and chat code access to a wide set of features behind
 * one interface: screen navigation, dialogs, gift naming checks, views handed back to the caller,
 * and room routing. Several calls come in pairs that must be used together: addRoomRouter and
 * removeRoomRouter take the same type and ControllerProxy, setZegoLogUploadCallBack has
 * removeZegoLogUploadCallBack, and roomLoadData has roomStopLoad. The View-returning methods take
 * no parent, so the caller attaches the result. Dialog results come back either as a returned
 * Dialog or DialogFragment or through lambdas.
 */
package com.welnotix.android.router.service

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.facade.template.IProvider
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.LuckyGiftReward
import com.welnotix.android.cloudapi.result.BankCardResult
import com.welnotix.android.cloudapi.result.ChargeGiftlResult
import com.welnotix.android.cloudapi.result.GiftBookResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.room.ControllerProxy
import com.opensource.svgaplayer.SVGAImageView

interface HandleMessageService : IProvider {
    /**
     * Each go2 method takes only a Context, which the implementation needs in order to start a
     * screen.
     */
    fun go2DecorateCenter(context : Context)

    fun go2GoodNumber(context :Context)

    fun go2BroadcastActivity(context: Context)

    fun go2RoomSetActivity(context: Context)
    /**
     * 展示活动相关界面
     */
    fun showActivityView(context: Context,starId: Any)

    /**
     * 去实名
     */
    fun verifyToCash(context: Context, branchType: Int)

    /**
     * 去提现
     */
    fun toExchangeCash(context: Context, branchType: Int, bankData:BankCardResult.ItemsBean?)

    /**
     * 上传肖像
     */
    fun showStarConverUploadDialog()


    /**
     * 充值
     */
    fun starToActCash(context: Context)

    /**
     * Decides per gift and receiver pair, while getGiftNameingInfo below looks up by gift alone.
     */
    fun checkGiftNameing(giftId: Long, receiverId: Long): Boolean

    /**
     * Result is nullable, so callers must handle null before reading the naming item.
     */
    fun getGiftNameingInfo(giftId: Long): GiftBookResult.GiftBookBeanItem.GiftItemsBean?

    fun shwoNamingAnim(giftId: Long, svgaView: SVGAImageView, nameTv: View, celebration: View)

    /**
     * Overloaded below without ChatUserInfo; both forms accept a null privateId.
     */
    fun jump2UserPage(context: Context, privateId: Long?, chatUserInfo: ChatUserInfo?)

    fun checkPublicChat()

    fun enterRoom(context: Context, roomInfo: StarRoomInfo)

    fun wxLogin(resCode:String)

    fun jump2QuickVerifySmsActivity()

    /**
     * Overload for callers that have no ChatUserInfo to pass.
     */
    fun jump2UserPage(context: Context, privateId: Long?)
    fun dismissGiftDialog()

    fun addMobileHybridActivityView(decorView : ViewGroup,bodyLayout:ViewGroup)

    fun checkSendGift(starId :Long)

    // 隐私协议
    fun toPrivacyAgreement()

    fun switch2MainPage()

    /**
     * Returns a View built from the context; no parent is passed in, so attaching it is up to the
     * caller, as with the three add methods below.
     */
    fun getRedpacketView(context: Context):View

    fun addRewardView(context: Context):View

    fun addQuickTalkView(context: Context):View

    fun addCatTokenView(context:Context):View

    /**
     * Returns the Dialog and reports back through three lambdas: onBind with a success flag,
     * toSms, and onDismiss.
     */
    fun showVerifyMobileDialog(context: Context, type:SmsCodeType, hintText:String, onBind:(success:Boolean)->Unit, toSms:()->Unit, onDismiss:()->Unit): Dialog

    fun connectBinderPoolService()

    /**
     * svgaContainer defaults to null, so a call with only the main container is allowed.
     */
    fun addRunwayView(container : ViewGroup, svgaContainer:ViewGroup? = null)

    fun addGiftTrackLayout(container: ViewGroup)

    /**
     * Takes an untyped value and a nullable TextView, so implementations must accept null for
     * both.
     */
    fun holderTotalUnReadCount(any: Any?, textView: TextView?)

    fun jumpToLiveUserPage(context : Context,userId:Long?)

    fun refreshTotalUnReadCount()

    fun openImConversionList(context: Context)

    fun showGameTipsDialog(context: Context, levelUP: Int, total_experience: Long)

    fun checkHasGamePass(activeType: Int):Boolean

    fun showPayLiveDialog(context: Context): Dialog

    fun showRecommendRoomDialog(context: Context)

    fun showGameDialog()

    /**
     * 获得房间路由
     */

     fun addRoomRouter(type:Int,proxy: ControllerProxy)

    /**
     * Takes the same Int type and ControllerProxy pair that addRoomRouter takes.
     */
    fun removeRoomRouter(type:Int,proxy: ControllerProxy)


    /**
     * Takes no arguments, unlike removeRoomRouter, which names one type and proxy.
     */
    fun clearRoomRouter()


     /**
      * The lambda receives an Int result code; removeZegoLogUploadCallBack is the matching call to
      * drop it.
      */
     fun setZegoLogUploadCallBack(zegoLogUploadCallBack: (resultCode:Int)->Unit)

     fun removeZegoLogUploadCallBack()

     fun showFestivalpayAwardDialog(giftCount: String, context: Context)


    fun cleanPatches()

    /**
     * fromH5 defaults to false, so callers can pass only the volume.
     */
    fun setPlayVolume(volume: Int, fromH5:Boolean = false)

    fun showUserSearchDialog()

    fun setSendPublicMsg(isSendPublicMsg: Boolean)

    /**
     * Returns a DialogFragment built for a room id string and a page number.
     */
    fun showStarReportDialog(roomId:String, page: Int): DialogFragment

    /**
     * Pairs with roomStopLoad below as a start and stop call.
     */
    fun roomLoadData()

    fun roomStopLoad()

    /**
     * 检测警告
     */
    fun checkShowLowPerformModeTipDialog()

    /**
    * 送出好感度礼物tips
     */
    fun showLoveGiftSendTipDialog(context: Context)
    /**
     * 展示礼物软灵
     */
    fun showChargeSuccessDialog(context: Context,list: List<ChargeGiftlResult.GiftDetail>)



    /**
     * 获得最新红包
     */

    fun requestBlindBoxNewUser()

    /**
     * Takes the reward object directly, with no Context, unlike most dialog methods here.
     */
    fun showLuckyRewardDialog(luckyGiftReward: LuckyGiftReward)


    /**
     * 房间内获取分享
     */
    fun showShareSelectDialog()

    /**
     * 签约主播关闭web
     */
    fun notifyWebClose()

    /**
     * room_id is an Int here, while other room identifiers in these contracts are Long or String.
     */
    fun notifyFollowGuide(room_id:Int)

    /**
     * Nullable, so callers must handle a missing Context.
     */
    fun getApplicationContext(): Context?

}
