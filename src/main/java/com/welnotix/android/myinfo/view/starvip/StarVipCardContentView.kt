/*
 * Shows a sign-in reward card: a horizontal list of reward items, a claim label and a buy image,
 * all restyled from the result of a sign-info request. The view inflates its layout, connects the
 * list to the inner adapter, and sends taps on the click area to the purchase page or the login
 * check. requestStarVipSignInfo enqueues a tagged request. When the request succeeds or fails, the
 * result goes to the caller's callback first, and a non-null result then goes to
 * updateCardContentStyle. Set isBanner before results arrive, because the card and each bound list
 * row read it to choose between two colour schemes.
 */
package com.welnotix.android.myinfo.view.starvip

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.StarVipSignInfoResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.openStarMemberToBuy
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV6Service
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class StarVipCardContentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, def: Int = 0
) :
    ConstraintLayout(context, attrs, def) {


    /**
     * Created with the view so init can attach it to the list. updateCardContentStyle replaces its
     * data and copies vipType into it.
     */
    val mAdapter = SvRewardAdapter()

    /**
     * Starts as MysticManager.NORMAL_USER and is overwritten from result.data.vipType on each
     * update made while logged in. Values above 0 select the member layout.
     */
    var vipType: Int = MysticManager.NORMAL_USER

    /**
     * 首页轮播图样式 和 个人中心样式不一样
     */
    var isBanner: Boolean = false

    init {

        // Inflating with this view as the parent adds the layout's children directly, so the
        // findViewById calls on this view below find the list, click area and labels.
        LayoutInflater.from(context).inflate(
            R.layout.view_starvip_card_content,
            this
        )
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        findViewById<View>(R.id.clickArea).setOnClickListener { clickToStarVip(context) }
    }

    /**
     * Logged-in users go to the purchase page; otherwise only UserUtils.checkLogin is called.
     */
    private fun clickToStarVip(context: Context) {
        if (UserUtils.isAlreadyLogin) {
            openStarMemberToBuy(context)
        } else {
            UserUtils.checkLogin()
        }
    }

    /**
     * 获取明星vip签到详情
     */
    fun requestStarVipSignInfo(tag: String, callback: RequestCallback<StarVipSignInfoResult?>? = null) {
        // The tag is attached so that stopRequestStarVipSignInfo with the same tag can cancel the
        // request through RetrofitManager.cancelWithTag.
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V6(),
            ApiV6Service::class.java
        ).starVipSignInfo()
            .setClass(StarVipSignInfoResult::class.java)
            .setTag(tag)
            .enqueue(object : RequestCallback<StarVipSignInfoResult> {
                override fun onRequestSuccess(result: StarVipSignInfoResult?) {
                    // The caller's callback runs before the card is restyled. A null result is
                    // still forwarded but skips the restyle.
                    callback?.onRequestSuccess(result)
                    result?.let { updateCardContentStyle(result = result) }
                }

                override fun onRequestFailure(result: StarVipSignInfoResult?) {
                    callback?.onRequestFailure(result)
                    // A non-null failure result restyles the card the same way a success does, so
                    // the card shows whatever data the failure carries.
                    result?.let { updateCardContentStyle(result = result) }
                }


            })
    }

    /**
     * 停止获取明星vip签到详情
     */
    fun stopRequestStarVipSignInfo(tag: String) {
        RetrofitManager.cancelWithTag(tag)
    }

    /**
     * Sets the buy image from login state alone, without network data. A later
     * updateCardContentStyle call overrides this and hides the image for members.
     */
    fun setBannerDefaultStyle() {
        findViewById<ImageView>(R.id.ivBuyXz).visibility = View.VISIBLE
        if (!UserUtils.isAlreadyLogin) {
            findViewById<ImageView>(R.id.ivBuyXz).setImageResource(R.drawable.sv_xz_card_nologin)
        } else {
            findViewById<ImageView>(R.id.ivBuyXz).setImageResource(R.drawable.sv_xz_card_buy)
        }
    }


    fun updateCardContentStyle(result: StarVipSignInfoResult) {
        // Logged-out users get only the login image. vipType, the adapter data and the labels keep
        // their previous values.
        if (!UserUtils.isAlreadyLogin) {
            findViewById<ImageView>(R.id.ivBuyXz).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBuyXz).setImageResource(R.drawable.sv_xz_card_nologin)
            return
        }
        // Read up front, but only the non-member branch uses it, for the price image URLs.
        val picConfig = PropertiesUtils.getStarVipPicConfig()
        vipType = result.data.vipType
        mAdapter.vipType = vipType
        // This first pass sets the card frame. Members get a hidden buy image, a gradient
        // background and a claim-logo style, with separate colours for banner and personal-centre
        // modes. Non-members get a price image loaded from config, with a local drawable as the
        // fallback.
        if (vipType > 0) {
            findViewById<ImageView>(R.id.ivBuyXz).visibility = View.GONE
            if (isBanner) {
                findViewById<TextView>(R.id.tvGetLogo).setBackgroundResource(R.drawable.sv_vip_get_bg)
                findViewById<TextView>(R.id.tvGetLogo).setTextColor(Color.parseColor("#8955F7"))
                background = BrandColorManager.setBrandColor(
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#F3E1FF"),
                    DisplayUtils.dp2px(8F), 180
                )
            } else {
                findViewById<TextView>(R.id.tvGetLogo).setBackgroundResource(R.drawable.sv_svip_get_bg)
                findViewById<TextView>(R.id.tvGetLogo).setTextColor(Color.parseColor("#FFFFFF"))
                background = BrandColorManager.setBrandColor(
                    Color.parseColor("#7555F7"),
                    Color.parseColor("#C669FF"),
                    DisplayUtils.dp2px(8F), 180
                )
            }

        } else {
            findViewById<ImageView>(R.id.ivBuyXz).visibility = View.VISIBLE
            if (isBanner) {


                ImageUtils.requestImage(
                    findViewById<ImageView>(R.id.ivBuyXz),
                    picConfig.main_month_card_price_pic,
                    R.drawable.sv_xz_card_buy
                )
            } else {
                ImageUtils.requestImage(
                    findViewById<ImageView>(R.id.ivBuyXz),
                    picConfig.myinfo_month_card_price_pic,
                    R.drawable.sv_xz_card_info_buy
                )
            }
        }
        // This second pass fills the reward text and list for members only. For vipType 0 or
        // below, tvGet, tvGetLogo and the list keep whatever they showed before.
        if (vipType > 0) {

            // Already signed in: tvGet drops its background and shows the claimed count, so a
            // count of 3 gives 已领取 with 3次 on the next line. The logo defaults to the tomorrow
            // label.
            if (result.data.sign) {
                findViewById<TextView>(R.id.tvGet).background = null
                findViewById<TextView>(R.id.tvGet).text =
                    "已领取\n" + result.data.count + "次"
                findViewById<TextView>(R.id.tvGetLogo).text =
                    "明\n日\n奖\n励"
                // When isEnd is true, the card shows today's items again under the today label
                // instead of the next set.
                if (result.data.isEnd) {
                    findViewById<TextView>(R.id.tvGetLogo).text =
                        "今\n日\n奖\n励"

                    val items = result.data.items
                    mAdapter.replaceData(items)
                } else {

                    val next = result.data.next
                    mAdapter.replaceData(next)
                }
                if (isBanner) {
                    findViewById<TextView>(R.id.tvGet).setTextColor(Color.parseColor("#8955F7"))
                } else {
                    findViewById<TextView>(R.id.tvGet).setTextColor(Color.parseColor("#FFFFFF"))
                }
            } else {
                // Not yet signed in: the card shows today's items with a claim prompt whose
                // gradient background and text colour differ by mode.
                findViewById<TextView>(R.id.tvGet).text = "领取"
                findViewById<TextView>(R.id.tvGetLogo).text =
                    "今\n日\n奖\n励"
                val items = result.data.items
                mAdapter.replaceData(items)

                if (isBanner) {
                    findViewById<TextView>(R.id.tvGet).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<TextView>(R.id.tvGet).background =
                        BrandColorManager.setBrandColor(
                            Color.parseColor("#7555F7"),
                            Color.parseColor("#C669FF"),
                            100F,
                            180
                        )
                } else {
                    findViewById<TextView>(R.id.tvGet).setTextColor(Color.parseColor("#8955F7"))
                    findViewById<TextView>(R.id.tvGet).background =
                        BrandColorManager.setBrandColor(
                            Color.parseColor("#E7C5FF"),
                            Color.parseColor("#FFFFFF"),
                            100F,
                            180
                        )
                }

            }
        }

    }


    /**
     * An inner class, so convert can read the outer isBanner to pick each row's colours.
     */
    inner class SvRewardAdapter :
        BaseQuickAdapter<StarVipSignInfoResult.Data.ItemsDTO, BaseViewHolder>(R.layout.item_star_vip_signinfo) {

        var vipType: Int = 0

        override fun convert(helper: BaseViewHolder, item: StarVipSignInfoResult.Data.ItemsDTO) {

            // The name length limit depends on how many items the list holds. With 2 or more
            // items, 5 is passed to formatStringMaxLength; with 0 or 1 item, 12 is passed. A
            // three-item list therefore limits names to 5.
            val dataSize = if (data.size >= 2) 5 else 12
            val ivGiftPic = helper.getView<ImageView>(com.valmenix.rtc.R.id.ivGiftPic)
            val tvGiftName = helper.getView<TextView>(com.valmenix.rtc.R.id.tvGiftName)
            val tvGiftCount = helper.getView<TextView>(R.id.tvGiftCount)
            val pos = helper.bindingAdapterPosition
            // The item image loads from item.img, with default_gift_icon as the fallback.
            ImageUtils.requestImage(
                ivGiftPic,
                item.img,
                R.drawable.default_gift_icon
            )
            tvGiftName?.setText(StringUtils.formatStringMaxLength(item.name, dataSize))
            tvGiftCount?.setText("数量*" + item.count)
            // Banner rows get a two-colour rounded background behind the image. Other rows use the
            // single-colour overload with the same 4dp radius.
            if (isBanner) {
                tvGiftName?.setTextColor(Color.parseColor("#8955F7"))
                tvGiftCount?.setTextColor(Color.parseColor("#8955F7"))
                ivGiftPic?.background = BrandColorManager.setBrandColor(
                    Color.parseColor("#E7C5FF"),
                    Color.parseColor("#EDD3FF"),
                    DisplayUtils.dp2px(4F), 180
                )
            } else {
                tvGiftName?.setTextColor(Color.parseColor("#FFFFFF"))
                tvGiftCount?.setTextColor(Color.parseColor("#FFFFFF"))
                ivGiftPic?.background = BrandColorManager.setBrandColor(
                    Color.parseColor("#33EFE8FF"), DisplayUtils.dp2px(
                        4F
                    )
                )
            }
        }
    }
}
