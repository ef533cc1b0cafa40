/*
 * Shows a bottom sheet that lists a room's scheduled star plan items, with live countdowns and
 * follow buttons. show fetches the plan for the current room through PublicAPI, stores it in
 * mGmPlanResult and refreshes the list adapter, which reads that shared result directly for its
 * count and its rows. While a status-2 item has time left, a Handler message ticks once per
 * second, lowers keep_time and redraws the list. Follow-state commands registered with
 * CommandCenter in the constructor also trigger redraws. onStop calls destroy, which unregisters
 * those commands and drops any pending ticks.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.GMPlanResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

@NBSInstrumented
public class OffitialNoticeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Context used to inflate list rows.
     */
    private Context mContext;
    private ListView mListView;
    private GMStarAdapter adapter;
    /**
     * Latest plan from the server, null until the first successful request. The adapter and the
     * countdown handler both read it, and the handler also changes its items' keep_time in place.
     */
    private GMPlanResult mGmPlanResult;


    public OffitialNoticeDialog(Context cxt) {
        // Full width and content height, docked to the bottom of the screen.
        super(cxt, R.layout.layout_offitial_notice_dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mContext = cxt;
        mListView = (ListView) findViewById(R.id.list_view);
        adapter = new GMStarAdapter();
        mListView.setAdapter(adapter);

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.mobileGiftDialogWindowAnim);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of zero leaves the screen behind the sheet undimmed.
        windowParams.dimAmount = 0f;
        window.setAttributes(windowParams);
        findViewById(R.id.Atc024b001).setOnClickListener(this);

        // Dismissing stops the countdown by removing pending tick messages with what 0. The
        // registered commands stay in place until onStop or destroy.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeMessages(0);
            }
        });

        // Adding and removing a followed star both route to onAddFavStarSuccess. That method only
        // redraws the rows, so each follow button picks up the new state.
        CommandMapBuilder.from(this).build(CommandID.LOGIN_FINISHED, "onLoginFinish")
                .build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess")
                .build(CommandID.DEL_FAV_STAR_SUCCESS, "onAddFavStarSuccess")
                .register();
    }

    @Override
    public void show() {
        // The request starts before the sheet appears, and the rows fill in when the callback
        // arrives. Each call to show issues a new request.
        getPlan();
        super.show();
    }

    private void getPlan() {
        PublicAPI.requestGMPlan(LiveCommonData.getRoomId()).execute(new RequestCallback<GMPlanResult>() {
            @Override
            public void onRequestSuccess(GMPlanResult result) {
                // Results that arrive after the current activity is no longer valid are dropped,
                // so the previous data stays in place.
                if(ActivityManager.instance().isCurrActivityValid()){
                    mGmPlanResult = result;
                    if (mGmPlanResult != null && !mGmPlanResult.getItems().isEmpty()) {
                        notifyDataChanged();

                        // Starts the timer at most once per response. The loop breaks at the first
                        // status-2 item with keep_time above zero; if no item qualifies, no tick
                        // is sent and the rows stay static.
                        for (GMPlanResult.Items item : mGmPlanResult.getItems()) {
                            if(item.getStatus() == 2){
                                if((item.getKeep_time() > 0)) {
                                    // one tick per second counts down every running item
                                    handler.sendEmptyMessageDelayed(0, 1000);
                                    break;
                                }
                            }
                        }
                    } else {
                        // A null or empty plan hides the list.
                        mListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestFailure(GMPlanResult result) {
                // A toast appears only when checkErrorCode returns false and the server message is
                // non-empty.
                if (!AppUtils.checkErrorCode(result.getCode())) {
                    if (!TextUtils.isEmpty(result.getServerMsg())) {
                        PromptUtils.showToast(result.getServerMsg());
                    }
                }
            }
        });
    }

    /**
     * Countdown timer bound to the looper of the thread that built the dialog. Each message lowers
     * keep_time on every status-2 item and redraws the rows.
     */
    private Handler handler = new Handler() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message msg) {
            // The NBS pre and post calls bracket the whole message so the instrumentation times it
            // as one run.
            NBSRunnableInspect inspect = this.nbsHandler;
            if (inspect != null) {
                inspect.preRunMethod();
            }
            if(ActivityManager.instance().isCurrActivityValid()){
                if (mGmPlanResult != null && !mGmPlanResult.getItems().isEmpty()) {
                    for (GMPlanResult.Items item : mGmPlanResult.getItems()) {
                        if (item.getStatus() == 2) {
                            // Example: keep_time 3000 becomes 2000, then 1000, then 0, and at 0
                            // the row shows the ended label. Later ticks keep subtracting 1000
                            // from it.
                            item.setKeep_time(item.getKeep_time() - 1000);
                        }
                    }
                    notifyDataChanged();
                    // Reschedules whenever the list is non-empty, whether or not any item is still
                    // counting down. Ticking ends only when the activity check fails, the list is
                    // empty, or the messages are removed on dismiss or destroy.
                    handler.sendEmptyMessageDelayed(0,1000);
                }
            }
            inspect = this.nbsHandler;
            if (inspect != null) {
                inspect.sufRunMethod();
            }
        }
    };
    /**
     * 添加收藏成功时间消息
     *
     * @param favStarId 成功添加的收藏的明星ID
     */
    public void onAddFavStarSuccess(final Long favStarId) {
        // Also receives DEL_FAV_STAR_SUCCESS. Every row is redrawn, and each one reads its follow
        // state again from FollowedStarUtils.
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        // Errors during a redraw are printed and swallowed, so a callback or a tick never throws
        // out of this method.
        try {
            adapter.notifyDataSetChanged();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // The id check means only the close view dismisses the sheet through this listener.
        if (v.getId() == R.id.Atc024b001) {
            this.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    private class GMStarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows mGmPlanResult directly, so every change to that result has to
            // be followed by notifyDataChanged.
            return mGmPlanResult == null ? 0 : mGmPlanResult.getItems().size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; getView reads items by position straight
            // from mGmPlanResult.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            View convertView1 = convertView;
            // A recycled row reuses the ViewHolder stored in its tag. Only a newly inflated row
            // looks up its views.
            if (convertView1 == null) {
                convertView1 = View.inflate(mContext, R.layout.offitial_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.favTv = (TextView) convertView1.findViewById(R.id.add_fav);
                viewHolder.stateTv = (TextView) convertView1.findViewById(R.id.star_state);
                viewHolder.starIv = (ImageView) convertView1.findViewById(R.id.star_rank_head);
                convertView1.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView1.getTag();
            }

            if (mGmPlanResult != null) {
                final GMPlanResult.Items info = mGmPlanResult.getItems().get(position);
                if (info != null) {
                    ImageUtils.requestImage(viewHolder.starIv, info.getPic_url(), DisplayUtils
                                                    .dp2px(39), DisplayUtils
                                                    .dp2px(39), R.drawable.default_star_img);
                    // The nickname view is looked up on every bind instead of being held in the
                    // ViewHolder.
                    TextView nameTv = (TextView) convertView1.findViewById(R.id.star_nickname);
                    nameTv.setText(info.getNick_name());
                    // Status 3 shows the ended label, status 2 a countdown and status 1 the start
                    // time. Any other status sets no text here, so a recycled row keeps what it
                    // showed last.
                    if (info.getStatus() == 3) {
                        viewHolder.stateTv.setText("已结束");
                        viewHolder.stateTv.setTextColor(getContext().getResources().getColor(R.color.white_color_50));
                    } else if (info.getStatus() == 2) {
                        // Example: keep_time 65500 ms gives 65 seconds, which secToTime formats
                        // before the remaining suffix is added; 900 ms gives 0 and the ended
                        // label. Status 2 uses the yellow color in both cases.
                        long sec = (int) (info.getKeep_time() / 1000);
                        if (sec > 0) {
                            viewHolder.stateTv.setText(DateUtils.secToTime((int) sec) + " 剩余");
                        } else {
                            viewHolder.stateTv.setText("已结束");
                        }
                        viewHolder.stateTv.setTextColor(getContext().getResources().getColor(R.color.color_F8E71C));
                    } else if (info.getStatus() == 1) {
                        // start_time is read as epoch milliseconds and shown as hour and minute in
                        // the device's default time zone.
                        SimpleDateFormat sb = new SimpleDateFormat("HH:mm");
                        Date d = new Date(info.getStart_time());
                        viewHolder.stateTv.setText(sb.format(d) + " 开始");
                        viewHolder.stateTv.setTextColor(getContext().getResources().getColor(R.color.white_color_50));
                    }

                    // The button's look and its action come from FollowedStarUtils at bind time. A
                    // new listener is set on every bind, so a recycled row never keeps the
                    // previous star's action.
                    if (FollowedStarUtils.isMyFavStar(info.getStar_id())) {
                        viewHolder.favTv.setText(R.string.already_followed);
                        viewHolder.favTv.setTextColor(getContext().getResources().getColor(R.color.white_color_70));
                        viewHolder.favTv.setBackgroundResource(R.drawable.gm_plan_item_is_faved);
                        viewHolder.favTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                // Clicks do nothing while the user is not logged in.
                                if (UserUtils.isAlreadyLogin()) {
                                    RemoveFavoriteStarDialog.show(viewHolder.favTv.getContext(), info.getNick_name(), info.getStar_id());
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    } else {

                        viewHolder.favTv.setText(R.string.zone_add_fav);
                        viewHolder.favTv.setTextColor(getContext().getResources().getColor(R.color.white));
                        viewHolder.favTv.setBackgroundResource(R.drawable.gm_plan_item_add_fav);

                        viewHolder.favTv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                if (UserUtils.isAlreadyLogin()) {
                                    PromptUtils.showToast(R.string.committing);
                                    // Sends ADD_FAV_STAR with this row's star id, name and picture
                                    // url, the url given twice, plus the room's visitor count,
                                    // followers and live flag from LiveCommonData, and a new
                                    // Finance.
                                    CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, getContext(),
                                            info.getStar_id(), info.getNick_name(), info.getPic_url(), info.getPic_url(),
                                            LiveCommonData.getRealVisitorCount(), LiveCommonData.getFollowers(), LiveCommonData.getIsLive(),
                                            new Finance()));
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                }
            }

            return convertView1;
        }

        /**
         * Holds the three views looked up once for each inflated row.
         */
        private class ViewHolder {
            ImageView starIv;
            TextView stateTv;
            TextView favTv;
        }
    }

    @Override
    protected void onStop() {
        // Stopping the dialog also unregisters its commands and clears all pending messages
        // through destroy.
        super.onStop();
        destroy();
    }

    public void destroy() {
        // Unlike the dismiss listener, which removes only messages with what 0, this removes all
        // messages and callbacks.
        CommandCenter.instance().unRegisterCommandMap(this);
        handler.removeCallbacksAndMessages(null);
    }
}
