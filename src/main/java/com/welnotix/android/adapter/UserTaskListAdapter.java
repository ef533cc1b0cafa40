/*
 * Binds each row of a user task list: the task name, the award text and a button whose look and
 * click action follow the task's status. Rows come from the TaskListResult given to setTaskList.
 * onExtendCreateView builds the holders and onExtendBindView fills them through bindItem. An
 * unfinished WATCH task shows a countdown while UserTaskManager reports a live room and time left;
 * one CountDownTimer field serves that countdown for the whole adapter, and cancelCountDown stops
 * it. A click on an open task dispatches a UserTaskManager action, while a click on a claimable
 * task claims the award and reports the click.
 */
package com.welnotix.android.adapter;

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

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.result.TaskListResult;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.report.MemeReportEventKt;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.helper.UserTaskManager;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONObject;

@Instrumented
public class UserTaskListAdapter extends BaseRecyclerViewAdapter {

    /**
     * Used for colours and as the context passed to UserTaskManager; only the constructor sets it.
     */
    Context context;

    /**
     * Null until setTaskList is called; getAdapterItemCount reports zero rows while it is null.
     */
    private TaskListResult taskList;

    public UserTaskListAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder holder, int i) {
        // Converts the RecyclerView position into an index into taskList's items.
        int position = getDataPosition(i);
        bindItem(holder, position);
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        final TaskListResult.Items items = taskList.getItems().get(position);
        final UserTaskViewHolder userTaskViewHolder = (UserTaskViewHolder) holder;
        // Hidden first because holders are recycled: a holder that last showed a WATCH countdown
        // would otherwise keep showing it for another task.
        userTaskViewHolder.countDownText.setVisibility(View.GONE);

        if (hasProgress(items.getType())) {
            String msgName = items.getName() + " (";
            String msgPrg = items.getProgress() + "";
            String msgCount = "/" + items.getComplete() + ")";
            SpannableStringBuilder builder = new SpannableStringBuilder(msgName + msgPrg + msgCount);
            // 前面数字变色
            ForegroundColorSpan colorPrg = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ED812A));
            // The span starts right after "name (" and stops before "/", so only the progress
            // number is coloured; e.g. name "Chat", progress 3, complete 5 gives "Chat (3/5)" with
            // the span over index 6 to 7, the "3".
            builder.setSpan(colorPrg, msgName.length(), (msgName + msgPrg).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userTaskViewHolder.taskName.setText(builder);
        } else if ("WATCH".equals(items.getType()) && items.getStatus() == 0) {
            // Seconds left, since it is multiplied by 1000 for the timer and passed to
            // formatSeconds.
            long cdTime = UserTaskManager.getInstance().getWatchCountDownTime();
            EventParam eventParam = new EventParam();
            eventParam.setEvent(MemeReportEventKt.getUser_task());
            eventParam.setEvent_type(MemeReportEventKt.getUser_task_watch());
            // Logs the countdown value and live state on every bind of this row, before the
            // visibility decision, so a record exists even when no countdown is shown.
            eventParam.setContent("cdTime=" + cdTime + "   isInLive=" + UserTaskManager.getInstance().isInLive());
            MemeReporter.Companion.getInstance().logInfo(eventParam);
            if (cdTime > 0 && UserTaskManager.getInstance().isInLive()) {
                userTaskViewHolder.countDownText.setVisibility(View.VISIBLE);
                userTaskViewHolder.countDownText.setText(DateUtils.formatSeconds((int) cdTime));

                // Only one timer exists for the whole adapter; cancelling it before creating a new
                // one stops an older timer from writing into a holder that may now show another
                // row.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Runs for cdTime seconds in 1000 ms ticks; e.g. cdTime 90 gives a 90000 ms
                // countdown.
                countDownTimer = new CountDownTimer(cdTime * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The int cast applies to millisUntilFinished before the division, so
                        // 59400 ms becomes 59 seconds.
                        String time = DateUtils.formatSeconds((int) millisUntilFinished / 1000);
                        SpannableStringBuilder builder = new SpannableStringBuilder("(" + time + ")");
                        ForegroundColorSpan colorTime = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ED812A));
                        // The coloured span runs from index 1 to just before ")", covering the
                        // time but not the brackets; a time string of length 5 gives a span of 1
                        // to 6 in a 7-character text.
                        builder.setSpan(colorTime, 1, ("(" + time).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userTaskViewHolder.countDownText.setText(builder);
                    }

                    @Override
                    public void onFinish() {
                        // Acts on the holder captured at bind time, then lets UserTaskManager
                        // react to the end of the watch period.
                        userTaskViewHolder.countDownText.setVisibility(View.GONE);
                        UserTaskManager.getInstance().onWatchCountDownFinish();
                    }
                }.start();
            } else {
                userTaskViewHolder.countDownText.setVisibility(View.GONE);
            }
            // For WATCH the name is plain text whether or not the countdown is shown.
            userTaskViewHolder.taskName.setText(items.getName());
        } else {
            userTaskViewHolder.taskName.setText(items.getName());
        }

        userTaskViewHolder.award.setText(items.getAward());

        // Status 2 disables the button, so no listener is set; a listener left on this recycled
        // holder by an earlier bind cannot fire while the view is disabled. Statuses other than 0,
        // 1 and 2 leave the button as it was last set.
        if (items.getStatus() == 2) {
            updateButtonState(2, userTaskViewHolder);
        } else if (items.getStatus() == 0) {
            updateButtonState(0, userTaskViewHolder);
            // The listener captures this bind's items, so a tap acts on the task type bound here.
            userTaskViewHolder.taskButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, UserTaskListAdapter.class);
                    // pageId is a shared static field; it is set to the user-task page value
                    // before handleTaskAction, so code run during that navigation reads this page.
                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.USER_TASK.getValue();
                    handleTaskAction(items.getType());
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else if (items.getStatus() == 1) {
            // 领取奖励
            updateButtonState(1, userTaskViewHolder);
            userTaskViewHolder.taskButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, UserTaskListAdapter.class);
                    // The claim completes asynchronously: the button switches to the disabled
                    // state 2 only when the listener's onGetAward runs, followed by
                    // onAwardReceived.
                    UserTaskManager.getInstance().getAward(items.getId(), context, new UserTaskManager.OnGetAwardListener() {
                        @Override
                        public void onGetAward() {
                            updateButtonState(2, userTaskViewHolder);
                            UserTaskManager.getInstance().onAwardReceived();
                        }
                    });
                    // Runs right after the claim request is issued, not after it succeeds;
                    // position is the data index captured at bind time.
                    reportGetClick(position);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * Each listed type maps to its UserTaskManager call with this adapter's context; other types
     * do nothing. type must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    private void handleTaskAction(String type) {
        switch (type) {
            case "WATCH":
                UserTaskManager.getInstance().goWatch(context);
                break;
            case "SEND_GIFT":
                UserTaskManager.getInstance().goSendGift(context);
                break;
            case "RED_PACKET":
                UserTaskManager.getInstance().goRedPacket(context);
                break;
            case "BAOXIANG":
                UserTaskManager.getInstance().goBaoxiang(context);
                break;
            case "PAY":
                UserTaskManager.getInstance().goPay(context);
                break;
            case "CHAT":
                UserTaskManager.getInstance().goChat(context);
                break;
            case "COMPLETE_MOBILE":
                UserTaskManager.getInstance().goCompleteMobile(context);
                break;
            case "QIAN_DAO":
                UserTaskManager.getInstance().goQianDao(context);
                break;
            case "FOLLOW_STAR":
                UserTaskManager.getInstance().goFollowStar(context);
                break;
            default:
                break;
        }
    }

    /**
     * Selects the types whose name gets the "(progress/complete)" suffix; a null type gives false
     * because each equals is called on the literal.
     */
    private boolean hasProgress(String type) {
        return "FOLLOW_STAR".equals(type) || "FOLLOW_STAR".equals(type) || "CHAT".equals(type) || "BAOXIANG".equals(type) || "RED_PACKET".equals(type) || "SEND_GIFT".equals(type);
    }

    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflates with attachToRoot false because RecyclerView attaches rows itself; the
        // instanceof test sends this inflater through XMLParseInstrumentation's wrapper.
        View view = !(inflater instanceof LayoutInflater)
                ? inflater.inflate(R.layout.user_task_item_layout, parent, false)
                : XMLParseInstrumentation.inflate(inflater, R.layout.user_task_item_layout, parent, false);
        return new UserTaskViewHolder(view);
    }

    @Override
    protected boolean isFullItem(int position) {
        return false;
    }

    public void setTaskList(TaskListResult taskList) {
        this.taskList = taskList;
    }

    @Override
    public int getAdapterItemCount() {
        // Once a list is set, getItems() must be non-null.
        return null == this.taskList ? 0 : this.taskList.getItems().size();
    }

    /**
     * Looks up the row views once, so each bind reuses them.
     */
    class UserTaskViewHolder extends RecyclerView.ViewHolder {
        public TextView taskName;
        public TextView award;
        public TextView stateText;
        public TextView countDownText;
        private RoundRelativeLayout taskButton;

        public UserTaskViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            taskName = (TextView) itemView.findViewById(R.id.mTaskName);
            award = (TextView) itemView.findViewById(R.id.mAward);
            stateText = (TextView) itemView.findViewById(R.id.mTaskStateTv);
            countDownText = (TextView) itemView.findViewById(R.id.mTaskCountDown);
            taskButton = (RoundRelativeLayout) itemView.findViewById(R.id.mTaskStateBtn);
        }

    }

    /**
     * Shared by all rows; bindItem replaces it and cancelCountDown stops it.
     */
    CountDownTimer countDownTimer;

    /**
     * Status 0: enabled, white fill, stroke 1. Status 1: enabled, red fill, no stroke. Status 2:
     * disabled, grey fill, no stroke. Any other value changes nothing.
     */
    void updateButtonState(int mState, UserTaskViewHolder holder) {
        switch (mState) {
            case 0:
                holder.stateText.setText("前往完成");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.color_ff333333));
                holder.taskButton.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.taskButton.getDelegate().setStrokeWidth(1);
                holder.taskButton.setEnabled(true);
                break;
            case 1:
                holder.stateText.setText("立即领取");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.white));
                holder.taskButton.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_FE5555));
                holder.taskButton.getDelegate().setStrokeWidth(0);
                holder.taskButton.setEnabled(true);
                break;
            case 2:
                holder.stateText.setText("已完成");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.color_ff999999));
                holder.taskButton.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_EBEBEB));
                holder.taskButton.getDelegate().setStrokeWidth(0);
                holder.taskButton.setEnabled(false);
                break;

        }
    }

    /**
     * The field is kept after cancelling, so onFinish does not run and the countdown text stays as
     * last shown until the next bind.
     */
    public void cancelCountDown() {
        if (countDownTimer == null) {
            return;
        }
        countDownTimer.cancel();
    }

    /**
     * Element ids count from one, so pos 0 gives "Atc060b001" and pos 11 gives "Atc060b0012".
     */
    public void reportGetClick(int pos) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$element_id", "Atc060b00" + (pos + 1));
            jsonObject.put("element_content", "button:立即领取:任务" + (pos + 1));
            jsonObject.put("display_contents_concretely", UserUtils.INSTANCE.isNewUser() ? "新用户" : "老用户");
            LogUtils.i("UserTaskManager", "pos = " + pos + ",click get,json = " + JSONObjectInstrumentation.toString(jsonObject));
            SensorsAutoTrackUtils.getInstance().trackAppClick(null, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
