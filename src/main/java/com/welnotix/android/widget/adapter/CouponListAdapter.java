/*
 * Lists a user's coupons in a RecyclerView, in one of two modes chosen by setFromPay. In pay mode,
 * a usable coupon's button and whole row hand the coupon to the hosting CouponManageActivity;
 * otherwise the button opens PayActivity. Each bind also picks the background from the selected
 * coupon id and the new flag, greys out used or expired coupons, fills the texts, and shows a
 * bottom tip under the last row once all data is loaded. setResult, setSelecteCouponid and
 * setAllDataLoaded only store values, which take effect when rows are next bound.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.CouponListResult;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.payplatform.CouponManageActivity;
import com.welnotix.android.pay_platform.PayActivity;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CouponListAdapter extends BaseRecyclerViewAdapter {

    /**
     * Compared with each coupon's id during binding; a null or empty value means no coupon is
     * selected.
     */
    private String mSelectedCouponId;
    private boolean isFromPay = false;
    private DataListResult mResult;
    private boolean mIsAllDataLoaded = false;
    private Context mContext;

    public CouponListAdapter(Context context) {
        this.mContext = context;
    }

    public void setFromPay(boolean b) {
        isFromPay = b;
    }

    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_universal_coupon_item, parent, false));
    }

    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        position = getDataPosition(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Returns without binding when there is no result or the index is past the end of the
        // list.
        if(mResult == null || position >= mResult.getDataList().size()){
            return;
        }

        // List entries are cast to CouponListResult.Data; an entry of any other type throws
        // ClassCastException.
        final CouponListResult.Data data = (CouponListResult.Data)mResult.getDataList().get(position);

        if (data == null) {
            return;
        }

        viewHolder.coupon_value.setText("¥ " + data.getCoupon_cny());
        if (isFromPay) {
            // In pay mode a coupon is unusable if it has expired, has state 2 or has not reached
            // the minimum spend. In that case both the button and the row are disabled.
            if (data.getHas_expired() || data.getState() == 2 || !data.isReachPayCn()) {
                viewHolder.use_btn.setEnabled(false);
                viewHolder.rootView.setEnabled(false);
            } else {
                viewHolder.use_btn.setEnabled(true);
                viewHolder.use_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        // The click acts only when the context is a CouponManageActivity;
                        // otherwise it does nothing.
                        if (mContext instanceof CouponManageActivity) {
                            ((CouponManageActivity) mContext).setCouponToPay(data);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                viewHolder.rootView.setEnabled(true);
                // A click on the row does the same as a click on the button.
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        if (mContext instanceof CouponManageActivity) {
                            ((CouponManageActivity) mContext).setCouponToPay(data);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

        } else {
            // Outside pay mode the minimum spend is not checked; only expired coupons and state 2
            // disable the button.
            if (data.getHas_expired() || data.getState() == 2) {
                viewHolder.use_btn.setEnabled(false);
            } else {
                viewHolder.use_btn.setEnabled(true);
                viewHolder.use_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        mContext.startActivity(new Intent(mContext, PayActivity.class));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }





        // The new flag takes priority over selection. A selected new coupon shows the new-flag
        // image, a selected coupon that is not new shows the selected image, and with no selection
        // every coupon shows the normal or new-flag image.
        if (!TextUtils.isEmpty(mSelectedCouponId)) {
            if (mSelectedCouponId.equals(data.getId())) {
                viewHolder.item_img_bg.setImageResource(data.getIs_new() ? R.drawable.coupon_normal_with_new_flag : R.drawable.coupon_selected);
            } else {
                viewHolder.item_img_bg.setImageResource(data.getIs_new() ? R.drawable.coupon_normal_with_new_flag : R.drawable.coupon_normal);
            }
        } else {
            viewHolder.item_img_bg.setImageResource((data.getIs_new() ? R.drawable.coupon_normal_with_new_flag : R.drawable.coupon_normal));
        }


        // Expired or used coupons are greyed. The label is chosen by state alone, so a coupon that
        // is both expired and in state 2 shows the state-2 label.
        if (data.getHas_expired() || data.getState() == 2) {
            viewHolder.coupon_value.setTextColor(Color.parseColor("#CCCCCC"));
            viewHolder.use_btn.setText((data.getState() == 2) ? "已使用" : "已过期");
            viewHolder.use_btn.getDelegate().setBackgroundColor(Color.parseColor("#CCCCCC"));
        } else {
            // The colour string includes a leading alpha of ff, so it is fully opaque.
            viewHolder.coupon_value.setTextColor(Color.parseColor("#fffc455d"));
            viewHolder.use_btn.setText(isFromPay ? "使用" : "去使用");
            // In pay mode, a coupon below its minimum spend keeps the usable label but gets a grey
            // background.
            if (isFromPay && !data.isReachPayCn()) {
                viewHolder.use_btn.getDelegate().setBackgroundColor(Color.parseColor("#CCCCCC"));
            } else {
                viewHolder.use_btn.getDelegate().setBackgroundColor(Color.parseColor("#fffc455d"));
            }
        }

        viewHolder.coupon_name.setText(data.getDisplay_name());
        // The expiry date uses format style 0 with "." as the separator.
        viewHolder.valid_time_tip.setText(DateUtils.formatDate(data.getExpire_time(), 0, ".") + " 到期");
        viewHolder.pay_tip.setText("满"+data.getPay_cny()+"元可用");

        // The expiring-soon notice wins first. Next, the tip is cleared when not in pay mode, when
        // the spend is reached, or when the coupon is expired or in state 2. Only a pay-mode
        // coupon below its minimum that is still valid, unused and not expiring soon gets the
        // minimum-amount message.
        if (data.getExpire_soon()) {
            viewHolder.other_tip.setText("即将过期");
        } else if (!isFromPay || data.isReachPayCn() || data.getHas_expired() || data.getState() == 2) {
            viewHolder.other_tip.setText("");
        } else {
            viewHolder.other_tip.setText("未达金额要求");
        }


        // With 10 items and all data loaded, only index 9 shows the tip. Every other bind hides
        // it, so a recycled row does not keep it.
        if (mIsAllDataLoaded && position == mResult.getDataList().size() - 1 ) {
            viewHolder.get_bottom_tip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.get_bottom_tip.setVisibility(View.GONE);
        }

    }

    @Override
    public void setResult(DataListResult result) {
        // Overrides the base setter to store the result in this class's own field, which the count
        // and binding read.
        mResult = result;
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public int getAdapterItemCount() {
        // Returns 0 until setResult is called, and afterwards the size of the data list.
        return (mResult == null) ? 0 : mResult.getDataList().size();
    }

    /**
     * Stores the id without refreshing; the new background appears when rows are next bound.
     */
    public void setSelecteCouponid(String id){
        mSelectedCouponId = id;
    }

    /**
     * Stores the flag without refreshing; the last-row tip follows on the next bind.
     */
    public void setAllDataLoaded(boolean isAllDataLoaded) {
        mIsAllDataLoaded = isAllDataLoaded;
    }

    @Override
    public long generateHeaderId(int position) {
        // Returns the same header id, -1, for every position.
        return -1;
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }


    class ViewHolder extends UltimateRecyclerviewViewHolder {

        private ImageView item_img_bg;

        private TextView coupon_value;

        private TextView coupon_name;

        private TextView valid_time_tip;

        private TextView other_tip;

        private TextView get_bottom_tip;

        private RoundTextView use_btn;

        private TextView pay_tip;

        private View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole item view is kept so that the row itself can be enabled, disabled and
            // clicked.
            rootView = itemView;
            item_img_bg = (ImageView)itemView.findViewById(R.id.item_img_bg);
            coupon_value = (TextView) itemView.findViewById(R.id.coupon_value);
            coupon_name = (TextView) itemView.findViewById(R.id.coupon_name);
            valid_time_tip = (TextView) itemView.findViewById(R.id.valid_time_tip);
            other_tip = (TextView) itemView.findViewById(R.id.other_tip);
            get_bottom_tip = (TextView) itemView.findViewById(R.id.get_bottom_tip);
            pay_tip = (TextView) itemView.findViewById(R.id.pay_tip);
            use_btn = (RoundTextView) itemView.findViewById(R.id.A100b001);
        }

    }
}
