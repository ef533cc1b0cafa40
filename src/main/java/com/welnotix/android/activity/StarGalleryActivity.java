/*
 * Shows a swipeable full-screen gallery of a star's photos, passed in through the intent, with a
 * page counter, title, date, praise count and save button. The pager adapter takes its pages from
 * mImageViews, whose index matches the photo list, while getCount follows the list size, so both
 * must grow together. Both paging and resuming go through tryLoadBitmap. A page inside the loaded
 * list gets its bitmap through updateContent; a page past the end triggers requestMoreStarPhoto,
 * which merges in the next batch and then calls updateContent. Tapping a loaded photo flips
 * mIsFullScreen and slides the top and bottom bars out or back in.
 */
package com.welnotix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.StarPhotoListResult;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.helper.PraiseHelper;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.FileUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.common.zoomview.HackyViewPager;
import com.welnotix.android.widget.common.zoomview.ZoomViewAttacher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图查看界面
 */
@Instrumented
public class StarGalleryActivity extends BaseActivity {

    /**
     * Intent extra key for the serialized StarPhotoListResult read in onCreate; without that extra
     * the photo list stays null.
     */
    public static final String INTENT_STAR_PHOTO_LIST = "star_photo_list";

    /**
     * Intent extra key for the page to open first, read by both initViewPager and initLabels with
     * a default of 0.
     */
    public static final String INTENT_PAGE_INDEX = "page_index";

    /**
     * JPG is used when a file name has to be generated and no extension is found; PNG is the value
     * compared against to pick the compression format.
     */
    private static final String JPG = "jpg";
    private static final String PNG = "png";

    private HackyViewPager mViewPager;
    /**
     * One ImageView per photo, where view i shows photo i; instantiateItem indexes this list by
     * pager position, so it must hold at least as many views as the photo list.
     */
    private List<ImageView> mImageViews = new ArrayList<ImageView>();

    private View mNavigatorLayout;
    private View mBottomLayout;

    private TextView mPhotoIndexTextView;
    private TextView mPhotoDescribeTextView;
    private TextView mPhotoTakeTimeTextView;
    private TextView mPraiseTextView;
    private View mProgressBar;

    private long mUserId = -1;
    /**
     * Photos loaded so far; replaced by the merged result each time requestMoreStarPhoto succeeds.
     */
    private StarPhotoListResult mStarPhotoListResult;

    /**
     * Star whose photos are fetched when paging past the loaded list; read from the "star_id"
     * extra, defaulting to 0.
     */
    private long mStarId;

    /**
     * True while the bars are hidden; flipped on each photo tap, before togglePopupLabels reads
     * it.
     */
    private boolean mIsFullScreen = false;

    /**
     * Index of the page on screen, used by the labels and the save button; set from the intent in
     * initLabels and on every page change.
     */
    private int mCurrentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // In each lifecycle method, ActivityInfo calls wrap the work in matching start and end
        // trace calls.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        // mUserId stays -1 unless UserUtils.isAlreadyLogin() holds. The praise lookups then use -1.
        if (UserUtils.isAlreadyLogin()) {
            mUserId = UserUtils.getUserInfo().getData().getId();
        }

        // Any exception while reading the extras or building the views ends the activity instead
        // of leaving a half-built screen.
        try {
            mStarPhotoListResult = (StarPhotoListResult) getIntent().getSerializableExtra(INTENT_STAR_PHOTO_LIST);
            mStarId = getIntent().getLongExtra("star_id", 0);
            setContentView(R.layout.layout_star_gallery);
            initViewPager();
            initLabels();
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // Reloads the visible page's bitmap, which onStop cleared; when the pager sits past the
        // loaded list, this fetches more photos instead.
        tryLoadBitmap(mViewPager.getCurrentItem());
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
        // Drops every page's drawable while the activity is not visible; onResume reloads only the
        // current page.
        for (ImageView imageView : mImageViews) {
            imageView.setImageDrawable(null);
        }
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }
    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }
    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    private void initViewPager() {
        // Creates one ImageView per photo already loaded, and none if the intent carried no list.
        for (int i = 0; i < (mStarPhotoListResult != null ? mStarPhotoListResult.getDataList().size() : 0); i++) {
            ImageView imageView = (ImageView) XMLParseInstrumentation.inflate(this, R.layout.layout_gallery_photo, null);
            mImageViews.add(imageView);
        }

        mViewPager = (HackyViewPager) findViewById(R.id.id_gallery_pager);
        mViewPager.setAdapter(mViewPagerAdapter);
        // The start page is set before the change listener is attached, so onPageSelected does not
        // fire for it; initLabels sets mCurrentPage and the labels for that page directly.
        mViewPager.setCurrentItem(getIntent().getIntExtra(INTENT_PAGE_INDEX, 0));
        mViewPager.setOnPageChangeListener(new LocalPageChangeListener());
    }

    private void initLabels() {
        mNavigatorLayout = findViewById(R.id.id_gallery_navigator);
        mProgressBar = findViewById(R.id.id_photo_loading_progress);
        mBottomLayout = findViewById(R.id.id_gallery_bottom_layout);

        mPhotoDescribeTextView = (TextView) findViewById(R.id.id_gallery_describe);
        mPhotoTakeTimeTextView = (TextView) findViewById(R.id.id_gallery_time);
        mPraiseTextView = (TextView) findViewById(R.id.id_gallery_praise);

        mPhotoIndexTextView = (TextView) findViewById(R.id.id_gallery_top_right_btn);

        findViewById(R.id.id_gallery_top_left_btn).setOnClickListener(mOnClickListener);
        findViewById(R.id.id_gallery_save).setOnClickListener(mOnClickListener);

        mCurrentPage = getIntent().getIntExtra(INTENT_PAGE_INDEX, 0);
        updateLabels();
    }

    private void processPhotoEvent(final ImageView imageView) {
        // A new attacher is created on every successful load of this view, and its tap listener is
        // the only thing that toggles full-screen mode.
        final ZoomViewAttacher attacher = new ZoomViewAttacher(imageView);
        attacher.setOnPhotoTapListener(new ZoomViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                mIsFullScreen = !mIsFullScreen;
                togglePopupLabels();
            }
        });
    }

    private void requestMoreStarPhoto(final int currentPage) {
        // The page number is computed before the request so the callback can store it on the
        // result, which moves getPage on for the next fetch.
        final int page = this.getPage();
        PublicAPI.allStarPhoto(mStarId,page,30).
                execute(new RequestCallback<StarPhotoListResult>() {
                    @Override
                    public void onRequestSuccess(StarPhotoListResult result) {
                        // Stamps the batch with the page and size it was requested with, so
                        // getPage yields the following page after the merge.
                        result.setPage(page);
                        result.setSize(30);
                        mStarPhotoListResult = (StarPhotoListResult) ResultUtils.combineResult(mStarPhotoListResult,result);
                        // With the merged list, updateContent clamps currentPage and builds any
                        // missing views; a failed request leaves the list and the views unchanged.
                        updateContent(currentPage);
                    }

                    @Override
                    public void onRequestFailure(StarPhotoListResult result) {

                    }
                });
    }

    private int getPage(){
        if (mStarPhotoListResult != null){
            // Counts the whole batches of 30 already covered and asks for the next one, using
            // integer division: page 1 with size 30 gives 1*30/30+1 = 2, and page 2 gives 3.
            return mStarPhotoListResult.getPage() * mStarPhotoListResult.getSize() / 30 + 1;
        }
        // With no list yet, the first page is requested.
        return 1;
    }

    private void updateLabels() {
        // Passes mCurrentPage+1 and the loaded count to the photo_index string, so page 0 of 30
        // loaded photos passes 1 and 30.
        mPhotoIndexTextView.setText(getString(R.string.photo_index, mCurrentPage + 1, mStarPhotoListResult != null ? mStarPhotoListResult.getDataList().size() : 0));
        // When the pager sits past the loaded photos, only the counter changes and the other
        // labels keep the previous photo's text.
        if (mCurrentPage < mStarPhotoListResult.getDataList().size()){
            final StarPhotoListResult.Data photoData = mStarPhotoListResult.getDataList().get(mCurrentPage);

            mPhotoDescribeTextView.setText(photoData.getTitle());
            mPhotoTakeTimeTextView.setText(DateUtils.formatDate(photoData.getTimestamp(), 0, "."));
            mPraiseTextView.setSelected(PraiseHelper.isPraised(mUserId, photoData.getShortUrl()));
            mPraiseTextView.setText("" + (photoData.getPraise()));
            // A new listener is set each time the labels change, capturing the photo now shown, so
            // a click always praises that photo.
            mPraiseTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, StarGalleryActivity.class);
                    if (UserUtils.isAlreadyLogin()) {
                        // A selected view means the photo is already praised, so a second click
                        // does nothing; clicks made without an access token are ignored as well.
                        if (!v.isSelected() && UserUtils.hasAccessToken()) {
                            v.setSelected(true);
                            // The shown count, the stored praise count, the selected state and the
                            // cached praise state all change before the request is sent, and the
                            // failure callback reverts none of them.
                            mPraiseTextView.setText("" + (photoData.getPraise() + 1));
                            photoData.setPraise(photoData.getPraise() + 1);
                            PraiseHelper.cachePraiseState(mUserId, photoData.getShortUrl());
                            PraiseHelper.runPraiseAnimation(StarGalleryActivity.this, v);
                            UserSystemAPI.praisePhoto(UserUtils.getAccessToken(), photoData.getShortUrl()).
                                    executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                                        @Override
                                        public void onRequestSuccess(BaseResult result) {
                                            // Publishes ISSUE_PHOTO_PRAISE with the photo's short
                                            // URL to observers once the praise request succeeds.
                                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PHOTO_PRAISE, photoData.getShortUrl());
                                        }

                                        @Override
                                        public void onRequestFailure(BaseResult result) {

                                        }
                                    });
                        }
                    } else {
                        PromptUtils.showToast(R.string.login_please);
                    }
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    private void togglePopupLabels() {
        // Going full screen slides the navigator up by its own height from its place; leaving full
        // screen slides it back down from that offset. The bottom bar mirrors this by moving
        // downward by its own height.
        TranslateAnimation animationTop = mIsFullScreen ?
                AnimationUtils.buildTranslateAnimation(0, 0, 0, -mNavigatorLayout.getHeight(), 300, true) :
                AnimationUtils.buildTranslateAnimation(0, 0, -mNavigatorLayout.getHeight(), 0, 300, true);
        mNavigatorLayout.startAnimation(animationTop);

        TranslateAnimation animationBottom = mIsFullScreen ?
                AnimationUtils.buildTranslateAnimation(0, 0, 0, mBottomLayout.getHeight(), 300, true) :
                AnimationUtils.buildTranslateAnimation(0, 0, mBottomLayout.getHeight(), 0, 300, true);
        mBottomLayout.startAnimation(animationBottom);
    }

    private void tryLoadBitmap(int selectedPage) {
        // A page at or past the loaded count has no photo yet, so another batch is fetched and
        // updateContent runs when it arrives.
        if (selectedPage >= mStarPhotoListResult.getDataList().size()) {
            requestMoreStarPhoto(selectedPage);
        } else {
            updateContent(selectedPage);
        }
    }

    private void updateContent(int selectedPage) {
        // Labels are refreshed first and use mCurrentPage, not selectedPage.
        updateLabels();

        // Clamps to the last loaded photo: with 30 photos, page 30 gives 29. An empty list gives
        // -1, which stops right after the adapter refresh.
        selectedPage = Math.min(mStarPhotoListResult.getDataList().size() - 1, selectedPage);
        // Grows the view list to the photo count before notifying the adapter, because getCount
        // follows the photo list and instantiateItem reads mImageViews by position.
        for (int i = mImageViews.size(); i < mStarPhotoListResult.getDataList().size(); i++) {
            mImageViews.add((ImageView) XMLParseInstrumentation.inflate(this, R.layout.layout_gallery_photo, null));
        }
        mViewPagerAdapter.notifyDataSetChanged();
        if (selectedPage < 0) {
            return;
        }
        final ImageView imageView = mImageViews.get(selectedPage);
        final String url = mStarPhotoListResult.getDataList().get(selectedPage).getPicUrl();
        if (!StringUtils.isEmpty(url)) {
            // Loads the photo at url as a Bitmap. The target sets it on this page's view only if
            // the bitmap is not recycled, then hides the spinner and attaches zoom and tap
            // handling.
            GlideApp.a(imageView.getContext()).b().C0(url).u0(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource,  @Nullable Transition<? super Bitmap> transition) {
                    if (!resource.isRecycled()) {
                        imageView.setImageBitmap(resource);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        processPhotoEvent(imageView);
                    }
                }
            });
        }
    }

    private PagerAdapter mViewPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // The count follows the loaded photo list, not mImageViews.
            return mStarPhotoListResult != null ? mStarPhotoListResult.getDataList().size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is an ImageView itself, so the key that instantiateItem returns is the
            // view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the prebuilt view for this position instead of inflating a new one.
            View view = mImageViews.get(position);
            container.addView(view);
            return view;
        }
    };

    @Instrumented
    private class LocalPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int selectedPage) {
            MethodInfo.onPageSelectedEnter(selectedPage, StarGalleryActivity.class);
            // mCurrentPage is updated before tryLoadBitmap because updateLabels reads it.
            mCurrentPage = selectedPage;
            tryLoadBitmap(selectedPage);

            // release bitmaps outside the cache window around the selected page
            int preLoadPageCount = CACHE_WINDOW / 2;
            // With CACHE_WINDOW 5, two pages are kept on each side. Selecting page 6 gives lIdx 4
            // and rIdx 8, so views 0–3 and those above 8 lose their drawables while views 4–8 keep
            // theirs.
            int lIdx = selectedPage - preLoadPageCount;
            int rIdx = selectedPage + preLoadPageCount;
            for (int i = 0; i < lIdx; i++) {
                mImageViews.get(i).setImageDrawable(null);
            }
            for (int i = mImageViews.size() - 1; i > rIdx; i--) {
                mImageViews.get(i).setImageDrawable(null);
            }
            MethodInfo.onPageSelectedEnd();
        }
    }
    /**
     * Size of the window of pages around the selected one that keep their drawables; it is halved
     * with integer division, so 5 keeps 2 pages on each side.
     */
    private static final int CACHE_WINDOW = 5;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, StarGalleryActivity.class);
            switch (v.getId()) {
                // The top-left button closes the gallery.
                case R.id.id_gallery_top_left_btn:
                    finish();
                    break;
                case R.id.id_gallery_save:
                    // Saving needs a logged-in user; otherwise the login prompt is shown.
                    if (UserUtils.isAlreadyLogin()) {

                        String savePath = "";
                        // If the current page lies outside the loaded list, such as past the end
                        // before the next batch arrives, the job_failed toast is shown.
                        if (mCurrentPage >= 0 && mCurrentPage < mStarPhotoListResult.getDataList().size()) {
                            final String url = mStarPhotoListResult.getDataList().get(mCurrentPage).getPicUrl();
                            // Takes the name from the last '/' (kept as the leading separator)
                            // to the end when the last segment has a '.', so "…/abc.jpg" gives
                            // "/abc.jpg". Otherwise the name is empty.
                            String savePathNoDir = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.substring(url.lastIndexOf("/")) : "";
                            if (StringUtils.isEmpty(savePathNoDir)) {
                                // When the URL gives no name, one is built from the current time
                                // plus the value FileUtils.l returns for the url, or JPG when that
                                // value is empty.
                                String ext = FileUtils.l(url);
                                ext = StringUtils.isEmpty(ext) ? JPG : ext;
                                savePathNoDir = DateUtils.currentTimeToString(3, "") + "." + ext;
                            }
                            // The name is appended to ShowConfig.s() with no separator added; a
                            // name taken from the URL already starts with '/'.
                            savePath = ShowConfig.s() + savePathNoDir;
                            // When FileUtils.i returns true for this path, the download is skipped
                            // and photo_already_saved is shown.
                            if (FileUtils.i(savePath)) {
                                PromptUtils.showToast(R.string.photo_already_saved);
                            } else {
                                final String finalSavePath = savePath;
                                GlideApp.c(StarGalleryActivity.this).b().C0(url).u0(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource,  @Nullable Transition<? super Bitmap> transition) {
                                        if (!resource.isRecycled()) {
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            // PNG is used only when FileUtils.l on the target path
                                            // returns "png"; any other result writes JPEG at
                                            // quality 100.
                                            resource.compress(FileUtils.l(finalSavePath).equals(PNG) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, baos);

                                            // Shows photo_save_fail when FileUtils.z returns false
                                            // for these bytes and this path; otherwise shows
                                            // photo_save_success with the path.
                                            PromptUtils.showLongToast(!FileUtils.z(new ByteArrayInputStream(baos.toByteArray()), finalSavePath) ?
                                                    getString(R.string.photo_save_fail) : getString(R.string.photo_save_success, finalSavePath));
                                        }
                                    }
                                });
                            }
                        } else {
                            PromptUtils.showToast(R.string.job_failed);
                        }
                    } else {
                        PromptUtils.showToast(R.string.login_please);
                    }
                    break;
            }
            // The end trace call and the click tracking run for every click, including the one
            // that finishes the activity.
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

}
