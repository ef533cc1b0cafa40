package com.welnotix.android.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.QueryConfigureResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service

/**
 * 首页活动入口帮助类
 */
object HomeActEntryHelper : RecyclerView.OnScrollListener(), View.OnClickListener {

    /**
     * Only one entry view is held at a time; each addEntryView call replaces the previous one.
     */
    private var imgEntry: ImageView? = null
    private var entryIsShow = true

    var currActData: QueryConfigureResult.ActData? = null

    fun addEntryView(entry: ImageView?) {
        imgEntry = entry
        imgEntry?.setOnClickListener(this)
        checkData()
    }

    fun checkData() {
        imgEntry?.let {
            // The request is sent only while a view is attached, so a null entry means no network
            // call.
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite(), ApiV2Service::class.java).getActEntryConfigure(UserUtils.userId)
                .enqueue(object : RequestCallback<QueryConfigureResult> {
                    override fun onRequestSuccess(result: QueryConfigureResult?) {
                        // Only the first configured activity is used; a missing or empty list
                        // hides the entry.
                        if (result?.data?.isNotEmpty() == true) {
                            result.data?.first()?.let {
                                currActData = it
                                imgEntry?.isVisible = true
                                ImageUtils.requestImage(imgEntry, it.pictureUrl, 0)
                                // The return skips the hide below, so the entry stays visible only
                                // when data was loaded.
                                return
                            }
                        }
                        imgEntry?.isVisible = false
                    }

                    // On failure the entry is hidden, but currActData keeps whatever an earlier
                    // success stored.
                    override fun onRequestFailure(result: QueryConfigureResult?) {
                        imgEntry?.isVisible = false
                    }
                })
        }
    }

    private var mAlreadyStart = true

    /**
     * Only idle and dragging are handled, so a fling that is settling leaves the entry where it
     * is.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {//不滑动
                startShowEntry()
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {//拖动
                hideShowEntry()
            }
        }
    }

    private fun startShowEntry() {
        imgEntry ?: return
        entryIsShow = true

        // The entry slides in from 51dp to the right back to 0 while fading from 0.6 to full
        // opacity, all within 50 ms.
        val mAnimatorTranslateX = ObjectAnimator.ofFloat(imgEntry, "translationX", DisplayUtils.dp2px(51f).toFloat(), 0f)
        mAnimatorTranslateX.duration = 50
        mAnimatorTranslateX.interpolator = LinearInterpolator()
        val mAnimatorAlpha = ObjectAnimator.ofFloat(imgEntry, "alpha", 0.6f, 1f)
        mAnimatorAlpha.duration = 50
        mAnimatorAlpha.interpolator = LinearInterpolator()

        val mAnimatorSet = AnimatorSet()
        mAnimatorSet.playTogether(mAnimatorTranslateX, mAnimatorAlpha)
        mAnimatorSet.start()
    }

    private fun hideShowEntry() {
        entryIsShow = false
        // Hiding starts at 15dp rather than the current offset and stops at 51dp, leaving the
        // entry partly on screen at 60% opacity.
        val mAnimatorTranslateX = ObjectAnimator.ofFloat(imgEntry, "translationX", DisplayUtils.dp2px(15f).toFloat(), DisplayUtils.dp2px(51f).toFloat())
        mAnimatorTranslateX.duration = 50
        mAnimatorTranslateX.interpolator = LinearInterpolator()
        val mAnimatorAlpha = ObjectAnimator.ofFloat(imgEntry, "alpha", 1f, 0.6f)
        mAnimatorAlpha.duration = 50
        mAnimatorAlpha.interpolator = LinearInterpolator()

        val mAnimatorSet = AnimatorSet()
        mAnimatorSet.playTogether(mAnimatorTranslateX, mAnimatorAlpha)
        mAnimatorSet.start()
    }

    override fun onClick(v: View?) {
        v?.let {
            val intent = Intent(it.context, BannerActivity::class.java)
            intent.putExtra("show_action_bar", false)
            // Clicking before any data has loaded passes an empty url.
            intent.putExtra("click_url", currActData?.url ?: "")
            it.context.startActivity(intent)
        }
    }
}
