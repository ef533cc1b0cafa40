/*
 * Keeps one app-wide copy of the gift handbook, fetched from the V1 API, and shows its naming and
 * lighting progress in a registered tips view. Each successful fetch rebuilds an index from gift
 * id to gift entry, which the naming checks and the naming animation read. Callers register the
 * tips views and call addGiftUpdataObserver; each handbook update notification then refetches the
 * data, plays a floating "+1" tip and, in the user's own room, opens a dialog. desory drops the
 * views, data and index and unregisters the observer, so it should pair with the registration.
 */
package com.welnotix.android.activity.mobile.room.gift

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.OvershootInterpolator
import android.webkit.URLUtil
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.GiftHandBookUpdate
import com.welnotix.android.cloudapi.result.GiftBookResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.BaseAnimatorListener
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageSaveUtil
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.svga.BaseSVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.net.HttpURLConnection
import java.net.URL

import kotlin.math.min

object GiftBookHelper : OnDataChangeObserver {
    /**
     * Last successful response; null before the first success and after desory, which makes
     * showNameingView do nothing.
     */
    internal var giftBookResult: GiftBookResult? = null
    private  var giftView: GiftBookTips? = null
    private var tvGiftTips: TextView? =null
    /**
     * Index of every gift entry across all handbook items, keyed by gift id; when two entries
     * share an id, the one visited last wins.
     */
    internal val nameingGifts: MutableMap<Long, GiftBookResult.GiftBookBeanItem.GiftItemsBean> by lazy {
        mutableMapOf()
    }

    fun getGiftView(): GiftBookTips? {
        return giftView
    }

    fun setGiftView(body: GiftBookTips?) {
        giftView = body;
    }

    fun getTvGiftTips(): TextView? {
        return tvGiftTips
    }

    fun setTvGiftTips(body: TextView?) {
        tvGiftTips = body;
    }

    /**
     * With the handbook switch off, the view is hidden and no request is sent. Otherwise the
     * request is retried up to 3 times, and the result lands in the callbacks below.
     */
    fun getGiftBookData() {
        if (!PropertiesUtils.getGiftHandBookSwitch()) {
            giftView?.visibility = View.GONE
            return
        }
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        ).getGiftBook().retry(3)
            .setClass(GiftBookResult::class.java)
            .enqueue(object : RequestCallback<GiftBookResult> {
                override fun onRequestSuccess(result: GiftBookResult?) {
                    giftBookResult = result
                    // Cleared before refilling, so gifts missing from the new response no longer
                    // count as named.
                    nameingGifts.clear()
                    giftBookResult?.items?.forEach {
                        it.giftItems.forEach {
                            nameingGifts[it.gift.giftId] = it
                        }
                    }
                    showNameingView()
                }

                override fun onRequestFailure(result: GiftBookResult?) {
                    // Only a 401 result changes the UI; any other failure keeps the texts from the
                    // last success.
                    if (result?.code == ResultCode.ERROR_CODE_401.code) {
                        giftView?.findViewById<TextView>(R.id.tvNameing)?.text = "登录后查看"
                        giftView?.findViewById<TextView>(R.id.tvLigh)?.text = "登录后查看"
                    }
                }
            })
    }


    fun addGiftUpdataObserver() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GIFT_HANDBOOK_UPDATE, this)
    }

    /**
     * 当前礼物是否已经冠名 返回true 代表被 userId 对应的用户冠名了
     */

    fun checkGiftNameing(giftId: Long,userId :Long): Boolean {
        // False when the gift is not indexed or has no naming info, because a null uid never
        // equals a Long.
        return nameingGifts[giftId]?.namingInfo?.uid == userId
    }

    fun getGiftNameingInfo(giftId: Long):GiftBookResult.GiftBookBeanItem.GiftItemsBean? {
        return nameingGifts[giftId]
    }

    /**
     * Reads only the first handbook item. Both counts use that item's gift list size as the total.
     * The view is made visible even when items is empty, but then its texts stay as they were.
     */
    internal fun showNameingView() {
        if (giftBookResult == null) {
            return
        }
        giftView?.visibility = View.VISIBLE
        if (giftBookResult!!.items.isNullOrEmpty()) {
            return
        }
        //图鉴冠名
        val namingCount = giftBookResult!!.items[0].namingCount
        val namingTotalCount = giftBookResult!!.items[0].giftItems.size
        // A zero count never shows the "all" text, so an empty item shows "0/0" through the styled
        // branch.
        if (namingCount > 0 && namingCount == namingTotalCount) {
            giftView?.findViewById<TextView>(R.id.tvNameing)?.text = "全部冠名"
        } else {
            showColorStyleName(
                "图鉴冠名 $namingCount/$namingTotalCount",
                namingCount,
                giftView?.findViewById<TextView>(R.id.tvNameing)
            )
        }

        //图鉴点亮
        val ligNum = giftBookResult!!.items[0].firstLightCount
        if (ligNum > 0 && ligNum == namingTotalCount) {
            giftView?.findViewById<TextView>(R.id.tvLigh)?.text = "全部点亮"
        } else {
            showColorStyleName(
                "图鉴点亮 $ligNum/$namingTotalCount",
                ligNum,
                giftView?.findViewById<TextView>(R.id.tvLigh)
            )
        }
        giftView?.start()
    }

    /**
     * Index 5 is the length of the four-character label plus its space, so both spans start at the
     * first digit. For "图鉴冠名 3/12" with count 3, the color span covers 5 to 6 ("3") and the bold
     * span covers 5 to 9 ("3/12").
     */
    private fun showColorStyleName(text: String, count: Int, tv: TextView?) {
        val tips = SpannableStringBuilder(text)
        tips.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFDA15")),
            5,
            5 + count.toString().length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tips.setSpan(StyleSpan(Typeface.BOLD), 5, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv?.text = tips
    }

    /**
     * Plays the naming animation only for an indexed gift. The callback is installed first, so
     * whichever SVGA plays hides itself when it finishes and restores hideView and nameView.
     */
    fun shwoNamingAnim(giftId: Long, svgaBook: SVGAImageView, hideView: View, nameView: View) {
        nameingGifts[giftId]?.let { bean ->
            svgaBook.setCallback(object : BaseSVGACallback() {
                override fun onFinished() {
                    super.onFinished()
                    svgaBook.visibility = View.GONE
                    hideView.visibility = View.VISIBLE
                    nameView.visibility = View.VISIBLE
                }
            })
            if (bean.namingInfo == null) {
                loadNamingNullAnim(bean.namingNeedCount, svgaBook, hideView, nameView)
            } else {
                //下载冠名图
                if (!URLUtil.isNetworkUrl(bean.namingInfo.pic)) {
                    return
                }
                // The picture is downloaded on the download manager's executor, not the UI thread.
                // The views are changed only inside hideView.post, back on that view's thread.
                Manager.instance().execute {
                    val urlConnection = URL(bean.namingInfo.pic).openConnection() as? HttpURLConnection
                    if (urlConnection != null) {
                        try {
                            urlConnection.requestMethod = "GET"
                            urlConnection.connect()
                            val inputStream = urlConnection.inputStream
                            inputStream.use {
                                val bitmap = BitmapFactory.decodeStream(it)
                                bitmap?.let {
                                    hideView.post {
                                        hideView.visibility = View.GONE
                                        nameView.visibility = View.GONE
                                        loadNamingAnim(it,svgaBook ,bean.namingInfo.nick)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }finally {
                            // Runs after success or failure, releasing the connection whether or
                            // not the stream opened.
                            urlConnection.disconnect();
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载动画效果
     */
    private fun loadNamingAnim(
        bitmap: Bitmap,
        svgaBook: SVGAImageView,
        name: String,
    ) {
        // The round avatar goes into the image key img_139 and the nick into the text key img_140,
        // inside the bundled show asset.
        SVGAParser.shareParser()
            .decodeFromAssets("svga/gift_book_show.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val dynamicEntity = SVGADynamicEntity()
                    val textPaint = TextPaint()
                    //设置头像
                    val bp = ImageSaveUtil.toRound(bitmap)
                    dynamicEntity.setDynamicImage(bp, "img_139")
                    //设置名字
                    textPaint.color = Color.parseColor("#443208")
                    textPaint.textSize = DisplayUtils.dp2px(10f)
                    dynamicEntity.setDynamicText(
                        name.subSequence(0, min(5, name.length)).toString(),
                        textPaint,
                        "img_140"
                    )
                    svgaBook.visibility = View.VISIBLE
                    val drawable = SVGADrawable(videoItem, dynamicEntity)
                    svgaBook.setImageDrawable(drawable)
                    // A single loop makes the SVGA finish, which fires the onFinished callback set
                    // in shwoNamingAnim.
                    svgaBook.loops = 1
                    svgaBook.startAnimation()
                }
                override fun onError() {
                }
            })
    }

    /**
     * 添加未冠名的动画
     */
    private fun loadNamingNullAnim(
        namingCount: Int,
        svgaBook: SVGAImageView,
        hideView: View,
        nameView: View
    ) {
        // Unlike the named path, the two views are hidden only after the asset parses, so a parse
        // error leaves them visible.
        SVGAParser.shareParser()
            .decodeFromAssets("svga/gift_book_null.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val dynamicEntity = SVGADynamicEntity()
                    val textPaint = TextPaint()
                    //设置冠名数
                    textPaint.color = Color.parseColor("#333333")
                    textPaint.textSize = DisplayUtils.dp2px(9f)
                    hideView.visibility = View.GONE
                    nameView.visibility = View.GONE
                    // Shows the gift's needed naming count in the text key img_146.
                    dynamicEntity.setDynamicText("${namingCount}个冠名", textPaint, "img_146")
                    svgaBook.visibility = View.VISIBLE
                    val drawable = SVGADrawable(videoItem, dynamicEntity)
                    svgaBook.setImageDrawable(drawable)
                    svgaBook.loops = 1
                    svgaBook.startAnimation()
                }

                override fun onError() {
                }
            })
    }

    /**
     * Shows "冠名 +1" for a naming update and "点亮 +1" otherwise. The tip then rises 5dp and fades
     * out over 2000 ms. Both animators have explicit start values, so a repeated call starts again
     * from full opacity and zero offset.
     */
    private fun showBookAnim(isNameing: Boolean) {
        tvGiftTips?.apply {
            this.text = "点亮 +1"
            if(isNameing){
                this.text = "冠名 +1"
            }
            visibility = View.VISIBLE
            val animSet = AnimatorSet()
            val tya = ObjectAnimator.ofFloat(this, "translationY", 0f, DisplayUtils.dp2px(-5f))
            val objAlpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
            animSet.addListener(object : BaseAnimatorListener() {

            })
            animSet.playTogether(tya, objAlpha)
            animSet.duration = 2 * 1000L
            animSet.interpolator = OvershootInterpolator()
            animSet.start()
        }
    }


    /**
     * Must run before the views' screen is gone, since the object outlives it. After this, updates
     * are no longer received until addGiftUpdataObserver is called again.
     */
    fun desory() {
        giftView = null
        giftBookResult = null
        tvGiftTips = null
        nameingGifts.clear()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(key: IssueKey?, result: Any?) {
        if (key == IssueKey.ISSUE_GIFT_HANDBOOK_UPDATE) {
            // Refetches so the counters catch up. The floating tip does not wait for the response.
            getGiftBookData()
            val giftHandBookUpdate = result as? GiftHandBookUpdate
            giftHandBookUpdate?.apply {
                // The payload key decides the tip text; a payload that is not a GiftHandBookUpdate
                // skips both the tip and the dialog.
                showBookAnim(this.key == "naming")
                if (LiveCommonData.isSelfRoomLive()) {
                    showlightingDialog(this)
                }
            }
        }
    }

    private fun showlightingDialog(giftHandBookUpdate: GiftHandBookUpdate) {
        // Returns without a dialog when no activity is current.
        val giftLightTipDialog = GiftLightStarTipDialog(ActivityManager.instance().currentActivity ?: return)
        giftLightTipDialog.bindGiftNameInfo(giftHandBookUpdate)
        giftLightTipDialog.show()
    }
}
