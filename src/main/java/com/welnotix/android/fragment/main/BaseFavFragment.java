/*
 * Shows a RecyclerView list of followed or collected entries with pull-to-refresh, empty-state
 * views and a periodic "recommended" footer, and subclasses decide which page it is through
 * pageType. A pull or starRefreshDataAsyncTask runs the subclass's refreshData off the main
 * thread, then onPostExecute posts a UI update that replaces the adapter data and rebuilds the
 * empty and footer views. getRecommendData fetches recommendations over Retrofit, and
 * setRecommendData feeds the result into setFootAndEmptyView, which rebuilds the follow or collect
 * views. On the follow page a Handler task calls getRecommendData at most once per REFRESH_TIME
 * while the fragment is visible. Shared fields such as mStarsList, liveCount, totalCount and
 * hasRecommendData carry state between these steps.
 */
package com.welnotix.android.fragment.main;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.room.view.RecommendView;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.FavStarInfo;
import com.welnotix.android.cloudapi.result.MainRecomData;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.fragment.ParentVisibleCallback;
import com.welnotix.android.helper.OnSlidingUpListener;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.DataResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AutoPullHelper;
import com.welnotix.android.utils.BrandColorManager;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.retrofit.RetrofitManager;
import com.welnotix.android.utils.retrofit.apiservice.MainPageService;
import com.welnotix.android.widget.adapter.MyFavListAdapter2New;
import com.welnotix.android.widget.refresh.managers.FavSpacesItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for the favourite-list tabs; subclasses must set up pageType, commandID, issueKey
 * and the empty-state text in init(), which onCreate calls before any view exists, and must fill
 * mStarsList in refreshData(), which runs on a background thread.
 */
@NBSInstrumented
public abstract class BaseFavFragment extends BaseFragment implements View.OnClickListener, OnDataChangeObserver, RefreshDelayWithoutData, OnSlidingUpListener, ViewTreeObserver.OnGlobalLayoutListener, Updatable, ParentVisibleCallback {

    public NBSTraceUnit _nbs_trace;
    MyFavListAdapter2New mAdapter;
    View mRootView = null;
    View layRoot = null;
    RelativeLayout mNoDataView = null;
    RecyclerView mListView = null;
    /**
     * Backing data for the adapter; setLiveCount swaps it for a new filtered list, so code must
     * not keep a reference to an older list.
     */
    List<FavStarInfo> mStarsList = new ArrayList<>();
    TextView nodata_click_tv, nodata_text;
    boolean isMeasured;
    AutoPullHelper autoPullHelper = new AutoPullHelper();
    SmartRefreshLayout refresh_layout;
    RefreshDataAsyncTask mRefreshDataAsyncTask;
    String buttonId;
    private String tag = "recommendData";
    int empDrawable;
    String empStr;
    CommandID commandID;
    IssueKey issueKey;
    boolean mManualRefresh;
    /**
     * When false, autoRefresh does nothing, so a programmatic pull can be turned off without
     * disabling manual pulls.
     */
    boolean needAutoRefresh = true;
    private AnimationDrawable animationDrawable;

    private AnimationDrawable animationDrawableReset;
    private SwipeRefreshLayout.OnRefreshListener listener;
    private ImageView imageViewLoading;
    private ImageView imageViewReset;

    /**
     * current holds the header offset from the previous onHeaderMoving call, which tells a
     * downward drag from an upward one; index is the animation frame last chosen.
     */
    int current = 0;
    int index = 0;
    /**
     * Static, so each onCreate overwrites it for every instance; it is also the Retrofit request
     * tag used by getRecommendData.
     */
    static String TAG;
    /**
     * Created only in initRv for the follow page, so every use is guarded by a pageType check or a
     * null check.
     */
    private Handler taskManager = null;
    /**
     * Time of the last getRecommendData call that passed the resume check; getRecommendTask
     * measures against it to throttle fetches.
     */
    private long lastTime = 0L;
    /**
     * Minimum gap in milliseconds between recommendation fetches, here one minute.
     */
    private long REFRESH_TIME = 60000L;
    boolean refreshDelayWithoutData = true;
    RecommendView rv_recommend;
    /**
     * Set by starRefreshDataAsyncTask and read in onPostExecute to decide whether a refresh also
     * fetches recommendations.
     */
    boolean needGetRecommendData;
    List<RoomListResult.Data> recommendList;


    /**
     * Inflates the layout only once and reuses mRootView later; onDestroyView nulls it, which
     * forces a fresh inflate the next time.
     */
    public View initView(LayoutInflater inflater) {
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_my_fav, null);
            layRoot = mRootView.findViewById(com.valmenix.rtc.R.id.space);
            mNoDataView = mRootView.findViewById(com.valmenix.rtc.R.id.nodata_view);
            nodata_click_tv = mNoDataView.findViewById(com.valmenix.rtc.R.id.nodata_click_tv);
            nodata_text = mNoDataView.findViewById(com.valmenix.rtc.R.id.nodata_text);
            nodata_click_tv.setOnClickListener(this);
            // A logged-in user needs no login prompt, so the button is hidden; otherwise it gets
            // the brand-colored background and is shown.
            if (UserUtils.isAlreadyLogin()) {
                nodata_click_tv.setVisibility(View.GONE);
            } else {
                nodata_click_tv.setBackground(
                        BrandColorManager.INSTANCE.getBrandColor(25f));
                nodata_click_tv.setVisibility(View.VISIBLE);
            }
            nodata_text.setText(empStr);
            // A value of zero or less leaves the layout's default image in place.
            if (empDrawable > 0) {
                ImageView imageView = mNoDataView.findViewById(R.id.noDataImage);
                imageView.setImageResource(empDrawable);
            }
            initRv();
        } else {
            // A reused root view may still be attached to the old container, and adding a view
            // that already has a parent throws, so it is detached first.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (null != parent) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Wires the list, the refresh layout, the two frame animations, the adapter and its click
     * handling; it must run after mRootView is inflated because every lookup goes through it.
     */
    private void initRv() {
        mListView = mRootView.findViewById(R.id.rv_fav_list);
        refresh_layout = mRootView.findViewById(com.valmenix.rtc.R.id.refresh_layout);

        imageViewLoading = (ImageView) mRootView.findViewById(R.id.imageViewLoading);
        // Both image views get the same frame animation; the loading one is stepped frame by frame
        // while the user drags, and the reset one plays through once the refresh starts.
        imageViewLoading.setImageResource(R.drawable.loading_anim_reset);
        animationDrawable = (AnimationDrawable) imageViewLoading.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.setOneShot(true);
        }
        imageViewReset = (ImageView) mRootView.findViewById(R.id.imageViewReset);
        imageViewReset.setImageResource(R.drawable.loading_anim_reset);
        animationDrawableReset = (AnimationDrawable) imageViewReset.getDrawable();
        if (animationDrawableReset != null) {
            animationDrawableReset.setOneShot(true);
        }

        mAdapter = new MyFavListAdapter2New();
        mAdapter.setPageType(pageType);
        if (pageType == TYPE_FOLLOW) {
            mAdapter.setClickId("A045t01l");
            // Only the follow page runs the periodic recommendation task, and it is posted only
            // while the fragment is visible to the user.
            taskManager = new Handler();
            if (getUserVisibleHint()) {
                taskManager.postDelayed(getRecommendTask, REFRESH_TIME);
            }
        } else if (pageType == TYPE_COLLECT) {
            mAdapter.setClickId("A045t03l");
        } else if (pageType == TYPE_UNLIVE) {
            mAdapter.setClickId("A167t01l");
        }
        mListView.setLayoutManager(new LinearLayoutManager(context));
        mListView.addItemDecoration(new FavSpacesItemDecoration(DisplayUtils.dp2px(8), DisplayUtils.dp2px(8)));


        autoPullHelper.setCanRefresh(true);
        autoPullHelper.setCanLoadmore(false);

        // A pull always refreshes with recommendations requested, unlike update(), which issues a
        // command with the flag cleared.
        autoPullHelper.initRefreshLayOut(refresh_layout, context, mAdapter, smartRefreshLayout -> {
            starRefreshDataAsyncTask(true);
        });

        refresh_layout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {

            // Maps the header's pull distance onto animation frames so the loader appears to draw
            // itself as the user pulls.
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float
                    percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                //先获取Drawable的帧数
                int drawableLength = 0;
                if (animationDrawable != null) {
                    drawableLength = animationDrawable.getNumberOfFrames();
                } else {
                    //防止报空指针异常,随便设置一个数值
                    drawableLength = 16;
                }
                // Pixels of pull per frame; for example extendHeight 160 and 16 frames give a
                // length of 10.
                float length = extendHeight / drawableLength;
                //下拉刷新初始化几帧,让其不显示
                if (offset < 5) {
                    if (imageViewLoading != null) {
                        imageViewLoading.setVisibility(View.INVISIBLE);
                    }
                    if (imageViewReset != null) {
                        imageViewReset.setVisibility(View.INVISIBLE);
                    }
                }
                //正在进行下拉刷新操作,所有的View的visibility变化尽量都放在下拉刷新和正在刷新两个状态中进行
                if (isDragging) {
                    // Pulling down jumps three frames ahead and caps at the last frame, so with
                    // length 10 an offset of 42 picks min(4 + 3, 15) = 7; moving up picks one
                    // frame behind, so 42 picks 3.
                    if (current < offset) {
                        //手指向下拉
                        index = Math.min((int) (offset / length) + 3, drawableLength - 1);
                    } else {
                        //手指向上拉,进行手动回退
                        index = (int) (offset / length) - 1;
                    }
                    start(index, 5);
                } else {
                    //正在刷新状态
                    if (index >= drawableLength - 3) {
                        // Reached only when not dragging and the chosen frame is within three of
                        // the end (frame 13 or later of 16), so the stepped image gives way to the
                        // reset animation and index restarts at 0 for the next pull.
                        if (imageViewLoading != null) {
                            imageViewLoading.setVisibility(View.INVISIBLE);
                        }
                        if (imageViewReset != null) {
                            imageViewReset.setVisibility(View.VISIBLE);
                        }
                        if (animationDrawableReset != null) {
                            animationDrawableReset.start();
                        }
                        index = 0;
                    }
                }
                // Saved so the next call can compare offsets and tell the drag direction.
                current = offset;
            }

            // Hides the reset image and only shows the stepped image for frames above min, so the
            // first frames (0 to 5 with min 5) are never drawn.
            private void start(int frame, float min) {
                if (imageViewReset != null) {
                    imageViewReset.setVisibility(View.INVISIBLE);
                }
                if (frame > min) {
                    if (imageViewLoading != null) {
                        if (imageViewLoading.getVisibility() != View.VISIBLE) {
                            imageViewLoading.setVisibility(View.VISIBLE);
                        }
                    }
                    if (animationDrawable != null) {
                        animationDrawable.selectDrawable(frame);
                    }
                }
            }
        });

        mListView.setAdapter(mAdapter);
        LogUtils.d(tag, "adapter bind2 bindToRecyclerView");
        // Both the "all stars" row and the offline-star item open the tags screen in mode 5 after
        // sending the same tracking event.
        mAdapter.addChildClickViewIds(R.id.layAllStar, R.id.tvOfflineStar);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.layAllStar || view.getId() == R.id.tvOfflineStar) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A045b008");
                ARouter.getInstance().build("/meme/MyCenterTagsFragActivity")
                        .withInt("mode", 5)
                        .navigation(getActivity());
            }
        });
    }

    /**
     * 下拉自动刷新
     */
    public void autoRefresh() {
        if (null != refresh_layout && needAutoRefresh) {
            refresh_layout.autoRefresh();
        }
    }


    /**
     * On the follow page, becoming visible schedules a recommendation fetch REFRESH_TIME later and
     * becoming hidden drops every pending callback on the handler, which stops the
     * self-rescheduling task.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        if (pageType == TYPE_FOLLOW) {
            if (isVisibleToUser) {
                taskManager.postDelayed(getRecommendTask, REFRESH_TIME);
            } else {
                taskManager.removeCallbacksAndMessages(null);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setAutoTrack();
        // Registers for image and freeze-dialog notifications; onDestroy removes this observer, so
        // registration spans the fragment's whole life, not just its view.
        DataChangeNotification.getInstance().addObserver(IssueKey.LOAD_IMAGE, this, ObserverGroup.getMainGroup());
        DataChangeNotification.getInstance().addObserver(IssueKey.CLEAR_IMAGE, this, ObserverGroup.getMainGroup());
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_FREEZE_DLG, this);
        TAG = getClass().getSimpleName();
        // Runs after TAG is set, so a subclass's init can already log with it.
        init();
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.welnotix.android.fragment.main.BaseFavFragment",container);
        View aView = initView(inflater);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.welnotix.android.fragment.main.BaseFavFragment");
        return aView;
    }

    /**
     * Only the freeze-dialog key is handled: a non-null false value logs the user out without
     * leaving the screen, and the empty state is refreshed whether or not a value came with it.
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_SHOW_FREEZE_DLG.equals(key)) {
            if (null != value) {
                boolean show = ((Boolean) value).booleanValue();
                if (!show) {
                    UserUtils.INSTANCE.logoutWithoutjump(true, true);
                }
            }
            updateEmptyStatus();
        }
    }

    public abstract void init();

    /**
     * A running task is cancelled with interruption before a new one starts; by AsyncTask rules a
     * cancelled task gets onCancelled instead of onPostExecute, so only the newest refresh updates
     * the list.
     */
    public void starRefreshDataAsyncTask(boolean getRecommendData) {
        if (mRefreshDataAsyncTask != null
                && mRefreshDataAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mRefreshDataAsyncTask.cancel(true);
        }
        // Stored on the fragment rather than passed to the task, so a later call changes the flag
        // that an older, still pending onPostExecute would read.
        this.needGetRecommendData = getRecommendData;
        mRefreshDataAsyncTask = new RefreshDataAsyncTask();
        mRefreshDataAsyncTask.execute();
    }

    public abstract void refreshData();

    /**
     * Runs refreshData off the main thread and then pushes mStarsList to observers and the adapter
     * on the main thread.
     */
    @NBSInstrumented
    class RefreshDataAsyncTask extends AsyncTask<Void, Integer, Integer> {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        protected Integer doInBackground(Void... params) {
            if (nbsHandler != null) {
                nbsHandler.preRunMethod();
            }
            refreshData();
            if (nbsHandler != null) {
                nbsHandler.sufRunMethod();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Observers keyed by the subclass's issueKey get the new list size before the adapter
            // is updated.
            DataChangeNotification.getInstance().notifyDataChanged(issueKey, mStarsList.size());
            if (mListView != null) {
                // The update is posted to the list so it runs after any layout pass already in
                // progress.
                mListView.post(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        if (nbsHandler != null) {
                            nbsHandler.preRunMethod();
                        }
                        if (pageType == TYPE_COLLECT) {
                            setEmptyViewCollect();
                        }
                        // The follow page skips the data replacement here; setEmptyViewFollow
                        // applies its summary rows and replaces the adapter data when
                        // recommendation data arrives.
                        if (pageType != TYPE_FOLLOW) {
                            mAdapter.replaceData(mStarsList);
                            autoPullHelper.chekEmptyData();
                            updateEmptyStatus();

                            if (needGetRecommendData && null != mRootView && (pageType == TYPE_FOLLOW || pageType == TYPE_COLLECT)) {
                                getRecommendData();
                            }
                        }
                        if (nbsHandler != null) {
                            nbsHandler.sufRunMethod();
                        }
                    }
                });
            }
        }
    }


    /**
     * Marks the refresh as manual before the null check, so the flag is set even when no command
     * is issued.
     */
    public void requestStarList() {
        mManualRefresh = true;
        if (commandID == null) {
            return;
        }
        CommandCenter.instance().exeCommand(new Command(commandID));
    }

    /**
     * Removes pending recommendation tasks and stops both animations; nulling mRootView makes
     * initView build a new view tree next time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (taskManager != null) {
            taskManager.removeCallbacksAndMessages(null);
        }
        mRootView = null;

        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        if (animationDrawableReset != null) {
            animationDrawableReset.stop();
            animationDrawableReset = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * Rebuilds the collect page's trailing views; the footer is cleared first so repeated calls do
     * not stack footers.
     */
    private synchronized void setEmptyViewCollect() {
        if (mAdapter.getFooterLayout() != null) {
            mAdapter.getFooterLayout().removeAllViews();
            mAdapter.notifyDataSetChanged();
        }
        // getLayoutInflater needs the fragment attached, so a detached fragment stops after
        // clearing the footer.
        if (!isAdded()) {
            LogUtils.d(TAG, "fragment is not added,cannot call getLayoutInflater()");
            return;
        }

        // With recommendations, a logged-in user gets a full-screen "no collections" empty view
        // and then the recommendation footer; a logged-out user gets only the footer.
        if (hasRecommendData) {
            if (UserUtils.isAlreadyLogin()) {
                View view = getLayoutInflater().inflate(R.layout.rv_empty_follow, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.widthPixels, DisplayUtils.heightPixels));
                TextView tvContent = view.findViewById(com.valmenix.rtc.R.id.nodata_text);
                tvContent.setText("你还没有收藏过房间哦！");
                mAdapter.setEmptyView(view);
            }
            addRecommendView();
        } else if (mStarsList.size() == 0) {
            if (UserUtils.isAlreadyLogin()) {
                View view = getLayoutInflater().inflate(R.layout.rv_empty_collect, null);
                ImageView imCollect1 = view.findViewById(R.id.imCollect1);
                ImageView imCollect2 = view.findViewById(R.id.imCollect2);
                ImageUtils.setImageResourceSafely(imCollect1, R.drawable.bgcollectempty1);
                ImageUtils.setImageResourceSafely(imCollect2, R.drawable.bgcollectempty2);
                mAdapter.addFooterView(view);
            }
        }
    }

    /**
     * Throttled fetch: if the last fetch was 20000 ms ago, it fetches nothing and reposts itself
     * for the remaining 40000 ms.
     */
    private Runnable getRecommendTask = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            if (nbsHandler != null) {
                nbsHandler.preRunMethod();
            }
            long timeSpace = System.currentTimeMillis() - lastTime;
            if (timeSpace < REFRESH_TIME) {
                taskManager.postDelayed(getRecommendTask, REFRESH_TIME - timeSpace);
            } else {
                getRecommendData();
                // The task reschedules itself, so it keeps running until setUserVisibleHint(false)
                // or onDestroyView clears the handler.
                taskManager.postDelayed(getRecommendTask, REFRESH_TIME);
            }
            if (nbsHandler != null) {
                nbsHandler.sufRunMethod();
            }
        }
    };

    /**
     * Rebuilds the follow page's empty view, summary rows and footer from the counts left by
     * setLiveCount; it returns early when the view has been destroyed.
     */
    public synchronized void setEmptyViewFollow() {

        if (mRootView == null || mListView == null) return;
        mListView.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                // Changing adapter data while the list computes layout throws, so the whole
                // rebuild is skipped in that case.
                if (mListView.isComputingLayout()) {
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                    return;
                }
                if (mAdapter.getFooterLayout() != null) {
                    mAdapter.getFooterLayout().removeAllViews();
                    mAdapter.notifyDataSetChanged();
                }

                if (UserUtils.isAlreadyLogin()) {
                    if (mStarsList != null && mStarsList.size() > 0) {
                        FavStarInfo temp = mStarsList.get(0);
                        // Every entry carries the same online and total counts from setLiveCount,
                        // so the first entry stands for the whole list; when all are online, for
                        // example 3 of 3, the empty view offers the offline link and reads 0/3.
                        if (temp.getOnlineSize() == temp.getTotalSize()) {
                            View lTemp = LayoutInflater.from(context).inflate(R.layout.rv_empty_follow_star, null);
                            TextView tvStar = lTemp.findViewById(R.id.tvStar);
                            View layAllStar = lTemp.findViewById(R.id.layAllStar);
                            layAllStar.setOnClickListener(v -> {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A045b008");
                                ARouter.getInstance().build("/meme/MyCenterTagsFragActivity")
                                        .withInt("mode", 5)
                                        .navigation(getActivity());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                NBSActionInstrumentation.onClickEventExit();
                            });
                            tvStar.setText("查看未开播主播（" + (temp.getTotalSize() - temp.getOnlineSize()) + "/" + temp.getTotalSize() + ")");
                            mAdapter.setEmptyView(lTemp);
                        } else {
                            // Removes a type 1 summary row left by an earlier call so at most one
                            // stays at the end.
                            if (mStarsList.size() > 0 && mStarsList.get(mStarsList.size() - 1).getItemType() == 1) {
                                mStarsList.remove(mStarsList.size() - 1);
                            }
                            FavStarInfo itemInfo = null;
                            // Type 2 replaces the whole list when nobody is online; otherwise a
                            // type 1 summary row with totalCount and liveCount is appended after
                            // the entries.
                            if (temp.getOnlineSize() == 0 && temp.getTotalSize() - temp.getOnlineSize() > 0) {
                                mStarsList.clear();
                                itemInfo = new FavStarInfo();
                                itemInfo.setItemType(2);
                                itemInfo.setTotalSize(totalCount);
                                itemInfo.setOnlineSize(liveCount);
                                mStarsList.add(itemInfo);
                            } else {
                                itemInfo = new FavStarInfo();
                                itemInfo.setItemType(1);
                                itemInfo.setTotalSize(totalCount);
                                itemInfo.setOnlineSize(liveCount);
                                mStarsList.add(itemInfo);
                            }
                        }

                    } else {
                        // An empty list with zero follows shows the full-screen empty view; if
                        // follows exist but none are live, for example 4 and 0, a single type 2
                        // row holds 4 and 0.
                        if (totalCount == 0) {
                            View view = LayoutInflater.from(context).inflate(R.layout.rv_empty_follow, null);
                            view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.widthPixels, DisplayUtils.heightPixels));
                            mAdapter.setEmptyView(view);
                        } else {
                            FavStarInfo itemInfo = null;
                            if (liveCount == 0 && totalCount - liveCount > 0) {
                                mStarsList.clear();
                                itemInfo = new FavStarInfo();
                                itemInfo.setItemType(2);
                                itemInfo.setTotalSize(totalCount);
                                itemInfo.setOnlineSize(liveCount);
                                mStarsList.add(itemInfo);
                            } else {
                                itemInfo = new FavStarInfo();
                                itemInfo.setItemType(1);
                                itemInfo.setTotalSize(totalCount);
                                itemInfo.setOnlineSize(liveCount);
                                mStarsList.add(itemInfo);
                            }
                        }

                    }
                    mAdapter.replaceData(mStarsList);
                } else {
                    // A logged-out user sees no summary rows; the empty layout is just emptied.
                    FrameLayout layout = mAdapter.getEmptyLayout();
                    if (layout instanceof ViewGroup) {
                        ((ViewGroup) layout).removeAllViews();
                    }
                }
                if (hasRecommendData) {
                    addRecommendView();
                }
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        });
    }

    /**
     * Set by setLiveCount and read by setEmptyViewFollow; totalCount counts entries before the
     * list is filtered.
     */
    int liveCount = 0;
    int totalCount = 0;

    /**
     * Counts entries that are live or showing, stamps every entry with the total and that count,
     * then keeps only those entries; for example 5 entries with 2 live give liveCount 2,
     * totalCount 5, every entry 2 of 5, and a 2-entry list.
     */
    public void setLiveCount() {
        liveCount = 0;
        if (mStarsList != null && mStarsList.size() > 0) {
            for (int i = 0; i < mStarsList.size(); i++) {
                FavStarInfo fav = mStarsList.get(i);
                if (fav.isLive() || fav.isShowing()) {
                    liveCount++;
                }
            }
        }
        List<FavStarInfo> starInfos = new ArrayList<>();
        totalCount = mStarsList.size();
        if (mStarsList != null && mStarsList.size() > 0) {
            for (int i = 0; i < mStarsList.size(); i++) {
                FavStarInfo fav = mStarsList.get(i);
                fav.setTotalSize(mStarsList.size());
                fav.setOnlineSize(liveCount);
                if (fav.isShowing() || fav.isLive()) {
                    starInfos.add(fav);
                }
            }
        }
        this.mStarsList = starInfos;
    }

    /**
     * Whether the last recommendation response was big enough to show; set only by
     * setFootAndEmptyView.
     */
    private boolean hasRecommendData = false;


    /**
     * Adds the recommendation footer; rv_recommend is replaced by each new footer, and it is
     * filled right away only if a list was already fetched.
     */
    protected synchronized void addRecommendView() {
        if (!isAdded()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View footerView = inflater.inflate(R.layout.item_footer_recommend, null, false);

        TextView tvTitle = footerView.findViewById(R.id.title);

        // The title depends on a stored switch that counts as on when it was never saved.
        if (Preferences.getBoolean("star_recom_switch", true)) {
            tvTitle.setText("为你推荐");
        } else {
            tvTitle.setText("优质主播");
        }

        if (!UserUtils.isAlreadyLogin()) {
            footerView.findViewById(R.id.llLogin).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.login).setOnClickListener(v -> {
                NBSActionInstrumentation.onClickEventEnter(v);
                UserUtils.checkLogin();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            });
        } else {
            footerView.findViewById(R.id.llLogin).setVisibility(View.GONE);
        }
        // The refresh button fetches again and scrolls to the last adapter item, where the footer
        // sits.
        footerView.findViewById(R.id.refresh).setOnClickListener(v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A045b009");
            getRecommendData();
            mListView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            NBSActionInstrumentation.onClickEventExit();
        });
        rv_recommend = footerView.findViewById(R.id.rv_recommend);
        mAdapter.addFooterView(footerView);

        if (null != recommendList) {
            rv_recommend.setData(recommendList, pageType == TYPE_FOLLOW ? true : false);
        }
    }


    /**
     * Fetches only between onResume and onStop; a skipped call leaves lastTime unchanged, so the
     * periodic task still sees the old time.
     */
    public void getRecommendData() {
        if (isOnResume) {
            lastTime = System.currentTimeMillis();
            RetrofitManager.getApiService(APIConfig.getBaseCryolite(), MainPageService.class)
                    .recommendList(UserUtils.getAccessToken(), UserUtils.getAccessToken())
                    .setTag(TAG)
                    .enqueue(new RequestCallback<DataResult<MainRecomData>>() {
                        @Override
                        public void onRequestSuccess(DataResult<MainRecomData> dataResult) {
                            // Success and failure both pass the payload on, so a failed request
                            // with no data ends up with an empty list and the footer hidden.
                            setRecommendData(dataResult.getData());
                        }

                        @Override
                        public void onRequestFailure(DataResult<MainRecomData> dataResult) {
                            setRecommendData(dataResult.getData());
                        }
                    });
        }
    }

    @Override
    public void refreshDelayWithoutData() {
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.welnotix.android.fragment.main.BaseFavFragment");
        super.onResume();
        updateEmptyStatus();
        isOnResume = true;
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.welnotix.android.fragment.main.BaseFavFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        isOnResume = false;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this);
        super.onPause();
    }

    private boolean isOnResume = false;

    private void hideRecommendView(String message) {
        LogUtils.e(tag, "data not complete pls check backend,message:" + message);
    }

    /**
     * A null payload becomes an empty list, so recommendList is never null after this call.
     */
    protected synchronized void setRecommendData(MainRecomData data) {
        if (null != data) {
            recommendList = data.getList();
        } else {
            recommendList = new ArrayList<>();
        }
        // The footer shows only with more than five entries and the server's show flag; six
        // entries with the flag set pass, five do not.
        if (recommendList.size() > 5 && data != null && data.getShow()) {
            setFootAndEmptyView(true);
        } else {
            setFootAndEmptyView(false);
        }

    }

    /**
     * Stores the flag before the rebuild so setEmptyViewFollow and setEmptyViewCollect read the
     * new value.
     */
    private void setFootAndEmptyView(boolean state) {
        hasRecommendData = state;
        if (pageType == TYPE_FOLLOW) {
            setEmptyViewFollow();
        }
        if (pageType == TYPE_COLLECT) {
            setEmptyViewCollect();
        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.welnotix.android.fragment.main.BaseFavFragment",this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.welnotix.android.fragment.main.BaseFavFragment");
    }

    /**
     * Acts only for pageType 0 and the manager page; the follow, collect and unlive pages return
     * at once.
     */
    public void updateEmptyStatus() {
        if (pageType != 0 && pageType != TYPE_MANAGER) {
            return;
        }
        LogUtils.d(TAG, "updateEmptyStatus");
        nodata_text.setText(empStr);
        // Logging out empties both the list and the adapter so no stale entries remain behind the
        // login prompt.
        if (!UserUtils.isAlreadyLogin()) {
            mStarsList.clear();
            mAdapter.clear();
            mNoDataView.setVisibility(View.VISIBLE);
            nodata_click_tv.setVisibility(View.VISIBLE);
        } else {
            nodata_click_tv.setVisibility(View.GONE);
            if (mStarsList.size() == 0) {
                mNoDataView.setVisibility(View.VISIBLE);
            } else {
                mNoDataView.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Only the no-data login button is handled: it sends the page's tracking id, marks the video
     * channel source, and starts the login check.
     */
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        if (view.getId() == com.valmenix.rtc.R.id.nodata_click_tv) {
            SensorsAutoTrackUtils.getInstance().clickTrack(view, buttonId);
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.EMPTY_MEET.getValue();
            UserUtils.checkLogin();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void slidingUp() {
    }

    /**
     * Page kinds chosen by subclasses; the default 0 matches none of them, and updateEmptyStatus
     * treats it like the manager page.
     */
    public static int TYPE_FOLLOW = 1;
    public static int TYPE_COLLECT = 2;
    public static int TYPE_MANAGER = 4;
    public static int TYPE_UNLIVE = 3;
    public int pageType = 0;


    /**
     * Refreshes through the command without a recommendation fetch, as the flag is cleared first.
     */
    @Override
    public void update() {
        LogUtils.d(TAG, "update");
        needGetRecommendData = false;
        requestStarList();
    }

    public void onLogout() {
        LogUtils.d(TAG, "onLogout");
        requestStarList();
        updateEmptyStatus();
    }

    /**
     * Reloads only after a successful login and only while the fragment is visible.
     */
    public void onLoginFinish(CommonResult commonResult) {
        LogUtils.d(TAG, "onLoginFinish");
        if (commonResult.getResultCode() == ResultCode.SUCCESS && isVisible()) {
            requestStarList();
        }
    }

    /**
     * Only records that a layout pass has happened; the flag never goes back to false.
     */
    @Override
    public void onGlobalLayout() {
        if (!isMeasured) {
            isMeasured = true;
        }
    }

    /**
     * A parent becoming visible marks this page visible, which on the follow page schedules the
     * recommendation task; a hidden parent changes nothing here.
     */
    @Override
    public void onParentVisible(boolean isVisible) {
        if (isVisible) {
            setUserVisibleHint(true);
        }
    }

}
