/*
 * Bottom sheet for placing a paid video-call order with the user set through setWaiterInfo, which
 * must be called before the first show because onCreate only fills the views and wires the button
 * when mInfo is set. A tap on the order button runs the permission check, then the
 * beauty-readiness check, and then either seatOrder (index set) or makeOrder (index null).
 * makeOrder records waiterInfo so a failed order can open ChargeDialog with that user's picture,
 * and on success it opens AVActivity with the returned order data.
 */
package com.valmenix.room.liveroom.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.angcyo.widget.span.span
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.rtc.utils.BeautyConfigLoader
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.service.roomService
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.check.PermissionCheck
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.loadRes
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * Describe:下单
 */
class MakeOrderDialog(context: Context) :
    BaseDialog(context, R.layout.make_order_dialog, -1, -2, Gravity.BOTTOM) {

    var TAG = "MakeOrderDialog"
    var mInfo: UserInfo? = null
    var waiterInfo: UserInfo? = null
    /**
     * Chooses the order path: a non-null value sends a seat order for that index, null sends a
     * direct order to mInfo.
     */
    var index: Int? = null

    /**
     * Returns this for chaining, and leaves waiterInfo untouched because makeOrder sets it.
     */
    fun setWaiterInfo(info: UserInfo, index: Int?): MakeOrderDialog {
        mInfo = info
        this.index = index
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With mInfo still null, the layout keeps its defaults and the order button gets no click
        // handler.
        mInfo?.let { mInfo ->
            findViewById<TextView>(R.id.tvOrderType).text = "付费视频连线"

            findViewById<TextView>(R.id.tvMakeOrder).text = "视频连线"
            findViewById<ImageView>(R.id.iconType).loadRes(R.drawable.bg_video_call)

            // Both price spans use 14.dp but differ in color, so the note after the price stands
            // out.
            findViewById<TextView>(R.id.tvPrice).text = span {
                append("0柠檬/分钟  ") {
                    fontSize = 14.dp
                    foregroundColor = Color.parseColor("#999999")
                }
                append("（连线成功后扣款）") {
                    fontSize = 14.dp
                    foregroundColor = Color.parseColor("#6A8FFF")
                }
            }

            // The order is only sent once both callbacks fire, permission first and then beauty
            // config; if either never calls back, nothing is sent.
            findViewById<LinearLayout>(R.id.btMakeOrder).clickDelay {
                PermissionCheck.checkPermission {
                    BeautyConfigLoader.checkBeautyAllReady {
                        // With a seat index the order is a seat order, otherwise a direct order to the anchor
                        if (null != index) {
                            seatOrder()
                        } else {
                            makeOrder(mInfo)
                        }
                    }
                }
            }
        }

    }

    override fun getContPaddingBottom(): View {
        return findViewById<LinearLayout>(R.id.layContent)
    }

    fun makeOrder(mInfo: UserInfo) {
        // Saved here because showChargeDialog reads this field rather than the parameter.
        waiterInfo = mInfo
        RetrofitManager.roomService()
            .makeOrder(
                PostJsonHelper().create(
                    "anchorId",
                    mInfo.id
                )
            )
            .enqueue(onSuccess = { result ->
                result?.data?.let {
                    LogUtils.d(
                        TAG,
                        "roomId:${it.roomId} joinCode:${it.joinCode} showType:${it.showType}"
                    )
                    // Navigation happens only when the response carries data, but the dismiss
                    // after this block runs on every success, even without data.
                    ARouter.getInstance()
                        .build("/room/AVActivity")
                        .withParcelable("room_make_order_info", result.data)
                        .navigation()
                }
                dismiss()
            }, onFailed = { result ->
                // 90025: balance is not enough, offer a recharge
                if (result?.code == 90025) {
                    showChargeDialog()
                } else result?.errorMsg?.let { toast(it) }
            })
    }

    /**
     * Sends the current room's roomId with the seat index, taken from RoomDataManager at call
     * time; success only dismisses, and failure shows a toast instead of offering a recharge.
     */
    fun seatOrder() {
        index?.let { index ->
            PostJsonHelper().put("roomId", RoomDataManager.currentRoom.roomId)
                .put("index", index)
                .create()
                .let {
                    RetrofitManager.multiRoomService()
                        .seatOrder(it)
                        .enqueue(onSuccess = {
                            dismiss()
                        }, onFailed = { result ->
                            result?.errorMsg?.let {
                                toast(it)
                            }
                        })
                }
        }
    }

    private fun showChargeDialog() {
        ChargeDialog(context).apply {
            // The picture is passed only when waiterInfo is set, which makeOrder has already done
            // before any failure can reach here.
            this@MakeOrderDialog.waiterInfo?.let { setWaiterData(it.picUrl) }
            show()
        }
    }
}
