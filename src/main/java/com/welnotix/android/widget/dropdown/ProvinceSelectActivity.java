/*
 * Hosts a single ProvinceSelectFragment in a ViewPager, built from the "select_province" intent
 * extra, under a custom action bar that shows the activity title. When a choice arrives through
 * setSelectString, it is broadcast through DataChangeNotification and the activity closes.
 */
package com.welnotix.android.widget.dropdown;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.adapter.FragmentViewPagerAdapter;
import com.welnotix.android.fragment.main.ProvinceSelectFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.widget.main.ActionBarCustomTabView;

import java.util.ArrayList;
import java.util.List;

public class ProvinceSelectActivity extends ActionBarActivity {
    private ViewPager mContentViewPager;
    private Fragment mCurFragment;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private ActionBarCustomTabView mCustomTabView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content_viewpager);

        initActionBar();

        // The page list holds only this one fragment, and mCurFragment keeps a direct reference to
        // it.
        mCurFragment = ProvinceSelectFragment.newInstance(getIntent().getStringExtra("select_province"));
        this.mFragmentList.add(mCurFragment);

        mContentViewPager = (ViewPager) this.findViewById(R.id.content_viewpager);
        // The province_select string array is handed to the adapter together with the one-fragment
        // list.
        String[] arr = getResources().getStringArray(R.array.province_select);
        mContentViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), arr, mFragmentList));
        mContentViewPager.setOffscreenPageLimit(1);
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        this.mCustomTabView = new ActionBarCustomTabView(this);

        // The custom tab view replaces the action bar content, so the title has to be set on that
        // view rather than left to the default bar.
        getActionBarController().setCustomView(this.mCustomTabView);
        mCustomTabView.setActionBarTitle(getTitle().toString());
    }

    /**
     * Observers registered for ISSUE_PULL_DOWN_PANEL_NOFTIY receive the string first, and only
     * then does the activity finish.
     */
    public void setSelectString(String str) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PULL_DOWN_PANEL_NOFTIY, str);
        this.finish();
    }
}
