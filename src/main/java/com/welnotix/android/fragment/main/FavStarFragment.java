/*
 * Hosts three child fragments in a ViewPager under a row of three clickable tabs for favorites,
 * guard and manage. Tab clicks and page swipes both go through switchTab, which repaints the tabs
 * and moves the pager, while mCurrentIndex stops the two paths from calling each other in a loop.
 * onPageSelected also records the shown child in mCurrentFragment, and update, refresh, sliding-up
 * and parent-visible calls are forwarded to that child when it implements the matching interface.
 * Star-count notifications, registered from onCreate until onDestroy, write counts beside the tab
 * labels, and view creation, resume, visibility and clicks are passed as join points to the
 * analytics aspects.
 */
package com.welnotix.android.fragment.main;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.FragmentViewPagerAdapter;
import com.welnotix.android.fragment.ParentVisibleCallback;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.helper.OnSlidingUpListener;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class FavStarFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ParentVisibleCallback, OnDataChangeObserver, OnSlidingUpListener,
        RefreshDelayWithoutData, Updatable {
    // AspectJ 织入点
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;
    private static JoinPoint.StaticPart ajc$tjp_3 = null;

    /**
     * Inflated once and kept across view recreation; a non-null value also means the tab and pager
     * fields have been set.
     */
    private View mRootView;
    private LinearLayout mFavTab;
    private LinearLayout mGuardTab;
    private LinearLayout mManageTab;
    private ViewPager mViewPager;
    /**
     * Index of the tab last painted and shown; starts at TAB_INDEX_FAV and lets switchTab skip
     * requests for the tab already showing.
     */
    private int mCurrentIndex;

    /**
     * Child pages in tab order, index 0 favorites, 1 guard and 2 manage, matching the TAB_INDEX
     * constants and the pager positions.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    private final static int TAB_INDEX_FAV = 0;
    private final static int TAB_INDEX_GUARD = 1;
    private final static int TAB_INDEX_MANAGE = 2;

    /**
     * Selected backgrounds indexed by tab constant: the left-shaped drawable for tab 0, a color
     * resource for tab 1 and the right-shaped drawable for tab 2.
     */
    private final int[] mSelectedTabBg = new int[] {R.drawable.shape_fav_star_tab_bg_left, R.color.color_fav_second_tab_text, R.drawable.shape_fav_star_tab_bg_right};

    /**
     * Set to the favorites child in onCreate and replaced in onPageSelected; every forwarding
     * method delegates to whatever this holds.
     */
    private Fragment mCurrentFragment;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FavStarFragment.java", FavStarFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.welnotix.android.fragment.main.FavStarFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 69);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.welnotix.android.fragment.main.FavStarFragment", "", "", "", "void"),
                95);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setUserVisibleHint", "com.welnotix.android.fragment.main.FavStarFragment", "boolean",
                "isVisibleToUser", "", "void"), 105);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.welnotix.android.fragment.main.FavStarFragment", "android.view.View",
                "v", "", "void"), 145);
    }

    public static FavStarFragment newInstance() {
        return new FavStarFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Observers are added with the fragment rather than its view, so counts can arrive at any
        // time; onDataChanged drops them until mRootView exists.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_MY_FAV_STAR_NUM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_MY_GUARD_STAR_NUM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_MY_MANAGE_STAR_NUM, this);
        // The first list entry doubles as the initial current fragment, matching pager position 0.
        mCurrentFragment = MyFavFragment.newInstance();
        mFragmentList.add(mCurrentFragment);
        mFragmentList.add(MyGuardFragment.newInstance());
        mFragmentList.add(MyManageFragment.newInstance());
    }

    static final View onCreateView_aroundBody0(FavStarFragment fragment, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState, JoinPoint joinPoint) {
        // Only the first call inflates and wires the views; later calls return the cached root
        // with its pager position and tab state unchanged.
        if (fragment.mRootView == null) {
            fragment.mRootView = inflater.inflate(R.layout.fragment_fav_star_layout, null);
            fragment.mFavTab = fragment.mRootView.findViewById(R.id.A045b003);
            fragment.mGuardTab = fragment.mRootView.findViewById(R.id.A045b004);
            fragment.mManageTab = fragment.mRootView.findViewById(R.id.A045b005);

            fragment.mCurrentIndex = TAB_INDEX_FAV;

            fragment.mViewPager = fragment.mRootView.findViewById(R.id.content_viewpager);
            // Titles come from fav_star_tab_text and pages from mFragmentList, and the child
            // fragment manager makes the pages belong to this fragment.
            fragment.mViewPager.setAdapter(new FragmentViewPagerAdapter(fragment.getChildFragmentManager(), fragment.getResources().getStringArray(R.array.fav_star_tab_text), fragment.mFragmentList));
            fragment.mViewPager.setOnPageChangeListener(fragment);
            // With three pages a limit of 2 keeps every page within range of the current one, so
            // switching tabs does not destroy a child page.
            fragment.mViewPager.setOffscreenPageLimit(2);
            fragment.mViewPager.setCurrentItem(TAB_INDEX_FAV);

            fragment.mFavTab.setOnClickListener(fragment);
            fragment.mGuardTab.setOnClickListener(fragment);
            fragment.mManageTab.setOnClickListener(fragment);
        } else {
            // A View can have only one parent, so the cached root is detached from its previous
            // container before it is returned; adding it while still attached throws
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) fragment.mRootView.getParent();
            if (parent != null) {
                parent.removeView(fragment.mRootView);
            }
        }

        return fragment.mRootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The element order must match the indices CreateViewClosure reads:
            // fragment, inflater, container, bundle, joinPoint.
            Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
            // 69648 为 AspectJ 闭包与织入点关联的标志位
            return (View) aspectj.fragmentOnCreateViewMethod(new CreateViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            try {
                // The aspect call in finally runs whether or not this body throws.
                super.onResume();
                // 神策数据接入
                if (getUserVisibleHint()) {
                    // Set only while this fragment is the visible page, assigning the FAV channel
                    // value to SensorsConfig.h.
                    SensorsConfig.h = SensorsConfig.VideoChannelType.FAV.getValue();
                }
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, Conversions.booleanObject(isVisibleToUser));
            try {
                super.setUserVisibleHint(isVisibleToUser);
                // Only a true hint is forwarded; becoming hidden is not passed on to the child
                // pages.
                if (isVisibleToUser) {
                    onParentVisible(isVisibleToUser);
                }
            } finally {
                FragmentAspectj.aspectOf().setUserVisibleHintMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    private void selectTab(int tabIndex, ViewGroup selectedTab, boolean isSelected) {
        // Example: selectTab(TAB_INDEX_MANAGE, mManageTab, true) uses mSelectedTabBg[2] as the
        // background and white text; with isSelected false the background becomes transparent and
        // the text color_fav_second_tab_text.
        selectedTab.setBackgroundResource(isSelected ? mSelectedTabBg[tabIndex] : R.color.transparent);
        // Each child is cast to TextView, so a tab layout may contain only TextViews or this
        // throws ClassCastException.
        for (int i = 0; i < selectedTab.getChildCount(); i++) {
            ((TextView) selectedTab.getChildAt(i)).setTextColor(getResources().getColor(isSelected ? R.color.white : R.color.color_fav_second_tab_text));
        }
    }

    private void switchTab(int selectTabInt) {
        // A null pager means the view is not created yet. The equality check stops re-entry:
        // tapping the guard tab sets mCurrentIndex to 1, setCurrentItem(1) fires
        // onPageSelected(1), and its switchTab(1) returns here at once.
        if (mViewPager == null || mCurrentIndex == selectTabInt) {
            return;
        }

        // Updated before setCurrentItem so the re-entrant call from onPageSelected already sees
        // the new index.
        mCurrentIndex = selectTabInt;
        switch (selectTabInt) {
            case TAB_INDEX_FAV:
                selectTab(TAB_INDEX_FAV, mFavTab, true);
                selectTab(TAB_INDEX_MANAGE, mManageTab, false);
                selectTab(TAB_INDEX_GUARD, mGuardTab, false);
                break;
            case TAB_INDEX_GUARD:
                selectTab(TAB_INDEX_GUARD, mGuardTab, true);
                selectTab(TAB_INDEX_MANAGE, mManageTab, false);
                selectTab(TAB_INDEX_FAV, mFavTab, false);
                break;
            case TAB_INDEX_MANAGE:
                selectTab(TAB_INDEX_MANAGE, mManageTab, true);
                selectTab(TAB_INDEX_GUARD, mGuardTab, false);
                selectTab(TAB_INDEX_FAV, mFavTab, false);
                break;
            // An index outside the three constants paints the favorites tab as selected, while
            // mCurrentIndex and setCurrentItem still take the given value.
            default:
                selectTab(TAB_INDEX_FAV, mFavTab, true);
                selectTab(TAB_INDEX_MANAGE, mManageTab, false);
                selectTab(TAB_INDEX_GUARD, mGuardTab, false);
                break;
        }
        mViewPager.setCurrentItem(selectTabInt);
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, v);
            try {
                // Tabs are matched by view id; any other id only gets the click report in finally.
                switch (v.getId()) {
                    case R.id.A045b003:
                        switchTab(TAB_INDEX_FAV);
                        break;
                    case R.id.A045b004:
                        switchTab(TAB_INDEX_GUARD);
                        break;
                    case R.id.A045b005:
                        switchTab(TAB_INDEX_MANAGE);
                        break;
                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updated first so the refreshDelayWithoutData call below reaches the newly shown page;
        // after a swipe, switchTab repaints the tabs and its setCurrentItem targets the page
        // already showing.
        mCurrentFragment = mFragmentList.get(position);
        switchTab(position);
        refreshDelayWithoutData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void update() {
        // Nothing happens when the current page lacks the interface; refresh, sliding-up and
        // parent-visible forwarding follow the same check.
        if (mCurrentFragment instanceof Updatable) {
            ((Updatable) mCurrentFragment).update();
        }
    }

    @Override
    public void refreshDelayWithoutData() {
        if (mCurrentFragment instanceof RefreshDelayWithoutData) {
            ((RefreshDelayWithoutData) mCurrentFragment).refreshDelayWithoutData();
        }
    }

    @Override
    public void slidingUp() {
        if (mCurrentFragment instanceof OnSlidingUpListener) {
            ((OnSlidingUpListener) mCurrentFragment).slidingUp();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the three registrations in onCreate.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Counts that arrive before the view exists are dropped, not stored for later.
        if (mRootView == null) {
            return;
        }

        if (IssueKey.ISSUE_GET_MY_FAV_STAR_NUM.equals(key)) {
            // The value is joined into the text by string concatenation, so 5 becomes (5) and a
            // null value becomes (null).
            TextView favStarTextAssist = mRootView.findViewById(R.id.id_tab_fav_text_2);
            favStarTextAssist.setText("(" + value + ")");
        } else if (IssueKey.ISSUE_GET_MY_GUARD_STAR_NUM.equals(key)) {
            TextView guardStarTextAssist = mRootView.findViewById(R.id.id_tab_guard_text_2);
            guardStarTextAssist.setText("(" + value + ")");
        } else if (IssueKey.ISSUE_GET_MY_MANAGE_STAR_NUM.equals(key)) {
            TextView manageStarTextAssist = mRootView.findViewById(R.id.id_tab_manage_text_2);
            manageStarTextAssist.setText("(" + value + ")");
        }
    }

    @Override
    public void onParentVisible(boolean isVisibleToUser) {
        // Forwarded only for a true flag, and only to a current page that implements
        // ParentVisibleCallback.
        if (isVisibleToUser) {
            if (mCurrentFragment instanceof ParentVisibleCallback) {
                ((ParentVisibleCallback) mCurrentFragment).onParentVisible(isVisibleToUser);
            }
        }
    }

    // 不声明受检异常而原样抛出
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to a type variable is erased, so the original Throwable propagates unchecked;
        // the RuntimeException return type lets callers write throw rethrow$(t) and end the
        // branch.
        throw (T) thrown;
    }

    public static class CreateViewClosure extends AroundClosure{

        public CreateViewClosure(Object[] state) {
            super(state);
        }

        /**
         * The args parameter is ignored; the onCreateView body call is rebuilt from the state
         * array in the order onCreateView stores it.
         */
        public Object run(Object[] args) {
            Object[] state = this.state;
            FavStarFragment fragment = (FavStarFragment) state[0];
            LayoutInflater inflater = (LayoutInflater) state[1];
            ViewGroup container = (ViewGroup) state[2];
            Bundle bundle = (Bundle) state[3];
            JoinPoint joinPoint = (JoinPoint) state[4];
            return FavStarFragment.onCreateView_aroundBody0(fragment, inflater, container, bundle, joinPoint);
        }
    }

}
