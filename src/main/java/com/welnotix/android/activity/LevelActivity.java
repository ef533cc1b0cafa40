/*
 * Shows the signed-in user's wealth level and a paged list of privileges for each privilege group.
 * onCreate binds the views and wires a scroll listener that swaps between two title bars. It then
 * fills the header from the cached user info and requests privilege data from the server. On
 * success, a JSON string is parsed into a map from group name to item list, and each entry becomes
 * one tab title and one ListView page, in the map's iteration order, so tab index and page index
 * match. Tab taps and page swipes drive each other through onTabChanged and onPageSelected, while
 * the lifecycle and touch overrides wrap their super calls with performance-monitoring hooks.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.PrivilegeInfoResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.common.ObservableScrollView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的特权页面
 *
 */
@NBSInstrumented
@EnableDragToClose
public class LevelActivity extends ActionBarActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener,
        ScrollableTabGroup.OnTabChangeListener {
    /**
     * The hint shows the coins still needed for the next level, or the surplus at the top level;
     * the rank view shows the surpass text built in updateTopLevel.
     */
    private TextView mPrivilegeHintView, mPrivilegeRankView;
    /**
     * Current-level and next-level icons, both filled by LevelSpanUtils in updateTopLevel.
     */
    private TextView mWealthLevelIvOne, mWealthLevelIvTwo;
    /**
     * Two title bars; the scroll listener keeps exactly one visible, the old one near the top and
     * the new one once scrolled 130 or more.
     */
    private View mTitleLayoutNew, mTitleLayoutOld;
    private ViewPager mViewPager;
    /**
     * One page view per map entry, in the same order as the tab titles; PrivilegePagerAdapter
     * keeps this same list reference, which is why it is cleared before rebuilding.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * Group name to its privilege items, parsed from "renderer_privileges"; stays null until a
     * request succeeds and parses.
     */
    private Map<String, List<PrivilegeInfoResult.ItemInfo>> mViewPageMap;
    private ScrollableTabGroup mTitleNavigation;
    private ObservableScrollView mScrollView;
    /**
     * Controls inside the old title bar; onClick matches these by reference, while the new bar's
     * buttons are matched by id.
     */
    private TextView mTitleBack, mTitleText, mTitleTextRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured;
        // activityCreateEndIns at the end of the method closes it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        mPrivilegeHintView = (TextView) findViewById(R.id.level_hint);
        mPrivilegeRankView = (TextView) findViewById(R.id.level_rank);
        mWealthLevelIvOne = (TextView) findViewById(R.id.id_wealth_level_icon);
        mWealthLevelIvTwo = (TextView) findViewById(R.id.id_wealth_level_icon2);
        mTitleLayoutOld = findViewById(R.id.title_layout);
        mTitleLayoutNew = findViewById(R.id.title_layout_new);
        mViewPager = (ViewPager) findViewById(R.id.content_viewpager);
        mTitleNavigation = (ScrollableTabGroup) findViewById(R.id.viewpager_title_slide);
        mScrollView = (ObservableScrollView) findViewById(R.id.id_content_sv);
        // The new bar's back and right buttons share onClick with the old bar's controls.
        findViewById(R.id.img_back_new).setOnClickListener(this);
        findViewById(R.id.txt_right_new).setOnClickListener(this);

        mScrollView.setOnScrollViewListener(new ObservableScrollView.OnScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                        int oldx, int oldy) {
                // Example: y = 50 shows the old bar, y = 130 or 200 shows the new bar, and y = 0
                // or a negative overscroll falls to the last branch and shows the old bar.
                if (y > 0 && y < 130) {
                    mTitleLayoutNew.setVisibility(View.GONE);
                    mTitleLayoutOld.setVisibility(View.VISIBLE);
                } else if (y >= 130) {
                    mTitleLayoutNew.setVisibility(View.VISIBLE);
                    mTitleLayoutOld.setVisibility(View.GONE);
                } else {
                    mTitleLayoutNew.setVisibility(View.GONE);
                    mTitleLayoutOld.setVisibility(View.VISIBLE);
                }
            }
        });
        // Order matters: initTitle needs mTitleLayoutOld bound above, and initViewPager runs last
        // because its callback fills the pager and tab group found earlier.
        initTitle();
        updateTopLevel();
        initViewPager();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViewPager() {
        // The access token is passed both when building the request and when executing it; success
        // fills the pager, and failure hides the whole privilege section.
        UserSystemAPI.requestPrivilegeInfo(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<PrivilegeInfoResult>() {
            @Override
            public void onRequestSuccess(PrivilegeInfoResult rs) {
                // A null result leaves the pager and tabs exactly as they were.
                if (rs != null) {
                    pageViews.clear();
                    String subName = "renderer_privileges";
                    // Page data is read from the JSON string held by PrivilegeInfoResult rather
                    // than from fields of rs; its "renderer_privileges" value must be an object
                    // keyed by group name.
                    String content = PrivilegeInfoResult.getJsonString();
                    try {
                        JSONObject object = new JSONObject(content);
                        String json = object.getString(subName);
                        // The TypeToken keeps the generic type at runtime so Gson deserializes
                        // each value as a list of ItemInfo rather than raw maps.
                        mViewPageMap = JSONUtils.fromJsonString(json, new TypeToken<Map<String, List<PrivilegeInfoResult.ItemInfo>>>() {
                        }.getType());
                        int count = 0;
                        // Titles come from entrySet while pages are built from keySet below; both
                        // walk the same map, so titleNames[i] labels pageViews[i]. Example: keys A
                        // then B give tabs A, B and pages built from A's list then B's.
                        Iterator iter = mViewPageMap.entrySet().iterator();
                        String[] titleNames = new String[mViewPageMap.size()];
                        while (iter.hasNext()) {
                            String name = ((Map.Entry) iter.next())
                                    .getKey().toString();
                            titleNames[count++] = name;
                        }
                        for (String name : mViewPageMap.keySet()) {
                            pageViews.add(buildOnePageView(mViewPageMap
                                    .get(name)));
                        }
                        mViewPager.setAdapter(new PrivilegePagerAdapter(pageViews));
                        // Keeps up to four pages on either side of the current one attached, so
                        // moving between nearby tabs does not detach them through destroyItem.
                        mViewPager.setOffscreenPageLimit(4);
                        mViewPager.setPageMargin(0);
                        mViewPager.setOnPageChangeListener(LevelActivity.this);
                        mTitleNavigation.updateTable(titleNames);
                        mTitleNavigation.setOnTabChangeListener(LevelActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mViewPager.setVisibility(View.GONE);

                    }

                }
            }

            @Override
            public void onRequestFailure(PrivilegeInfoResult rs) {
                // On request failure the pager, its tab bar and the heading text are all hidden.
                mViewPager.setVisibility(View.GONE);
                findViewById(R.id.viewpager_title_layout).setVisibility(
                        View.GONE);
                findViewById(R.id.tequan_text).setVisibility(View.GONE);

            }
        });
    }

    /**
     * 构造一个页面布局，包括LISTVIEW
     *
     * @param itemInfos 特权项
     * @return 视图组件
     */
    private View buildOnePageView(final List<PrivilegeInfoResult.ItemInfo> itemInfos) {
        // Inflated without a parent because PrivilegePagerAdapter attaches it to the pager later.
        View view = getLayoutInflater().inflate(
                R.layout.layout_my_privilege_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        // Only the first matching item is removed, and the removal changes the list held in
        // mViewPageMap itself, so the adapter below sees the shortened list.
        if (!PropertiesUtils.isImChatOpen()) {//IM聊天关闭时移除id为37的特权
            PrivilegeInfoResult.ItemInfo removeItem = null;
            for (PrivilegeInfoResult.ItemInfo item : itemInfos) {
                if (item.getId() == 37) {
                    removeItem = item;
                    break;
                }
            }
            if (removeItem != null) {
                itemInfos.remove(removeItem);
            }
        }
        listView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Rows are recycled; each branch below sets the visibility of every state view, so
                // a reused row never keeps the owned or locked look of its previous item.
                if (convertView == null) {
                    convertView = View.inflate(LevelActivity.this,
                            R.layout.layout_my_privilege_list_item, null);
                }
                PrivilegeInfoResult.ItemInfo item = itemInfos.get(position);
                // A null entry skips binding and returns the row as inflated or recycled, still
                // showing whatever it last held.
                if (item != null) {
                    ((TextView) convertView.findViewById(R.id.title_1))
                            .setText(item.getTitle());
                    ((TextView) convertView.findViewById(R.id.title_2))
                            .setText(item.getDesc());
                    ImageUtils.requestImage(
                            (ImageView) convertView.findViewById(R.id.left_icon),
                            item.getActive_icon_url(), DisplayUtils.dp2px(72),
                            DisplayUtils.dp2px(72),
                            R.drawable.default_star_img);
                    // Owned items show the owned badge and hide the lock and tip; others show
                    // both, with the VIP message when VIP is required and the normal tip
                    // otherwise.
                    if (item.getMy_own()) {
                        ((ImageView) convertView
                                .findViewById(R.id.right_own_img))
                                .setVisibility(View.VISIBLE);
                        ((ImageView) convertView.findViewById(R.id.lock_icon))
                                .setVisibility(View.GONE);
                        ((TextView) convertView.findViewById(R.id.open_tip))
                                .setVisibility(View.GONE);
                    } else {
                        ((ImageView) convertView
                                .findViewById(R.id.right_own_img))
                                .setVisibility(View.GONE);
                        ((ImageView) convertView.findViewById(R.id.lock_icon))
                                .setVisibility(View.VISIBLE);
                        ((TextView) convertView.findViewById(R.id.open_tip))
                                .setVisibility(View.VISIBLE);
                        if (item.getVip_required()) {
                            ((TextView) convertView.findViewById(R.id.open_tip))
                                    .setText(item.getVip_msg());
                        } else {
                            ((TextView) convertView.findViewById(R.id.open_tip))
                                    .setText(item.getTip_msg());
                        }
                    }

                    // Clears any listener on the row, so tapping a row triggers no action.
                    convertView.setOnClickListener(null);
                }
                return convertView;
            }

            // getView reads itemInfos directly, so the fixed id and null item returned here are
            // not used by this page.
            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {

                // A null list gives an empty page instead of an error.
                return itemInfos == null ? 0 : itemInfos.size();
            }
        });
        return view;
    }

    private void initTitle() {
        hideActionBar();
        // The old bar is made transparent with white text so it sits over the header;
        // hideActionBar removes the default action bar first.
        mTitleLayoutOld.setBackgroundResource(R.color.transparent);
        mTitleBack = (TextView) mTitleLayoutOld.findViewById(R.id.img_abc_back);
        mTitleBack.setTextColor(getResources().getColor(R.color.white));
        mTitleBack.setOnClickListener(this);
        mTitleText = (TextView) mTitleLayoutOld.findViewById(R.id.txt_abc_title);
        mTitleText.setText(getResources().getString(R.string.grade_center));
        mTitleText.setTextColor(getResources().getColor(R.color.white));
        mTitleTextRight = (TextView) mTitleLayoutOld.findViewById(R.id.txt_abc_right);
        mTitleTextRight.setVisibility(View.VISIBLE);
        mTitleTextRight.setOnClickListener(this);
        mTitleTextRight.setText(getResources().getString(R.string.grade_desc));
        mTitleTextRight.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 更新当前我的特权页面
     */
    private void updateTopLevel() {
        // Runs only when logged in with user info cached; otherwise the header views keep their
        // layout defaults.
        if (UserUtils.isAlreadyLogin() && UserCache.INSTANCE.getUserInfo() != null) {
            UserInfo userInfo = UserCache.INSTANCE.getUserInfo();
            ImageUtils.requestImage((RoundImageView) findViewById(R.id.user_header_img),
                    userInfo.getPicUrl(), DisplayUtils.dp2px(72),
                    DisplayUtils.dp2px(72),
                    R.drawable.default_user_bg);
            // With no Finance data the level info is computed for a total spend of zero.
            long totalCost = 0l;
            Finance finance = userInfo.getFinance();
            if (finance != null) {
                totalCost = finance.getCoinSpendTotal();
            }
            // A rank of "-1" is treated like null and shows the far-away text instead of a number.
            if (userInfo.getmRank() != null && !userInfo.getmRank().equals("-1")) {
                mPrivilegeRankView.setText(String.format(getString(R.string.show_level_surpass_hints_alternate), userInfo.getmRank()));
            } else {
                mPrivilegeRankView.setText(String.format(getString(R.string.show_level_surpass_hints_alternate), getString(R.string.user_info_rank_out_of_far_away)));
            }
            LevelUtils.UserLevelInfo levelInfo = LevelUtils.getUserLevelInfo(totalCost);
            ProgressBar wealthProgressBar = (ProgressBar) findViewById(R.id.id_wealth_level_progressbar);
            // Percent is extra coins times 100 over coins needed, floored at 3 so small progress
            // still shows. Example: extra 50, needed 200 gives 25; extra 1, needed 100 gives 1,
            // raised to 3.
            int percent = (int) (((float) (levelInfo.getDigitalCurLevelExtraNum() * 100)) / levelInfo.getDigitalUpgradeNeedAllNum());
            percent = percent < 3 ? 3 : percent;
            wealthProgressBar.setProgress(percent);
            LevelSpanUtils.setUserLevelIcon(getApplicationContext(), mWealthLevelIvOne, (int) levelInfo.getLevel(), (int) levelInfo.getDigitalLevel());
            // The second icon shows the next level, so both the level and the digital level are
            // one higher.
            LevelSpanUtils.setUserLevelIcon(getApplicationContext(), mWealthLevelIvTwo, (int) levelInfo.getLevel() + 1, (int) levelInfo.getDigitalLevel() + 1);
            final String levelHint;
            // Below the length of USER_LEVEL_COINS there is a next level, so the hint shows the
            // coins still needed: needed 200, extra 50 gives 150. Otherwise the hint shows the
            // extra coins held at the top level.
            if (levelInfo.getLevel() < LevelUtils.USER_LEVEL_COINS.length) {
                levelHint = String.format(getString(R.string.show_level_detail_hints), StringUtils.formatNumber(levelInfo.getDigitalUpgradeNeedAllNum() - levelInfo.getDigitalCurLevelExtraNum()));
            } else {
                levelHint = String.format(getString(R.string.show_max_level_detail_hints), StringUtils.formatNumber(levelInfo.getDigitalCurLevelExtraNum()));
            }
            mPrivilegeHintView.setText(levelHint);
        }
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Back and right controls exist in both title bars, so each branch accepts either bar's
        // view.
        if (v == mTitleBack || v.getId() == R.id.img_back_new) {
            finish();
        } else if (v == mTitleTextRight || v.getId() == R.id.txt_right_new) {
            Intent intent = new Intent(this, BannerActivity.class);
            // The right button opens BannerActivity on a web page whose URL is built from the
            // configured web host.
            intent.putExtra("click_url", APIConfig.getWebHost() + "/mobile/notice/279");
            startActivity(intent);
        }
        // The tracking calls run for every click, including views that match neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // Mirrors a swipe onto the tab strip so the highlighted tab follows the current page.
        if (mTitleNavigation != null) {
            mTitleNavigation.selectTab(position);
        }
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onTabChanged(ScrollableTabGroup scrollable, View sender, int newTabIndex) {
        // The opposite direction: a tab tap moves the pager to the page at the same index.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(newTabIndex);
        }
    }

    /**
     * Pager adapter over a fixed list of prebuilt page views; pages are never rebuilt, only
     * attached to and detached from the container.
     */
    private class PrivilegePagerAdapter extends PagerAdapter {

        private List<View> mViews;

        public PrivilegePagerAdapter(ArrayList<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews == null ? 0 : mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, exactly as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view from the container but keeps it in mViews for reuse when the page
            // comes back.
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // A view that still has a parent must be detached first, since addView rejects a view
            // that already has a parent.
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
            // Tags the page view with its index in mViews.
            view.setTag(position);
            container.addView(view);
            return view;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    //==========NBS性能统计埋点
    public NBSTraceUnit _nbs_trace;

    /**
     * Restart, resume and start are each bracketed by monitoring calls, the begin call before
     * super and the end call after it.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    /**
     * Every touch is reported to the gesture monitor before normal dispatch, and the result of
     * super is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported to the state monitor before super.onStart, and activityStartEndIns
        // closes the measurement after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported to the state monitor before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
