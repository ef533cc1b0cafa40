/*
 * Lists the user's not-yet-shown coupons and, on the confirm button, opens the coupon-use flow for
 * the cheapest usable one. The constructor filters and loads the list, and the two buttons either
 * close the dialog or jump and then close; any dismiss listener supplied runs in both cases. The
 * DialogController methods let a queue manager show, dismiss and query the dialog.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.CouponListResult;
import com.welnotix.android.cloudapi.result.DialogLevelConfig;
import com.welnotix.android.utils.DialogQueueManager;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.widget.adapter.CouponDlgAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CouponDialog extends BaseDialog implements View.OnClickListener, DialogQueueManager.DialogController {
    private Context mContext;
    private ListView mListView;
    private DialogInterface.OnDismissListener listener;


    public CouponDialog(Context context, CouponListResult result, DialogInterface.OnDismissListener listener) {
        super(context, R.layout.coupon_dlg);
        // Both buttons share this class's onClick, which tells them apart by id.
        this.mListView = (ListView) this.findViewById(R.id.list_view);
        findViewById(R.id.Atc035b002).setOnClickListener(this);
        findViewById(R.id.Atc035b001).setOnClickListener(this);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        this.listener = listener;
        // A null listener is not installed.
        if (listener != null) {
            this.setOnDismissListener(listener);
        }
        // mResult must be assigned before initListView, which reads it.
        mResult = result;
        initListView();
    }


    private CouponListResult mResult;
    private CouponDlgAdapter mAdapter;

    private void initListView() {
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mAdapter = new CouponDlgAdapter(mContext);
        mListView.setAdapter(mAdapter);
        List<CouponListResult.Data> list = new ArrayList<>();
        // With a null result or list, nothing is handed to the adapter and the height stays as it
        // is.
        if (mResult != null && mResult.getDataList() != null) {
            for (CouponListResult.Data data : mResult.getDataList()) {
                // Coupons already marked as shown are skipped, so only new ones are listed.
                if (!data.getHave_show()) {
                    list.add(data);
                }
            }
            // Three or more entries cap the list at 220dp so it scrolls; fewer keep the layout's
            // height.
            if (list.size() >= 3) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
                p.height = DisplayUtils.dp2px(220);
                mListView.setLayoutParams(p);
            }
            mAdapter.setResult(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void jump2CoupUse() {
        CouponListResult.Data cheap = null;
        // Picks the usable coupon with the lowest pay_cny and skips expired ones and those in
        // state 2; the strict less-than keeps the first of equal prices, so prices 30, 20, 20
        // select the first 20.
        for (CouponListResult.Data data : mAdapter.getResult()) {
            if (data.getHas_expired() || data.getState() == 2) {
                continue;
            }
            if (cheap == null) {
                cheap = data;
            } else {
                if (data.getPay_cny() < cheap.getPay_cny()) {
                    cheap = data;
                }
            }
        }
        // If every coupon is skipped, nothing opens and nothing is reported.
        if (cheap != null) {
            CouponChooseDialog.Companion.jump2CouponUse(getContext(), cheap);
            MemeReporter.getInstance().reportEvent("coupon", "autoJump2use", cheap.toString());
        }

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.Atc035b001) {
            dismiss();
        } else if (v.getId() == R.id.Atc035b002) {
            // The jump runs before dismiss, so it calls getContext while the dialog is still open,
            // and the dismiss listener fires afterwards.
            jump2CoupUse();
            dismiss();
        }
        // Tracking runs after either branch, and also for ids that match neither.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void doShowAction(DialogLevelConfig bean) {
        // The queue's level config is not used, and the dialog always shows.
        show();
    }

    @Override
    public void doDismissAction() {
        dismiss();
    }

    @Override
    public boolean checkIsShowing() {
        return isShowing();
    }


}
