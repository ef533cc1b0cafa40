/*
 * Shows the mount shop as a grid grouped by category, with a header line counting usable mounts
 * against the total shown. A refresh fetches the catalog into UserCache (requestMountMall).
 * updateMountMall then groups the cached items by category and counts grid rows,
 * requestServerTimeStampAndUpdate fetches server time, and requestMyMount loads the user's owned
 * mounts. Finally processMyMountResult applies expiry times and names, drops expired
 * default-category items, sorts each group and hands everything to the adapter. mMountSortMap,
 * mRowLine, mCurMillis and mCurMountId are shared across these steps, so each step relies on the
 * ones before it. Command results for setting, unsetting or unlocking a mount re-enter the chain
 * through updateMyMount.
 */
package com.welnotix.android.activity.shop;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ShopAPI;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.cloudapi.result.MyMountResult;
import com.welnotix.android.cloudapi.result.TimeStampResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.adapter.MountCenterAdapter;
import com.welnotix.android.widget.dialog.MountPromptDialog;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the adapter's callback, turning taps on items into unlock, set-default and unset
 * commands. Also serves as the pull-to-refresh listener.
 */
@NBSInstrumented
public class MountCenterActivity extends ActionBarActivity implements
        SwipeRefreshLayout.OnRefreshListener, MountCenterAdapter.Callback {

    public NBSTraceUnit _nbs_trace;
    private UltimateRecyclerView mUltimateRecyclerView;
    /**
     * Key in the owned-mounts map whose value is the id of the mount currently in use, not an
     * expiry time.
     */
    private static final String CUR_MOUNT = "curr";
    /**
     * Marks that no mount is in use; the id comparisons in processMyMountResult then never match.
     */
    private static final int INVALID_MOUNT_ID = -1;
    /**
     * Radix used to parse the server timestamp string.
     */
    private static final int HEX = 0x10;
    private MountCenterAdapter mAdapter;
    /**
     * Categories taken from the cached catalog and sorted in place by their order value.
     */
    private List<MountListResult.CategoriesItem> mCategoriesList;
    /**
     * Category id mapped to the items of that category. Rebuilt by updateMountMall;
     * processMyMountResult later sorts each list and trims category 0.
     */
    private Map<Integer, List<MountListResult.MountItem>> mMountSortMap;
    /**
     * Total grid rows passed to the adapter. Each category takes one header row plus ceil(items /
     * 3) item rows, and an empty category takes 2.
     */
    private int mRowLine;
    private final int mColumnLine = 3;
    /**
     * Count of mounts the user can use now, shown first in the header text.
     */
    private int haveCount = 0;
    private TextView mMountCountText;
    /**
     * Server time in milliseconds plus one second, or 0 if the time request failed. With 0, expiry
     * checks treat any positive effective time as still active.
     */
    private long mCurMillis = 0;
    private long mCurMountId = INVALID_MOUNT_ID;
    /**
     * Total mounts shown, recomputed by each pass of grouping and ownership.
     */
    private int mMountCount;
    /**
     * User level derived from total coin spend; compared against each item's unlock level.
     */
    long userLevel;

    /**
     * Routes all three success commands to updateMyMount. The method is looked up by name, so
     * renaming it means changing these strings.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map)throws NoSuchMethodException{
        CommandMapBuilder.from(this, map).build(CommandID.UN_SET_MOUNT_SUCCESS, "updateMyMount")
                .build(CommandID.SET_DEFAULT_MOUNT_SUCCESS, "updateMyMount")
                .build(CommandID.UN_LOCK_MOUNT_SUCCESS, "updateMyMount");
    }

    /**
     * Stores the id carried by the command and rebuilds from cache. processMyMountResult later
     * overwrites mCurMountId from the server's "curr" entry.
     */
    public void updateMyMount(Long curMountId) {
        this.mCurMountId = curMountId;
        updateMountMall();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        this.needFixStatueBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refresh_recycler_view);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The header view is kept only to reach its count text. Load-more is disabled because the
     * whole catalog arrives in one response.
     */
    private void initViews() {
        mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        View headerView = View.inflate(this,
                R.layout.layout_mount_mall_list_header_view, null);
        mMountCountText = (TextView) headerView
                .findViewById(R.id.id_mount_count);
        mUltimateRecyclerView.setNormalHeader(headerView);
        mAdapter = new MountCenterAdapter(this);
        mUltimateRecyclerView.setHasFixedSize(false);

        mUltimateRecyclerView.setLayoutManager(new BasicGridLayoutManager(this, 1, mAdapter));
        mUltimateRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        mUltimateRecyclerView.setEmptyView(R.layout.empty_view,
                UltimateRecyclerView.EMPTY_CLEAR_ALL,
                UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        View loadMoreView = View.inflate(this, R.layout.layout_refresh_footer,
                null);
        mUltimateRecyclerView.setLoadMoreView(loadMoreView);
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.disableLoadmore();
        mUltimateRecyclerView.refreshDelay();
    }

    /**
     * Both outcomes call updateHelperDisplays so the empty or loading view is refreshed. On
     * success the result is cached first, because updateMountMall reads the cache and not this
     * argument.
     */
    public void requestMountMall() {

        ShopAPI.mountMall().execute(new RequestCallback<MountListResult>() {

            @Override
            public void onRequestSuccess(MountListResult mountListResult) {
                mUltimateRecyclerView.updateHelperDisplays();
                UserCache.INSTANCE.setMountList(mountListResult);
                updateMountMall();
            }

            @Override
            public void onRequestFailure(MountListResult jsonData) {
                mUltimateRecyclerView.updateHelperDisplays();
            }

        });
    }

    /**
     * Returns early when the adapter does not exist yet.
     */
    public void updateMountMall() {
        if (mAdapter == null) {
            return;
        }
        mCategoriesList = UserCache.INSTANCE.getMountList().getCategoriesList();
        MountListResult mountListResult = UserCache.INSTANCE.getMountList();
        // Works on a new list, so removing unknown-category items below leaves the cached list
        // itself intact; the items are still shared, and setSale changes them.
        List<MountListResult.MountItem> mountList = new ArrayList<>();
        mountList.addAll(mountListResult.getNoSaleDataList());
        /**
         * sort for mountList by category id
         */
        Collections.sort(mountList, new Comparator<MountListResult.MountItem>() {
            @Override
            public int compare(MountListResult.MountItem lhs, MountListResult.MountItem rhs) {
                if (lhs.getCategoryId() > rhs.getCategoryId()) {
                    return 1;
                } else if (lhs.getCategoryId() < rhs.getCategoryId()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        /**
         * Sort for Categories by order
         */
        Collections.sort(mCategoriesList, new Comparator<MountListResult.CategoriesItem>() {
            @Override
            public int compare(MountListResult.CategoriesItem lhs, MountListResult.CategoriesItem rhs) {
                if (lhs.getOrder() > rhs.getOrder()) {
                    return 1;
                } else if (lhs.getOrder() < rhs.getOrder()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        // A new map on each call, so stale groups from an earlier response cannot remain.
        mMountSortMap = new HashMap<>();

        mRowLine = 0;
        List<MountListResult.MountItem> itemList = new ArrayList<>();
        List<MountListResult.MountItem> tempList = new ArrayList<>();
        mMountCount = 0;
        final int mLength = mCategoriesList.size();
        Map<String, Integer> mMountCountGroupMap = new HashMap<>();
        // Category 0 is registered up front, so its items pass the filter below even if 0 is not
        // in the category list.
        mMountCountGroupMap.put("ID" + 0, 0);
        // Each listed category starts with a count of 0; a category still at 0 after grouping is
        // treated as empty.
        for (int i = 0; i < mLength; i++) {
            mMountCountGroupMap.put("ID" + mCategoriesList.get(i).getId(), 0);
        }
        // Items whose category is neither 0 nor listed are collected and removed after the scan,
        // so removal does not shift indices during the loop.
        for (int i = 0; i < mountList.size(); i++) {
            MountListResult.MountItem everyItem = mountList.get(i);
            if (!mMountCountGroupMap.containsKey("ID" + everyItem.getCategoryId())) {
                tempList.add(everyItem);
            }
        }
        if (tempList.size() > 0) {
            for (int n = 0; n < tempList.size(); n++) {
                mountList.remove(tempList.get(n));
            }
            tempList.clear();
        }

        // Group by Category Id
        for (int i = 0; i < mountList.size(); i++) {
            // Each item is compared with the previous item's category; the first item is compared
            // with itself. Example: categories [1,1,2,2,2,2]. At i=2, group 1 closes with 2 items,
            // adding ceil(2/3)+1 = 2 rows. At i=5, group 2 closes with 4 items, adding ceil(4/3)+1
            // = 3 rows, so mRowLine = 5 and mMountCount = 6.
            MountListResult.MountItem everyItem = mountList.get(i);
            int currentCategoryId;
            everyItem.setSale(true);
            if (i == 0) {
                currentCategoryId = (int) mountList.get(0).getCategoryId();
            } else {
                currentCategoryId = (int) mountList.get(i - 1).getCategoryId();
            }

            // Save all mount info of the same category id in itemList
            if (everyItem.getCategoryId() == currentCategoryId) {
                itemList.add(everyItem);
            } else {
                // Get total mount count
                mMountCount += itemList.size();
                //Get every group mount count
                mMountCountGroupMap.put("ID" + currentCategoryId, itemList.size());
                if (itemList.size() > 0) {
                    // Adjust the total number of the row in the mRecyclerView
                    mRowLine += Math
                            .ceil(itemList.size() / (double) mColumnLine) + 1;
                    // Save itemList sort by category id, itemList store the category index item about which items
                    mMountSortMap.put(currentCategoryId, itemList);
                }
                itemList = new ArrayList<>();
                itemList.add(everyItem);
            }
            // The last group never meets a different category, so it is closed here.
            if (i == mountList.size() - 1) {
                if (itemList.size() > 0) {
                    mMountCount += itemList.size();
                    mMountCountGroupMap.put("ID" + mountList.get(i).getCategoryId(), itemList.size());
                    mRowLine += Math
                            .ceil(itemList.size() / (double) mColumnLine) + 1;
                    mMountSortMap.put((int) mountList.get(i).getCategoryId(),
                            itemList);
                }
            }
        }
        // Every listed category with no items reserves 2 rows. Each listed id has a key from the
        // setup above, so the unboxing here always finds a value.
        for (int n = 0; n < mCategoriesList.size(); n++) {
            int mItemCount = mMountCountGroupMap.get("ID" + mCategoriesList.get(n).getId());
            if (mItemCount == 0) {
                mRowLine += 2;
            }
        }
        // The grouped state is not shown yet; it waits for server time and ownership data.
        requestServerTimeStampAndUpdate();
    }

    private void requestServerTimeStampAndUpdate() {
        PublicAPI.timeStamp().execute(new RequestCallback<TimeStampResult>() {
            @Override
            public void onRequestSuccess(TimeStampResult result) {
                // Hex seconds become milliseconds plus 1000. Example: "3c" gives 60 s, so
                // mCurMillis = 61000.
                mCurMillis = Long.parseLong(result.getHexTimeStamp(), HEX) * 1000 + 1000;
                requestMyMount();
            }

            @Override
            public void onRequestFailure(TimeStampResult responseResult) {
                // On failure the time is 0 and the chain continues, so ownership still loads
                // without expiry checks on category 0.
                mCurMillis = 0;
                requestMyMount();
            }
        });
    }

    /**
     * Without an access token nothing further happens, and the adapter keeps whatever it showed
     * before.
     */
    private void requestMyMount() {
        final String mAccessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(mAccessToken)) {
            ShopAPI
                    .myMount(mAccessToken)
                    .executeWithToken(UserUtils.getAccessToken(),
                            new RequestCallback<MyMountResult>() {

                                @Override
                                public void onRequestSuccess(
                                        MyMountResult myMountResult) {
                                    // The result is always cached, but the view is rebuilt only
                                    // while this activity is current. A result that arrives while
                                    // another screen is on top is stored without being shown.
                                    UserCache.INSTANCE.setMyMount(myMountResult);
                                    if (ActivityManager.instance().isCurrentActivity(MountCenterActivity.this)) {
                                        processMyMountResult(myMountResult);
                                    }
                                }

                                @Override
                                public void onRequestFailure(
                                        MyMountResult responseResult) {
                                    PromptUtils
                                            .showLongToast(getString(R.string.mount_my_list_fail));
                                    // On failure the adapter gets the groups without ownership
                                    // data, and no category 0 items are counted as kept.
                                    updateAdapter(0);

                                }
                            });
        }
    }

    /**
     * In "cars", keys are mount ids as strings and values are effective times. "customCar" maps
     * ids to user-set names that replace the catalog name.
     */
    private void processMyMountResult(MyMountResult myMountResult) {
        if (UserCache.INSTANCE.getMountList() == null) {
            return;
        }
        List<MountListResult.MountItem> mountDataList = new ArrayList<>();
        HashMap<String, Long> mountData = myMountResult.getData().getCars();
        HashMap<String, String> mountName = myMountResult.getData().getCustomCar();
        if (mountData != null && mountData.containsKey(CUR_MOUNT)) {
            mCurMountId = mountData.get(CUR_MOUNT);
        } else {
            mCurMountId = INVALID_MOUNT_ID;
        }
        mAdapter.setCurMountId(mCurMountId);
        userLevel = LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal()).getLevel();
        // Both counts are rebuilt from the grouped map rather than taken from updateMountMall's
        // totals.
        mMountCount = 0;
        haveCount = 0;
        List<MountListResult.MountItem> removeList = new ArrayList<>();
        int defaultCarCount = 0;
        int removeCount = 0;
        // Traverse mMountSortMap, set effective times and names, and count owned mounts
        for (Map.Entry<Integer, List<MountListResult.MountItem>> entry : mMountSortMap.entrySet()) {
            mountDataList = entry.getValue();
            for (int i = 0; i < mountDataList.size(); i++) {
                MountListResult.MountItem everyMountItem = mountDataList.get(i);
                mMountCount++;
                if (mountData != null && mountData.containsKey(String.valueOf(everyMountItem.getId()))) {
                    everyMountItem.setEffectiveTime(mountData.get(String.valueOf(everyMountItem.getId())));
                } else {
                    everyMountItem.setEffectiveTime(0);
                }
                if (mountName != null && mountName.containsKey(String.valueOf(everyMountItem.getId()))) {
                    everyMountItem.setName(mountName.get(String.valueOf(everyMountItem.getId())));
                }
                // Category 0 items appear only while owned and unexpired. One with no effective
                // time, or with a time before a known server time, is queued for removal and not
                // counted.
                if (entry.getKey() == 0) {
                    if (everyMountItem.getEffectiveTime() == 0 || (mCurMillis != 0 && everyMountItem.getEffectiveTime() < mCurMillis)) {
                        removeList.add(everyMountItem);
                        removeCount++;
                        mMountCount--;
                        continue;
                    }
                }
                // An item counts as usable when its effective time is after server time, or when
                // it is unlocked, the user meets its unlock level and it has no effective time.
                if ((everyMountItem.getId() == mCurMountId && everyMountItem.getEffectiveTime() > mCurMillis) || everyMountItem.getEffectiveTime() > mCurMillis || (everyMountItem
                        .isUnlock() && userLevel >= everyMountItem.getUnlockLevel() && everyMountItem.getEffectiveTime() == 0)) {
                    haveCount++;
                }
            }
            // Removal runs after the scan so the indexed loop is not disturbed. defaultCarCount
            // keeps the pre-removal size for the row arithmetic below.
            if (entry.getKey() == 0) {
                defaultCarCount = mountDataList.size();
                if (removeCount > 0 && removeList.size() > 0) {
                    for (int i = 0; i < removeList.size(); i++) {
                        mountDataList.remove(removeList.get(i));
                    }
                    removeList.clear();
                }
            }

            // The in-use active mount sorts first. Among two inactive items where either is timed
            // and unlocked, items above the user's level sink, then untimed items lead, then by
            // order; other inactive pairs go by order alone. An expired item follows an active
            // one, and two active items sort by later expiry first.
            Collections.sort(mountDataList,
                    new Comparator<MountListResult.MountItem>() {
                        @Override
                        public int compare(MountListResult.MountItem lhs,
                                           MountListResult.MountItem rhs) {
                            if ((lhs.getId() == mCurMountId && lhs.getEffectiveTime() > mCurMillis) || (rhs.getId() == mCurMountId && rhs.getEffectiveTime() > mCurMillis)) {
                                return (lhs.getId() != mCurMountId) ? 1 : -1;
                            } else {
                                if (lhs.getEffectiveTime() <= mCurMillis && rhs.getEffectiveTime() <= mCurMillis) {
                                    if ((lhs.getEffectiveTime() > 0 && lhs.isUnlock()) || (rhs.getEffectiveTime() > 0 && rhs.isUnlock())) {
                                        if (userLevel < lhs.getUnlockLevel() && userLevel >= rhs.getUnlockLevel()) {
                                            return 1;
                                        } else if (userLevel < rhs.getUnlockLevel() && userLevel >= lhs.getUnlockLevel()) {
                                            return -1;
                                        } else {
                                            if (lhs.getEffectiveTime() == 0) {
                                                return -1;
                                            } else if (rhs.getEffectiveTime() == 0) {
                                                return 1;
                                            } else {
                                                if (lhs.getOrder() > rhs.getOrder()) {
                                                    return 1;
                                                } else if (lhs.getOrder() < rhs.getOrder()) {
                                                    return -1;
                                                } else {
                                                    return 0;
                                                }
                                            }
                                        }
                                    } else {
                                        return (lhs.getOrder() > rhs.getOrder()) ? 1 : (lhs.getOrder() < rhs.getOrder()) ? -1 : 0;
                                    }
                                } else {
                                    if (lhs.getEffectiveTime() < mCurMillis) {
                                        return 1;
                                    } else if (rhs.getEffectiveTime() < mCurMillis) {
                                        return -1;
                                    } else {
                                        return lhs.getEffectiveTime() > rhs
                                                .getEffectiveTime() ? -1 : (lhs.getEffectiveTime() < rhs.getEffectiveTime()) ? 1 : 0;
                                    }
                                }
                            }
                        }
                    });
        }
        // If every category 0 item was removed, its header row is dropped and the adapter is told
        // there are none. In all cases the category's item rows are recomputed from what remains.
        // Example: 5 items, 5 removed gives 1 header row + 2 item rows + 0 new = −3 rows; 5 items,
        // 1 removed gives −2 + 2 = 0.
        int defaultItemCount = defaultCarCount;
        if(defaultCarCount != 0 && defaultCarCount == removeCount){
            mRowLine -= 1;
            defaultItemCount = 0;
        }
        mRowLine = mRowLine - (int)(Math.ceil(defaultCarCount / (double) mColumnLine)) +
                (int)(Math.ceil((defaultCarCount - removeCount) / (double) mColumnLine));
        // The header text is formatted with the usable count first, then the total.
        String strMountCount = getResources().getString(
                R.string.mount_list_title, haveCount, mMountCount);
        mMountCountText.setText(strMountCount);
        updateAdapter(defaultItemCount);
    }

    /**
     * Passes all shared state at once. defaultItemCount tells the adapter how many category 0
     * items remain.
     */
    private void updateAdapter(int defaultItemCount) {
        mAdapter.update(mCategoriesList, mMountSortMap, mRowLine,
                mColumnLine, mCurMillis,defaultItemCount, this);
    }

    /**
     * Goes to the network only when nothing is loading and no catalog has been grouped yet.
     * Otherwise the cached catalog is regrouped, while time and ownership are fetched again.
     */
    @Override
    public void onRefresh() {
        if (!mUltimateRecyclerView.isLoadingData() && mCategoriesList == null) {
            requestMountMall();
        } else {
            updateMountMall();
        }
    }

    @Override
    public void requestUnLockMount(long mountId) {
        // Only issues the command; a success comes back through updateMyMount via the command map.
        CommandCenter.instance().exeCommand(new Command(CommandID.UN_LOCK_MOUNT, mountId));
    }

    @Override
    public void showSetDefaultDialog(final MountListResult.MountItem mountItem) {
        MountPromptDialog dialog = new MountPromptDialog(MountCenterActivity.this, mountItem,
                new MountPromptDialog.OnConfirmBuyMountListener() {
                    @Override
                    public void onConfirmBuyMountListener(Object object) {
                        // The dialog's confirm sends the item id; SET_DEFAULT_MOUNT_SUCCESS later
                        // triggers updateMyMount.
                        CommandCenter.instance().exeCommand(
                                new Command(CommandID.SET_DEFAULT_MOUNT, Long.valueOf(mountItem.getId())));
                    }
                });
        dialog.setTextContent(getSelectDialogSpan(mountItem, R.string.set_default_mount));
        dialog.show();
    }

    @Override
    public void showUnSetDialog(final MountListResult.MountItem mountItem) {
        MountPromptDialog dialog = new MountPromptDialog(MountCenterActivity.this, mountItem,
                new MountPromptDialog.OnConfirmBuyMountListener() {
                    @Override
                    public void onConfirmBuyMountListener(Object object) {
                        // Unsetting carries no mount id.
                        CommandCenter.instance().
                                exeCommand(new Command(CommandID.UN_SET_MOUNT));
                    }
                });
        dialog.setTextContent(getSelectDialogSpan(mountItem, R.string.unset_mount));
        dialog.show();
    }

    /**
     * Formats the string resource with the mount name and colours the name's first occurrence
     * pink.
     */
    private SpannableString getSelectDialogSpan(MountListResult.MountItem mountItem, int resString) {
        int mPrimarkColor = getResources().getColor(R.color.pink);
        String mTextContent = String.format(getString(resString),
                mountItem.getName());
        SpannableString mSpannableString = new SpannableString(mTextContent);
        int mFirstChart = mTextContent.indexOf(mountItem.getName());
        int mLastChart = mFirstChart + mountItem.getName().length();
        mSpannableString.setSpan(new ForegroundColorSpan(
                        mPrimarkColor), mFirstChart, mLastChart,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpannableString;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Passes the event to gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds nothing beyond the base handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Instrumentation calls bracket the base restart.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // Instrumentation calls bracket the base resume.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Reports the start to the state monitor before the base call.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Reports the stop to the state monitor before the base call.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
