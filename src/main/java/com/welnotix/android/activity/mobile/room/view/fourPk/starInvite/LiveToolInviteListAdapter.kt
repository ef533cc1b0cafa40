/*
 * Binds each star invite entry to a row showing avatar, nickname and ID, and turns the row's
 * button into an invite or cancel-invite control, depending on whether the star is live and
 * already invited. A click sends the matching request through the live tool service. On success
 * the adapter calls reloadListener, so the owning screen refetches the list and the button is
 * redrawn from fresh data. The host sets type and reads it back later.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

import com.chad.library.adapter.base.BaseQuickAdapter
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.singlepk.PkStarInviteListResult.PkStarInviteResult
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.UserWarningHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolService
import com.welnotix.android.widget.recyclerview.BaseHolder
import kotlinx.android.synthetic.main.item_live_tool_invite_list.view.*

class LiveToolInviteListAdapter : BaseQuickAdapter<PkStarInviteResult, BaseHolder>(R.layout.item_live_tool_invite_list){

    // Defaults to RECENT_STAR. The fragment overwrites it from its arguments and reads it back in
    // checkEmptyView to pick the empty image and text.
    var type = RECENT_STAR
    override fun convert(holder: BaseHolder, item: PkStarInviteResult) {
        holder.run {
            val pos = bindingAdapterPosition
            containerView.rivHead.loadUrl(item.pic)
            containerView.tvName.text = item.nickname
            containerView.tvId.text = "ID:${item.mmNo}"
            // There are three button states. A live, invited star gets a cancel button with a grey
            // stroke. A live star not yet invited gets a brand-colored invite button. A star who
            // is not live gets a greyed label.
            if (item.isLive){
                if (item.isInviting){
                    containerView.tvInviteBut.text = "取消邀请"
                    containerView.tvInviteBut.setBackground(BrandColorManager.setBrandStrokeColor("#00000000".parseColor(), "#CCCCCC".parseColor(), 0.5F, 47F))
                    containerView.tvInviteBut.setTextColor("#FFFFFF".parseColor())
                }else{
                    containerView.tvInviteBut.text = "发起邀请"
                    containerView.tvInviteBut.setBackground(BrandColorManager.getBrandColor(47F))
                    containerView.tvInviteBut.setTextColor("#FFFFFF".parseColor())
                }
                containerView.tvInviteBut.setOnClickListener {
                    // The branch is chosen from item.isInviting at click time. A successful call
                    // does not change it locally, so the new state shows only after reloadListener
                    // refetches the list.
                    if (item.isInviting){
                        RetrofitManager.liveToolService()
                            .joinLineInviteCancel(UserUtils.accessToken,item.id)
                            .enqueue(onSuccess = {
                                reloadListener?.onReload()
                            }, onFailed = {
                                it?.errorMsg?.toast()
                            })
                    }else{
                        // On failure the star warning check runs before the server's error message
                        // is toasted.
                        RetrofitManager.liveToolService()
                            .joinLineInviteAnchor(UserUtils.accessToken,item.id)
                            .enqueue(onSuccess = {
                                reloadListener?.onReload()
                            }, onFailed = {
                                UserWarningHelper.checkStarWaring({}, true)
                                it?.errorMsg?.toast()
                            })
                    }
                }
            }else{
                containerView.tvInviteBut.text = "暂未开播"
                containerView.tvInviteBut.setBackground(BrandColorManager.setBrandColor("#E0E0E0".parseColor(), 47F.dp))
                containerView.tvInviteBut.setTextColor("#BBBBBB".parseColor())
                // Holders are recycled, so the listener left by a row that was bound to a live
                // star must be cleared here. Otherwise tapping this label would still send a
                // request.
                containerView.tvInviteBut.setOnClickListener(null)
            }
        }
    }

    interface OnReloadListener{
        fun onReload()
    }
    // If this is left null, requests still succeed but the list stays stale. The fragment sets it
    // in onViewCreated.
    var reloadListener:OnReloadListener? = null
}
