/*
 * Shows one family's page: a collapsing header above four tabbed lists (topics, stars, cost
 * members, members), with title-bar actions that depend on the logged-in user. Those actions
 * change with whether the user belongs to this family, has an application to it pending, or leads
 * it. onCreate reads the family id and header data from the launching Intent, builds the pager and
 * actions, then asks for the user's family info and, unless an application record id came in, the
 * user's latest application record; each answer ends in updateMenuStatus. onResume refreshes the
 * current page, the tab titles and the family info, which is stored in UserCache and read back by
 * identifyMyself and updateScrollTab. Lists report scrolling through onScroll, which slides the
 * header up, while join, cancel, exit and dismiss requests change mIsApplying and the cache before
 * redrawing the menu or closing the page.
 */
package com.welnotix.android.activity.family;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.Action;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.activity.base.OnActionClickListener;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.MemerApplyStatus;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.FamilyMemberApplyRecord;
import com.welnotix.android.cloudapi.data.FamilyMemberData;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.cloudapi.result.FamilyMemberApplyRecordResult;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.fragment.family.FamilyCostMemberListFragment;
import com.welnotix.android.fragment.family.FamilyMemberListFragment;
import com.welnotix.android.fragment.family.FamilyStarListFragment;
import com.welnotix.android.fragment.family.FamilyTopicListFragment;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.adapter.ScrollPagerAdapter;
import com.welnotix.android.widget.common.headerviewpager.PagerSlidingTabStrip;
import com.welnotix.android.widget.common.headerviewpager.ScrollTabHolder;
import com.welnotix.android.widget.common.refresh.ZrcAbsListView;
import com.welnotix.android.widget.dialog.PromptDialog;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.family.FamilyDetailsHeaderView;
import com.welnotix.android.widget.family.FamilyDetailsMenuItem;
import com.welnotix.android.widget.family.FamilyDetailsTopMenuPopWindow;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the pager's ScrollTabHolder, so list pages report their scrolling here; as the top
 * popup's OnValueSelectListener; and, through the tab strip, as the page-change listener.
 */
@NBSInstrumented
@EnableDragToClose
public class FamilyDetailsActivity extends ActionBarActivity implements OnValueSelectListener<FamilyDetailsMenuItem>, ScrollTabHolder, ViewPager.OnPageChangeListener {

    /**
     * Role of the logged-in user in this family as worked out by identifyMyself; MEMBER is also
     * what comes back for a user not found among the leaders or not logged in at all.
     */
    public enum Leader {
        BIG_LEADER,
        LEADER,
        MEMBER
    }

    /**
     * From the "family_id" extra, 0 when absent; compared against the user's own family id and
     * against each application record's family id.
     */
    private long mFamilyId;
    private String mFamilyName;
    private Action mWriteTopicAction;
    private Action mAddMemberAction;
    private Action mMoreMenuAction;
    /**
     * Shown only for a logged-in non-member while mIsApplying is true; it is the only way to reach
     * the cancel request.
     */
    private Action mCancelApplyAction;
    private ScrollPagerAdapter mPagerAdapter;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private View mHeader;
    private ViewPager mViewPager;
    private FamilyDetailsHeaderView mFamilyDetailsHeaderView;
    /**
     * Header height in pixels, larger for members because the cost tab row is added; getScrollY
     * also adds it once the first list row has scrolled away.
     */
    private int mHeaderHeight;
    /**
     * The negative of mHeaderHeight, the farthest the header may slide up: far enough to hide it
     * fully and no further.
     */
    private int mMinHeaderTranslation;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private FamilyDetailsTopMenuPopWindow mTopMenuPopWindow;
    /**
     * requestCancelApplyFamily sends this id; it comes from the Intent or from the latest
     * untreated record and is cleared on cancel or exit.
     */
    private String mApplyingRecordId;    //当前正在申请的记录Id
    /**
     * Can be true while mApplyingRecordId is still null, right after a successful apply and before
     * the record list returns the new id.
     */
    private boolean mIsApplying;     //是否正在申请加入当前家族

    private int mCostMemberCount;    //用于保存成员列表接口返回值的请求成员数量,每次重新请求到成员数量后，保存该数值

    /**
     * Order matters here: mFamilyId must be read before isFamilyMember, whose answer sizes the
     * header and is passed to every page, the adapter must exist before updateScrollTab, and the
     * actions must exist before updateMenuStatus dereferences them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        needFixStatueBar = true;
        super.onCreate(savedInstanceState);
        mObserverGroup = ObserverGroup.creatFamilyDetailsGroup();
        mFamilyId = getIntent().getLongExtra("family_id", 0);
        mFamilyName = getIntent().getStringExtra("family_name");
        mApplyingRecordId = getIntent().getStringExtra("applying_family_id");
        // A non-empty record id from the caller means an application to this family is already
        // pending, so the record lookup at the end is skipped.
        mIsApplying = !StringUtils.isEmpty(mApplyingRecordId);

        String familyBadgeName = getIntent().getStringExtra("family_badge_name");
        String familyBadgePic = getIntent().getStringExtra("family_badge_pic");
        String familyLeaderName = getIntent().getStringExtra("family_leader_name");
        String familyNotice = getIntent().getStringExtra("family_notice");
        boolean isMember = isFamilyMember();
        // Example: with a 200px header dimension and a 40px cost tab, a member gets 240 and a
        // visitor 200, making mMinHeaderTranslation -240 or -200.
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.family_header_height) + (isMember ? getResources().getDimensionPixelSize(R.dimen.family_cost_tab_height) : 0);
        mMinHeaderTranslation = -mHeaderHeight;
        setContentView(R.layout.family_details);
        setTopMargain(25);
        setTitle(StringUtils.isEmpty(mFamilyName) ? "家族详情" : mFamilyName);
        mFamilyDetailsHeaderView = (FamilyDetailsHeaderView) findViewById(R.id.family_details_header_view);
        mFamilyDetailsHeaderView.setFamilyId(mFamilyId);
        // Filled first from the Intent extras with 0 as the third value; updateFamilyInfo later
        // refills the header from the cached server data by family id.
        mFamilyDetailsHeaderView.setData(familyBadgePic, mFamilyName, 0, familyLeaderName, familyBadgeName, familyNotice);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
        mFamilyDetailsHeaderView.setLayoutParams(layoutParams);
        mTopMenuPopWindow = new FamilyDetailsTopMenuPopWindow(this);
        mTopMenuPopWindow.setValueSelectedListener(this);

        // onLoadCommandMap maps REQUEST_USER_INFO_SUCCESS to onRequestUserInfoSuccess, which
        // redraws the menu once the user's family is known.
        RequestUtils.requestUserInfoAboutFamily(this);
        // The last argument is each page's position; it matches its index in mFragmentList and the
        // title order in updateScrollTab, and onScroll compares it with the pager's current item.
        mFragmentList.add(FamilyTopicListFragment.newInstance(mFamilyId, isMember, 0));
        mFragmentList.add(FamilyStarListFragment.newInstance(mFamilyId, isMember, 1));
        mFragmentList.add(FamilyCostMemberListFragment.newInstance(mFamilyId, isMember, 2));
        mFragmentList.add(FamilyMemberListFragment.newInstance(mFamilyId, isMember, 3));
        mHeader = findViewById(R.id.family_details_pager_header);
        mViewPager = (ViewPager) findViewById(R.id.family_details_pager);
        // With four pages, a limit of 4 keeps every page alive, so their lists and scroll
        // positions survive tab switches.
        mViewPager.setOffscreenPageLimit(4);
        mPagerAdapter = new ScrollPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.setFragmentList(mFragmentList);
        mPagerAdapter.setTabHolderScrollingContent(this);
        mViewPager.setAdapter(mPagerAdapter);
        // The tab strip is still null at this first call, so only the adapter receives the titles;
        // later calls also redraw the strip.
        updateScrollTab();
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.family_details_tabs);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setOnPageChangeListener(this);
        // onPageSelected does not fire for the page shown at start, so it is asked here to load if
        // it has no data.
        refreshWhenNoData(mViewPager.getCurrentItem());
        initActionbar();
        updateMenuStatus();
        if (!mIsApplying) {
            requestMemberApplyRecordList();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Adds the four image actions in a fixed order; updateMenuStatus decides which of them show,
     * so it must run only after this method.
     */
    private void initActionbar() {
        //发表话题
        mWriteTopicAction = getActionBarController().addImageAction(R.drawable.img_write_topic);
        mWriteTopicAction.setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClick(Action action) {
                Intent addTopicIntent = new Intent(FamilyDetailsActivity.this, FamilyAddTopicActivity.class);
                addTopicIntent.putExtra("family_id", mFamilyId);
                FamilyDetailsActivity.this.startActivity(addTopicIntent);
            }
        });
        //申请加入家族
        mAddMemberAction = getActionBarController().addImageAction(R.drawable.icon_apply_family);
        mAddMemberAction.setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClick(Action action) {
                joinFamily();
            }
        });
        //取消申请图标
        mCancelApplyAction = getActionBarController().addImageAction(R.drawable.ic_exit_white);
        mCancelApplyAction.setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClick(Action action) {
                showCancelApplyFamilyDialog(mFamilyName);
            }
        });
        //家族成员菜单
        mMoreMenuAction = getActionBarController().addImageAction(R.drawable.icon_more_menu);
        mMoreMenuAction.setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClick(Action action) {
                // Re-created if missing, since it is also built in onCreate; it is then shown
                // anchored at the tapped action's view.
                if (mTopMenuPopWindow == null) {
                    mTopMenuPopWindow = new FamilyDetailsTopMenuPopWindow(FamilyDetailsActivity.this);
                }
                mTopMenuPopWindow.show(action.getView(), -getActionBarController().getActionBarView().getHeight(), DisplayUtils.dp2px(136), 0);
            }
        });
    }

    /**
     * Asks for the user's application records and treats only the last entry as the latest one. If
     * it is untreated, belongs to this family and has a non-empty id, the page switches to the
     * applying state. Example: records [A for family 5 approved, B for family 7 untreated] on
     * family 7's page store B's id and show the cancel action. Failures are ignored and leave the
     * state unchanged.
     */
    private void requestMemberApplyRecordList() {
        FamilyAPI.requestMemberApplyRecord(UserUtils.getAccessToken()).execute(new RequestCallback<FamilyMemberApplyRecordResult>() {
            @Override
            public void onRequestSuccess(FamilyMemberApplyRecordResult result) {
                int applyCount = result.getDataList().size();
                if (applyCount != 0) {
                    FamilyMemberApplyRecord record = result.getDataList().get(applyCount - 1);
                    if (record != null && record.getApplyStatus() == MemerApplyStatus.UNTREATED.getValue()) {     //最近一个申请记录是处于未审核状态
                        if ((record.getFamilyId() == mFamilyId) && !StringUtils.isEmpty(record.getApplyId())) {
                            mApplyingRecordId = record.getApplyId();
                            mIsApplying = true;
                            updateMenuStatus();
                        }
                    }
                }
            }

            @Override
            public void onRequestFailure(FamilyMemberApplyRecordResult result) {
            }
        });
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        CommandMapBuilder.from(this, map)
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "onRequestUserInfoSuccess");
    }

    /** The user's family, asked for on create, decides which of the title bar's actions show. */
    public void onRequestUserInfoSuccess() {
        updateMenuStatus();
    }

    @Override
    public void onValueSelected(Dialog dialog, PopupWindow popupWindow, int position, String title, String value, long dbId, FamilyDetailsMenuItem valueItem) {
        switch (valueItem) {
            case EXIT_FAMILY:
                exitFamily();
                break;
            case MANAGER_FAMILY:
                Intent editFamilyIntent = new Intent(this, FamilySettingsActivity.class);
                startActivityForResult(editFamilyIntent, 0);
                break;
            case DISMISS_FAMILY:
                showCloseFamilyDialog();
                break;
            case APPLY_MANAGER:     //申请管理
                Intent familyApplyListIntent = new Intent(this, FamilyApplyListActivity.class);
                startActivityForResult(familyApplyListIntent, 0);
                break;
            case AWARD_BAG:     //领取奖励
                startActivity(new Intent(this, FamilyAwardActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Only the page currently shown is updated; the others refresh when selected and empty.
        updateCurrentList(mViewPager.getCurrentItem());
        updateScrollTab();
        updateFamilyInfo();
        updateFamilyCostInfo();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Compares only the logged-in user's cached family with mFamilyId; a user who is logged out or
     * has no family gives false.
     */
    private boolean isFamilyMember() {
        if (UserUtils.isAlreadyLogin()) {
            Family family = UserCache.INSTANCE.getUserInfo().getFamily();
            return family != null && (family.getFamilyId() == mFamilyId);
        }
        return false;
    }

    /**
     * Logged out hides all four actions. A member sees write and more-menu; a non-member sees add
     * when not applying or cancel when applying, so exactly one of those two shows.
     */
    private void updateMenuStatus() {
        if (UserUtils.isAlreadyLogin()) {
            boolean isFamilyMember = isFamilyMember();
            //如果当前家族是用户已加入的家族
            mMoreMenuAction.setVisible(isFamilyMember);
            mAddMemberAction.setVisible(!isFamilyMember && !mIsApplying);
            mCancelApplyAction.setVisible(!isFamilyMember && mIsApplying);
            mWriteTopicAction.setVisible(isFamilyMember);
            if (isFamilyMember) {
                // The popup's items depend on the role, and identifyMyself needs the cached family
                // info; until updateFamilyInfo stores it, the role comes out as MEMBER.
                mTopMenuPopWindow.updateMenuList(identifyMyself());
            }
        } else {
            mWriteTopicAction.setVisible(false);
            mAddMemberAction.setVisible(false);
            mMoreMenuAction.setVisible(false);
            mCancelApplyAction.setVisible(false);
        }
    }

    /**
     * Fetches this family's data, tags the big leader with 1 and every other leader with 2, and
     * stores the whole result in UserCache. It then redraws the header, tab counts and menu from
     * that cache. Failures are ignored and leave the old display.
     */
    public void updateFamilyInfo() {
        FamilyAPI.familyInfo(mFamilyId, 1, 1).execute(new RequestCallback<FamilyInfoResult>() {
            @Override
            public void onRequestSuccess(FamilyInfoResult result) {
                if (result != null && result.getData() != null) {
                    if (result.getData().getBigLeader() != null) {
                        result.getData().getBigLeader().setLeaderTag(1);
                    }
                    if (result.getData().getLeaders() != null) {
                        for (int i = 0; i < result.getData().getLeaders().size(); i++) {
                            result.getData().getLeaders().get(i).setLeaderTag(2);
                        }
                    }
                    UserCache.INSTANCE.setFamilyInfo(result);
                    mFamilyDetailsHeaderView.setData(mFamilyId);
                    updateScrollTab();
                    // The leaders named here decide the title bar's menu.
                    updateMenuStatus();
                }
            }

            @Override
            public void onRequestFailure(FamilyInfoResult result) {
            }
        });
    }

    /**
     * Cost details come from the cache and are shown only to members; for everyone else the layout
     * is hidden.
     */
    private void updateFamilyCostInfo() {
        if (isFamilyMember()) {
            mFamilyDetailsHeaderView.showCostInfoLayout(UserCache.INSTANCE.getFamilyCostInfo());
        } else {
            mFamilyDetailsHeaderView.hideCostInfoLayout();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        NBSActionInstrumentation.onPageSelectedEnter(i,this);
        if (mPagerAdapter != null && mHeader != null) {
            SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
            if (i < scrollTabHolders.size()) {
                // valueAt reads by storage position rather than by key, so it finds page i only
                // when holders are stored in page order.
                ScrollTabHolder scrollTabHolder = scrollTabHolders.valueAt(i);
                if (scrollTabHolder != null) {
                    scrollTabHolder.adjustScroll((int) mHeader.getTranslationY(), Math.abs(mMinHeaderTranslation));
                }
                refreshWhenNoData(i);
            }
        }
        NBSActionInstrumentation.onPageSelectedExit();
    }

    /**
     * Out-of-range positions are ignored, and only pages implementing RefreshDelayWithoutData are
     * asked to load.
     */
    private void refreshWhenNoData(int i) {
        if (i < mFragmentList.size()) {
            Fragment fragment = mFragmentList.get(i);
            if (fragment instanceof RefreshDelayWithoutData) {
                ((RefreshDelayWithoutData) fragment).refreshDelayWithoutData();
            }
        }
    }

    @Override
    public void adjustScroll(int i, int i2) {

    }

    @Override
    public void onScroll(ZrcAbsListView zrcAbsListView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int fragmentPosition) {
        int currentFragmentPosition = mViewPager.getCurrentItem();
        if (currentFragmentPosition == fragmentPosition) {
            int scrollY = getScrollY(zrcAbsListView);
            mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
        }
    }

    /**
     * Estimates how far the list has scrolled from its first visible child, counting every row as
     * that child's height. Example: first position 3, top -20, row height 50, header 240 gives 20
     * + 150 + 240 = 410; position 0 with top -30 gives 30. An empty list gives 0.
     */
    private int getScrollY(ZrcAbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * No bounds check here, unlike refreshWhenNoData, so the position must be a valid page index
     * such as the pager's current item.
     */
    private void updateCurrentList(int fragmentPosition) {
        Fragment fragment = mFragmentList.get(fragmentPosition);
        if (fragment instanceof Updatable) {
            ((Updatable) fragment).update();
        }
    }

    //写家族动态菜单的显示状态
    private void setWriteTopicMenuVisible(boolean isVisible) {
        if (mWriteTopicAction != null) {
            mWriteTopicAction.setVisible(isVisible);
        }
    }

    //更新更多菜单和申请加入菜单
    private void updateTopMenuStatus(boolean isMember, boolean isApplying) {
        if (mAddMemberAction != null && mMoreMenuAction != null) {
            mAddMemberAction.setVisible(!isApplying && !isMember);
            mMoreMenuAction.setVisible(isMember);
        }
    }

    //验证当前登录用户
    private Leader identifyMyself() {
        if (UserUtils.isAlreadyLogin()) {
            UserInfo userInfo = UserCache.INSTANCE.getUserInfo();
            FamilyInfoResult familyInfo = UserCache.INSTANCE.getFamilyInfo();
            if (userInfo != null && familyInfo != null && userInfo.getFamily() != null) {
                if (familyInfo.getData().getBigLeader() != null && userInfo.getId() == familyInfo.getData().getBigLeader().getId()) {
                    return Leader.BIG_LEADER;
                } else if (userInfo != null && familyInfo != null && userInfo.getFamily() != null && familyInfo.getData().getLeaders() != null) {
                    for (int i = 0; i < familyInfo.getData().getLeaders().size(); i++) {
                        if (userInfo.getId() == familyInfo.getData().getLeaders().get(i).getId()) {
                            return Leader.LEADER;
                        }
                    }
                }
            }
        }
        return Leader.MEMBER;
    }


    /**
     * Builds the four titles in page order from the cached family counts, using 0 for each when
     * nothing is cached, plus mCostMemberCount for the third tab. Example: 12 topics, 3 stars, 40
     * members and a cost count of 0 give titles formatted with 12, 3, 0 and 40.
     */
    private void updateScrollTab() {
        String[] titles = null;
        FamilyInfoResult familyInfo = UserCache.INSTANCE.getFamilyInfo();
        int topicCount = 0, starCount = 0, memberCount = 0;
        if (familyInfo != null) {
            topicCount = familyInfo.getData().getTopicCount();
            starCount = familyInfo.getData().getStarCount();
            memberCount = familyInfo.getData().getMemberCount();
        }
        titles = new String[]{
                getResources().getString(R.string.family_topic_tab, topicCount),
                getResources().getString(R.string.family_star_tab, starCount),
                getResources().getString(R.string.family_member_cost_tab, mCostMemberCount),            // 先暂时显示0，等成员接口得到后再更新
                getResources().getString(R.string.family_member_tab, memberCount)};
        mPagerAdapter.setTitles(titles);
        // Null during the first call from onCreate, before the strip is looked up.
        if (mPagerSlidingTabStrip != null) {
            mPagerSlidingTabStrip.notifyDataSetChanged();
        }
    }

    /**
     * Stores the count and rebuilds all titles at once, so the cost tab shows it without waiting
     * for onResume.
     */
    public void updateCostMemberCount(int costMembers) {
        mCostMemberCount = costMembers;
        updateScrollTab();
    }

    /**
     * 申请加入家族
     */
    private void joinFamily() {
        // Checks run in order: logged out gets the login prompt, any existing family gets a toast
        // to leave it first, a pending application gets a toast naming this family, and only
        // otherwise is the request sent.
        if (UserUtils.isAlreadyLogin()) {
            if (hasFamily()) {
                PromptUtils.showToast(getString(R.string.exit_to_join_family));
            } else if (mIsApplying) {
                PromptUtils.showToast(getString(R.string.applying_family_prompt, mFamilyName));
            } else {
                requestApplyFamily();
            }
        } else {
            AppUtils.showLoginAlertDialog(this);
        }
    }

    /**
     * 退出家族
     */
    private void exitFamily() {
        if (UserUtils.isAlreadyLogin()) {    //用户有登录
            // A big leader cannot simply leave and is told to dismiss the family instead; everyone
            // else must confirm first.
            if (identifyMyself() == Leader.BIG_LEADER) {
                showPromptDialog(getString(R.string.quit_must_to_dismiss_family));
            } else {
                showConfirmExitFamilyDialog(mFamilyName);
            }
        } else {
            AppUtils.showLoginAlertDialog(this);
        }
    }

    /**
     * 当前用户是否有家族
     *
     * @return boolean
     */
    private boolean hasFamily() {
        // True for membership in any family, not only this one, which is what blocks joinFamily.
        return UserUtils.isAlreadyLogin() && (UserCache.INSTANCE.getUserInfo().getFamily() != null);
    }

    /**
     * 申请接口
     */
    private void requestApplyFamily() {
        // On success the page enters the applying state before the record id is known, then
        // fetches the records again to learn the id the cancel action needs. A VERIFYING failure
        // means an application is already pending; PERMISSION_DENIED and other codes get their own
        // toasts.
        FamilyAPI.applyJoin(UserUtils.getAccessToken(), mFamilyId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                mIsApplying = true;
                updateMenuStatus();
                PromptUtils.showToast(R.string.apply_family_success);
                requestMemberApplyRecordList();
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                if (result.getCode() == ResultCode.VERIFYING.getCode()) {
                    PromptUtils.showToast(getString(R.string.applying_family_prompt, mFamilyName));
                } else if (result.getCode() == ResultCode.PERMISSION_DENIED.getCode()) {
                    PromptUtils.showToast(R.string.permission_denied_fail_to_join_family);
                } else {
                    PromptUtils.showToast(R.string.faled_to_join_family);
                }
            }
        });
    }

    /**
     * 解散家族
     */
    private void showCloseFamilyDialog() {
        // Dismissing the family is sent only after the user taps the positive button.
        final StandardDialog closeFamilyDialog = new StandardDialog(FamilyDetailsActivity.this);
        closeFamilyDialog.setContentText(getString(R.string.close_family_content));
        closeFamilyDialog.setPositiveButtonText(getString(R.string.close_family_confirm));
        closeFamilyDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                requestCloseFamily();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        closeFamilyDialog.show();
    }

    /***
     * 信息显示弹窗
     */
    private void showPromptDialog(String message) {
        // Shows one message with a single confirm button; a null or empty message is shown as
        // empty text.
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setConfirmBtnText(R.string.apply_family_i_know);
        promptDialog.setPromptText(StringUtils.isEmpty(message) ? "" : message);
        if (!promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        promptDialog.show();
    }

    /***
     * 退出家族对话框
     */
    private void showConfirmExitFamilyDialog(String familyName) {
        final StandardDialog exitFamilyDialog = new StandardDialog(this);
        // A null family name is shown as an empty string in the confirmation text.
        exitFamilyDialog.setContentText(getResources().getString(R.string.confirm_exit_family_content_text, familyName == null ? "" : familyName));
        exitFamilyDialog.setPositiveButtonTextResId(R.string.confirm_exit_family);
        exitFamilyDialog.setNegativeButtonTextResId(R.string.cancel);
        exitFamilyDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                requestExitFamily(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (exitFamilyDialog.isShowing()) {
            exitFamilyDialog.dismiss();
        }
        exitFamilyDialog.show();
    }

    /**
     * 取消申请加入家族的对话框
     */
    private void showCancelApplyFamilyDialog(String familyName) {
        final StandardDialog exitFamilyDialog = new StandardDialog(this);
        // A null family name is shown as an empty string in the confirmation text.
        exitFamilyDialog.setContentText(getResources().getString(R.string.confirm_cancle_family_content_text, familyName == null ? "" : familyName));
        exitFamilyDialog.setPositiveButtonTextResId(R.string.confirm);
        exitFamilyDialog.setNegativeButtonTextResId(R.string.cancel);
        exitFamilyDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                requestCancelApplyFamily();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (exitFamilyDialog.isShowing()) {
            exitFamilyDialog.dismiss();
        }
        exitFamilyDialog.show();
    }

    /**
     * 取消申请接口网络请求
     */
    private void requestCancelApplyFamily() {
        // Without an access token nothing is sent and no message appears. Success clears both
        // applying fields, so the add action shows again in place of cancel.
        if (UserUtils.hasAccessToken()) {
            FamilyAPI.cancelApply(UserUtils.getAccessToken(), mApplyingRecordId).execute(new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    PromptUtils.showToast(R.string.success_to_disaplly_family);
                    mIsApplying = false;
                    mApplyingRecordId = null;
                    updateMenuStatus();
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    PromptUtils.showToast(R.string.fail_to_disaplly_family);
                }
            });
        }
    }

    /**
     * Shows a progress dialog for the request and dismisses it on either outcome. On success it
     * removes the user's family, clears the cached family info, returns RESULT_OK to the caller
     * and closes the page.
     */
    private void requestCloseFamily() {
        final String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            PromptUtils.showProgressDialog(FamilyDetailsActivity.this, R.string.requesting);
            FamilyAPI.closeFamily(accessToken).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestFailure(BaseResult result) {
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast(getString(R.string.close_family_failed));
                }

                @Override
                public void onRequestSuccess(BaseResult result) {
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast(getString(R.string.close_family_success));
                    if (UserCache.INSTANCE.getUserInfo() != null) {
                        UserCache.INSTANCE.getUserInfo().exitFamily();
                    }
                    UserCache.INSTANCE.setFamilyInfo(null);
                    FamilyDetailsActivity.this.setResult(RESULT_OK);
                    FamilyDetailsActivity.this.finish();
                }
            });
        }
    }

    /**
     * When applyFamily is true, a new application is sent right after leaving; the shown caller
     * passes false. On success the cache and applying state are cleared and the page closes.
     */
    private void requestExitFamily(final boolean applyFamily) {
        FamilyAPI.exitFamily(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                if (UserCache.INSTANCE.getUserInfo() != null) {
                    PromptUtils.showToast(getString(R.string.exit_family_success, UserCache.INSTANCE.getUserInfo().getFamily().getFamilyName()));
                    UserCache.INSTANCE.getUserInfo().exitFamily();
                }
                UserCache.INSTANCE.setFamilyInfo(null);
                mIsApplying = false;
                mApplyingRecordId = null;
                updateMenuStatus();
                if (applyFamily) {
                    requestApplyFamily();
                }
                finish();
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                if (result.getCode() == ResultCode.PERMISSION_DENIED.getCode()) {
                    showPromptDialog(getString(R.string.permission_denied_fail_to_exit_family));
                } else {
                    PromptUtils.showToast(R.string.exit_family_failed);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is shared by the settings and apply-list screens; an OK from either
        // clears the cached family info and closes this page.
        if (resultCode == RESULT_OK && requestCode == 0) {
            UserCache.INSTANCE.setFamilyInfo(null);
            FamilyDetailsActivity.this.finish();
        }
    }

    @Override
    public void finish() {
        // Every close clears the cached family info, so another family's page does not read this
        // family's leaders or counts.
        super.finish();
        UserCache.INSTANCE.setFamilyInfo(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch event goes to the gesture tracer before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }

    public NBSTraceUnit _nbs_trace;
}
