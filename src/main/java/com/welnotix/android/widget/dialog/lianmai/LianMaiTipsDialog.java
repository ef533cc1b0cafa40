/*
 * Shows the lianmai help layout as a full-width bottom dialog with the shared slide animation. It
 * closes when imClose is tapped or the user touches outside it.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmenix.rtc.R;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
  * <p>描述：自定义布局 Dialog </p>
 ******************************************************************************
 */
@NBSInstrumented
public class LianMaiTipsDialog extends BaseDialog {
    @Override
    public boolean needFixNavBar() {
        return true;
    }

    @BindView(R.id.imClose)
    ImageView imClose;

    public LianMaiTipsDialog(Context context) {
        // The layout and animation come from com.welnotix.android.R, while imClose is bound by id
        // from com.valmenix.rtc.R.
        super(context, com.welnotix.android.R.layout.lianmai_infomation, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mContext = context;
        ButterKnife.bind(this);
        this.setCanceledOnTouchOutside(true);

        this.getWindow().setWindowAnimations(com.welnotix.android.R.style.AnimationDialog);

    }

    /**
     * onCreate runs on the first show, after the constructor has bound imClose, so the field is
     * set when the listener is attached here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The close click dismisses the dialog inside the same instrumentation enter and exit pair
        // used by the other dialog's clicks.
        imClose.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            NBSActionInstrumentation.onClickEventExit();
        });
    }

    /**
     * Shows the dialog as it is; no state is refreshed before showing.
     */
    public void showDlg() {
        super.show();
    }

    public interface OnActionListener {
        void onBack();
    }

    private OnActionListener mActionListener;

    public void setOnActionListener(OnActionListener onActionListener) {
        mActionListener = onActionListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private Context mContext;
}
