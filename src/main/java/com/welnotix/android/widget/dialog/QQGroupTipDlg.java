/*
 * Shows a tip dialog with a group number read from the cache, which the user can copy to the
 * clipboard or simply close.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class QQGroupTipDlg extends BaseDialog implements View.OnClickListener {
    private TextView mCloseTv;

    private RoundTextView mQQGroupNumber;

    private RoundTextView mCopyTv;

    private String mQQGroupNum;

    private Context mContext;

    public QQGroupTipDlg(Context context) {
        super(context, R.layout.qq_group_tip_dlg);
        this.mContext = context;
        // Touches outside the dialog do nothing, so on-screen taps end it only through the close
        // and copy buttons.
        setCanceledOnTouchOutside(false);

        mQQGroupNum = FlintCache.INSTANCE.get("qq_group_number", "");
        // A missing or empty cached value falls back to a built-in number, so the dialog always
        // has a number to show and copy.
        if (TextUtils.isEmpty(mQQGroupNum)) {
            mQQGroupNum = "12345678";
        }

        initView();
    }

    private void initView() {
        mQQGroupNumber = (RoundTextView) findViewById(R.id.qq_group_tip_number);
        mCopyTv = (RoundTextView) findViewById(R.id.qq_group_tip_copy);

        // The number fills a placeholder in a formatted string resource.
        mQQGroupNumber.setText(mContext.getString(R.string.qq_group_tip_number, mQQGroupNum));

        mCloseTv = (TextView) findViewById(R.id.close_btn);

        mCopyTv.setOnClickListener(this);
        mCloseTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.qq_group_tip_copy:

                // Uses the android.text ClipboardManager, whose setText stores the number as plain
                // text; a long confirmation toast follows and the dialog closes.
                ClipboardManager cmb = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mQQGroupNum);
                PromptUtils.showLongToast("复制成功！");

                dismiss();
                break;

            case R.id.close_btn:
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
