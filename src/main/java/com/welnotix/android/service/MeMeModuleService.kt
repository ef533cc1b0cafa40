/*
 * Implements HandleMessageService by forwarding each request to the app's own singletons, dialogs
 * and activities, so callers that hold only the interface can reach room, gift, IM, payment and
 * navigation features. Most methods are one-line delegations. The rest first find a host activity,
 * either from a passed Context through ActivityManager.scanForActivity or from ActivityManager's
 * current activity, and some do nothing when none is found. The class itself keeps no state, and
 * helpers such as MyRecoderHelper are created fresh on each call. Paired calls must stay balanced:
 * addRoomRouter with removeRoomRouter or clearRoomRouter, and setZegoLogUploadCallBack with
 * removeZegoLogUploadCallBack.
 */
package com.welnotix.android.service

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.valmenix.room.liveroom.blindboxbottom.BlindBoxNewUserManager
import com.welnotix.android.Application
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.mobile.room.FollowGuideManager
import com.welnotix.android.activity.mobile.room.LuckyGiftDialogManager
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.activity.mobile.room.SupportStarDialogFragment
import com.welnotix.android.activity.mobile.room.controller.RoomBottomManager
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.activity.mobile.room.gift.GiftBookHelper
import com.welnotix.android.activity.mobile.room.view.CatIconView
import com.welnotix.android.activity.mobile.room.view.RewardBottomView
import com.welnotix.android.activity.mobile.room.view.RoomQuickTalkView
import com.welnotix.android.activity.mobile.room.view.RoomRedPacketView
import com.welnotix.android.activity.mobile.show.MyRoomSettingActivity
import com.welnotix.android.activity.shop.SendBroadcastActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.aidl.RemoteBinderPool
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.LuckyGiftReward
import com.welnotix.android.cloudapi.result.BankCardResult
import com.welnotix.android.cloudapi.result.ChargeGiftlResult
import com.welnotix.android.cloudapi.result.GiftBookResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.dialog.StarConverUploadDialog
import com.welnotix.android.dialog.UserSearchDialog
import com.welnotix.android.fragment.login.QuickVerifySmsActivity
import com.welnotix.android.game.GameTipsDialog
import com.welnotix.android.helper.MyRecoderHelper
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.router.service.HandleMessageService
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.GameUtil
import com.welnotix.android.utils.JumpToUserPageUtil
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.AgreementPopHelper
import com.welnotix.android.widget.HybridWindow
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.dialog.ChargeSuccessDialog
import com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment
import com.welnotix.android.widget.dialog.LoveGiftSendTipDialog
import com.welnotix.android.widget.dialog.LowPerformModeTipDialog
import com.welnotix.android.widget.dialog.PayLiveDialog
import com.welnotix.android.widget.dialog.StarPointSumbitDialog
import com.welnotix.android.widget.dialog.VerifyMobileDialog
import com.welnotix.android.wxapi.dialog.ShareSelectDialog
import com.welnotix.rongcloud.provider.ImProviderManager
import com.opensource.svgaplayer.SVGAImageView
import com.zego.zegoliveroom.callback.IZegoLogInfoCallback

import tinker.welnotix.android.util.MemeSopHixHelper

class MeMeModuleService : HandleMessageService {
    override fun init(context: Context) {

    }

    override fun showShareSelectDialog() {
        ShareSelectDialog.showSelectDialog()
    }

    /**
     * Registers the proxy under its extension type in RoomRouter; pass the same type and proxy to
     * removeRoomRouter to unregister it.
     */
    override fun addRoomRouter(extensionType: Int, proxy: ControllerProxy) {
        RoomRouter.addRoomRouter(extensionType, proxy)
    }

    override fun removeRoomRouter(extensionType: Int, proxy: ControllerProxy) {
        RoomRouter.removeRoomRouter(extensionType, proxy)
    }

    /**
     * Tears down every registered room router at once, unlike removeRoomRouter, which drops a
     * single entry.
     */
    override fun clearRoomRouter() {
        RoomRouter.destoryAllRoom()
    }

    override fun showActivityView(context: Context, obj: Any) {
        // scanForActivity resolves the hosting activity from the given context; when none is found
        // the call returns without showing anything.
        val activity = ActivityManager.scanForActivity(context) ?: return
        // A finishing activity is skipped, so no view is attached to a window that is going away.
        if (!activity.isFinishing) {
            val decorView = activity.window.decorView
            // The decor view anchors the hybrid window, and the bottom margin from
            // KeyboardHeightProvider is passed along with the object to display.
            HybridWindow.showActivityView(
                context, decorView, obj,
                KeyboardHeightProvider.getBottomMargin(context)
            )
        }
    }

    override fun dismissGiftDialog() {
        RoomBottomManager.getInstance().dismissGiftDialog()
    }

    override fun wxLogin(resCode: String) {
        // Login runs asynchronously through CommandCenter. The command carries the app id and
        // secret strings, the response code given to this method, and the promoter ids held on
        // MainActivity. Results therefore come back through the command system rather than from
        // this method.
        CommandCenter.instance().exeCommandAsync(
            Command(
                CommandID.WX_LOGIN,
                "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET",
                resCode,
                MainActivity.PROMOTER_ID,
                MainActivity.PROMOTER_USER_ID
            )
        )
    }

    override fun showLoveGiftSendTipDialog(context: Context) {
        LoveGiftSendTipDialog(context).show()
    }

    override fun notifyWebClose() {
        RoomUnitManager.notifyWebClose()
    }

    override fun checkSendGift(starId: Long) {
        FollowGuideManager.checkSendGift(starId)
    }

    /**
     * Unlike showVerifyMobileDialog, this dialog is already shown when it is returned, so the
     * caller only keeps the handle in order to dismiss it.
     */
    override fun showPayLiveDialog(context: Context):Dialog {
        return PayLiveDialog(context).apply {
            show()
        }
    }

    /**
     * Each of the cash methods builds a new MyRecoderHelper, so nothing carries over between
     * calls.
     */
    override fun verifyToCash(context: Context, branchtType: Int) {
        MyRecoderHelper().starToCash(context, branchtType)
    }

    override fun starToActCash(context: Context) {
        MyRecoderHelper().starToActCash(context)
    }

    override fun toExchangeCash(context: Context, branchType: Int, bankInfo: BankCardResult.ItemsBean?) {
        MyRecoderHelper().toExchangeCash(context, branchType, bankInfo)
    }

    override fun openImConversionList(context: Context) {
        ImProviderManager.liveToImConversionList(context)
    }

    override fun holderTotalUnReadCount(o: Any?, tvMsgNum: TextView?) {
        ImProviderManager.holderTotalUnReadCount(o, tvMsgNum)
    }

    /**
     * Only triggers ImProviderManager.getTotalUnReadCount; nothing is returned to the caller, so
     * any count must be delivered through ImProviderManager itself.
     */
    override fun refreshTotalUnReadCount() {
        ImProviderManager.getTotalUnReadCount()
    }

    override fun checkPublicChat() {
        FollowGuideManager.checkPublicChat()
    }

    override fun toPrivacyAgreement() {
        AgreementPopHelper.toPrivacyAgreement(ActivityManager.instance().currentActivity)
    }

    override fun setSendPublicMsg(isSendPublicMsg: Boolean) {
        FollowGuideManager.isSendPublicMsg = isSendPublicMsg
    }

    override fun setPlayVolume(volume: Int, fromH5: Boolean) {
        StreamPlayerManager.setPlayVolume(volume,fromH5)
    }

    override fun notifyFollowGuide(type: Int) {
        FollowGuideManager.notifyFollowGuide(type)
    }

    override fun cleanPatches() {
        MemeSopHixHelper.cleanPatches()
    }

    /**
     * Returns the context stored on Application; callers must handle null, as the return type
     * allows.
     */
    override fun getApplicationContext(): Context?{
        return Application.mContext
    }

    /**
     * The callback is registered only when ZegoApiManager already has a live room instance.
     * Otherwise the call does nothing and onLogUploadResult never fires.
     */
    override fun setZegoLogUploadCallBack(onLogUploadResult: (Int) -> Unit) {
        val zegoLiveRoom = ZegoApiManager.getInstance().zegoLiveRoom
        zegoLiveRoom?.setZegoLogInfoCallback(object: IZegoLogInfoCallback{
            // Passes the upload result code straight through to the caller's lambda without
            // interpreting it.
            override fun onLogUploadResult(result: Int) {
               onLogUploadResult.invoke(result)
            }

            // Overwrite notices are ignored; only upload results are forwarded.
            override fun onLogWillOverwrite() {

            }

        })
    }

    /**
     * Clears the log callback by setting it to null, so the lambda from setZegoLogUploadCallBack
     * stops being called. When no live room exists, this is also a no-op.
     */
    override fun removeZegoLogUploadCallBack() {
        ZegoApiManager.getInstance().zegoLiveRoom?.setZegoLogInfoCallback(null)
    }

    override fun showChargeSuccessDialog(context: Context, gifts: List<ChargeGiftlResult.GiftDetail>) {
        ChargeSuccessDialog(context, gifts).show()
    }

    override fun enterRoom(context: Context, starInfo: StarRoomInfo) {
        // Always opens BroadCastRoomActivity as the room screen for the given star info.
        ShowUtils.enterRoom(context, starInfo, BroadCastRoomActivity::class.java)
    }

    /**
     * The dialog is configured and returned but not shown, so the caller must call show(). The
     * onBind and toSms lambdas are wired into the dialog's bind listener. onDismiss runs whenever
     * the dialog is dismissed, whatever the bind result.
     */
    override fun showVerifyMobileDialog(context: Context, type: SmsCodeType, hinitText: String, onBind: (Boolean) -> Unit, toSms: () -> Unit, onDismiss: () -> Unit): Dialog {
        return VerifyMobileDialog(context).apply {
            setType(type)
            setBindHintText(hinitText)
            onMobileBindListener = (object : VerifyMobileDialog.OnMobileBindListener {
                override fun onBind(isSuccess: Boolean) {
                    onBind.invoke(isSuccess)
                }

                override fun toSms() {
                    toSms.invoke()
                }

            })
            setOnDismissListener {
                onDismiss.invoke()
            }
        }
    }

    override fun switch2MainPage() {
        MainActivity.startMainActivity(ActivityManager.instance().currentActivity)
    }


    override fun jump2UserPage(context: Context, selectedId: Long?) {
        // When selectedId is null, the mystic chat info is built for id 0, while the null id
        // itself is still passed to jumpToPage.
        JumpToUserPageUtil.jumpToPage(context, selectedId, MysticManager.buildOtherMysticChatInfo(selectedId ?: 0, null));
    }

    override fun jump2UserPage(context: Context, selectedId: Long?, chatUserInfo: ChatUserInfo?) {
        JumpToUserPageUtil.jumpToPage(context, selectedId, chatUserInfo);

    }

    override fun checkGiftNameing(giftId: Long, uid: Long): Boolean {
        return GiftBookHelper.checkGiftNameing(giftId,uid)
    }

    override fun getGiftNameingInfo(giftId: Long): GiftBookResult.GiftBookBeanItem.GiftItemsBean? {
        return GiftBookHelper.getGiftNameingInfo(giftId)
    }

    override fun shwoNamingAnim(giftId: Long,svgaBook: SVGAImageView, hideView: View, nameView: View) {
        GiftBookHelper.shwoNamingAnim(giftId,svgaBook,hideView,nameView)
    }

    override fun jumpToLiveUserPage(context: Context, selectedId: Long?) {
        // A new LiveUserInfoDialogFragment is created only to reach its jumpToLiveUserPage method;
        // this method never shows it as a dialog.
        LiveUserInfoDialogFragment().jumpToLiveUserPage(context,selectedId)
    }

    override fun checkHasGamePass(gameId: Int): Boolean {
        return GameUtil.checkHasGamePass(gameId)
    }

    override fun showGameTipsDialog(context: Context, level: Int, time: Long) {
        GameTipsDialog(context).showTips(level,time)
    }

    override fun showStarReportDialog(starId: String, mode: Int): DialogFragment {
        // The dialog is returned even when it was not shown. If the current activity is not a
        // FragmentActivity, callers receive a fragment that was never added.
        val reportDialog = StarPointSumbitDialog()
        reportDialog.starId = starId
        reportDialog.mode = mode
        if (ActivityManager.instance().currentActivity is FragmentActivity) {
            val fragmentManager: FragmentManager = (ActivityManager.instance()
                .currentActivity as FragmentActivity?)!!.supportFragmentManager
            // The tag "StarPointSumbitDialog" lets the fragment manager find this dialog again by
            // name.
            reportDialog.show(fragmentManager, "StarPointSumbitDialog");
        }
        return reportDialog
    }

    override fun addGiftTrackLayout(parent: ViewGroup) {
        RoomUnitManager.addGiftTrackLayout(parent)
    }

    override fun addRunwayView(parent: ViewGroup, svgaParent: ViewGroup?) {
        RoomUnitManager.addRunwayView(parent,svgaParent)
    }

    override fun addMobileHybridActivityView(parent: ViewGroup, rootLayout: ViewGroup) {
        RoomUnitManager.addMobileHybridActivityView(parent,rootLayout)
    }

    override fun showGameDialog() {
        RoomBottomManager.getInstance().showGameListDialog()
    }

    /**
     * Each of the view factory methods here creates a new view bound to the given context;
     * attaching it to a layout is left to the caller.
     */
    override fun addRewardView(context: Context): RewardBottomView {
        return RewardBottomView(context)
    }

    override fun addCatTokenView(context: Context): View {
        return CatIconView(context)
    }

    override fun addQuickTalkView(context: Context): View {
        return RoomQuickTalkView(context)
    }

    override fun roomLoadData() {
        RoomBottomManager.getInstance().roomLoadData();
    }

    override fun roomStopLoad() {
        RoomBottomManager.getInstance().roomStopLoad();
    }

    override fun jump2QuickVerifySmsActivity() {
        // Uses the current activity both to start the screen and as the Intent context; if there
        // is none, the safe call skips the launch.
        ActivityManager.instance().currentActivity?.startActivity(
            Intent(ActivityManager.instance().currentActivity, QuickVerifySmsActivity::class.java).apply {
                // These extras configure QuickVerifySmsActivity, and the TYPE extra selects
                // SmsCodeActivity.KEY_VERIFY_BIND as its mode.
                putExtra("SHOW_BACK", true);
                putExtra("SHOW_JUMP", false);
                putExtra("BINDMOBILE_BACK_TOMAIN",false)
                putExtra(SmsCodeActivity.TYPE,SmsCodeActivity.KEY_VERIFY_BIND)
            }
        );
    }

    override fun showLuckyRewardDialog(it: LuckyGiftReward) {
        LuckyGiftDialogManager.showGiftDialog(it)
    }

    override fun go2BroadcastActivity(context: Context) {
        val intent = Intent(context, SendBroadcastActivity::class.java)
        // The room id and the numeric value of the room type are read from LiveCommonData at call
        // time, so the broadcast screen gets whichever room is current.
        intent.putExtra("room_id", LiveCommonData.getRoomId());
        intent.putExtra("room_type", LiveCommonData.getRoomType().value);
        context.startActivity(intent);
        // The enter animation is requested right after startActivity, so it applies to this
        // launch.
        ShowUtils.enterAnimation(context)
    }

    override fun go2DecorateCenter(context: Context) {
        // The decorate-center URL comes from the H5 properties; when it is null, no page opens.
        val mDecorateCenterUrl: String? =
            PropertiesUtils.getH5_2339().decorate_center_url
        if (null != mDecorateCenterUrl) {
            val intent = Intent(context, BannerActivity::class.java)
            // The title is a fixed string and the action bar is turned off; BannerActivity loads
            // the page from the click_url extra.
            intent.putExtra("title", "装扮中心")
            intent.putExtra("show_action_bar", false)
            intent.putExtra("click_url", mDecorateCenterUrl)
            context.startActivity(intent)
        }
    }

    override fun go2GoodNumber(context: Context) {
        val intent = Intent(context, BannerActivity::class.java)
        // Unlike go2DecorateCenter, this method does not null-check the good-number URL before
        // launching.
        intent.putExtra("click_url", PropertiesUtils.getH5_2339().getMyGoodNumber())
        intent.putExtra("show_action_bar", false)
        context.startActivity(intent)
    }

    override fun go2RoomSetActivity(context: Context) {
        context.startActivity(Intent(context, MyRoomSettingActivity::class.java))
    }

    override fun showStarConverUploadDialog() {
        // The dialog is built inside the main helper block, using whichever activity is current
        // when the block runs.
        main {
            StarConverUploadDialog(ActivityManager.instance().currentActivity!!).showUpload()
        }
    }

    override fun showUserSearchDialog() {
        // Reads ActivityManager.mCurrentActivity directly; when it is null, no dialog appears.
        ActivityManager.mCurrentActivity?.let {
            UserSearchDialog(it).show();
        }
    }

    override fun checkShowLowPerformModeTipDialog() {
        LowPerformModeTipDialog.needShowLowPerformModeDialog()
    }

    override fun getRedpacketView(context: Context): View {
        return RoomRedPacketView(context)
    }

    override fun connectBinderPoolService() {
        // Nothing happens if RemoteBinderPool.getInstance returns null. Otherwise the tools
        // process is killed before the binder pool reconnects, so each call connects again to
        // ToolsPreloadingervice.
        RemoteBinderPool.getInstance(BaseApplication.mContext)?.let {
            it.killToolsProcess()
            it.connectBinderPoolService(ToolsPreloadingervice::class.java)
        }
    }

    override fun showRecommendRoomDialog(context: Context) {
        // Three guards run in order. No dialog is shown during a three-way PK, none while
        // HybridWindow.showActivityView() returns true, and none without a FragmentActivity that
        // is not finishing.
        if (RoomPkRouter.isInThreePk()) {
            return
        }
        if (HybridWindow.showActivityView()) {
            return
        }
        val activity = ActivityManager.scanForActivity(context)
        if (activity != null && activity is FragmentActivity) {
            if (!activity.isFinishing) {
                // The lookup uses the same tag that showImmediately uses, so a second
                // SupportStarDialogFragment is not shown while one is already added.
                val fragment = activity.supportFragmentManager.findFragmentByTag("SupportStarDialogFragment")
                if (fragment != null && fragment.isAdded) {
                    return
                }
                val dialogFragment =
                    SupportStarDialogFragment()
                dialogFragment.showImmediately(
                    activity.supportFragmentManager,
                    "SupportStarDialogFragment"
                )
            }
        }


    }

    override fun showFestivalpayAwardDialog(money: String, context: Context) {
    }

    override fun requestBlindBoxNewUser() {
        BlindBoxNewUserManager.requestBlindBoxNewUserStatus()
    }
}
