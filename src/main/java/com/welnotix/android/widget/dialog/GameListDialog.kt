/*
 * Shows the list of interactive games as a full-screen, centred dialog. It pages through the games
 * with a view pager and keeps a row of indicator dots in step with it. On every show, the listener
 * fetches banners through the user-task router service, maps them to game ids and hands the game
 * list to the pager. It also asks the server whether to show the gift-bag entry. show() and
 * dismiss() send the clean-screen notifications. dismiss() also cancels requests tagged with TAG
 * or "TopBannerManager" and stops the invite animation.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.autosize.utils.AutoSizeUtils
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.BannerActivityResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.PaySignInfoResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.GameUtil
import com.welnotix.android.utils.PROP_OPENFROM_GAMEDIALOG
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.jumpToPropGift
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.game.GameViewPager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

/**
 *
 * Description: 互动玩法列表dialog
 *
 */
@NBSInstrumented
class GameListDialog(private val mContext: Context) : BaseDialog(mContext, R.layout.layout_game_list_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER), View.OnClickListener {

    private val TAG = "GameListDialog"
    /**
     * Decides whether dismiss() sends ISSUE_CLOSE_CLEAN_SCREEN_MODE. The show listener resets it
     * to true, so setCloseCleanMode(false) only lasts if it is called after the dialog is shown.
     */
    private var mCloseCleanMode = true
    val mGameViewPager: GameViewPager = findViewById<View>(R.id.game_view_pager) as GameViewPager
    private val mSVGAPlayView: SVGAImageView? = findViewById(R.id.svgaInvite)
    private val mPageIndicator: LinearLayout = findViewById<View>(R.id.game_page_indicator_view) as LinearLayout

    init {
        window?.setWindowAnimations(R.style.mobileGiftDialogWindowAnim)
        val lp = window?.attributes
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        lp?.dimAmount = 0f
        window?.attributes = lp
        findViewById<View>(R.id.game_dialog_close).setOnClickListener(this)
        // The pager reports its page count, which rebuilds the dots, and the current page, which
        // highlights one dot.
        mGameViewPager.setOnPageListener(object : GameViewPager.GamePageListener {
            override fun setPageNum(pageNum: Int) {
                resetPageIndicator(mPageIndicator, pageNum)
            }

            override fun onPage(page: Int) {
                drawPageIndicatorPoint(mPageIndicator, page)
            }
        })
        SensorsUtils.instance.reportAppViewScreen("Atc004")
        // Falls back to 1 when there is no permission model. The value is read once at
        // construction and reused by every later show.
        var level = 1
        GameUtil.getGamePermission()?.let {
            level = it.level
        }
        setOnShowListener {
            val topBannerManager = RouterServiceManager.handleUserTaskService
            if (topBannerManager != null) {
                // The first callback gets banners and the second supplies an empty map. Both paths
                // refill the pager only for a logged-in user with a non-empty game list for this
                // level.
                topBannerManager.showGameListTopBanner(findViewById<View>(R.id.topBanner) as Banner<BannerActivityResult.BannerActivityBean, BannerAdapter<BannerActivityResult.BannerActivityBean, BaseViewHolder>>, {
                    val gameList = GameUtil.getGameList(level)
                    // Maps each game id to one banner. A later banner replaces the earlier one
                    // unless the earlier one's activity is "LUCKY_SELECT". Example: A(id 3),
                    // B("LUCKY_SELECT", id 3), C(id 3) gives 3→A, then 3→B, and C is skipped, so 3
                    // keeps B.
                    val result = LinkedHashMap<Int, BannerActivityResult.BannerActivityBean>()
                    it.forEach { bean ->
                        bean.gameIds?.forEach {
                            val gameId = it
                            val bannerBean = result[gameId]
                            val strActivity = bannerBean?.activity ?: ""
                            if (strActivity != "LUCKY_SELECT") {
                                result[gameId] = bean
                            }
                        }
                    }
                    if (UserUtils.isAlreadyLogin && !CheckUtils.checkNull(gameList)) {
                        mGameViewPager.setGameList(this, gameList!!, result)
                    }
                }, {
                    val gameList = GameUtil.getGameList(level)
                    if (UserUtils.isAlreadyLogin && !CheckUtils.checkNull(gameList)) {
                        mGameViewPager.setGameList(this, gameList!!, LinkedHashMap())
                    }
                })
            }
            requestNewWelfare()
            // The pass icon is hidden on each show. Its background is then chosen from the level:
            // 2 gives the low icon, 3 or more gives the high icon, and anything else gives none.
            findViewById<ImageView>(R.id.imgGamePass).visibility = View.GONE
            mCloseCleanMode = true
            findViewById<ImageView>(R.id.imgGamePass).setBackgroundResource(R.drawable.icon_game_pass_none)
            val drawableId = when {
                level == 2 -> R.drawable.icon_game_pass_l
                level >= 3 -> R.drawable.icon_game_pass_h
                else -> R.drawable.icon_game_pass_none
            }
            findViewById<ImageView>(R.id.imgGamePass).setBackgroundResource(drawableId)

            // The invite animation is only decoded and started when the invite property is on.
            if (PropertiesUtils.isGameInviteOpen()) {
                startSvag();
            }
        }
        mSVGAPlayView?.setOnClickListener {
            // The Intent only carries the extras bundle that ARouter passes to the banner page,
            // which opens the invite path under the H5 host.
            val intent = Intent()
            intent.putExtra("click_url", APIConfig.getH5_2339() + "app/invite/v2")
            intent.putExtra("show_action_bar", false)
            ARouter.getInstance().build("/meme/BannerActivity").with(intent.extras).navigation()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc004b001")
        }
        findViewById<ImageView>(R.id.imgGamePass).setOnClickListener {
            val mGamePermissionModel = GameUtil.getGamePermission()
            // With no permission model, the tips dialog gets level 0 and expire time -1L.
            RouterServiceManager.handleMessageService?.showGameTipsDialog(this.context, mGamePermissionModel?.level
                    ?: 0, mGamePermissionModel?.expireTime ?: -1L)
            dismiss()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b132")
        }
        findViewById<ImageView>(R.id.imgNewWelfare).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b149")
            jumpToPropGift(this.context, PROP_OPENFROM_GAMEDIALOG);
            dismiss()
        }
        findViewById<ImageView>(R.id.gap).clickDelay {
            dismiss()
        }
        // Sizes the root layout at construction. startSvag() calls this again once the animation
        // has loaded.
        setViewHeight()
    }

    override fun show() {
        super.show()
        window?.setGravity(Gravity.CENTER)
        // Tells observers to enter clean-screen mode each time the dialog is shown.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLEAN_SCREEN_MODE)
    }

    override fun dismiss() {
        super.dismiss()
        // Cancels the welfare request and the top-banner requests, so their callbacks do not touch
        // views after the dialog closes.
        RetrofitManager.unregister(TAG)
        RetrofitManager.unregister("TopBannerManager")
        if (mCloseCleanMode) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE)
        }
        mSVGAPlayView?.let {
            if (it.isAnimating()) {
                it.stopAnimation(true);
            }
        }
    }

    fun setCloseCleanMode(isCloseClean: Boolean) {
        this.mCloseCleanMode = isCloseClean
    }

    override fun onClick(v: View) {
        if (v.id == R.id.game_dialog_close) {
            dismiss()
        }
    }

    private fun resetPageIndicator(container: LinearLayout, pageNum: Int) {
        container.removeAllViews()
        // A single page, or none, gets no dots. For example, 3 pages produce 3 dots of 7dp each,
        // with 4dp margins on each side.
        val size = if (pageNum <= 1) 0 else pageNum
        for (i in 0 until size) {
            val pointView = ImageView(context)
            pointView.setScaleType(ImageView.ScaleType.FIT_XY)
            pointView.setBackgroundResource(R.drawable.img_expression_point_normal)
            val layoutParams = LinearLayout.LayoutParams(DisplayUtils.dp2px(7), DisplayUtils.dp2px(7))
            layoutParams.leftMargin = DisplayUtils.dp2px(4)
            layoutParams.rightMargin = DisplayUtils.dp2px(4)
            container.addView(pointView, layoutParams)
        }
    }

    private fun startSvag() {
        // Decoding is asynchronous. On success the invite view is shown and animated. On error
        // nothing changes, so the view keeps whatever visibility it already had.
        SVGAParser.shareParser().decodeFromAssets("svga/game_banner_invite.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                setViewHeight()
                mSVGAPlayView?.visibility = View.VISIBLE
                val drawable = SVGADrawable(videoItem)
                mSVGAPlayView?.setImageDrawable(drawable)
                mSVGAPlayView?.loops = 0;
                mSVGAPlayView?.startAnimation();
            }

            override fun onError() {

            }

        })
    }

    //游戏弹窗的高度，如果是大于9个游戏就要自适应得到大一点的布局
    fun getDialogContentHeight(): Int {
        val gameList = GameUtil.getGameList()
        return if ((gameList?.size ?: 0) <= 9) 465 else 500
    }

    private fun setViewHeight() {
        var rlRoot = findViewById<View>(R.id.rlRoot)
        var params = rlRoot.layoutParams
        // Writes the height back through layoutParams so the root view is laid out again at the
        // new size.
        params.height = AutoSizeUtils.dp2px(context!!, getDialogContentHeight().toFloat())
        rlRoot.layoutParams = params
    }

    /**
     * 是否含有礼品包
     */
    private fun requestNewWelfare() {
        // The call is tagged with TAG so that dismiss() can cancel it through
        // RetrofitManager.unregister.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(),
                ApiV1SerVice::class.java).giftBagEntranceInfo(UserUtils.accessToken)
                .setTag(TAG).enqueue(object : RequestCallback<PaySignInfoResult> {
                    override fun onRequestFailure(result: PaySignInfoResult?) {
                        // A failed request hides the gift-bag entry.
                        findViewById<ImageView>(R.id.imgNewWelfare).visibility = View.GONE
                    }

                    override fun onRequestSuccess(result: PaySignInfoResult?) {
                        // A null success result leaves the entry's visibility unchanged. Otherwise
                        // result.show decides whether it appears.
                        if (result != null) {
                            if (result.show) {
                                findViewById<ImageView>(R.id.imgNewWelfare).visibility = View.VISIBLE;
                            } else {
                                findViewById<ImageView>(R.id.imgNewWelfare).visibility = View.GONE;
                            }
                        }
                    }
                })
    }

    companion object {
        @JvmField
        var isGameing: Boolean = false

        /**
         * Highlights the dot at position and resets the others. A position outside the child range
         * leaves every dot in the normal state.
         */
        private fun drawPageIndicatorPoint(container: LinearLayout, position: Int) {
            for (i in 0 until container.childCount) {
                if (position == i) {
                    container.getChildAt(i).setBackgroundResource(R.drawable.img_mobile_expression_point_selected)
                } else {
                    container.getChildAt(i).setBackgroundResource(R.drawable.img_mobile_expression_point_normal)
                }
            }
        }
    }

    override fun needFixNavBar() = true

}
