/*
 * Splits a flat list of face messages into pages of at most ten, inflates one FaceMsgPage per
 * chunk and shows them as the pages of this ViewPager. A caller registers a FaceMsgPageListener
 * and then calls loadFaceMsgs. After each load the listener hears the page count, and on each page
 * selection it hears the selected index.
 */
package com.welnotix.android.widget.live.audio_room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.adapter.ViewPagerAdapter;
import com.welnotix.android.widget.dialog.AudioRoomFaceMsgDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceMsgViewPager extends ViewPager {
    private List<FaceMsgPage> pages;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Maximum items per page; with 23 items loadFaceMsgs builds pages of 10, 10 and 3.
     */
    private final int pageSize = 10;

    private FaceMsgPageListener pageListener;

    /**
     * Callbacks for a page indicator: setPageNum gives the total after a load, onPage gives the
     * index of the selected page.
     */
    public interface FaceMsgPageListener {
        void setPageNum(int pageNum);

        void onPage(int selectedPage);
    }

    public FaceMsgViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPages();
    }

    public void setOnPageListener(FaceMsgPageListener pageListener) {
        this.pageListener = pageListener;
    }

    private void initPages() {
        pages = new ArrayList<>();

        // Registered once, from the constructor; it reads pageListener at each selection, so a
        // listener set after construction still gets callbacks.
        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (pageListener != null) {
                    pageListener.onPage(i);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void loadFaceMsgs(AudioRoomFaceMsgDialog faceMsgDialog, List<FaceMsgInfo> faceMsgArray1) {
        // Null or empty input returns early and leaves the current pages and adapter as they were.
        if (faceMsgArray1 == null || faceMsgArray1.size() == 0) {
            return;
        }
        pages.clear();
        List<FaceMsgInfo> facemsgs = null;
        for (int i = 0; i < faceMsgArray1.size(); i++) {
            FaceMsgInfo faceMsg = faceMsgArray1.get(i);
            if (facemsgs == null) {
                facemsgs = new ArrayList<>();
            }
            facemsgs.add(faceMsg);
            // A chunk closes when it reaches pageSize or at the last item, so only the final page
            // can be short; facemsgs goes back to null so the next item starts a new list instead
            // of adding to a page already handed over.
            if (facemsgs.size() >= pageSize || i == faceMsgArray1.size() - 1) {
                FaceMsgPage facemsgPage = (FaceMsgPage) View.inflate(getContext(), R.layout.facemsg_page, null);
                facemsgPage.setFaceMsgList(facemsgs, faceMsgDialog);
                pages.add(facemsgPage);
                facemsgs = null;
            }
        }

        // The count is sent before the new adapter is set, and only to a listener registered
        // before this call.
        if (pageListener != null) {
            pageListener.setPageNum(pages.size());
        }

        pagerAdapter = new ViewPagerAdapter<>(pages);
        setAdapter(pagerAdapter);
    }

    public static class FaceMsgInfo implements Serializable {
        int drawablePngIndex;
        String name;

        public int getDrawablePngIndex() {
            return drawablePngIndex;
        }

        public void setDrawablePngIndex(int drawablePngIndex) {
            this.drawablePngIndex = drawablePngIndex;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
