/*
 * Base fragment that registers a reflective command map when created, loads data lazily once it is
 * both visible and has its view ready, reports lifecycle and page views to the Sensors analytics
 * SDK, and styles the status bar on every resume. Calls run in this order: onAttach stores the
 * context, onCreate registers commands, onActivityCreated marks the view ready, and
 * setUserVisibleHint marks visibility; either of the last two may trigger prepareLoadData. When
 * the view is destroyed, pending requests, the data-change observer and event subscriptions are
 * released, and onDestroy unregisters the command map.
 */
package com.welnotix.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.gyf.immersionbar.ImmersionBar;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.ClearUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.eventbus.MultipleEvent;
import com.welnotix.android.utils.eventbus.MultipleEventBus;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment implements OnDataChangeObserver, Observer<MultipleEvent> {
    /**
     * Static, so it is shared by every instance: it holds the toString() of whichever fragment
     * last received setUserVisibleHint(true).
     */
    public static String mCurFragmentName;//当前的页面名字
    public String activityName;
    public ImmersionBar bar;
    /**
     * When true, each setUserVisibleHint(true) sends a screen-view event through trackViewScreen.
     */
    public boolean mAutoTrack = false;
    public Context context;
    /**
     * Combined with isViewInitiated and isDataInitiated in prepareLoadData to decide whether
     * loadData runs.
     */
    protected boolean isVisibleToUser = false;// 对用户是否可见
    protected boolean isViewInitiated = false; //视图是否被初始化
    protected boolean isDataInitiated = false; //数据是否被初始化
    /**
     * Subclasses add in-flight requests here; onDestroyView cancels each one and empties the list.
     */
    protected List<Request> requestList = new ArrayList<Request>();
    /**
     * Must be set to false before onCreate runs, for example in a field initializer, to skip
     * command registration.
     */
    protected boolean autoRegisterCommand = true;
    /**
     * Created lazily by addEventBus with this fragment as the observer, so events arrive in
     * onChanged.
     */
    private MultipleEventBus multipleEventBus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (autoRegisterCommand) {
            registerCommand();
        }
    }

    /**
     * Builds the map through requestCommandMap and onLoadCommandMap, passes it through the
     * assertCommandMap hook, then registers it with this fragment as the key that onDestroy later
     * unregisters.
     */
    protected void registerCommand() {
        Map<CommandID, Method> commandMap = requestCommandMap();
        assertCommandMap(commandMap);
        CommandCenter.instance().registerCommandMap(this, commandMap);
    }

    protected void assertCommandMap(Map<CommandID, Method> commandMap) {
    }

    /**
     * Subclasses fill the map with CommandID to Method entries; a NoSuchMethodException from a
     * reflective lookup is rethrown as a RuntimeException, so a missing method fails fragment
     * creation.
     */
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here the view counts as ready; if the fragment is already visible, data loads now,
        // otherwise on a later setUserVisibleHint(true).
        isViewInitiated = true;
        prepareLoadData();
    }

    public void onNewIntent(Intent intent) {
        // Override to do something
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        toString();
        super.onResume();
        // Reapplied on every resume so the bar style is restored after another page has changed
        // it.
        initImmersionBar();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * 沉浸式状态栏仅Fragment中使用
     */
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Requests are cancelled before the list is cleared so none of them call back into a
        // fragment whose view is gone.
        super.onDestroyView();
        DataChangeNotification.getInstance().removeObserver(this);
        if (requestList != null) {
            for (Request request : requestList)
                request.cancel();
            requestList.clear();
        }
        removeAllEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommandCenter.instance().unRegisterCommandMap(this);
        if (getView() != null && getView() instanceof ViewGroup) {
            ClearUtils.traverseClearView((ViewGroup) getView());
        }
    }

    /**
     * Each call returns a new HashMap filled by onLoadCommandMap, and any exception thrown while
     * filling it is wrapped.
     */
    protected java.util.Map<CommandID, Method> requestCommandMap() {
        Map<CommandID, Method> commandMap = new HashMap<>();
        try {
            onLoadCommandMap(commandMap);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return commandMap;
    }

    public void loadData() {
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is updated before prepareLoadData so that the load check sees the new
        // visibility; for example, true arriving before onActivityCreated returns false here, and
        // the load then happens in onActivityCreated.
        this.isVisibleToUser = isVisibleToUser;
        prepareLoadData();
        if (isVisibleToUser) {
            mCurFragmentName = this.toString();
        }
        if (mAutoTrack && isVisibleToUser) {
            trackViewScreen();
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Sends a view-screen event built from getScreenUrl and getTrackProperties; if the properties
     * fail to build, the trace is printed and no event is sent.
     */
    public void trackViewScreen() {
        try {
            SensorsDataAPI.sharedInstance().trackViewScreen(getScreenUrl(), getTrackProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public void setAutoTrack(boolean autoTrack) {
        this.mAutoTrack = autoTrack;
    }

    /**
     * Uses the page code registered for this class's simple name, otherwise the simple name
     * itself; for example, an unregistered HomeFragment yields "HomeFragment".
     */
    public String getScreenUrl() {
        String url;
        SensorsAutoTrackUtils.PageInfo pageInfo = getPageInfo();
        if (pageInfo != null) {
            url = pageInfo.getCode();
        } else {
            url = this.getClass().getSimpleName();
        }
        return url;
    }

    /**
     * browse_page_number carries the page code, or an empty string when the class has no page
     * info.
     */
    public JSONObject getTrackProperties() throws JSONException {
        SensorsAutoTrackUtils.PageInfo pageInfo = getPageInfo();
        String code = "";
        if (pageInfo != null) {
            code = pageInfo.getCode();
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("browse_page_number", code);
        return jsonObject;
    }

    /**
     * The lookup key is the runtime class's simple name, so each subclass resolves its own entry.
     */
    public SensorsAutoTrackUtils.PageInfo getPageInfo() {
        String page_name = this.getClass().getSimpleName();
        return SensorsAutoTrackUtils.getInstance().getPageInfo(page_name);
    }

    public void setAutoTrack() {
        mAutoTrack = true;
    }

    /**
     * Prefers the host activity and falls back to scanning the view group's context; if neither
     * yields an activity, activityName keeps its previous value.
     */
    public void saveTagName(ViewGroup viewGroup) {
        Activity activity = this.getActivity();
        if (activity == null) {
            activity = ActivityManager.scanForActivity(viewGroup.getContext());
        }
        if (activity == null) {
            return;
        }

        activityName = activity.getClass().getSimpleName();
    }

    public boolean prepareLoadData() {
        return this.prepareLoadData(false);
    }

    /**
     * Loads only when the fragment is visible and its view is ready, and then only the first time
     * unless force is true. For example, after one load prepareLoadData() returns false, while
     * prepareLoadData(true) loads again. The flag is set after loadData returns, so a throwing
     * loadData leaves it false.
     */
    public boolean prepareLoadData(boolean force) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || force)) {
            loadData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    /**
     * Tries the host activity first, then ActivityManager's current activity, then a scan of the
     * context stored in onAttach.
     */
    protected Activity getCurrentActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            activity = ActivityManager.instance().getCurrentActivity();
        }
        if (activity == null) {
            activity = ActivityManager.scanForActivity(context);
        }
        return activity;
    }

    /**
     * Returns without building a bar while detached. A BaseActivity host supplies the dark-font
     * choice through isDarkFont, while any other host always gets dark font;
     * DisplayUtils.showNavLine additionally makes the bars transparent.
     */
    public void initImmersionBar() {
        FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        if (act instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) act;
            boolean dartFond = baseActivity.isDarkFont();
            if (DisplayUtils.showNavLine) {
                bar = ImmersionBar.with(this).statusBarDarkFont(dartFond).transparentBar();
                bar.init();
            } else {
                bar = ImmersionBar.with(this)
                        .statusBarDarkFont(dartFond);
                bar.init();
            }
        } else {
            boolean dartFond = true;
            if (DisplayUtils.showNavLine) {
                bar = ImmersionBar.with(this).statusBarDarkFont(dartFond).transparentBar();
                bar.init();
            } else {
                bar = ImmersionBar.with(this)
                        .statusBarDarkFont(true);
                bar.init();
            }
        }
    }

    /**
     * Applies a white bar colour plus transparentBar, but only while the fragment is attached to
     * an activity.
     */
    public void transBar() {
        if (getActivity() == null) {
            return;
        }
        ImmersionBar.with(this)
                .barColor("#ffffff")
                .transparentBar()
                .init();
    }

    @Override
    public void onChanged(MultipleEvent multipleEvent) {

    }

    /**
     * Creates the bus on first use; each subscribed event is then delivered to onChanged.
     */
    public void addEventBus(String event) {
        if (multipleEventBus == null)
            multipleEventBus = new MultipleEventBus(this);

        multipleEventBus.addMultipleEventForever(event);
    }

    /**
     * Does nothing if no event was ever added, since the bus is then still null.
     */
    public void removeEventBus(String event) {
        if (multipleEventBus != null)
            multipleEventBus.removeMultipleEventForever(event);
    }

    public void removeAllEventBus() {
        if (multipleEventBus != null)
            multipleEventBus.removeAllMultipleEventForever();
    }
}
