/*
 * Loads a user's skill list from the room service and keeps the latest result in memory with the
 * uid it belongs to, so later requests for that uid can be answered from memory by skill type.
 * showOrderDialog builds on this lookup to open an order dialog on the current activity. execOrder
 * shows a dialog whose single button calls star2av, which posts a publish request and, on success,
 * opens the AV room route with the returned data. handleSkillPublish posts a result for an id and
 * runs its callback only on success.
 */
package com.valmenix.room.av

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.valmenix.room.R
import com.valmenix.room.av.data.SkillOrder
import com.valmenix.room.av.data.StarSkillData
import com.valmenix.room.service.roomService
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.baseUi.UiAlertDialog

object RoomSkillManager {

    /**
     * Last loaded skill list. It belongs to the uid it was loaded for, is matched by type, and is
     * replaced whole on each load.
     */
    var skillDatas: List<StarSkillData> = arrayListOf()

    /**
     * The cached list is used only when the requested uid equals this value, so a request for
     * another uid always goes to the network.
     */
    private var skillUid: String? = null

    fun applyStarStatus(view: FrameLayout, accId: String) {
        val layout = view.inflateLayout(R.layout.chat_layout_tips, true)
        val inludeInfo = layout.findViewById<LinearLayout>(R.id.root)
        // Uses type 0 and the default no-op callback, so the only effect is refreshing skillDatas
        // and skillUid when no cached type-0 entry exists for accId.
        getSkillData(accId)
    }

    /**
     * The casts assume the children sit in a LinearLayout and the star text views in a
     * RelativeLayout. With no starInfo, one skill stretches the first child to screen width minus
     * 20 dp and returns early. More than one skill instead gives that child an 8 dp left margin.
     * Any positive count then sets a 12 dp right margin on the last child and fixed widths on the
     * star views that are present.
     */
    private fun checkView(skillCount: Int, inludeInfo: LinearLayout, starInfo: View?) {
        if (inludeInfo.childCount <= 0) return
        if (starInfo == null) {
            if (skillCount == 1) {
                inludeInfo.getChildAt(0).run {
                    val lp = layoutParams as LinearLayout.LayoutParams
                    lp.width = DisplayUtils.widthPixels - 20.dp
                    layoutParams = lp
                    findViewById<TextView?>(R.id.tvStarDesc)?.run {
                        val lp = layoutParams as RelativeLayout.LayoutParams
                        lp.width = 82.dp
                        layoutParams = lp
                    }
                }
                return
            } else if (skillCount > 1) {
                inludeInfo.getChildAt(0).run {
                    val lp = layoutParams as LinearLayout.LayoutParams
                    lp.leftMargin = 8.dp
                    layoutParams = lp
                }
            }
        }
        if (skillCount > 0) {
            inludeInfo.getChildAt(inludeInfo.childCount - 1).run {
                val lp = layoutParams as LinearLayout.LayoutParams
                lp.rightMargin = 12.dp
                layoutParams = lp
            }
            starInfo?.findViewById<RelativeLayout?>(R.id.starRoot)?.run {
                val lp = layoutParams as LinearLayout.LayoutParams
                lp.width = 172.dp
                layoutParams = lp
            }
            starInfo?.findViewById<TextView?>(R.id.tvRoomDesc)?.run {
                val lp = layoutParams as RelativeLayout.LayoutParams
                lp.width = 54.dp
                layoutParams = lp
            }
            starInfo?.findViewById<TextView?>(R.id.tvRoomName)?.run {
                val lp = layoutParams as RelativeLayout.LayoutParams
                lp.width = 70.dp
                layoutParams = lp
            }
        }
    }

    fun showOrderDialog(accId: String, type: Int = 0) {
        getSkillData(accId, type) {
            // The callback can fire several times: a fresh load with two type-0 skills opens two
            // dialogs, while a cache hit opens only one.
            AvOrderTipsDialog(ActivityManager.mCurrentActivity!!).showOrderInfo(accId, it)
        }
    }

    private fun getSkillData(uid: String, type: Int = 0, call: (data: StarSkillData) -> Unit = {}) {
        // Use the cached skill of this type for this uid if there is one, otherwise load the skills
        if (skillUid == uid && !skillDatas.isNullOrEmpty()) {
            // Only the first skill of the type is delivered. If none matches, the code falls
            // through to a network reload even though this uid is cached.
            skillDatas.filter {
                type == it.type
            }.firstOrNull()?.let {
                call(it)
                return
            }
        }
        // A null response or null data leaves the cache unchanged and never calls call. Otherwise
        // the whole list replaces the cache before the callbacks run.
        RetrofitManager.roomService().skillProps(uid)
            .enqueue({ data ->
                data?.data?.apply {
                    skillDatas = this
                    skillUid = uid
                    this.filter {
                        type == it.type
                    }.forEach {
                        call(it)
                    }
                }
            })
    }

    fun handleSkillPublish(
        id: String,
        result: Int,
        call: () -> Unit

    ) {
        // The body carries handleType set to result and the id. Failures show the server's
        // errorMsg as a toast when one is present.
        RetrofitManager.roomService().handleSkillPublish(
            PostJsonHelper()
                .put("handleType", result)
                .create("id", id)
        )
            .enqueue({
                call()
            }, {
                it?.errorMsg?.toast()
            })
    }


    fun execOrder(
        data: SkillOrder,
        context: Context
    ) {
        // There is no negative button, so the only action is the positive one, which hands the
        // same order to star2av.
        UiAlertDialog(context)
            .setTitleText("接单成功")
            .hideNegativeButton()
            .setMessage("恭喜接到${data.skillName}订单，请前往服务")
            .setPositiveButtonText("前往服务") { dialog, which ->
                star2av(data)
            }
            .show()
    }

    fun star2av(data: SkillOrder) {
        // The request body carries the order's bossId and showType 1.
        RetrofitManager.roomService().anchorPublish(
            PostJsonHelper().put(
                "bossId",
                data.bossId
            ).create("showType", 1)
        )
            .enqueue(
                {
                    // The success response must be non-null here. Its data is passed to the AV
                    // activity under the room_make_order_info key.
                    ARouter.getInstance().build("/room/AVActivity")
                        .withParcelable("room_make_order_info", it!!.data)
                        .navigation()
                },
                {
                    it?.errorMsg?.toast()
                }
            )
    }

}
