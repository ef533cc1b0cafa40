/*
 * Pages between the room's audience list at position 0 and its fan rank list at position 1. Both
 * pages are created in setRoomId, which must run before refreshCurrentList or page selection
 * touches them. The audience list's current-page flag is kept in step with whether this pager is
 * current and showing position 0. While attached, it listens for notifications that switch the
 * page or add a friend. Its own page listener is installed through super, and the listener set by
 * callers is stored and forwarded to.
 */
package com.welnotix.android.widget.live.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnotix.android.adapter.ViewPagerAdapter;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.widget.dialog.StandardInputDialog;
import com.welnotix.android.widget.common.NestedViewPager;

import java.util.ArrayList;
import java.util.List;

public class FansListViewPager extends NestedViewPager implements OnDataChangeObserver, StandardInputDialog.OnInputConfirmListener {

    private AudienceListView audienceList;
    private FansRankListView rankList;

    private OnPageChangeListener pageChangeListener;

    private boolean currentPage;

    private long friendUserId;

    public FansListViewPager(Context context) {
        super(context);
    }

    public FansListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoomId(long roomId) {

        rankList = new FansRankListView(getContext(), null);
        rankList.setData(roomId);

        audienceList = new AudienceListView(getContext());

        List<View> tabs = new ArrayList<>();
        tabs.add(audienceList);
        tabs.add(rankList);

        this.setAdapter(new ViewPagerAdapter<View>(tabs));
        // Calls super so that the internal PageChange is the real listener; the overridden setter
        // only stores the caller's listener for forwarding.
        super.setOnPageChangeListener(new PageChange());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        DataChangeNotification.getInstance().addObserver(IssueKey.CLICK_TO_SWITCH_FANS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.CLICK_TO_ADD_FRIEND, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * The audience list counts as current only when this pager is current and page 0 is showing.
     */
    public void setCurrentPage(boolean currentPage) {
        this.currentPage = currentPage;

        if (audienceList != null) {
            audienceList.setIsCurrentPage(currentPage && getCurrentItem() == 0);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /***
     * 刷新当前页列表数据
     */
    public void refreshCurrentList() {

        if (this.getCurrentItem() == 0) {
            audienceList.refreshDelayWithoutData();
        } else if (this.getCurrentItem() == 1) {
            rankList.refreshDelayWithoutData();
        }
    }

    /***
     * 通知中心回调
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {

        // The value is cast to an int page position; the page is set only when it differs from the
        // current one.
        if (IssueKey.CLICK_TO_SWITCH_FANS.equals(key)) {

            int position = (int) value;
            if (position != this.getCurrentItem()) {
                this.setCurrentItem(position);
            }
        } else if (IssueKey.CLICK_TO_ADD_FRIEND.equals(key)) {
            ChatUserInfo chatUserInfo = (ChatUserInfo) value;
            if (chatUserInfo != null) {

                this.friendUserId = chatUserInfo.getId();
                // The add-friend command is sent at once with an empty message; no input dialog is
                // shown on this path.
                onInputConfirm("");
            }
        }
    }

    @Override
    public void onInputConfirm(String string) {
        // Uses the friend id saved by the last CLICK_TO_ADD_FRIEND notification.
        CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FRIEND, friendUserId, string));
    }

    private class PageChange implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {

            // The newly shown list is refreshed, and the audience list stays current only while
            // page 0 is visible. FANS_PAGE_CHANGE is broadcast before the caller's listener is
            // called.
            if (position == 0) {

                audienceList.refreshDelayWithoutData();
                audienceList.setIsCurrentPage(currentPage);
            } else if (position == 1) {
                rankList.refreshDelayWithoutData();
                audienceList.setIsCurrentPage(false);
            }
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.FANS_PAGE_CHANGE, position);

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

    }
}
