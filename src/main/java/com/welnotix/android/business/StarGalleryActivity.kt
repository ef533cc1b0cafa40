/*
 * Shows a star's photos in a swipeable, zoomable pager with title, time, praise count and a save
 * button, and loads more photos in pages of 30 when needed. The photo list arrives as a serialized
 * intent extra and drives the adapter's count, the labels and the parallel mImageViews list, which
 * holds one ImageView per photo at the same index. Selecting a page goes through tryLoadBitmap. It
 * either loads that photo's bitmap through updateContent, or first fetches the next page, merges
 * it and grows mImageViews. Bitmaps outside a small window around the selected page are dropped on
 * each selection, all of them are dropped on stop, and onResume reloads the current one.
 */
package com.welnotix.android.business

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.result.StarPhotoListResult
import com.welnotix.android.framework.R
import com.welnotix.android.helper.PraiseHelper
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.AnimationUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ResultUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.ext.log
import com.welnotix.android.widget.common.zoomview.HackyViewPager
import com.welnotix.android.widget.common.zoomview.ZoomViewAttacher
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * 明星相册
 */
@NBSInstrumented
class StarGalleryActivity : BaseActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * True while the bars are hidden; each photo tap flips it, and togglePopupLabels reads it to
     * pick the slide direction.
     */
    private var mIsFullScreen = false

    private var mViewPager: HackyViewPager? = null

    private var mPhotoIndexTextView: TextView? = null
    private var mPhotoDescribeTextView: TextView? = null
    private var mPraiseTextView: TextView? = null
    private var mPhotoTakeTimeTextView: TextView? = null
    private var mNavigatorLayout: View? = null
    private var mBottomLayout: View? = null
    /**
     * Loading indicator, hidden once a bitmap is shown, when the list is empty, or when fetching
     * more photos fails.
     */
    internal var mProgressBar: View? = null
    /**
     * Index of the selected photo; it starts from the page-index extra and is updated on each page
     * selection, and the labels and the save button read it.
     */
    private var mCurrentPage = 0
    /**
     * Stays -1 unless a user was logged in at creation; it is the key for praise-state lookups and
     * caching, and it is not refreshed if the user logs in later.
     */
    private var mUserId: Long = -1

    /**
     * One inflated ImageView per entry of the photo list at the same index; instantiateItem
     * indexes it by pager position, so it must grow whenever the list grows.
     */
    private val mImageViews = ArrayList<ImageView>()
    internal var mStarPhotoListResult: StarPhotoListResult? = null
    private var mStarId: Long = 0

    /**
     * Next server page to request, derived from the page and size last stored on the result: page
     * 2 with size 30 gives 1 + 60 / 30 = 3. Integer division rounds down, so page 1 with size 20
     * gives 1 + 0 = 1; with no result it is 1.
     */
    private val photoPage: Int
        get() {
            return if (mStarPhotoListResult != null) 1 + mStarPhotoListResult!!.page * mStarPhotoListResult!!.size / 30 else 1
        }

    /**
     * The back button finishes; the save button needs a logged-in user and a current index inside
     * the loaded list before it saves that photo into the picture folder.
     */
    private val mOnClickListener = View.OnClickListener { v ->
        NBSActionInstrumentation.onClickEventEnter(v)
        val resId = v.id
        when (resId) {
            R.id.id_gallery_top_left_btn -> finish()
            R.id.id_gallery_save -> if (UserUtils.isAlreadyLogin) {
                if (mCurrentPage >= 0 && mCurrentPage < mStarPhotoListResult!!.dataList.size) {
                    val picUrl = mStarPhotoListResult!!.dataList[mCurrentPage].picUrl
                    // The name runs from the last slash to at most three characters past the last
                    // dot, so .../a.png?x=1 yields /a.png; with no dot after the last slash the
                    // name is empty and the fallback below applies.
                    val slashIndex = Math.max(picUrl.lastIndexOf("/"), 0)
                    val dotIndex = picUrl.lastIndexOf(".")
                    var fileName = if (dotIndex > slashIndex) picUrl.substring(slashIndex, Math.min(dotIndex + 4, picUrl.length)) else ""
                    // Fallback name: a time-based string plus the URL's extension, or jpg when
                    // none is found.
                    if (StringUtils.isEmpty(fileName)) {
                        var fileExtension = FileUtils.getFileExtension(picUrl)
                        if (StringUtils.isEmpty(fileExtension)) {
                            fileExtension = JPG
                        }
                        fileName = DateUtils.currentTimeToString(3, "") + "." + fileExtension
                    }
                    val filePath = ShowConfig.getPictureFolderPath() + File.separator + fileName
                    // An existing file with the same path counts as already saved, and nothing is
                    // downloaded.
                    if (FileUtils.fileExists(filePath)) {
                        PromptUtils.showToast(R.string.photo_already_saved)
                    } else {
                        // Glide fetches the bitmap, which is re-encoded at quality 100 and written
                        // through an in-memory stream: as PNG only when the target path ends in
                        // png, and as JPEG otherwise.
                        ImageUtils.loadBitmap(v.context, picUrl, object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                if (!bitmap.isRecycled) {
                                    val output = ByteArrayOutputStream()
                                    bitmap.compress(if (FileUtils.getFileExtension(filePath) == PNG)
                                        Bitmap.CompressFormat.PNG
                                    else
                                        Bitmap.CompressFormat.JPEG, 100, output)
                                    val inputStream = ByteArrayInputStream(output.toByteArray())
                                    // The toast reports either success with the full path or
                                    // failure, going by the boolean returned from FileUtils.store.
                                    PromptUtils.showLongToast(
                                            if (!FileUtils.store(inputStream, filePath)) {
                                                getString(R.string.photo_save_fail)
                                            } else {
                                                getString(R.string.photo_save_success, filePath)
                                            })
                                }
                            }
                        })
                    }
                } else {
                    // Reached when mCurrentPage is outside the loaded list.
                    PromptUtils.showToast(R.string.job_failed)
                }
            } else {
                PromptUtils.showToast(R.string.login_please)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Any exception while reading the extras or building the views finishes the activity. This
     * includes a missing photo list, because the cast is to a non-null type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        if (UserUtils.isAlreadyLogin) {
            mUserId = UserUtils.userId
        }
        try {
            mStarPhotoListResult = intent.getSerializableExtra(INTENT_STAR_PHOTO_LIST) as StarPhotoListResult
            mStarId = intent.getLongExtra("star_id", 0)
            // setContentView must come before initViewPager and initLabels, because both look up
            // views by id; initLabels also needs mStarPhotoListResult to be set already.
            setContentView(R.layout.layout_star_gallery)
            initViewPager()
            initLabels()
        } catch (e: Exception) {
            finish()
            e.log()
        }

        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        // Reloads the selected photo each time the screen resumes, because onStop clears every
        // ImageView and the initial jump in initViewPager happens before the page listener exists.
        tryLoadBitmap(mViewPager!!.currentItem)
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Fetches the next 30 photos for mStarId, using the page from the photoPage property; the
     * parameter of the same name is only passed on to updateContent as the position to show.
     */
    private fun requestMoreStarPhoto(photoPage: Int) {
        val page = this.photoPage
        PublicAPI.allStarPhoto(mStarId, page, 30).execute(object : RequestCallback<StarPhotoListResult?> {
            override fun onRequestSuccess(starPhotoListResult: StarPhotoListResult?) {
                // Page and size are written back before the merge, so that the next photoPage
                // computation moves forward from this request.
                starPhotoListResult?.page = page
                starPhotoListResult?.size = 30
                // After the merge, mImageViews is topped up to the new list length before the
                // adapter is notified, so instantiateItem never indexes past it.
                mStarPhotoListResult = ResultUtils.combineResult(mStarPhotoListResult, starPhotoListResult) as StarPhotoListResult
                while (mImageViews.size < mStarPhotoListResult!!.dataList.size) {
                    mImageViews.add(View.inflate(this@StarGalleryActivity, R.layout.layout_gallery_photo, null) as ImageView)
                }
                mViewPagerAdapter.notifyDataSetChanged()
                updateContent(photoPage)
            }

            // On failure only the spinner is hidden and a toast shown; the list and the views stay
            // as they were.
            override fun onRequestFailure(dataResult: StarPhotoListResult?) {
                mProgressBar?.visibility = View.INVISIBLE
                PromptUtils.showToast(R.string.job_failed)
            }
        })
    }

    /**
     * Refreshes the labels, then loads the bitmap for the given position into its ImageView. The
     * position is clamped to the last loaded photo, so with 40 photos a request for 45 loads index
     * 39. An empty list only hides the spinner.
     */
    internal fun updateContent(photoPage: Int) {
        updateLabels()
        if (mStarPhotoListResult!!.dataList.isEmpty()) {
            mProgressBar?.visibility = View.INVISIBLE
            return
        }
        val positionToLoad = Math.min(mStarPhotoListResult!!.dataList.size - 1, photoPage)
        val view = mImageViews[positionToLoad]
        val picUrl = mStarPhotoListResult!!.dataList[positionToLoad].picUrl
        if (!StringUtils.isEmpty(picUrl)) {
            // Once the bitmap arrives it is shown, the spinner is hidden, and zoom and tap
            // handling are attached to that view.
            ImageUtils.loadBitmap(view.context, picUrl, object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    if (!bitmap.isRecycled) {
                        view.setImageBitmap(bitmap)
                        mProgressBar?.visibility = View.INVISIBLE
                        processPhotoEvent(view)
                    }
                }
            })
        }
    }

    /**
     * A position at or past the loaded list length triggers a fetch for more photos; otherwise the
     * photo is loaded directly.
     */
    private fun tryLoadBitmap(page: Int) {
        if (page >= mStarPhotoListResult!!.dataList.size) {
            requestMoreStarPhoto(page)
        } else {
            updateContent(page)
        }
    }

    /**
     * Creates one ImageView per photo already in the list, attaches the adapter and jumps to the
     * page-index extra. The page listener is installed only after that, so the initial jump does
     * not reach LocalPageChangeListener.
     */
    private fun initViewPager() {

        val size = if (mStarPhotoListResult != null) mStarPhotoListResult!!.dataList.size else 0
        for (i in 0 until size) {
            mImageViews.add(View.inflate(this@StarGalleryActivity, R.layout.layout_gallery_photo, null) as ImageView)
        }
        mViewPager = findViewById<View>(R.id.id_gallery_pager) as HackyViewPager
        if (mViewPager != null) {
            mViewPager!!.adapter = mViewPagerAdapter
        }
        if (mViewPager != null) {
            mViewPager!!.currentItem = intent.getIntExtra(INTENT_PAGE_INDEX, 0)
        }
        if (mViewPager != null) {
            mViewPager!!.setOnPageChangeListener(LocalPageChangeListener())
        }
    }

    @NBSInstrumented
    private inner class LocalPageChangeListener : ViewPager.OnPageChangeListener {
        /**
         * Stores the index and loads its photo, then drops bitmaps more than CACHE_WINDOW / 2 = 2
         * pages away. Selecting page 6 clears indexes 0 to 3 and every index above 8, keeping 4 to
         * 8.
         */
        override fun onPageSelected(selectedPageIndex: Int) {
            NBSActionInstrumentation.onPageSelectedEnter(selectedPageIndex, this)
            mCurrentPage = selectedPageIndex
            tryLoadBitmap(selectedPageIndex)

            val prevPage = selectedPageIndex - CACHE_WINDOW / 2
            val nextPage = selectedPageIndex + CACHE_WINDOW / 2
            var i = 0
            while (i < prevPage) {
                mImageViews[i].setImageDrawable(null)
                i++
            }
            i = mImageViews.size - 1
            while (i > nextPage) {
                mImageViews[i].setImageDrawable(null)
                i--
            }
            NBSActionInstrumentation.onPageSelectedExit()
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }
    }

    /**
     * Page count follows the photo list length. Each page is the ImageView at the same index in
     * mImageViews; it is added on instantiation, removed on destroy, and serves as its own page
     * key.
     */
    private val mViewPagerAdapter = object : PagerAdapter() {
        override fun getCount(): Int {
            return if (mStarPhotoListResult != null) mStarPhotoListResult!!.dataList.size else 0
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = mImageViews[position]
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * Binds the bar and label views, wires both buttons to mOnClickListener, and shows the labels
     * for the starting index taken from the intent.
     */
    private fun initLabels() {
        mNavigatorLayout = findViewById(R.id.id_gallery_navigator)
        mProgressBar = findViewById(R.id.id_photo_loading_progress)
        mBottomLayout = findViewById(R.id.id_gallery_bottom_layout)
        mPhotoDescribeTextView = findViewById<View>(R.id.id_gallery_describe) as TextView
        mPhotoTakeTimeTextView = findViewById<View>(R.id.id_gallery_time) as TextView
        mPraiseTextView = findViewById<View>(R.id.id_gallery_praise) as TextView
        mPhotoIndexTextView = findViewById<View>(R.id.id_gallery_top_right_btn) as TextView
        findViewById<View>(R.id.id_gallery_top_left_btn).setOnClickListener(mOnClickListener)
        findViewById<View>(R.id.id_gallery_save).setOnClickListener(mOnClickListener)
        mCurrentPage = intent.getIntExtra(INTENT_PAGE_INDEX, 0)
        updateLabels()
    }

    /**
     * Wraps the view in a new ZoomViewAttacher after every bitmap load for it; a tap on the photo
     * flips mIsFullScreen and slides the bars.
     */
    internal fun processPhotoEvent(imageView: ImageView) {
        val attacher = ZoomViewAttacher(imageView)
        attacher.setOnPhotoTapListener { view, v, v1 ->
            mIsFullScreen = !mIsFullScreen
            togglePopupLabels()
        }
    }

    /**
     * Entering full screen slides the top bar up by its own height and the bottom bar down by its
     * own height; leaving runs the reverse movement.
     */
    private fun togglePopupLabels() {
        var anim = if (mIsFullScreen)
            AnimationUtils.buildTranslateAnimation(0f, 0f, 0f, -mNavigatorLayout!!.height.toFloat(), 300, true)
        else
            AnimationUtils.buildTranslateAnimation(0f, 0f, -mNavigatorLayout!!.height.toFloat(), 0f, 300, true)
        if (mNavigatorLayout != null) {
            mNavigatorLayout!!.startAnimation(anim)
        }
        anim = if (mIsFullScreen)
            AnimationUtils.buildTranslateAnimation(0f, 0f, 0f, mBottomLayout!!.height.toFloat(), 300, true)
        else
            AnimationUtils.buildTranslateAnimation(0f, 0f, mBottomLayout!!.height.toFloat(), 0f, 300, true)
        if (mBottomLayout != null) {
            mBottomLayout!!.startAnimation(anim)
        }
    }

    /**
     * Passes mCurrentPage + 1 and the loaded count to the photo_index string. For an index inside
     * the list it then sets the title, date, praise count and selected state, and replaces the
     * praise click handler with one bound to that photo.
     */
    private fun updateLabels() {
        if (mPhotoIndexTextView != null) {
            mPhotoIndexTextView!!.text = getString(R.string.photo_index, mCurrentPage + 1, if (mStarPhotoListResult != null) mStarPhotoListResult!!.dataList.size else 0)
        }
        if (mCurrentPage < mStarPhotoListResult!!.dataList.size) {
            val data = mStarPhotoListResult!!.dataList[mCurrentPage]
            if (mPhotoDescribeTextView != null) {
                mPhotoDescribeTextView!!.text = data.title
            }
            if (mPhotoTakeTimeTextView != null) {
                mPhotoTakeTimeTextView!!.text = DateUtils.formatDate(data.timestamp,
                        0, ".")
            }
            if (mPraiseTextView != null) {
                mPraiseTextView!!.isSelected = PraiseHelper.isPraised(mUserId, data.shortUrl)
            }
            if (mPraiseTextView != null) {
                mPraiseTextView!!.text = "" + data.praise
            }
            if (mPraiseTextView != null) {
                // A selected view or a missing access token makes a click do nothing. Otherwise
                // the count is raised and cached locally before the request is sent. Only a
                // successful request notifies observers; a failed one leaves the local increment
                // in place.
                mPraiseTextView!!.setOnClickListener { v ->
                    NBSActionInstrumentation.onClickEventEnter(v)
                    if (UserUtils.isAlreadyLogin) {
                        if (!v.isSelected && UserUtils.hasAccessToken()) {
                            v.isSelected = true
                            if (mPraiseTextView != null) {
                                mPraiseTextView!!.setText("" + (data.praise + 1))
                            }
                            ++data.praise
                            PraiseHelper.cachePraiseState(mUserId, data.shortUrl)
                            PraiseHelper.runPraiseAnimation(this@StarGalleryActivity, v)
                            UserSystemAPI.praisePhoto(UserUtils.accessToken, data.shortUrl).executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult?> {
                                override fun onRequestSuccess(dataResult: BaseResult?) {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PHOTO_PRAISE, data.shortUrl)
                                }

                                override fun onRequestFailure(dataResult: BaseResult?) {

                                }
                            })
                        }
                    } else {
                        PromptUtils.showToast(R.string.login_please)
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    NBSActionInstrumentation.onClickEventExit()
                }
            }
        }
    }

    /**
     * Releases every displayed bitmap once the screen is no longer visible; onResume reloads the
     * current one.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
        for (imageView in mImageViews) {
            imageView.setImageDrawable(null)
        }
        System.gc()
    }

    override fun onDestroy() {
        super.onDestroy()
        System.gc()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    companion object {
        const val INTENT_PAGE_INDEX = "page_index"
        const val INTENT_STAR_PHOTO_LIST = "star_photo_list"
        private const val PNG = "png"
        private const val JPG = "jpg"
        /**
         * Width of the window kept around the selected page; half of it, rounded down, is kept on
         * each side.
         */
        private const val CACHE_WINDOW = 5
    }
}
