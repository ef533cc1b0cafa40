/*
 * Shows a list of user tasks from a TaskListResult, one row per item, with a name, an award and a
 * state button whose look and click action follow the item's status (0, 1 or 2). Progress-type
 * tasks get a colored counter inside the name, and an unfinished WATCH task may start a per-second
 * countdown while the user is in a live room. The button either sends the user to do the task
 * through UserTaskManager or claims the award and then redraws the row as done. A single
 * CountDownTimer field is shared by all rows, and the host can stop it through cancelAllTimers.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.result.TaskListResult;
import com.welnotix.android.helper.UserTaskManager;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.report.MemeReportEventKt;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;

import org.json.JSONObject;

public class UserTaskListAdapter extends BaseRecyclerViewAdapter {
    private Context mContext;
    /**
     * Source of every row; null until setTaskListRet is called, which makes the item count zero.
     * Replacing it does not by itself refresh the list.
     */
    private TaskListResult mTaskListRet;
    /**
     * Only one countdown exists at a time: binding a qualifying WATCH row cancels the previous
     * timer before starting a new one.
     */
    private CountDownTimer mCountDownTimer;

    public void setTaskListRet(TaskListResult mTaskListRet) {
        this.mTaskListRet = mTaskListRet;
    }

    public UserTaskListAdapter(Context context) {
        mContext = context;

    }

    @Override
    public int getAdapterItemCount() {
        return mTaskListRet == null ? 0 : mTaskListRet.getItems().size();
    }

    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_task_item_layout, parent, false);
        return new UserTaskViewHolder(view);
    }

    @Override
    protected void onExtendBindView(final RecyclerView.ViewHolder holder, final int pos) {
        // Adapter positions are mapped through getDataPosition before indexing the items, so
        // fillData always receives a data index.
        fillData(holder, getDataPosition(pos));
    }

    private void fillData(final RecyclerView.ViewHolder holder, final int pos) {
        final TaskListResult.Items items = mTaskListRet.getItems().get(pos);
        UserTaskViewHolder userTaskViewHolder = (UserTaskViewHolder) holder;
        // Rows are recycled, so the countdown is hidden first and shown again below only for a
        // WATCH row that qualifies; otherwise an earlier row's countdown would stay visible.
        userTaskViewHolder.mTaskCountDown.setVisibility(View.GONE);
        if (needShowProgress(items.getType())) {
            // Builds "name (progress/complete)" and colors only the progress part: for name
            // "Chat", progress 3 and complete 5 the text is "Chat (3/5)" and the span runs from
            // index 6 to 7, covering just the "3".
            final String name = items.getName() + " (";
            final String progress = items.getProgress() + "";
            final String complete = "/" + items.getComplete() + ")";
            SpannableStringBuilder spannableStringBuilder =
                    new SpannableStringBuilder(name + progress + complete);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ED812A)), name.length(), (name + progress).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userTaskViewHolder.mTaskName.setText(spannableStringBuilder);
        } else if ("WATCH".equals(items.getType()) && items.getStatus() == 0) {

            // Remaining watch time in seconds, as the timer below multiplies it by 1000. This
            // value and the live-room flag are logged through MemeReporter each time such a row
            // binds.
            long countDownTime = UserTaskManager.instance().getWatchSpanCountDownTime();
            EventParam eventParam0 = new EventParam();
            eventParam0.setEvent(MemeReportEventKt.getUser_task());
            eventParam0.setEvent_type(MemeReportEventKt.getUser_task_watch());
            eventParam0.setContent("cdTime=" + countDownTime + "   isInLive=" + UserTaskManager.instance().isInLive());
            MemeReporter.Companion.getInstance().i(eventParam0);
            // No countdown is shown when the time has run out or the user is not in a live room.
            if (countDownTime <= 0 || !UserTaskManager.instance().isInLive()) {
                userTaskViewHolder.mTaskCountDown.setVisibility(View.GONE);
            } else {
                userTaskViewHolder.mTaskCountDown.setVisibility(View.VISIBLE);
                // Initial text before the first tick, shown without the parentheses or color that
                // onTick adds.
                userTaskViewHolder.mTaskCountDown.setText(DateUtils.secToTime((int) countDownTime));
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                // Ticks once per second for countDownTime seconds; for example 90 gives a 90000 ms
                // timer.
                mCountDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The cast applies to millisUntilFinished before the division, so 89000 ms
                        // becomes 89 seconds. The span starts at 1 and ends before ")", so only
                        // the time itself is colored.
                        String cd = DateUtils.secToTime((int) millisUntilFinished / 1000);
                        SpannableStringBuilder cdSpan =
                                new SpannableStringBuilder("(" + cd + ")");
                        cdSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ED812A)), 1, ("(" + cd).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userTaskViewHolder.mTaskCountDown.setText(cdSpan);
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out the countdown hides and the manager is told the watch
                        // task finished; the row's status and button are not redrawn here.
                        userTaskViewHolder.mTaskCountDown.setVisibility(View.GONE);
                        UserTaskManager.instance().reportWatchFinish();
                    }
                };
                mCountDownTimer.start();
            }
            userTaskViewHolder.mTaskName.setText(items.getName());
        } else {
            userTaskViewHolder.mTaskName.setText(items.getName());
        }
        // Status decides the button: 0 sends the user to the task, 1 claims the award, 2 shows
        // done with the button disabled. Other values set no state here.
        userTaskViewHolder.mAward.setText(items.getAward());
        if (items.getStatus() == 2) {
            showState(2, userTaskViewHolder);
        } else if (items.getStatus() == 0) {
            showState(0, userTaskViewHolder);
            userTaskViewHolder.mTaskStateBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marks the user-task video channel in SensorsConfig before the task's
                            // target screen is opened.
                            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.USER_TASK.getValue();
                            goToDoTask(items.getType());
                        }
                    }
            );

        } else if (items.getStatus() == 1) {
            showState(1, userTaskViewHolder);
            userTaskViewHolder.mTaskStateBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Claims the award by item id, narrowed to int. Only the success
                            // callback redraws the row as done and calls notifyUserTask on the
                            // manager.
                            UserTaskManager.instance().getAward((int) items.getId(), mContext, new UserTaskManager.OnGetAwardListener() {
                                @Override
                                public void onGetAward() {
                                    showState(2, userTaskViewHolder);
                                    UserTaskManager.instance().notifyUserTask();
                                }
                            });
                            // The click is reported at once, without waiting for the award call to
                            // finish.
                            reportClick(pos);
                        }
                    }
            );

        }
    }

    /**
     * Applies label, text color, background and stroke for a status; only status 2 disables the
     * button, and values other than 0, 1 and 2 change nothing.
     */
    private void showState(int status, UserTaskViewHolder userTaskViewHolder) {
        switch (status) {
            case 0:
                userTaskViewHolder.mTaskStateTv.setText("前往完成");
                userTaskViewHolder.mTaskStateTv.setTextColor(mContext.getResources().getColor(R.color.color_ff333333));
                userTaskViewHolder.mTaskStateBtn.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.white));
                userTaskViewHolder.mTaskStateBtn.getDelegate().setStrokeWidth(1);
                userTaskViewHolder.mTaskStateBtn.setEnabled(true);
                break;
            case 1:
                userTaskViewHolder.mTaskStateTv.setText("立即领取");
                userTaskViewHolder.mTaskStateTv.setTextColor(mContext.getResources().getColor(R.color.white));
                userTaskViewHolder.mTaskStateBtn.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_FE5555));
                userTaskViewHolder.mTaskStateBtn.getDelegate().setStrokeWidth(0);
                userTaskViewHolder.mTaskStateBtn.setEnabled(true);
                break;
            case 2:
                userTaskViewHolder.mTaskStateTv.setText("已完成");
                userTaskViewHolder.mTaskStateTv.setTextColor(mContext.getResources().getColor(R.color.color_ff999999));
                userTaskViewHolder.mTaskStateBtn.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_EBEBEB));
                userTaskViewHolder.mTaskStateBtn.getDelegate().setStrokeWidth(0);
                userTaskViewHolder.mTaskStateBtn.setEnabled(false);
                break;

        }
    }

    /**
     * Types whose rows show the progress/complete counter inside the task name.
     */
    private boolean needShowProgress(String type) {
        return "FOLLOW_STAR".equals(type) || "FOLLOW_STAR".equals(type)
                || "CHAT".equals(type) || "BAOXIANG".equals(type)
                || "RED_PACKET".equals(type) || "SEND_GIFT".equals(type);
    }

    /**
     * Dispatches a task type to its UserTaskManager action; unknown types do nothing. type must be
     * non-null, because a switch on a null String throws NullPointerException.
     */
    private void goToDoTask(String type) {
        switch (type) {
            case "FOLLOW_STAR":
                UserTaskManager.instance().doFollow(mContext);
                break;
            case "CHAT":
                UserTaskManager.instance().doChat(mContext);
                break;
            case "BAOXIANG":
                UserTaskManager.instance().doOpenBaoXiang(mContext);
                break;
            case "RED_PACKET":
                UserTaskManager.instance().doOpenRedpacket(mContext);
                break;
            case "SEND_GIFT":
                UserTaskManager.instance().doSendGfit(mContext);
                break;
            case "WATCH":
                UserTaskManager.instance().doWatch(mContext);
                break;
            case "PAY":
                UserTaskManager.instance().doPay(mContext);
                break;
            case "QIAN_DAO":
                UserTaskManager.instance().doSign(mContext);
                break;
            case "COMPLETE_MOBILE":
                UserTaskManager.instance().doCompleteMobile(mContext);
                break;
        }
    }

    /**
     * Sends a click event whose numbering is 1-based: data position 0 gives element id
     * "Atc060b001" and task 1 in the content. The new/old user field comes from
     * UserUtils.is48NewUser(), and any exception while building or sending is printed and
     * swallowed.
     */
    public void reportClick(int pos) {
        JSONObject json = new JSONObject();
        try {
            json.put("$element_id", "Atc060b00" + (pos + 1));
            json.put("element_content", "button:立即领取:任务" + (pos + 1));
            json.put("display_contents_concretely", UserUtils.is48NewUser() ? "新用户" : "老用户");
            LogUtils.d("UserTaskManager", "pos = " + pos + ",click get,json = " + json.toString());
            SensorsAutoTrackUtils.getInstance().clickTrack3(null, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the shared timer if one was ever created; does nothing when none exists.
     */
    public void cancelAllTimers() {
        if (mCountDownTimer == null) {
            return;
        }
        mCountDownTimer.cancel();
    }

    /**
     * Looks up the row's views by id once per inflated layout; mTaskStateBtn's delegate carries
     * the background and stroke that showState sets.
     */
    class UserTaskViewHolder extends RecyclerView.ViewHolder {
        public TextView mTaskName;
        public TextView mAward;
        public TextView mTaskStateTv;
        public TextView mTaskCountDown;
        private RoundRelativeLayout mTaskStateBtn;

        public UserTaskViewHolder(View itemView) {
            super(itemView);
            init(itemView);
        }

        private void init(View view) {
            mTaskName = (TextView) view.findViewById(R.id.mTaskName);
            mAward = (TextView) view.findViewById(R.id.mAward);
            mTaskStateTv = (TextView) view.findViewById(R.id.mTaskStateTv);
            mTaskCountDown = (TextView) view.findViewById(R.id.mTaskCountDown);
            mTaskStateBtn = (RoundRelativeLayout) view.findViewById(R.id.mTaskStateBtn);
        }
    }

    @Override
    protected boolean isFullItem(int position) {
        return false;
    }

}
