/*
 * Confirmation dialog for ordering a star's skill. initView fills in the star's and the current
 * user's info along with the order text, picture and price, then shows the dialog itself. The
 * order button runs the permission check and then waits for beauty readiness before calling
 * makeOrder. makeOrder posts skillType and anchorId; when the response's enter equals 1, it opens
 * AVActivity with the result under ROOM_MAKE_ORDER_INFO, and any success closes the dialog. Error
 * code 90025 opens the charge dialog with the star's picture, and other errors are toasted.
 */
package com.valmenix.room.av

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.valmenix.room.R
import com.valmenix.room.av.data.StarSkillData
import com.valmenix.room.liveroom.dialog.ChargeDialog
import com.valmenix.room.service.roomService
import com.valmenix.rtc.utils.BeautyConfigLoader
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.check.PermissionCheck
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.isTrue
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.BaseDialog
import kotlinx.android.synthetic.main.av_order_tips_dialog.*

class AvOrderTipsDialog(context: Context) : BaseDialog(context, R.layout.av_order_tips_dialog) {

    private fun initView(userInfo: UserInfo, data: StarSkillData) {
        imgStar.load(userInfo.picUrl, 0)
        tvStarName.text = userInfo.nickName
        tvTitle.text = data.orderDesc
        tvOrder.text = data.orderButton
        tvPrice.text = data.orderPriceText
        val user = UserCache.userInfo
        imgOrder.loadUrl(data.orderPic)
        imgUser.load(user?.picUrl, 0)
        tvStarName.text = userInfo?.nickName
        tvUserName.text = user?.nickName
        tvOrder.clickDelay {
            PermissionCheck.checkPermission {
                BeautyConfigLoader.checkBeautyAllReady{
                    makeOrder(userInfo, data.type)
                }
            }
        }
        close.clickDelay {
            dismiss()
        }
        show()
    }

    private fun makeOrder(userInfo: UserInfo, skillType: Int) {
        RetrofitManager.roomService().skillPublish(
            PostJsonHelper().put("skillType", skillType).create("anchorId", userInfo.id)
        ).enqueue({
            // A null response or any enter value other than 1 only closes the dialog without
            // navigating.
            if (it?.data?.enter.isTrue(1)) {
                ARouter.getInstance().build("/room/AVActivity").withParcelable(ROOM_MAKE_ORDER_INFO, it!!.data).navigation()
            }
            dismiss()
        }, { result ->
            if(result?.code == 90025){//余额不足
                ChargeDialog(context).apply{
                    setWaiterData(userInfo.picUrl)
                    show()
                }
            }else{
                result?.errorMsg?.let { toast(it) }
            }

        })
    }

    fun showOrderInfo(id: String, data: StarSkillData) {
    }
}
