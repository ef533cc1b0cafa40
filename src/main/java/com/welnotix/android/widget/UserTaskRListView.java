/*
 * A RelativeLayout that shows the user's task list in a recycler view, topped by a header with the
 * title, description, an overall reward button and a progress bar. The host calls
 * registerObservers, then reload, and calls release when done. reload fetches the list through
 * UserTaskManager, and each non-null result rebuilds the header and adapter in initList. Later
 * changes arrive through data-change notifications, which refetch or redraw, and through
 * userTaskFinish, which updates the existing views in place. Before each display, the "QIAN_DAO"
 * check-in task is removed from the list.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welnotix.android.R;
import com.welnotix.android.adapter.UserTaskListAdapter;
import com.welnotix.android.cloudapi.result.TaskListResult;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.helper.UserTaskManager;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class UserTaskRListView extends RelativeLayout implements View.OnClickListener, OnDataChangeObserver, UserTaskManager.UserTaskChangeListener {
    private Context context;
    private UltimateRecyclerView recyclerView;
    private UserTaskListAdapter adapter;
    private TaskListResult taskList;
    private RoundRelativeLayout wholeStateLayout;
    private TextView titleView;
    private TextView descView;
    private TextView wholeStateView;
    private RoundTextView progressBar;
    private RoundRelativeLayout progressBarLayout;
    private TextView taskIndexView;
    private RelativeLayout taskIndexLayout;
    private RoundRelativeLayout headRoot;
    /**
     * These corner radii are package-private and are applied to the header only when initList
     * runs. A change made after the list loads takes effect at the next load.
     */
    int topLeftRadius;
    int topRightRadius;
    int bottomRightRadius;
    int bottomLeftRadius;


    public UserTaskRListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserTaskRListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Because attachToRoot is true, the layout becomes a child of this view and inflate
        // returns this view. The lookup therefore searches this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.task_list_layout, this, true);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
    }

    /**
     * Subscribes to three notification keys and to the task manager. release removes all of these
     * registrations.
     */
    public void registerObservers() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFREASH_USER_TASK_LIST, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_VERIFY_PHONE_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_USERTASK_STATUS, this);
        UserTaskManager.instance().addUserTaskListener(this);
    }

    public void reload() {
        getTaskInfo();
    }

    public void release() {
        if (adapter != null) {
            // The adapter's countdown is stopped before the observers are removed. adapter is null
            // if no list has loaded yet, hence the check.
            adapter.cancelCountDown();
        }
        DataChangeNotification.getInstance().removeObserver(this);
        UserTaskManager.instance().removeUserTaskListener(this);
    }

    private void getTaskInfo() {
        UserTaskManager.instance().getTaskList(new UserTaskManager.OnGetTaskListListener() {
            @Override
            public void getTaskList(TaskListResult taskListResult) {
                // A null result is ignored and the current list stays on screen. A non-null result
                // replaces taskList and rebuilds everything through initList.
                if (taskListResult != null) {
                    taskList = taskListResult;
                    initList();
                }
            }

        });

    }

    /**
     * Runs on every successful fetch, so each reload inflates a new header and creates a new
     * adapter. After that, the header view fields point at the newest header.
     */
    private void initList() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setEnableRefresh(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setEmptyView(R.layout.empty_view_met, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        // Inflating with a null parent means the layout parameters on the header's XML root are
        // not applied.
        View header = LayoutInflater.from(context).inflate(R.layout.task_list_header_layout, null);
        recyclerView.setNormalHeader(header);
        wholeStateLayout = (RoundRelativeLayout) header.findViewById(R.id.mWholeStateLayout);
        titleView = (TextView) header.findViewById(R.id.mTitleTv);
        descView = (TextView) header.findViewById(R.id.mDescTv);
        wholeStateView = (TextView) header.findViewById(R.id.mWholeState);
        progressBar = (RoundTextView) header.findViewById(R.id.mProgressBar);
        progressBarLayout = (RoundRelativeLayout) header.findViewById(R.id.mProgressBarLayout);
        taskIndexView = (TextView) header.findViewById(R.id.mTaskIndexState);
        taskIndexLayout = (RelativeLayout) header.findViewById(R.id.mTaskIndexStateLayout);
        headRoot = (RoundRelativeLayout) header.findViewById(R.id.HeadRoot);
        headRoot.getDelegate().setTopLeftRadius(topLeftRadius);
        headRoot.getDelegate().setTopRightRadius(topRightRadius);
        headRoot.getDelegate().setBottomRightRadius(bottomRightRadius);
        headRoot.getDelegate().setBottomLeftRadius(bottomLeftRadius);
        bindHeader();

        adapter = new UserTaskListAdapter(context);
        // The check-in task is removed before setTaskList, so the adapter never receives it.
        removeCheckInItem();
        adapter.setTaskList(taskList);
        recyclerView.setAdapter(adapter);
        recyclerView.setDefaultOnRefreshListener(null);
        recyclerView.disableLoadmore();

    }

    private void bindHeader() {
        titleView.setText(taskList.getTitle());
        descView.setText(taskList.getDesc());
        wholeStateView.setText(UserTaskManager.instance().getTaskState(taskList.getStatus()));
        wholeStateLayout.getDelegate().setBackgroundColor(getResources().getColor(UserTaskManager.instance().getTaskStateColor(taskList.getStatus())));
        // The reward button is enabled only when the overall status is 1; any other value disables
        // it.
        wholeStateLayout.setEnabled(taskList.getStatus() == 1);
        updateProgress();

        wholeStateLayout.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // -1 is passed to getAward as given. On success, the header is switched locally to
                // a claimed state with a fixed white color and a disabled button, without
                // refetching the list.
                UserTaskManager.instance().getAward(-1, context, new UserTaskManager.OnGetAwardListener() {

                    @Override
                    public void onGetAward() {
                        wholeStateView.setText("已领取");
                        wholeStateLayout.setEnabled(false);
                        wholeStateLayout.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_white_60));
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void updateProgress() {
        // post defers the work until after layout, so progressBarLayout.getWidth() returns the
        // measured track width instead of 0.
        progressBarLayout.post(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams oldParams = progressBar.getLayoutParams();
                int taskIndex = 0;
                for(TaskListResult.Items items : taskList.getItems()) {
                    // Items with status 2 count as finished for the bar and for the "done/total"
                    // label.
                    if (items.getStatus() == 2) {
                        taskIndex++;
                    }
                }
                // Integer arithmetic gives finished × track width ÷ total. For example, 3 of 4
                // finished on a 400px track gives 300px. An empty list gives 0, which avoids
                // dividing by zero.
                oldParams.width = taskList.getItems().size() == 0 ? 0 : (taskIndex * progressBarLayout.getWidth()) / taskList.getItems().size();
                progressBar.setLayoutParams(oldParams);

                RelativeLayout.LayoutParams taskIndexParams = (RelativeLayout.LayoutParams) taskIndexLayout.getLayoutParams();
                // Centres the index label on the end of the bar: 28dp, plus the bar width, minus
                // half the label's width. With 3 of 4 done, the label reads "3/4".
                int margLeft = DisplayUtils.dp2px(28) + oldParams.width - taskIndexLayout.getWidth() /2;
                int margTop = DisplayUtils.dp2px(16);
                taskIndexParams.setMargins(margLeft, margTop, 0, 0);
                taskIndexLayout.setLayoutParams(taskIndexParams);
                taskIndexView.setText(taskIndex + "/" + taskList.getItems().size());
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The shared click handler only reports the click to analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // A refresh or a phone-verification event refetches the list. A status notification only
        // redraws the existing rows, without a new fetch.
        if (IssueKey.ISSUE_REFREASH_USER_TASK_LIST.equals(key) || IssueKey.ISSUE_VERIFY_PHONE_SUCCESS.equals(key)) {
            getTaskInfo();
        } else if (IssueKey.ISSUE_NOTIFY_USERTASK_STATUS.equals(key)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While the view is attached, the MOBILE_BIND_SUCCESS command is mapped to a method named
        // "onMobileBind" on this view. Detaching removes the mapping.
        CommandMapBuilder.from(this).build(CommandID.MOBILE_BIND_SUCCESS, "onMobileBind").register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    /**
     * Refreshes the header fields, the rows and progress. It returns early until initList has
     * created the header views.
     */
    @Override
    public void userTaskFinish(TaskListResult taskList) {
        // titleView is set only in initList, so when it is non-null the adapter and the other
        // header views exist too. This check therefore also guards the adapter calls below.
        if (taskList == null || titleView == null) {
            return;
        }
        this.taskList = taskList;
        removeCheckInItem();
        adapter.setTaskList(this.taskList);
        adapter.notifyDataSetChanged();
        titleView.setText(this.taskList.getTitle());
        descView.setText(this.taskList.getDesc());
        wholeStateView.setText(UserTaskManager.instance().getTaskState(this.taskList.getStatus()));
        wholeStateLayout.getDelegate().setBackgroundColor(getResources().getColor(UserTaskManager.instance().getTaskStateColor(this.taskList.getStatus())));
        wholeStateLayout.setEnabled(this.taskList.getStatus() == 1);
        updateProgress();
    }

    /**
     * Mutates the list returned by taskList.getItems() in place. Only the first item whose type
     * equals "QIAN_DAO" is removed, and TextUtils.equals handles a null type. For example, items
     * [QIAN_DAO, A, B] become [A, B]. A null taskList returns without changes.
     */
    private void removeCheckInItem() {
        if (taskList == null) {
            return;
        }
        //把签到任务从列表中移除
        List<TaskListResult.Items> taskItems = taskList.getItems();
        if(!CheckUtils.checkNull(taskItems)) {
            TaskListResult.Items checkInItem = null;
            for(TaskListResult.Items item : taskItems) {
                if(TextUtils.equals(item.getType(), "QIAN_DAO")){
                    checkInItem = item;
                    break;
                }
            }
            if(checkInItem != null) {
                taskItems.remove(checkInItem);
            }
        }
    }
}
