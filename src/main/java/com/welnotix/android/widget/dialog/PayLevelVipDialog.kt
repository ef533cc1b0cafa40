/*
 * Shows a full-screen, centered membership pay-level dialog with a heading, a background and
 * header animation chosen by level, and a horizontally auto-scrolling list of rights. Each bind
 * method sets dialogType and builds a two-part heading span, then calls setView. setView picks the
 * visuals and fills the list, either from the stored PayLevelDialogInfo or from a tagged Retrofit
 * request for the level. setRightData sizes the list to its item count. Dismissing cancels the
 * tagged requests and stops the animations and the auto-scroll.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.angcyo.widget.span.span
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.PayLevelType
import com.welnotix.android.cloudapi.data.PayLevelData
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.request.PayLevelDialogInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.startBannerActivity
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.getGradientSpan
import com.welnotix.android.utils.SvgaUtils
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.AutoPollRecyclerView
import com.welnotix.android.widget.PayLevelSvgaView
import com.welnotix.android.widget.baseUi.UiTextView
import com.welnotix.android.widget.common.span.LinearGradientFontSpan
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGAImageView

@NBSInstrumented
class PayLevelVipDialog(context: Context) : BaseDialog(context, R.layout.dialog_pay_level_vip, -1, -1, Gravity.CENTER) {
    /**
     * Set only by bindLevelUp; setView never reads it.
     */
    var payLevelData:PayLevelData ?= null
    /**
     * Set by bindLevelChangeInfo and bindInfo(result, ...). setView reads its equitys for the
     * initial list and its diaglog to decide on the animation, so the other bind methods see
     * whatever value an earlier bind left here.
     */
    var result:PayLevelDialogInfo ?= null
    /**
     * Shared by setView, setRightData and getRightsByLevel. Each of them replaces or extends the
     * same data list.
     */
    var adapter: LevelGetAdapter = LevelGetAdapter()
    /**
     * Also tags every rights request, so dismiss can cancel all pending ones in one call.
     */
    var TAG:String = "PayLevelVipDialog"
    private var DIALOG_TYPE_LIMIT = "typeLimit" //限制进场
    private var DIALOG_TYPE_EMOJILIMIT = "typeEmojiLimit" //限制表情
    private var DIALOG_TYPE_LEVEL_CHANGE="typeLevel_CHANGE" //等级变动弹框
    private var DIALOG_TYPE_LEVEL_UPDATE="typeLevel_Update" //付费等级升级成功
    /**
     * Read by setView to choose where rights data comes from and whether the header animation
     * plays.
     */
    private var dialogType:String = DIALOG_TYPE_LEVEL_CHANGE
    /**
     * These codes are compared with result.diaglog. Note that the value order (0 up, 1 default, 2
     * equal, 3 down) differs from the declaration order.
     */
    private var LEVEL_CHANGE_DEFAULT:Int = 1 //保底
    private var LEVEL_CHANGE_UP:Int = 0  //升级
    private var LEVEL_CHANGE_EQUAL:Int = 2 //保级
    private var LEVEL_CHANGE_DOWN:Int = 3 //降级

    init {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        setOnDismissListener {
            dismissAction()
        }
        // Horizontal, non-reversed layout, so the auto-poll list scrolls sideways.
        findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView).layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView).adapter = adapter
        // Opens the user-rights H5 page and then closes the dialog, which also cancels any pending
        // rights request.
        findViewById<TextView>(R.id.tvWatchLevel).setOnClickListener {
            startBannerActivity("",PropertiesUtils.getH5_2339().userRights, false)
            dismiss()
        }
    }

    /**
     * Runs from the dismiss listener, so the auto-scroll stops however the dialog is closed.
     */
    fun dismissAction() {
        findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView)?.stop()
    }

    /**
     * Does not touch the result field. Because dialogType is LEVEL_UPDATE, setView fills the list
     * only from the network.
     */
    fun bindLevelUp(result:PayLevelData) {
        payLevelData = result
        dialogType = DIALOG_TYPE_LEVEL_UPDATE
        val textTop2 = span {
            append("恭喜您升级为\n") {
                fontSize = 14.dp
            }
        }.append(span {
            append("${result.name}会员") {
                fontSize = 25.dp
            }
        })
        setView(result.level, result.name,textTop2)
    }

    fun bindLevelChangeInfo(result: PayLevelDialogInfo){
        dialogType = DIALOG_TYPE_LEVEL_CHANGE
        // If diaglog matches none of the four codes, this stays empty and the heading reads just
        // "会员" above the name.
        var tity:String = ""
        result.diaglog.let {
            if (it == LEVEL_CHANGE_UP){
                tity = "恭喜您升级为"
            } else if (it == LEVEL_CHANGE_DEFAULT) {
                tity = "基于您的累充贡献保底获得"
            }else if (it == LEVEL_CHANGE_EQUAL) {
                tity = "恭喜您已成功保级"
            } else if (it == LEVEL_CHANGE_DOWN) {
                tity = "您已降级为"
            }
        }
        val textTop2 = span {
            append("${tity}会员\n") {
                fontSize = 14.dp
            }
        }.append(span {
            append(result.name) {
                fontSize = 25.dp
            }
        })
        // Must be stored before setInfo, because setView reads this.result for the initial list
        // and the animation check.
        this.result = result

        setInfo(result,textTop2)
    }
    /**
     * With the LIMIT type, the list first shows result's equitys and is then replaced by the
     * network rights for the level.
     */
    fun bindInfo(result: PayLevelDialogInfo, topMessage:SpannableStringBuilder) {
        this.result = result
        dialogType = DIALOG_TYPE_LIMIT
        setInfo(result, topMessage)
    }

    /**
     * Leaves the result field as it is. setView's first list fill therefore uses any earlier
     * result, and the request for level i then replaces it.
     */
    fun bindInfo(i:Int, topMessage:SpannableStringBuilder) {
        dialogType = DIALOG_TYPE_LIMIT
        val level = PayLevelType.valueOf(i)
        var textTop2 = span {
            append("达到 ${level.levelName} 会员等级\n") {
                fontSize = 18.dp
            }
        }.append(span {
            append(topMessage) {
                fontSize = 15.dp
            }
        })
        setView(level.level,level.levelName,textTop2)
    }

    /**
     * The info built here carries only level and name and is not stored in the result field.
     */
    fun bindEmojiInfo(i:Int,topMessage:SpannableStringBuilder){
        dialogType = DIALOG_TYPE_EMOJILIMIT
        val level = PayLevelType.valueOf(i)
        val info = PayLevelDialogInfo()
        info.level = i
        info.name = level.levelName
        setInfo(info, topMessage)
    }

    private fun setInfo(result: PayLevelDialogInfo,topMessage: SpannableStringBuilder){
        setView(result.level,result.name,topMessage)
    }
    private fun setView(i:Int, name:String, topMessage: SpannableStringBuilder) {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // Brackets run upward by level. For example, a level above LEVEL_7.level and up to
        // LEVEL_8.level gets level_bg_type3 and head_v3.svga. A level above LEVEL_10.level keeps
        // the type1 background and an empty animation path.
        var SVGA_FILE = ""
        var bgRes = R.drawable.level_bg_type1
        if (i <= PayLevelType.LEVEL_6.level) {
            bgRes = R.drawable.level_bg_type1
            SVGA_FILE = "svga/head_v1.svga"
        } else if (i <= PayLevelType.LEVEL_7.level) {
            bgRes = R.drawable.level_bg_type2
            SVGA_FILE = "svga/head_v2.svga"
        } else if (i <= PayLevelType.LEVEL_8.level) {
            bgRes = R.drawable.level_bg_type3
            SVGA_FILE = "svga/head_v3.svga"
        } else if (i <= PayLevelType.LEVEL_9.level) {
            bgRes = R.drawable.level_bg_type4
            SVGA_FILE = "svga/head_v4.svga"
        } else if (i <= PayLevelType.LEVEL_10.level) {
            bgRes = R.drawable.level_bg_type5
            SVGA_FILE = "svga/head_v5.svga"
        }

        findViewById<PayLevelSvgaView>(R.id.payLevelSvga).setPayLevel(i)
        findViewById<LinearLayout>(R.id.llContent).setBackgroundResource(bgRes)
        setGradientSpanText(findViewById<TextView?>(R.id.tvLevelTop), topMessage)
        setGradientSpanText(findViewById<UiTextView?>(R.id.tvLevelGet),SpannableStringBuilder("您将享有如下特权"))
        // LEVEL_UPDATE loads rights only from the network. The other types first show result's
        // equitys. LIMIT and EMOJILIMIT then refetch, while LEVEL_CHANGE keeps the equitys it was
        // given.
        if (dialogType != DIALOG_TYPE_LEVEL_UPDATE){
            adapter?.setNewData(result?.equitys?.toMutableList())
            setRightData()
            //设置权益数据（新等级）
            if (dialogType == DIALOG_TYPE_EMOJILIMIT || dialogType == DIALOG_TYPE_LIMIT){
                getRightsByLevel(i)
            }
        }else{
            //设置权益数据
            getRightsByLevel(i)
        }
        // The animation plays for a level-up, or for a level change whose diaglog is 0 (up) or 1
        // (default). A null diaglog counts as 0.
        val isSvga = dialogType == DIALOG_TYPE_LEVEL_UPDATE || (dialogType == DIALOG_TYPE_LEVEL_CHANGE && (result?.diaglog?:0) < 2)
        if (isSvga) {
            findViewById<SVGAImageView?>(R.id.bgSvga)?.let {
                SvgaUtils.playAssetSvga(it, SVGA_FILE)
            }
        }
    }

    /**
     * With more than three items, the width is fixed at 298dp and auto-scroll starts. Otherwise
     * each item gets 87dp; for example, two items give 174dp and an empty list gives 0.
     */
    private fun setRightData(){
        val layoutParams = findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView).getLayoutParams()
        // The width is changed only when the view has ConstraintLayout parameters.
        val layoutParams2 = if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null
        // Copying the list first means the scroll callback re-appends the original items rather
        // than the ever-growing list.
        val datas = adapter.data.toList()
        val size = datas.size
        if (size > 3) {
            layoutParams2?.width = 298.dp
            findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView).start()
        } else {
            layoutParams2?.width = 87.dp * size
        }
        // Each time the scroll callback fires, the same batch is appended, which keeps the
        // scrolling strip supplied with items.
        findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView).setIScrollState {
            adapter?.addData(datas)
        }
        findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView).setLayoutParams(layoutParams2)
    }

    private fun setGradientSpanText(textView: TextView?, str: SpannableStringBuilder) {
        // Renders the text with a left-to-right gradient from #FFBE5E to #FFEED3.
        textView?.text = getGradientSpan(str, "#FFBE5E", "#FFEED3", LinearGradientFontSpan.LEFT_TO_RIGHT)
    }

    /**
     * On success, replaces the list with the returned items and resizes it through setRightData.
     */
    private fun getRightsByLevel(level:Int){
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        ).getLevelRights(level).setTag(TAG).enqueue({
            adapter.setNewData(it?.data?.items?.toMutableList())
            setRightData()
        }){
            // The toast appears only when errorMsg is null; a non-null message is not shown. The
            // error is logged in both cases.
            it?.errorMsg?:let {
                "获取等级权益失败".toast()
            }
            LogUtils.e(TAG, "获取等级权限失败")
        }
    }
    /**
     * Binds each right's name and image. ImageUtils.requestImage is given default_img alongside
     * the image.
     */
    inner class LevelGetAdapter(): BaseQuickAdapter<PayLevelDialogInfo.EquitysDTO, BaseViewHolder>(R.layout.item_pay_level_get) {
        override fun convert(helper: BaseViewHolder, item: PayLevelDialogInfo.EquitysDTO) {
            helper.getViewOrNull<TextView>(R.id.tvReward)?.text = item.name
            helper.getViewOrNull<ImageView>(R.id.ivReward)?.let {
                ImageUtils.requestImage(it, item.img, R.drawable.default_img)
            }
        }
    }
    /**
     * Cancelling by TAG stops pending rights callbacks from refilling the list after the dialog
     * closes. The SVGA views are then stopped and cleared.
     */
    override fun dismiss() {
        super.dismiss()
        RetrofitManager.cancelWithTag(TAG)
        findViewById<SVGAImageView?>(R.id.bgSvga)?.stopAnimation()
        findViewById<PayLevelSvgaView?>(R.id.payLevelSvga)?.clear()
    }

    override fun needFixNavBar(): Boolean = true
}
