/*
 * Shows the current room's guard list: a header with a sofa view and an empty-state hint above the
 * adapter's rows, plus a buy button. initView loads no data. A pull-to-refresh or an
 * ISSUE_GUARD_BUY notification sends REQUEST_ROOM_GUARDS through CommandCenter. The
 * REQUEST_ROOM_GUARDS_SUCCESS handler then copies the shared LiveCommonData.getGuardListResult()
 * into the views. onCreateView, onResume and onClick report to analytics aspects through join
 * points, and onCreateView's body runs via MobileLiveGuardCreateViewClosure. The fragment observes
 * ISSUE_GUARD_BUY only between onResume and onPause.
 */
package com.welnotix.android.fragment.mobile.show;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.AudienceListActivity;
import com.welnotix.android.adapter.MobileLiveGuardListAdapter;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.refresh.PullRefreshLayout;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.live.center.MobileLiveGuardSofaView;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.lang.reflect.Method;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implementing these interfaces lets the buy button, the data-change notifier and pull-to-refresh
 * call back into this fragment.
 */
public class MobileLiveGuardFragment  extends BaseFragment implements View.OnClickListener, OnDataChangeObserver, PullRefreshLayout.OnRefreshListener {
    private static final String TAG = MobileLiveGuardFragment.class.getSimpleName();
    private View mRootView;

    private UltimateRecyclerView mUltimateRecyclerView;
    private MobileLiveGuardListAdapter mAdapter;
    private BasicGridLayoutManager mLayoutManager;
    private long mRoomId;
    /**
     * The sofa view and the empty hint live in the list header view, not in mRootView.
     */
    private MobileLiveGuardSofaView mSofaView;
    private RoundTextView mBuyButton;
    private TextView mGuardEmptyHintView;

    /**
     * The instance is created without an arguments bundle, because every value it shows comes from
     * LiveCommonData.
     */
    public static Fragment newInstance() {
        return new MobileLiveGuardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoomId = LiveCommonData.getRoomId();
        trackViewScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            JoinPoint joinPoint = Factory.makeJP(onCreateViewJoinPoint, this, this, new Object[]{inflater, container, savedInstanceState});
            Object[] objects = {this, inflater, container, savedInstanceState, joinPoint};
            return (View) aspectj.fragmentOnCreateViewMethod(new MobileLiveGuardCreateViewClosure(objects).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static final JoinPoint.StaticPart onCreateViewJoinPoint;

    static {
        Factory factory = new Factory("MobileLiveGuardFragment.java", MobileLiveGuardFragment.class);
        onCreateViewJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.welnotix.android.fragment.mobile.show.MobileLiveGuardFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 76);
    }

    // Original onCreateView body, run through the aspect closure.
    static final View createViewBody(MobileLiveGuardFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        // The first call inflates and runs initView. Later calls keep the existing views and
        // adapter, and only attach a new layout manager and re-enable load-more.
        if (fragment.mRootView == null) {
            fragment.mRootView = inflater.inflate(
                    R.layout.fragment_mobile_guard_layout, null);
            fragment.initView(inflater);
        } else {
            fragment.mLayoutManager = new BasicGridLayoutManager(
                    inflater.getContext(),
                    1, fragment.mAdapter);
            fragment.mUltimateRecyclerView.setLayoutManager(fragment.mLayoutManager);
            fragment.mUltimateRecyclerView.reEnableLoadmore();
        }
        return fragment.mRootView;
    }


    /**
     * The header is inflated separately and passed to setNormalHeader, so the sofa and hint views
     * are found in it rather than in mRootView.
     */
    private void initView(LayoutInflater inflater) {
        mAdapter = new MobileLiveGuardListAdapter(getActivity());

        View view = inflater.inflate(R.layout.mobile_live_guard_list_header, null);
        mSofaView = (MobileLiveGuardSofaView) view.findViewById(R.id.id_sofa_layout);
        mGuardEmptyHintView = (TextView) view.findViewById(R.id.id_guard_empty_hint);

        mUltimateRecyclerView = (UltimateRecyclerView) mRootView
                .findViewById(R.id.recycler_view);
        mUltimateRecyclerView.setBackgroundResource(R.color.transparent);
        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources()
                .getColor(R.color.transparent));
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setNormalHeader(view);

        mUltimateRecyclerView
                .setRefreshBackground(R.color.transparent);

        mLayoutManager = new BasicGridLayoutManager(
                inflater.getContext(),
                1, mAdapter);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        mUltimateRecyclerView.setLoadMoreView(inflater.inflate(
                R.layout.layout_refresh_footer, null));
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.enableLoadMore();

        mBuyButton = (RoundTextView) mRootView.findViewById(R.id.A062b005);
        mBuyButton.setOnClickListener(this);
        // INVISIBLE hides the buy button in the viewer's own live room but still keeps its space
        // in the layout.
        if(LiveCommonData.isSelfRoomLive()){
            mBuyButton.setVisibility(View.INVISIBLE);
        }

        // Load-more ends up off after setup. The list changes only through refresh or commands.
        mUltimateRecyclerView.disableLoadMore();
    }

    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);

            try {
                super.onResume();
                DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GUARD_BUY, this);
            } finally {
                FragmentAspectj aspectj = FragmentAspectj.aspectOf();
                aspectj.onResumeMethod(joinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static final JoinPoint.StaticPart onResumeJoinPoint;
    private static final JoinPoint.StaticPart onClickJoinPoint;

    static {
        // These static parts are built once and reused by the makeJP calls in onResume and
        // onClick.
        Factory factory = new Factory("MobileLiveGuardFragment.java", MobileLiveGuardFragment.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.welnotix.android.fragment.mobile.show.MobileLiveGuardFragment", "", "", "", "void"), 117);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.welnotix.android.fragment.mobile.show.MobileLiveGuardFragment", "android.view.View", "v", "", "void"), 180);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This removes the registration made in onResume, so that notifications reach only a
        // resumed fragment.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Other keys are ignored. A guard purchase triggers a fresh request for the current room,
        // and its success command is mapped below to onRequestRoomGuardsSuccess.
        if (IssueKey.ISSUE_GUARD_BUY.equals(key)) {
            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ROOM_GUARDS, LiveCommonData.getRoomId()));
        }
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap)
            throws NoSuchMethodException {
        CommandMapBuilder
                .from(this, commandMap)
                .build(CommandID.REQUEST_ROOM_GUARDS_SUCCESS,
                        "onRequestRoomGuardsSuccess");
    }

    /**
     * The command's result is not read. The list is rebuilt from the data shared in
     * LiveCommonData.
     */
    public void onRequestRoomGuardsSuccess(CommonResult commonResult){
        updateList();
    }

    public void updateList() {
        // The spinner is stopped first, so it also stops when the method returns early below. In
        // that case, the views keep their previous content.
        mUltimateRecyclerView.stopRefreshing();

        GuardListResult guardListResult = LiveCommonData.getGuardListResult();
        if(guardListResult == null || guardListResult.getData() == null){
            return;
        }

        GuardListResult.Data data = guardListResult.getData();
        // There are three cases. If both lists are empty, the hint shows with whatever text it
        // already has. If only the current list is empty, the hint shows guard_no_guard_hint.
        // Otherwise it is hidden. For example, no current guards but one past champion takes the
        // second case.
        if(data.getCurrentGuardList().size() == 0 && data.getLastChampionList().size() == 0){
            mGuardEmptyHintView.setVisibility(View.VISIBLE);
        }else if(data.getCurrentGuardList().size() == 0){
            mGuardEmptyHintView.setVisibility(View.VISIBLE);
            mGuardEmptyHintView.setText(getContext().getString(R.string.guard_no_guard_hint));
        }else{
            mGuardEmptyHintView.setVisibility(View.GONE);
        }

        // The sofa view and the adapter both receive the whole result, not separate parts of it.
        mSofaView.bindData(guardListResult);
        mAdapter.setData(guardListResult);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // This skips the request while a refresh or load-more is already in progress, so requests
        // do not pile up.
        if(mUltimateRecyclerView.isRefreshing()
                || mUltimateRecyclerView.isLoadingMore()
                ){
            return;
        }

        // The list scrolls to the top and the spinner shows until updateList stops it, once the
        // success command arrives.
        mUltimateRecyclerView.scrollToPosition(0);
        mUltimateRecyclerView.setRefreshing(true);
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ROOM_GUARDS, Long.valueOf(LiveCommonData.getRoomId())));
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);

            try {
                // For a logged-in user, the ISSUE_MOBILE_GUARD_BUY notification goes out first,
                // and then the host activity is flagged and finished; the cast assumes the host is
                // an AudienceListActivity. Otherwise a login dialog is shown instead. Either way,
                // the aspect report runs in finally.
                if (v.getId() == R.id.A062b005) {
                    if (UserUtils.isAlreadyLogin()) {
                        AudienceListActivity activity = (AudienceListActivity) getActivity();
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_GUARD_BUY);
                        activity.isCloseClean = false;
                        activity.finish();
                    } else {
                        LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getBuyGuardLoginTip());
                    }
                }
            } finally {
                ViewOnClickListenerAspectj aspectj = ViewOnClickListenerAspectj.aspectOf();
                aspectj.onViewClickAOP(joinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
