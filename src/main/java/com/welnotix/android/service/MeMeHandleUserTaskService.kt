/*
 * Adapts the user-task router interface to app helpers. Each H5 task method, the live-state check
 * and the banner call delegate unchanged to UserTaskManager's singleton or to TopBannerManager,
 * and IM jumps go to HandleImJump. It holds no state, and init does nothing.
 */
package com.welnotix.android.service

import android.content.Context
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.cloudapi.data.BannerActivityResult
import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.fragment.main.TopBannerManager
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.router.service.HandleUserTaskService
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.utils.HandleImJump
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

class MeMeHandleUserTaskService:HandleUserTaskService {
    override fun init(context: Context) {

    }

    /**
     * Each doH5 method passes its context straight through, and UserTaskManager decides which
     * screen opens.
     */
    override fun doH5toRoom(context: Context) {
        UserTaskManager.instance().doH5toRoom(context)
    }

    override fun doH5ToRecommend(context: Context) {
        UserTaskManager.instance().doH5ToRecommend(context)
    }

    override fun doH5Pay(context: Context) {
        UserTaskManager.instance().doH5Pay(context)
    }

    override fun doH5WithNew(context: Context) {
        UserTaskManager.instance().doH5WithNew(context)
    }

    /**
     * The chat target's nickname, id and avatar URL pass through in the same order.
     */
    override fun doH5ChatMaster(
        context: Context,
        nickname: String,
        userId: String,
        picUrl: String
    ) {
        UserTaskManager.instance().doH5ChatMaster(context,nickname, userId, picUrl)
    }

    override fun doH5BindMobile(context: Context) {
        UserTaskManager.instance().doH5BindMobile(context)
    }

    /**
     * Reads UserTaskManager's isInLive at call time, so the result is never cached here.
     */
    override fun isInLive(): Boolean {
        return UserTaskManager.instance().isInLive
    }

    /**
     * The banner result comes back only through the callbacks: onSuccess receives the banner list,
     * and onFail takes no arguments.
     */
    override fun showGameListTopBanner(
        banner: Banner<BannerActivityResult.BannerActivityBean, BannerAdapter<BannerActivityResult.BannerActivityBean, BaseViewHolder>>,
        onSuccess: (List<BannerActivityResult.BannerActivityBean>) -> Unit,
        onFail:()-> Unit
    ) {
        TopBannerManager.showGameListTopBanner(banner, onSuccess,onFail)
    }

    override fun handleImJumpActionhandleImJumpAction(
        context: Context,
        action: String,
        url: String,
        extra: ImExtraData?,
        toLiveRoomListener: GoLiveRoomListener?,
        mRoomId: Long
    ) {
        // All arguments are forwarded as given; a null listener is not checked here.
        HandleImJump.handleImJumpAction(context,action, url,extra,toLiveRoomListener, mRoomId)
    }
}
