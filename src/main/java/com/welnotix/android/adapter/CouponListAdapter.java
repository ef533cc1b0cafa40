/*
 * Binds a recycler list of coupons whose look and click action depend on flags set before binding.
 * In use mode a coupon is being picked for a payment: tapping the button or the row of a usable
 * coupon passes it to the hosting activity's setCouponToPay. Otherwise the button opens the
 * payment screen. The list is kept in couponResult, which setResult fills and the count and bind
 * read. The selected id, the new flag and the coupon's state choose the background, colours and
 * tip texts.
 */
package com.welnotix.android.adapter;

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

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.CouponListResult;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.pay_platform.CouponManageActivity;
import com.welnotix.android.pay_platform.PayActivity;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class CouponListAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    /**
     * Set only through the overridden setResult, and read for the item count and for binding.
     */
    private DataListResult couponResult;
    private boolean useMode = false;
    private boolean showLastTip = false;
    /**
     * Id of the coupon drawn with the selected background; null or empty means no coupon is
     * highlighted.
     */
    private String selectedId;

    public CouponListAdapter(Context context) {
        this.context = context;
    }

    public void setShowLastTip(boolean showLastTip) {
        this.showLastTip = showLastTip;
    }

    public void setUseMode(boolean useMode) {
        this.useMode = useMode;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getAdapterItemCount() {
        return couponResult == null ? 0 : couponResult.getDataList().size();
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        // Returning null here skips the base class's header measuring, so bind never stretches
        // rows for a header.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // Converts the adapter position to a data index and binds only when that index is inside
        // the list; a null entry leaves the row as last bound.
        int dataposition = getDataPosition(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        if (couponResult != null && dataposition < couponResult.getDataList().size()) {
            final CouponListResult.Data coupon = (CouponListResult.Data) couponResult.getDataList().get(dataposition);
            if (coupon == null) {
                return;
            }

            viewHolder.couponValue.setText("¥ " + coupon.getCoupon_cny());
            if(useMode){
                // In use mode a coupon that is expired, used (state 2) or whose isReachPayCn is
                // false is disabled on both the button and the row.
                if (coupon.getHas_expired() || coupon.getState() == 2 || !coupon.isReachPayCn()) {
                    viewHolder.actionButton.setEnabled(false);
                    viewHolder.rootView.setEnabled(false);
                } else {
                    viewHolder.actionButton.setEnabled(true);
                    viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, CouponListAdapter.class);
                            // The coupon is passed on only when the context is that activity; in
                            // any other host the tap just runs the click-tracking calls.
                            if (context instanceof CouponManageActivity) {
                                CouponManageActivity activity = (CouponManageActivity) context;
                                activity.setCouponToPay(coupon);
                            }
                            MethodInfo.onClickEventEnd();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    viewHolder.rootView.setEnabled(true);
                    // The row repeats the button's action, so tapping anywhere on the coupon picks
                    // it.
                    viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, CouponListAdapter.class);
                            if (context instanceof CouponManageActivity) {
                                CouponManageActivity activity = (CouponManageActivity) context;
                                activity.setCouponToPay(coupon);
                            }
                            MethodInfo.onClickEventEnd();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }else {
                // state 为 2 表示已使用
                if (coupon.getHas_expired() || coupon.getState() == 2) {
                    // Outside use mode the spend check is skipped; only expired or used coupons
                    // are disabled.
                    viewHolder.actionButton.setEnabled(false);
                } else {
                    viewHolder.actionButton.setEnabled(true);
                    viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, CouponListAdapter.class);
                            // Opens the payment screen from the adapter's context.
                            context.startActivity(new Intent(context, PayActivity.class));
                            MethodInfo.onClickEventEnd();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }

            //处理背景
            if(!TextUtils.isEmpty(selectedId)){
                // The background depends on two checks: whether this coupon's id equals selectedId
                // and whether it is marked new. A selected new coupon gets the selected image with
                // the new flag.
                if(selectedId.equals(coupon.getId())){
                    if(coupon.getIs_new()){
                        viewHolder.bgImage.setImageResource(R.drawable.coupon_selected_with_new_flag);
                    }else {
                        viewHolder.bgImage.setImageResource(R.drawable.coupon_selected);
                    }
                }else{
                    if(coupon.getIs_new()){
                        viewHolder.bgImage.setImageResource(R.drawable.coupon_normal_with_new_flag);
                    }else {
                        viewHolder.bgImage.setImageResource(R.drawable.coupon_normal);
                    }
                }
            }else{
                // With no selection every coupon uses a normal background and keeps only its new
                // flag.
                if(coupon.getIs_new()){
                    viewHolder.bgImage.setImageResource(R.drawable.coupon_normal_with_new_flag);
                }else {
                    viewHolder.bgImage.setImageResource(R.drawable.coupon_normal);
                }
            }

            // Expired or used coupons get the muted colour and a label for their case; when both
            // hold, the used label wins.
            if (coupon.getHas_expired() || coupon.getState() == 2) {
                viewHolder.couponValue.setTextColor(Color.parseColor("#CCCCCC"));
                viewHolder.actionButton.setText(coupon.getState() == 2 ? "已使用" : "已过期");
                viewHolder.actionButton.getDelegate().setTextPressColor(Color.parseColor("#CCCCCC"));
            } else {
                viewHolder.couponValue.setTextColor(Color.parseColor("#fffc455d"));
                viewHolder.actionButton.setText(useMode ? "使用" : "去使用");
                // In use mode a coupon whose isReachPayCn is false keeps the normal amount colour
                // but gets the muted press colour, matching its disabled button.
                if (useMode && !coupon.isReachPayCn()) {
                    viewHolder.actionButton.getDelegate().setTextPressColor(Color.parseColor("#CCCCCC"));
                } else {
                    viewHolder.actionButton.getDelegate().setTextPressColor(Color.parseColor("#fffc455d"));
                }
            }
            viewHolder.couponName.setText(coupon.getDisplay_name());
            viewHolder.validTimeTip.setText(DateUtils.formatDate(coupon.getExpire_time(), 0, ".") + " 到期");
            viewHolder.payTip.setText("满" + coupon.getPay_cny() + "元可用");
            // The soon-to-expire notice overrides every other tip. The below-amount tip shows only
            // in use mode, for a coupon that is neither expired nor used and whose isReachPayCn is
            // false.
            if (coupon.getExpire_soon()) {
                viewHolder.otherTip.setText("即将过期");
            } else {
                if(useMode){
                    if(coupon.isReachPayCn() || coupon.getHas_expired() || coupon.getState() == 2){
                        viewHolder.otherTip.setText("");
                    }else{
                        viewHolder.otherTip.setText("未达金额要求");
                    }
                }else {
                    viewHolder.otherTip.setText("");
                }
            }

            // The bottom tip appears only under the last data item, and only when showLastTip is
            // set.
            if(showLastTip && dataposition == couponResult.getDataList().size() - 1){
                viewHolder.bottomTip.setVisibility(View.VISIBLE);
            }else {
                viewHolder.bottomTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        View view;
        // from returns a LayoutInflater, so the instrumented branch runs; it inflates the row
        // against the parent without attaching it.
        if (!(from instanceof LayoutInflater)) {
            view = from.inflate(R.layout.layout_recycler_universal_coupon_item,
                    parent, false);
        } else {
            view = XMLParseInstrumentation.inflate(from,
                    R.layout.layout_recycler_universal_coupon_item, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void setResult(DataListResult result) {
        this.couponResult = result;
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    protected boolean isFullItem(int type) {
        // Every row is reported as full width, so in a staggered grid each coupon takes a whole
        // line.
        return true;
    }

    /**
     * Looks up each view of a coupon row once at creation, so binds only set values.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        private View rootView;
        private ImageView bgImage;
        private TextView couponValue;
        private TextView couponName;
        private TextView validTimeTip;
        private TextView otherTip;
        private TextView bottomTip;
        private TextView payTip;
        private RoundTextView actionButton;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            bgImage = (ImageView) view.findViewById(R.id.item_img_bg);
            couponValue = (TextView) view.findViewById(R.id.coupon_value);
            couponName = (TextView) view.findViewById(R.id.coupon_name);
            validTimeTip = (TextView) view.findViewById(R.id.valid_time_tip);
            otherTip = (TextView) view.findViewById(R.id.other_tip);
            bottomTip = (TextView) view.findViewById(R.id.get_bottom_tip);
            payTip = (TextView) view.findViewById(R.id.pay_tip);
            actionButton = (RoundTextView) view.findViewById(R.id.A100b001);
        }
    }

}
