/*
 * Shows a room notice with a close icon. Touching outside does not cancel it. The constructor
 * binds the notice text view, the close icon and the click handler through ButterKnife.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class AudioRoomNoticeDlg extends BaseDialog {

    @BindView(R.id.notice_info)
    TextView mNotice;

    @BindView(R.id.close)
    ImageView mClose;

    private String notice;

    public AudioRoomNoticeDlg(Context context) {
        super(context, R.layout.audio_room_notice_dlg);
        // Binding has to come after the super constructor has set the layout, or the annotated
        // fields would have nothing to bind to.
        ButterKnife.bind(this);
        this.setCanceledOnTouchOutside(false);
    }

    public void setNotice(String notice){
        this.notice = notice;
        mNotice.setText(notice);
    }

    @OnClick({R.id.close})
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // The annotation registers this handler only for the close icon, and the icon check lets
        // only that view dismiss the dialog.
        if (v == mClose) {
            this.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
