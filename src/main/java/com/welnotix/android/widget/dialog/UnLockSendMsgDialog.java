/*
 * Shows a dialog offering to unlock message sending, with two info lines and an unlock button. The
 * unlock button opens a PayLiveDialog for one unit of money. While the dialog is showing it
 * observes ISSUE_PAY_SUCCESS_NOTIFY and closes itself when payment succeeds. show() registers the
 * observer and dismiss() removes it, and views are bound in the constructor and again on each
 * show, with onStop unbinding the latest binding.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welnotix.android.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UnLockSendMsgDialog extends BaseDialog implements OnDataChangeObserver {

    @BindView(com.xiaoneng.xnchatui.R.id.ivClose)
    ImageView ivClose;
    @BindView(com.xiaoneng.xnchatui.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.layout_len)
    LinearLayout layoutLen;
    @BindView(R.id.layout_time)
    LinearLayout layoutTime;
    @BindView(R.id.tvUnLock)
    RoundTextView tvUnLock;
    @BindView(R.id.tvLength)
    TextView tvLength;
    @BindView(com.xiaoneng.xnchatui.R.id.tvTime)
    TextView tvTime;

    private Unbinder unbinder;
    PayLiveDialog payLiveDialog;

    public UnLockSendMsgDialog(Context context) {
        super(context, R.layout.unlock_sendmsg_dialog, -1, -1);
        // Views must be bound here, before the span code below writes into tvLength and tvTime.
        unbinder = ButterKnife.bind(this);
        payLiveDialog = new PayLiveDialog(context);
        SpannableString len = new SpannableString(context.getResources().getString(R.string.send_msg_30len));
        // Tints the string from character 8 to its end, so both resource strings need at least 8
        // characters or setSpan throws.
        len.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_FF364A)), 8, len.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvLength.setText(len);

        SpannableString time = new SpannableString(context.getResources().getString(R.string.send_msg_8second));
        time.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_FF364A)), 8, time.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTime.setText(time);

    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the observer on every dismiss, including one from a payment notice, keeps a
        // closed dialog from reacting to later events.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @OnClick({com.xiaoneng.xnchatui.R.id.ivClose, R.id.tvUnLock})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvUnLock:
                // The unlock button always asks for an amount of 1 before opening the payment
                // dialog.
                payLiveDialog.setNeedMoney(1);
                payLiveDialog.show();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Only a payment success notice closes the dialog; other keys are ignored.
        if(key.equals(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY)){
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Binds the views again and replaces the stored binding, so onStop has a live binding to
        // clear.
        unbinder = ButterKnife.bind(this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY,this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(unbinder != null){
            // After this the view fields are null until the next show rebinds them.
            unbinder.unbind();
        }
    }
}
