/*
 * Shows the KTV song picker as a bottom dialog fragment 80% of the real screen tall, with a
 * two-tab header over a two-page pager. Swiping the pager selects the matching tab, and choosing a
 * tab moves the pager, so tab indexes must follow the adapter's page order. While its view exists,
 * the fragment listens for the picked-song count notification and writes the count into a tab
 * label.
 */
package com.welnotix.android.widget.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.fragment.live.ktv.KtvPickedSongListFragment;
import com.welnotix.android.fragment.live.ktv.KtvSongListFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌列表
 */
public class KtvSongListDialog extends DialogFragment implements OnDataChangeObserver, ScrollableTabGroup.OnTabChangeListener {

    private ScrollableTabGroup mNavigate;
    private ViewPager viewPager;

    private int height;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        // 0.8 of DisplayUtils.getScreenRealHeight(), truncated by the cast. For example, 2000 gives 1600. It is
        // applied to the window in onStart.
        height = (int) (DisplayUtils.getScreenRealHeight() * 0.8);
        // Window features must be requested before content is set on the dialog, and that happens
        // only after onCreateView returns its view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = inflater.inflate(R.layout.dialog_ktv_song_list, container, false);
        mNavigate = dialogView.findViewById(R.id.ktv_song_list_navigation);
        viewPager = dialogView.findViewById(R.id.view_pager);
        // Registered once per view creation and paired with removeObserver in onDestroyView.
        registerObserver();
        // The tab order must match the adapter's order, with index 0 for the song list and index 1
        // for the picked list.
        mNavigate.updateTable(new String[]{"歌曲列表", "已点"}, null);
        mNavigate.setOnTabChangeListener(this);
        SongListPageAdapter adapter = new SongListPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                mNavigate.selectTab(index);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int status) {

            }
        });
        return dialogView;
    }

    private void registerObserver() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_ROOM_PICKED_SONG_COUNT_NOTIFY, this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // The value is cast straight to Integer, so a sender must pass an Integer or null, and
        // null leaves the label unchanged. A count of 3 produces the text 已点 (3).
        if (key.equals(IssueKey.ISSUE_KTV_ROOM_PICKED_SONG_COUNT_NOTIFY)) {
            Integer pickSongCount = (Integer) value;
            if (pickSongCount != null) {
                mNavigate.updateTabItemText("歌曲列表", "已点 (" + pickSongCount + ")");
            }
        }
    }

    @Override
    public void onTabChanged(ScrollableTabGroup sender, View view, int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes this fragment's registration, so notifications stop once its views are gone.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // 设置背景
        if (window != null) {
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.semi_circle_bg_1));
            DisplayMetrics dm = new DisplayMetrics();
            // With no activity or window manager, the method returns with only the background
            // applied, and the window keeps its default size.
            if (getActivity() == null) return;
            WindowManager wm = getActivity().getWindowManager();
            if (wm == null) return;
            wm.getDefaultDisplay().getMetrics(dm);
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
            window.setAttributes(lp);
        }
    }

    /**
     * Creates a new instance on every call, so two calls show two dialogs under the same tag.
     */
    public static void showDialog(FragmentManager fm) {
        KtvSongListDialog dialog = new KtvSongListDialog();
        dialog.show(fm, "tag");
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Each of these lifecycle overrides calls super first and then reports the event to the
        // analytics helper.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Holds both fragments for the dialog's life in parallel lists. Position 0 is
     * KtvSongListFragment, titled 歌曲列表, and position 1 is KtvPickedSongListFragment, titled 已点, so
     * getCount is always 2.
     */
    static class SongListPageAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        public SongListPageAdapter(FragmentManager fm) {
            super(fm);
            Fragment fragment0 = new KtvSongListFragment();
            fragments.add(fragment0);
            titles.add("歌曲列表");
            Fragment fragment1 = new KtvPickedSongListFragment();
            fragments.add(fragment1);
            titles.add("已点");
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the child manager has no fragment attached
            // for the position.
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
