/*
 * Shows a countdown and an award title inside an inflated layout, and opens a rules dialog from a
 * tappable text. The text views are bound in the constructor, unbound on detach and bound again on
 * attach. The public setters do nothing while no binding is held.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.GmTvActiveResult;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.dialog.GameTvRuleDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class GmTvShowView extends RelativeLayout {

    Unbinder unbinder;
    @BindView(R.id.tv_kaijaing)
    TextView tvKaijaing;
    @BindView(R.id.tv_countdown)
    TextView tvCountdown;
    @BindView(com.valmenix.rtc.R.id.tvTitle)
    TextView tvTitle;
    GameTvRuleDialog gameTvRuleDialog;
    @BindView(R.id.tvRule)
    TextView tvRule;

    public GmTvShowView(Context context) {
        this(context, null);
    }

    public GmTvShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GmTvShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.gm_tv_show_view, this, true);
        unbinder = ButterKnife.bind(this);
        tvRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The dialog is built on the first tap with the constructor's context and reused
                // on later taps.
                if (gameTvRuleDialog == null)
                    gameTvRuleDialog = new GameTvRuleDialog(context);
                gameTvRuleDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding after a detach restores the view fields that unbind set to null, so the
        // setters work again.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void setCountDownText(String countDownText) {
        // A null binder means the fields were cleared on detach, and writing to them then would
        // hit null views.
        if (unbinder == null)
            return;
        tvCountdown.setText(countDownText);
    }

    public void setTitle(GmTvActiveResult gmTvActiveResult) {
        if (unbinder == null)
            return;
        // Only the first item is shown; a null result or an empty item list leaves the title
        // unchanged.
        if (gmTvActiveResult == null || gmTvActiveResult.getItems().size() <= 0)
            return;
        GmTvActiveResult.ItemsBean itemsBean = gmTvActiveResult.getItems().get(0);
        String type = "";
        // COIN and VIP map to a fixed label, and any other award type puts no label text into the
        // title.
        if (itemsBean.getAward_type().equals("COIN"))
            type = "柠檬";
        else if (itemsBean.getAward_type().equals("VIP"))
            type = "VIP";
        // The three format slots get, in order, the award amount passed through the number
        // formatter, the label and the item's num as text; for example, 5000, VIP and 3.
        tvTitle.setText(String.format(getResources().getString(R.string.gm_tv_show_title), StringUtils.formatNumber(itemsBean.getAward_num()), type, itemsBean.getNum() + ""));
    }
}
