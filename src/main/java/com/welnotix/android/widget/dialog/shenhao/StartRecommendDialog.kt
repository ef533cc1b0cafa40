/*
 * Lets the user start a live room recommendation either by spending a privilege count or by
 * sending a gift. The privilege choice exists only when the dialog uses its default type layout,
 * and fillContent then wires the two selectable thumbnails, which share the usePrivilege flag with
 * the one-key recommend button. That button reads the flag at click time, so the last selection
 * decides which path startRecommend takes.
 */
package com.welnotix.android.widget.dialog.shenhao

import android.content.Context
import android.view.View
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.ShenHaoMessageResult
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.widget.DinProTextView
import com.welnotix.android.widget.NiceImageView

class StartRecommendDialog @JvmOverloads constructor(
    context: Context?,
    layoutResID: Int? = R.layout.shenhao_type_dialog,
    data: ShenHaoMessageResult? = null
) : BaseShenhaoDialog(context, layoutResID!!) {

    var hasPrivilege = false

    /**
     * Set to false in fillContent when the layout has no privilege options, so that the gift path
     * is used.
     */
    var usePrivilege = true // 默认使用神豪特权

    init {
        hasPrivilege = layoutResID == R.layout.shenhao_type_dialog
        this.data = data
        questId = "Atc079b004"
        findViewById<DinProTextView>(R.id.tvTitleTime)?.apply {
            setText("在全平台推荐本直播间${mShenHaoCongfig?.getDuration()}秒")
        }
        findViewById<TextView>(R.id.tvSendTip)?.apply {
            setText("送出即可推荐主播${mShenHaoCongfig?.getDuration()}秒")
        }
    }


    /**
     * Each thumbnail click highlights itself, hides the other's tag, stores the choice and reports
     * a click event.
     */
    private fun initPrivilegeData(){
        findViewById<DinProTextView>(R.id.tv_privilege_count)?.let {
            it.setText(context.resources.getString(R.string.shenhao_recommend_count,data?.leftCount))
        }

        findViewById<NiceImageView>(R.id.privilege_view).setOnClickListener {
            switchRecommendType(findViewById(R.id.privilege_view),
                findViewById(R.id.gift_view),findViewById(R.id.privilege_select_tag),findViewById(R.id.gift_select_tag))
            usePrivilege = true;
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc079b001")
        }
        findViewById<NiceImageView>(R.id.gift_view).setOnClickListener {
            switchRecommendType(findViewById(R.id.gift_view),
                findViewById(R.id.privilege_view),findViewById(R.id.gift_select_tag),findViewById(R.id.privilege_select_tag))
            usePrivilege = false
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc079b002")
        }
        // 特权次数用完时默认选中礼物
        if (usePrivilege){
            // A null data or leftCount counts as 0, so for example a leftCount of 0 preselects the
            // gift and a leftCount of 3 preselects the privilege.
            if (data?.leftCount?:0 <= 0){
                // performClick runs the listener above, so the highlight, usePrivilege and the
                // click event all follow just as for a user tap.
                findViewById<NiceImageView>(R.id.gift_view).performClick()
            }else{
                findViewById<NiceImageView>(R.id.privilege_view).performClick()
            }
        }else{
            findViewById<NiceImageView>(R.id.privilege_view).performClick()
        }
        // 礼物名称
        findViewById<TextView>(R.id.gift_name_tv)?.let {
            // A null giftId looks up gift 0, and if no gift is found the name is set to null.
            it.setText(GiftUtils.getGift(data?.giftId?:0L)?.name)
        }

        // The value row is filled only when the gift lookup returns a gift.
        GiftUtils.getGift(data?.giftId?:0L)?.apply {
            findViewById<DinProTextView>(R.id.gift_value_count).setText(
                context.resources.getString(R.string.shenhao_gift_value_count, StringUtils.formatNumber(coinPrice)))
        }
    }

    private fun switchRecommendType(selectView : NiceImageView,unSelectView : NiceImageView,selectTag : View,unSelectTag : View) {
        selectView.setBorderColor(context.resources.getColor(R.color.shenhao_select_border_color))
        unSelectView.setBorderColor(context.resources.getColor(R.color.shenhao_unselect_border_color))
        selectTag.visibility = View.VISIBLE
        // GONE, unlike INVISIBLE, leaves the hidden tag taking no space in the layout.
        unSelectTag.visibility = View.GONE
    }

    override fun fillContent() {
        super.fillContent()
        //有特权布局时初始化特权选项
        if (hasPrivilege){
            initPrivilegeData()
        }else{
            usePrivilege = false
        }

        //一键推荐
        findViewById<TextView>(R.id.one_key_recommendation_view).setOnClickListener {
            if (usePrivilege){//选中神豪特权
                // The count is checked again at click time: with a leftCount of 0 only a toast
                // appears and no recommendation starts, though the click event is still reported.
                if (data?.leftCount?:0 > 0){
                    startRecommend(usePrivilege)
                }else{
                    PromptUtils.showToast(R.string.shenhao_privilege_tip)
                }
            }else{
                startRecommend(usePrivilege)
            }

            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc079b003")
        }
        SensorsUtils.instance.reportAppViewScreen("Atc079")

        closeImg?.setOnClickListener{
            dismiss()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc080b004")
        }
    }
}
