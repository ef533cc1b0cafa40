/*
 * Shows a bottom-anchored dialog with a user's lianmai log: header totals, a win rate and a
 * scrolling list of entries. The constructor passes the layout id to BaseDialog, binds views with
 * ButterKnife, sizes the window, then sets up the title bar and the list, which immediately fires
 * a network request for the logs. On success the callback fills the header and gives the same
 * result to LianmaiLogsAdapter, which makes one LogsViewHolder per entry and fills each row
 * through setData. The right title-bar icon dismisses the dialog.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.result.LianMaiLogsResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.GradientTextView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 连麦结果记录
 */
@NBSInstrumented
public class LianMaiLogsDialog extends BaseDialog implements View.OnClickListener {
    /**
     * These views are set by LianMaiLogsDialog_ViewBinding when ButterKnife.bind(this) runs in the
     * constructor, and they are null until then.
     */
    @BindView(R.id.action_left)
    ImageView mActionLeft;
    @BindView(R.id.left_tips)
    TextView mLeftTips;
    @BindView(R.id.action_right)
    ImageView mActionRight;
    @BindView(R.id.lianmai_sum_count)
    RoundTextView mLianmaiSumCount;
    @BindView(R.id.win_sum_count)
    RoundTextView mWinSumCount;
    @BindView(R.id.faild_sum_count)
    RoundTextView mFaildSumCount;
    @BindView(R.id.lianmai_record_list)
    RecyclerView mLogsRecyclerView;
    private Context mContext;
    private OnActionListener mActionListener;

    /**
     * Holds the latest successful response; the adapter keeps a reference to the same object.
     */
    private LianMaiLogsResult mLogsResult;
    private LianmaiLogsAdapter adapter;

    public LianMaiLogsDialog(Context context) {
        super(context, R.layout.lianmai_record_list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        this.mContext = context;
        // Binding must come before initActionBarView, because that method and the request callback
        // read the bound views.
        ButterKnife.bind(this);
        // A touch outside the window does not close the dialog.
        setCanceledOnTouchOutside(false);
        // The context must be an Activity, because setDialogAttributes casts it.
        setDialogAttributes(context);
        initActionBarView();
    }

    public void showDlg() {
        super.show();
    }

    private void initActionBarView() {

        // The left slot shows only the title text, and the right icon is the close button handled
        // in onClick.
        mLeftTips.setText(mContext.getResources().getText(R.string.lianmai_logs_title));
        mLeftTips.setVisibility(View.VISIBLE);
        mActionLeft.setVisibility(View.GONE);

        mActionRight.setVisibility(View.VISIBLE);
        // List setup and the logs request run here during construction, so the data may arrive
        // before or after showDlg is called.
        initView();
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mLogsRecyclerView.setLayoutManager(manager);
        adapter = new LianmaiLogsAdapter();
        mLogsRecyclerView.setAdapter(adapter);
        // The same access token is passed both to build the request and to execute it.
        MobileLiveAPI.requestLianLogs(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<LianMaiLogsResult>() {
            @Override
            public void onRequestSuccess(LianMaiLogsResult result) {
                mLogsResult = result;
                // The resource strings take the count from the result as their format argument.
                mLianmaiSumCount.setText(mContext.getResources().getString(R.string.lianmai_logs_total_count,result.getLian_mai_count()));
                mWinSumCount.setText(mContext.getResources().getString(R.string.lianmai_logs_win_count,result.getWin_count()));
                // The win rate is truncated to an integer percent: 3 wins of 8 gives 3f/8 = 0.375,
                // times 100 is 37.5, cast to 37.
                int roate =(int) ((float)result.getWin_count()/result.getLian_mai_count() * 100);
                mFaildSumCount.setText(mContext.getResources().getString(R.string.lianmai_logs_win_rate,roate));

                // getItemCount returns 0 until a result is set, so the refresh makes the list grow
                // to result.getLogs().size().
                adapter.setResult(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailure(LianMaiLogsResult result) {

            }
        });
    }

    private void setDialogAttributes(Context context) {
        // If the context is not an Activity, this cast throws a ClassCastException.
        WindowManager wm = ((Activity) context).getWindowManager();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window takes the full display width in pixels and sits at the bottom, centred
        // horizontally.
        int width = wm.getDefaultDisplay().getWidth();
        lp.width = width;
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.AnimationDialog);
    }

    /**
     * Clicks reach this method through the debounced listener in LianMaiLogsDialog_ViewBinding.
     * Only the close icon dismisses the dialog, and the instrumentation hooks wrap every click.
     */
    @OnClick({R.id.action_right})
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (mActionRight == v) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The listener is only stored here, and the dialog's own code never calls it.
     */
    public void setOnActionListener(OnActionListener listener) {
        this.mActionListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnActionListener {
        void onBack();
    }

    /**
     * Makes one row per entry of result.getLogs(), in list order, and shows nothing while no
     * result is set.
     */
    public static class LianmaiLogsAdapter extends RecyclerView.Adapter<LianMaiLogsDialog.LogsViewHolder> {

        private LianMaiLogsResult result;

        public void setResult(LianMaiLogsResult result) {
            this.result = result;
        }

        @Override
        public LogsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lianmai_record_item, parent, false);
            return new LogsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LogsViewHolder holder, int position) {
            // The position indexes straight into the logs list, and result is not null here
            // because the item count is 0 until setResult runs.
            holder.setData(result.getLogs().get(position));
        }

        @Override
        public int getItemCount() {
            return result == null ? 0 : result.getLogs().size();
        }
    }

    /**
     * Row views are bound by ButterKnife.bind(this, itemView), which runs the generated
     * LogsViewHolder_ViewBinding, so the fields are set once the constructor returns.
     */
    public static class LogsViewHolder extends RecyclerView.ViewHolder {

        private View mRoot;
        @BindView(R.id.head_pic)
        RoundImageView mHeadPic;
        @BindView(R.id.id_nick_name)
        TextView mNickName;
        @BindView(R.id.id_lianmai_type)
        RoundTextView mLianmaiType;
        @BindView(R.id.id_time)
        TextView time;
        @BindView(R.id.id_lianmai_result)
        GradientTextView   pkResult;

        public LogsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(LogsViewHolder.this, itemView);
            mRoot = itemView;
        }

        public View getmRoot() {
            return mRoot;
        }

        public void setmRoot(View mRoot) {
            this.mRoot = mRoot;
        }

        public RoundImageView getmHeadPic() {
            return mHeadPic;
        }

        public void setmHeadPic(RoundImageView mHeadPic) {
            this.mHeadPic = mHeadPic;
        }

        public TextView getmNickName() {
            return mNickName;
        }

        public void setmNickName(TextView mNickName) {
            this.mNickName = mNickName;
        }

        public RoundTextView getmLianmaiType() {
            return mLianmaiType;
        }

        public void setmLianmaiType(RoundTextView mLianmaiType) {
            this.mLianmaiType = mLianmaiType;
        }

        public TextView getTime() {
            return time;
        }

        public void setTime(TextView time) {
            this.time = time;
        }

        public TextView getPkResult() {
            return pkResult;
        }

        public void setPkResult(GradientTextView pkResult) {
            this.pkResult = pkResult;
        }

         /**
          * Fills one row from a log entry: the avatar is loaded at 39dp by 39dp with a default
          * image as placeholder, and the opponent's nickname is shown. The type label, start time
          * and result text follow from the entry's fields, and a type other than MATCH or INVITE
          * leaves the label as it was.
          */
         public void setData(LianMaiLogsResult.Data  data){
             //设置头像
             ImageUtils.requestImage(mHeadPic,data.getPic(), DisplayUtils.dp2px(39),DisplayUtils.dp2px(39),R.drawable.default_user_bg);
              //设置名称
            mNickName.setText(data.getVs_star_nick_name());

            //设置连麦类型
             if (data.getType().equals("MATCH")){
                 // "MATCH" gives the random label "随机连麦".
                 mLianmaiType.setText("随机连麦");
             }else if (data.getType().equals("INVITE")){
                 mLianmaiType.setText("好友-");
                 // An INVITE entry shows "好友-PK" when game is "TIMING_PK" and "好友-自由" for any
                 // other game, which overwrites the "好友-" set just before.
                 if (data.getGame().equals("TIMING_PK")){
                     mLianmaiType.setText("好友-PK");
                 }else {
                     mLianmaiType.setText("好友-自由");
                 }
             }

             //设置时间
             String startTime = TimeUtils.parseMessageTimeForMillis(data.getStart_timestamp());
             // The start time is formatted from the entry's start_timestamp by TimeUtils.
             time.setText(startTime);
             //设置结果
             if (mLianmaiType.getText().equals("好友-自由")){
                 // The result branch reads back the label text set above, so the "好友-自由" string
                 // here must match that assignment exactly. Such rows show the duration, for
                 // example 12 gives "12分钟", in the white_color_50 color.
                 pkResult.setText(data.getDuration()+"分钟");
                 pkResult.setTextColor(pkResult.getContext().getResources().getColor(R.color.white_color_50));
             }else {
                 pkResult.setText("");
                 String result = "";

                 // The outcome compares the user's coin count with the opponent's: 120 against 80
                 // gives "胜利", 50 against 50 gives "平", and a lower count gives "负".
                 if (data.getCoin_count() < data.getVs_coin_count()) {
                     result = "负";
                 } else if (data.getCoin_count() > data.getVs_coin_count()) {
                     result = "胜利";
                 } else {
                     result = "平";
                 }
                 if (result.equals("胜利")) {
                     pkResult.setText(result);
                 } else {
                     pkResult.setText(result);
                 }
             }
         }


    }

}
