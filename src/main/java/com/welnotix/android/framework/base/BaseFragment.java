/*
 * Base fragment that forwards lifecycle events to an immersion-bar proxy, to the ActivityInfo
 * monitoring calls and to Sensors analytics, and adds lazy data loading, command registration and
 * request cleanup. On create it asks the subclass for a CommandID-to-Method table and registers
 * the fragment with CommandCenter, and onDestroy unregisters it. Data loads through
 * prepareLoadData, which calls loadData only after both onActivityCreated and
 * setUserVisibleHint(true) have run, in either order. When auto-tracking is on, becoming visible
 * sends a screen view whose URL and properties come from the page info looked up by the class's
 * simple name.
 */
package com.welnotix.android.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.gyf.immersionbar.components.ImmersionOwner;
import com.gyf.immersionbar.components.ImmersionProxy;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.ClearUtils;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class BaseFragment extends Fragment implements ImmersionOwner {
    /**
     * Each lifecycle override below passes its event to this proxy, which calls back into the
     * ImmersionOwner methods of this class.
     */
    private ImmersionProxy mImmersionProxy = new ImmersionProxy(this);
    /**
     * Static, so it is shared by every instance: it holds the toString of whichever fragment most
     * recently got setUserVisibleHint(true).
     */
    public static String mCurFragmentName;
    /**
     * When true, setUserVisibleHint(true) also sends a screen view through trackViewScreen.
     */
    public boolean mAutoTrack = false;
    /**
     * Lazy-load flags read by prepareLoadData: visibility comes from setUserVisibleHint, view
     * readiness from onActivityCreated, and isDataInitiated keeps loadData to one run unless
     * forced.
     */
    protected boolean isVisibleToUser;
    protected boolean isViewInitiated;
    protected boolean isDataInitiated;
    public String activityName;
    /**
     * Set in onAttach; used as the last fallback in getCurrentActivity.
     */
    protected Context context;
    /**
     * Every request still in this list is cancelled and the list emptied in onDestroyView.
     */
    protected List<Request> requestList = new ArrayList<>();

    /**
     * 初始化命令表
     *
     * @return 命令表
     */
    private Map<CommandID, Method> requestCommandMap() {
        Map<CommandID, Method> mCommandMethodMap = new HashMap<>();
        try {
            // Subclasses fill the map here; the filled map is returned for registration with
            // CommandCenter.
            onLoadCommandMap(mCommandMethodMap);
            return mCommandMethodMap;
        } catch (Exception e) {
            // Any failure, such as NoSuchMethodException from a method lookup, is rethrown
            // unchecked, so onCreate fails instead of registering a partial table.
            throw new RuntimeException(e);
        }
    }

    /**
     * Hook for subclasses to map each CommandID to the Method that handles it; the default leaves
     * the table empty.
     */
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException {
    }

    private void assertCommandMap(Map<CommandID, Method> commandMap) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 当Activity中的onCreate方法执行完后调用该方法
     *
     * @param savedInstanceState instance state
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mImmersionProxy.onActivityCreated(savedInstanceState);
        // The view is marked ready before trying to load, so if the hint is already true the data
        // loads now; otherwise loading waits for setUserVisibleHint(true).
        isViewInitiated = true;
        prepareLoadData();
    }

    protected Activity getCurrentActivity() {
        Activity activity = getActivity();
        // Falls back first to ActivityManager's current activity, then to the activity found from
        // the attached context, and may still return null.
        if (activity == null) {
            activity = ActivityManager.instance().getCurrentActivity();
        }
        if (activity == null) {
            activity = ActivityManager.findActivity(context);
        }
        return activity;
    }

    public boolean prepareLoadData() {
        return prepareLoadData(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public boolean prepareLoadData(boolean forceUpdate) {
        // Example: visible, view ready and data already loaded gives false with forceUpdate false,
        // but reloads with forceUpdate true.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            loadData();
            // Set only after loadData returns, so if loadData throws the next call tries again.
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    public void loadData() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mImmersionProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImmersionProxy.onDestroy();
        // Matches the register call made in onCreate.
        CommandCenter.instance().unregister(this);
        if (getView() != null && getView() instanceof ViewGroup) {
            ClearUtils.recycleViewTree((ViewGroup) getView());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels each pending request and empties the list, so a recreated view starts with no
        // tracked requests.
        if (requestList != null) {
            for (Request request : requestList) {
                request.cancel();
            }
            requestList.clear();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The start and end calls bracket the super call and the proxy call.
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        mImmersionProxy.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);

    }

    @Override
    public void onPause() {
        ActivityInfo.startOnPauseFragment(getActivity(), this);
        super.onPause();
        mImmersionProxy.onPause();
        ActivityInfo.endOnPauseFragment(getActivity(), this);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), this);
        this.toString();
        super.onResume();
        mImmersionProxy.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(), this);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        mImmersionProxy.setUserVisibleHint(isVisibleToUser);
        // Stored before prepareLoadData, which reads this field.
        this.isVisibleToUser = isVisibleToUser;
        prepareLoadData();
        if (isVisibleToUser) {
            mCurFragmentName = this.toString();
        }
        if (mAutoTrack && isVisibleToUser) {
            trackViewScreen();
        }
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        mImmersionProxy.onCreate(savedInstanceState);
        // The table is built and registered on every create; onDestroy removes the registration.
        Map<CommandID, Method> mCommandMethodMap = requestCommandMap();
        assertCommandMap(mCommandMethodMap);
        CommandCenter.instance().register(this, mCommandMethodMap);
        LogUtils.i("baseName", getClass().getSimpleName());
        ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
    public boolean immersionBarEnabled() {
        // False by default; subclasses that want the immersion bar override this together with
        // initImmersionBar.
        return false;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onInvisible() {
    }

    @Override
    public void onLazyBeforeView() {
    }

    @Override
    public void onLazyAfterView() {
    }

    public void saveTagName(@Nullable ViewGroup view) {
        Activity ac = getActivity();
        // Without an attached activity, it resolves one from the given view's context; if neither
        // gives one, activityName keeps its old value.
        if (ac == null && view != null) {
            ac = ActivityManager.findActivity(view.getContext());
        }

        if (ac == null) {
            return;
        }
        activityName = ac.getClass().getSimpleName();
    }

    public void setAutoTrack() {
        mAutoTrack = true;
    }

    public void setAutoTrack(boolean autoTrack) {
        mAutoTrack = autoTrack;
    }


    public void onNewIntent(Intent intent) {
    }

    public SensorsAutoTrackUtils.PageInfo getPageInfo() {
        String simpleName = getClass().getSimpleName();
        // Looked up by the class's simple name, so subclasses with the same simple name share page
        // info.
        SensorsAutoTrackUtils.PageInfo pageInfo = SensorsAutoTrackUtils.getInstance().getPageInfo(simpleName);
        return pageInfo;
    }

    public String getScreenUrl() {
        SensorsAutoTrackUtils.PageInfo pageInfo = getPageInfo();
        // Uses the page code as the screen URL, falling back to the class's simple name when no
        // page info is registered.
        if (pageInfo != null) {
            return pageInfo.getCode();
        } else {

            return getClass().getSimpleName();
        }
    }

    public JSONObject getTrackProperties() throws JSONException {
        SensorsAutoTrackUtils.PageInfo pageInfo = getPageInfo();
        String pageCode = "";
        if (pageInfo != null) {
            // browse_page_number is sent as an empty string when no page info exists.
            pageCode = pageInfo.getCode();
        }

        JSONObject properties = new JSONObject().put("browse_page_number", pageCode);
        return properties;
    }


    public void trackViewScreen() {
        try {
            SensorsDataAPI.sharedInstance().trackViewScreen(getScreenUrl(), getTrackProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
         // Passes the created view to Sensors so it can attach tracking to it.
         SensorsDataAutoTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }


}
