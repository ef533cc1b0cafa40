/*
 * Shows one user's photos in a grid that grows in pages of 30 each time the scroll view reaches
 * its bottom. The user id comes from the launching intent. requestPhotos fetches a page, then
 * either replaces or appends to mPhotoListResult, which AlbumGridAdapter reads directly for its
 * count and items. Two flags keep load-more calls from overlapping or running past the last page.
 * When the merged list is empty, or a request fails while nothing is shown, the scroll view is
 * hidden and the empty-photo view is shown.
 */
package com.welnotix.android

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.StarPhotoListResult
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.ResultUtils
import com.welnotix.android.widget.common.CompatibleGridView
import com.welnotix.android.widget.common.SmartScrollView

/**
 * 用户相册
 */
class AlbumActivity : BaseActivity() {

    /**
     * Set from the intent before any request; it stays 0 when neither extra supplies a value.
     */
    internal var mUserId: Long = 0
    /**
     * Taken from the server's isAllDataLoaded on each success; while true, loadMorePhoto does
     * nothing.
     */
    private var mIsAllLoaded = false
    /**
     * Stops a second load-more while one is in flight; only load-more requests set and clear it.
     */
    private var mIsLoadingMore = false
    private var isMan = false
    internal var mPhotoListResult: StarPhotoListResult? = null

    internal val mGridAdapter = AlbumGridAdapter(this)

    /**
     * The next page is derived from the stored result: page 2 with size 30 gives 2*30/30+1 = 3.
     * Before any result it is page 1.
     */
    private val page: Int
        get() = if (null != mPhotoListResult) {
            mPhotoListResult!!.page * mPhotoListResult!!.size / 30 + 1
        } else {
            1
        }

    private fun requestPhotos(refresh: Boolean) {
        val page = if (refresh) 1 else page
        PublicAPI.allStarPhoto(mUserId, page, 30)
                .execute(object : RequestCallback<StarPhotoListResult> {

                    override fun onRequestSuccess(result: StarPhotoListResult) {
                        // Cleared on success and on failure so the next scroll to the bottom can
                        // request again; refreshes leave the flag alone.
                        if (!refresh) mIsLoadingMore = false
                        // Stamping the requested page and size lets the page getter work out the
                        // following page from this result.
                        result.page = page
                        result.size = 30
                        mIsAllLoaded = result.isAllDataLoaded
                        // a refresh replaces the list, loading more appends to it
                        mPhotoListResult = if (refresh) result else ResultUtils.combineResult(mPhotoListResult, result) as StarPhotoListResult
                        mGridAdapter.notifyDataSetChanged()
                        // This checks the merged list, not only the list in this response.
                        if (CheckUtils.checkNull(mPhotoListResult!!.dataList)) {
                            findViewById<LinearLayout>(R.id.no_photo_view).visibility = android.view.View.VISIBLE
                            findViewById<SmartScrollView>(R.id.scroll_view).visibility = android.view.View.GONE
                        }
                    }

                    override fun onRequestFailure(result: StarPhotoListResult) {
                        if (!refresh) mIsLoadingMore = false
                        if (mGridAdapter.count == 0) {
                            findViewById<LinearLayout>(R.id.no_photo_view).visibility = android.view.View.VISIBLE
                            findViewById<SmartScrollView>(R.id.scroll_view).visibility = android.view.View.GONE
                        }
                    }
                })
    }

    protected fun getIntentData(intent: Intent?) {
        if (intent != null) {
            mUserId = intent.getLongExtra("from_user_id", 0)
            isMan = intent.getIntExtra("from_user_sex", 0) == 1
            // Falls back to room_id when from_user_id is missing or 0.
            if (0L == mUserId) {
                mUserId = intent.getLongExtra("room_id", 0)
            }
        }
    }

    fun loadMorePhoto() {
        if (!mIsAllLoaded && !mIsLoadingMore) {
            mIsLoadingMore = true
            requestPhotos(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before requestPhotos below so the first request uses the intended user id.
        getIntentData(intent)
        setContentView(R.layout.activity_album)
        findViewById<TextView>(R.id.tvTitle).text = "TA的相册"
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<CompatibleGridView>(R.id.albumGridView).adapter = mGridAdapter

        requestPhotos(true)
        findViewById<SmartScrollView>(R.id.scroll_view).setSmartScrollChangedListener(object : SmartScrollView.ISmartScrollChangedListener {
            override fun onScrolledToTop() {}

            override fun onScrolledToBottom() {
                loadMorePhoto()
            }
        })

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getIntentData(intent)
        // Re-reads the extras and reloads from page 1, which replaces the current list.
        requestPhotos(true)
    }

    override fun finish() {
        super.finish()
    }
}
