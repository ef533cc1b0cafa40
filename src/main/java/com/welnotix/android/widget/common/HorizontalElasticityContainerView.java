/*
 * A ViewPager that makes one content view springy under horizontal swipes. The content sits
 * between two empty pages, and whenever a side page is selected the pager returns to the middle.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.adapter.ViewPagerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平方向有弹性效果的容器控件
 */
public class HorizontalElasticityContainerView extends ViewPager {

    public HorizontalElasticityContainerView(Context context) {
        super(context);
        setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 设置内容View
     */
    public void setContentView(View contentView) {
        // The blank side pages exist only so the content can be dragged past either edge.
        View leftView = new View(getContext());
        View rightView = new View(getContext());
        List<View> list = new ArrayList<View>(3);
        list.add(leftView);
        list.add(contentView);
        list.add(rightView);
        this.setAdapter(new ViewPagerAdapter<View>(list));
        // Starts on the content page, index 1.
        setCurrentItem(1);
    }

    @NBSInstrumented
    private class PageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            // A swipe that settles on page 0 or 2 is sent back to page 1, which gives the elastic
            // bounce.
            if (position != 1) {
                setCurrentItem(1);
            }
            NBSActionInstrumentation.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
}
