/*
 * Router provider contract for actions raised from web pages and from instant messages. Each doH5
 * method takes a Context to act from, and the IM jump handler gets the action string, message type
 * and optional extra data. It also sets up a banner with callbacks and reports whether a live
 * session is active.
 */
package com.welnotix.android.router.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.cloudapi.data.BannerActivityResult
import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.utils.GoLiveRoomListener
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

interface HandleUserTaskService : IProvider {
    fun doH5BindMobile(context: Context)

    fun doH5ChatMaster(context: Context,targetName:String,targetId:String,targetPic:String)

    fun doH5Pay(context: Context)

    fun doH5WithNew(context: Context)

    fun doH5toRoom(context: Context)

    fun doH5ToRecommend(context: Context)

    /**
     * listener defaults to null but chatMiniPersonalNum after it has no default, so Kotlin callers
     * that skip listener must pass chatMiniPersonalNum by name.
     */
    fun handleImJumpActionhandleImJumpAction(context: Context,action:String,messageType:String,
                                             mImExtraData: ImExtraData?,
                                             listener: GoLiveRoomListener? = null,
                                             chatMiniPersonalNum:Long)

    /**
     * Both callbacks default to empty lambdas; imgCallback receives the banner list and
     * failCallback takes nothing.
     */
    fun showGameListTopBanner(banner: Banner<BannerActivityResult.BannerActivityBean, BannerAdapter<BannerActivityResult.BannerActivityBean, BaseViewHolder>>,
                              imgCallback: (bannerList: List<BannerActivityResult.BannerActivityBean>) -> Unit = {},
                              failCallback:()-> Unit = {}
                              )



    /**
     * Returns the Boolean state only; it takes no Context.
     */
    fun isInLive(): Boolean
}
