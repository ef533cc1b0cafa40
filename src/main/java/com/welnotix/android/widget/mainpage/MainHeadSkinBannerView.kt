/*
 * Shows a header banner that holds either an MP4 from the current skin or a paged list of top
 * banners. playSkinBannerMp4 and updateBannerData each set this view's visibility from the state
 * of both child views, so the result depends on which one runs last. Playback callbacks can arrive
 * off the main thread, so they switch to it before changing visibility.
 */
package com.welnotix.android.widget.mainpage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Banner
import com.welnotix.android.cloudapi.result.DataListResult
import com.welnotix.android.utils.FetchData
import com.welnotix.android.utils.MIAnimListener
import com.welnotix.android.utils.Mp4Utils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.isVisible
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.skin.SkinManager
import com.welnotix.android.widget.adapter.BannerListAdapter
import kotlinx.android.synthetic.main.view_main_head_skin_banner.view.*
import java.io.File

class MainHeadSkinBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Target for a tap anywhere on the view; while null, a tap does nothing.
     */
    var bannerInfo: Banner? = null
    /**
     * Read by updateBannerData, which overwrites each element's order.
     */
    var topBannerInfo: List<Banner>? = null

    init {
        clipChildren = false
        LayoutInflater.from(context).inflate(R.layout.view_main_head_skin_banner, this, true)

        setOnClickListener {
            bannerInfo?.run { BannerListAdapter.bannerClick(this, context) }
        }
    }


    /**
     * 播放MP4
     */
    fun playSkinBannerMp4() {
        val mp4Path =
            SkinManager.skinJsonData.index.indexBgBannerMp4?.let { with(SkinManager) { it.getSkinPath() } }
        // Needs a non-empty path and a file that exists on disk; a skin with no MP4 entry gives
        // null and so false.
        val hasMp4 = !mp4Path.isNullOrEmpty() && File(mp4Path).exists()
        bannerMp4View.setGone(hasMp4)

        // 更新样式
        updateBannerStyle(isTop = hasMp4)

        this.setGone(bannerInfoView.isVisible() || hasMp4)

        // The "!= false" treats a null bannerMp4View as running, so playback starts only on a view
        // that is present and idle, and a repeat call does not restart it.
        if (!hasMp4 || bannerMp4View?.isRunning != false) return
        val loopType: Int = SkinManager.skinJsonData.index.indexBgBannerPlayMode
        val onComplete = {}
        val data = FetchData("", "", "", "", "")
        Mp4Utils.startPlayMp4(bannerMp4View,
            data,
            mp4Path!!,
            MIAnimListener({ _, _ ->
                // 播放失败时隐藏
                onComplete()
                main { setGone() }
            }, onComplete, {}, { frameIndex, _ -> // 如果不是循环播放，播放一次（10次）退出
                if (loopType == 0 && frameIndex == 0) {
                    bannerMp4View?.setLoop(10)
                }
            }, {}, {}, data),
            onStart = {
                main { setVisible() }
            })

    }

    /**
     * 更新banner数据
     */
    fun updateBannerData() {
        val hasTop = topBannerInfo?.isNotEmpty() == true
        bannerInfoView.setGone(hasTop)
        this.setGone(bannerInfoView.isVisible() || hasTop || bannerMp4View.isVisible())
        // Auto-scroll and paging turn on only with two or more banners; a null or single-item list
        // gives false.
        val multiBanner = (topBannerInfo?.size ?: 0) > 1
        bannerInfoView.setAutoScrollEnable(multiBanner)
        bannerInfoView.initViewPager(true, multiBanner)
        val result = DataListResult<Banner>().apply {
            // Order follows list position, so the third banner gets order 2.
            topBannerInfo?.forEachIndexed { index, banner ->
                banner.order = index
            }
            dataList = topBannerInfo
        }
        bannerInfoView.setPageMargin(5.dp)
        bannerInfoView.setSource(result).startScroll()
    }

    private fun updateBannerStyle(isTop: Boolean) {
        val bgLayout = findViewById<FrameLayout>(R.id.flBannerBg)
        val layoutParams = bgLayout.layoutParams as RelativeLayout.LayoutParams
        if (isTop) {
            // With an MP4 showing, the background layout moves up by 60dp.
            layoutParams.topMargin = -60.dp
            bgLayout.layoutParams = layoutParams
        } else {
            layoutParams.topMargin = 0
            bgLayout.layoutParams = layoutParams
        }
    }

    fun stopPlaySkinbannerMp4() {
        // The listener is cleared before stopping, so the listener set in playSkinBannerMp4 is no
        // longer attached when playback stops.
        bannerMp4View?.setAnimListener(null)
        bannerMp4View?.stopPlay()
    }

}
