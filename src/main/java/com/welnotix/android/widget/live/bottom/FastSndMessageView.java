/*
 * Shows the user's quick-reply phrases as tappable chips in a flow layout, and sends a phrase as a
 * message when it is tapped. The constructor inflates the panel and binds the flow layout. When
 * inflation finishes, the list is requested with the user's access token, and each returned phrase
 * becomes a chip. Tapping a chip sends its text, hides this panel and posts a
 * SHOW_OPER_BOTTOM_VIEW notification. While attached to a window the view observes input-method
 * opened and closed notifications, and detaching removes it from the notifier and from the command
 * center.
 */
package com.welnotix.android.widget.live.bottom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.RuickReplyListResult;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.FlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class FastSndMessageView extends RelativeLayout implements OnDataChangeObserver ,
        View.OnClickListener {

    private Context mContext;
    private static final int MAX_COMMENT_LENGTH = 500;

    /**
     * Set by the binding during initView. addHistoryItem checks it for null before adding chips.
     */
    @BindView(R.id.id_fast_msg)
    FlowLayout mFlowLayout;

    public FastSndMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(
                IssueKey.INPUT_METHOD_OPENED, this);
        DataChangeNotification.getInstance().addObserver(
                IssueKey.INPUT_METHOD_CLOSED, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommandCenter.instance().unRegisterCommandMap(this);
        DataChangeNotification.getInstance().removeObserver(this);
    }

    private void initView() {
        // Inflates the layout as children of this view first, because the binding looks up
        // id_fast_msg among them and throws if it is absent.
        inflate(mContext, R.layout.fast_snd_message, this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs once this view's XML children are inflated. Chips from the response are appended
        // without clearing, so every call adds the whole list again.
        getQuickReplyList();
    }

    @Override
    public void onClick(View v) {
        // Only reports the click to the instrumentation and tracking hooks, with the enter and
        // exit calls wrapped around the tracking call.
        NBSActionInstrumentation.onClickEventEnter(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
    }

    public void onLoginFinish(CommonResult caller){

    }

    private void addHistoryItem(String item){
        if(mFlowLayout != null)
        {
            TextView textView = new TextView(getContext());
            textView.setText(item);
            // The tag carries the phrase, so the click listener reads the text from the tapped
            // view.
            textView.setTag(item);
            textView.setTextSize(12);
            textView.setPadding(DisplayUtils.dp2px(10), DisplayUtils.dp2px(10), DisplayUtils.dp2px(10), DisplayUtils.dp2px(10));
            textView.setTextColor(getResources().getColor(R.color.color_666666));
            textView.setBackgroundResource(R.drawable.shape_fast_msg_item_bg);

            final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // 12dp top and 8dp right margins space the chips; the left and bottom margins stay 0.
            params.setMargins(0, DisplayUtils.dp2px(12), DisplayUtils.dp2px(8), 0);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    MessageSendUtils.fastSendMessage((String)v.getTag());
                    // Hides this panel after sending, then notifies observers of
                    // SHOW_OPER_BOTTOM_VIEW with no value.
                    setVisibility(GONE);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SHOW_OPER_BOTTOM_VIEW);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            mFlowLayout.addView(textView,params);
        }
    }

    private void getQuickReplyList(){
        // The access token is passed twice, once to build the request and once to execute it.
        // Results arrive through the callback below.
        PublicAPI.quickReplyList(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<RuickReplyListResult>() {
            @Override
            public void onRequestSuccess(RuickReplyListResult result) {
                // Every entry becomes a chip; the flow layout wraps them, so any count fits. An
                // empty list leaves the panel with no chips.
                if(result != null){
                    for(int i = 0; i < result.getListData().size(); i++){
                        addHistoryItem(result.getListData().get(i));
                    }
                }
            }

            @Override
            public void onRequestFailure(RuickReplyListResult result) {
                // On failure a toast is shown and no chips are added.
                PromptUtils.showToast("获取快捷发言列表失败");
            }
        });
    }
}
