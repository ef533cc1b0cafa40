/*
 * Keeps one visible view per live-room row. Views are registered with an integer priority into one
 * of two sorted maps, and after each add or remove only the view with the smallest priority in
 * that row is shown while the rest are set GONE. A single shared instance comes from getInstance
 * and listens for H5 web view show and hide notifications to show or hide both rows together.
 * unregister clears both maps, stops listening and releases the shared holder.
 */
package com.welnotix.android.helper;

import android.view.View;

import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.Singleton;

import java.util.Map;
import java.util.TreeMap;

/**
 * 直播间的可见view队列
 */
public class VisibleViewQueue implements OnDataChangeObserver {

    /**
     * Row bounds: priorities 101 to 199 go to row 2, and 200 and above go to row 3. Anything up to
     * 100, including ROW1 and ROW2 themselves, is ignored by add and remove.
     */
    public final static int ROW1 = 0;
    public final static int ROW2 = 100;
    public final static int ROW3 = 200;
    public final static int Game_TV_View = 101;
    public final static int Command_Box_View = 102;
    public final static int Flash_Bag_View = 103;//现金闪抢、福袋
    public final static int Force_Kiss_VIew = 104;//强吻提醒
    /**
     * 游戏准备阶段活动入口
     */
    public static final int GAME_FIGHT_ENTERANCE = 201;
    public static final int GAME_GUILD_FIGHT_ENTERANCE = 202;
    public static final int REDPACKET_PLANET = 203;//红包入口
    public static final int LUCKY_WHEEL = 204;//幸运转盘入口

    /**
     * TreeMap iterates keys in ascending order, so the first entry is the smallest priority, which
     * is the one shown.
     */
    private Map<Integer, View> mRow2Map = new TreeMap<Integer, View>();
    private Map<Integer, View> mRow3Map = new TreeMap<Integer, View>();

    private static Singleton<VisibleViewQueue> singleton = new Singleton<VisibleViewQueue>() {

        @Override
        protected VisibleViewQueue create() {
            return new VisibleViewQueue();
        }
    };

    private VisibleViewQueue() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_H5_WEB_VIEW,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HIDE_H5_WEB_VIEW,this);
    }

    public static VisibleViewQueue getInstance() {
        return singleton.get();
    }

    /**
     * Example: row 3 holds 201 and 204, so 201 is made visible and 204 GONE. While the new-user
     * gift progress view is showing, the first view is left as it was, but the others are still
     * hidden.
     */
    public void executeVisiblePriority(Integer priority) {
        int index = 0;
        Map<Integer, View> map = null;
        if (priority > ROW2 && priority < ROW3) {
            map = mRow2Map;
        } else if (priority >= ROW3) {
            map = mRow3Map;
        }

        if (map != null) {
            for (Map.Entry<Integer, View> entry : map.entrySet()) {
                if (index == 0) {
                    if (!LiveCommonData.isIsShowNewUserGiftProgressView()){
                        entry.getValue().setVisibility(View.VISIBLE);
                    }
                } else {
                    entry.getValue().setVisibility(View.GONE);
                }
                index++;
            }
        }
    }

    /**
     * Adding with a priority already present replaces the earlier view, which keeps its current
     * visibility.
     */
    public synchronized void addQueue(Integer priority, View view) {
        if (priority > ROW2 && priority < ROW3) {
            addRow2Queue(priority,view);
        } else if (priority >= ROW3) {
            addRow3Queue(priority,view);
        }
    }

    /**
     * The view is hidden even when its priority fits no row. Removing the top entry lets the next
     * one show; for example, removing 201 shows 204.
     */
    public synchronized void removeQueue(Integer priority, View view) {
        view.setVisibility(View.GONE);
        if (priority > ROW2 && priority < ROW3) {
            removeRow2Queue(priority,view);
        } else if (priority >= ROW3) {
            removeRow3Queue(priority,view);
        }
    }

    public void clearQueue() {
        if (mRow2Map != null)
            mRow2Map.clear();
        if (mRow3Map != null)
            mRow3Map.clear();
    }


    private void addRow2Queue(Integer priority, View view) {
        if (mRow2Map != null) {
            mRow2Map.put(priority, view);
            executeVisiblePriority(priority);
        }
    }

    private void addRow3Queue(Integer priority, View view) {
        if (mRow3Map != null) {
            mRow3Map.put(priority,view);
            executeVisiblePriority(priority);
        }
    }

    private void removeRow2Queue(Integer key, View view) {
        if (mRow2Map != null) {
            mRow2Map.remove(key);
            executeVisiblePriority(key);
        }
    }

    private void removeRow3Queue(Integer key, View view) {
        if (mRow3Map != null) {
            mRow3Map.remove(key);
            executeVisiblePriority(key);
        }
    }

    /**
     * Clears both rows and stops listening before releasing the shared holder.
     */
    public void unregister() {
        clearQueue();
        DataChangeNotification.getInstance().removeObserver(this);
        if (singleton != null) {
            singleton.release();
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Showing the H5 view shows the top view of each row without the new-user check used in
        // executeVisiblePriority; hiding it sets every queued view GONE.
        if(key == IssueKey.ISSUE_SHOW_H5_WEB_VIEW){
            setViewVisiable(mRow3Map,View.VISIBLE);
            setViewVisiable(mRow2Map,View.VISIBLE);
        }else if(key== IssueKey.ISSUE_HIDE_H5_WEB_VIEW){
            setViewVisiable(mRow3Map,View.GONE);
            setViewVisiable(mRow2Map,View.GONE);
        }
    }

    /**
     * Only the first entry can become visible, and only when visable is VISIBLE; in every other
     * case the view is hidden.
     */
    private void setViewVisiable(Map<Integer, View> map,int visable) {
        if (map != null) {
            int index = 0;

            for (Map.Entry<Integer, View> entry : map.entrySet()) {
                if (index == 0&& visable==View.VISIBLE) {
                    entry.getValue().setVisibility(visable);
                } else {
                    entry.getValue().setVisibility(View.GONE);
                }
                index++;
            }
        }
    }
}
