/*
 * Fills a dialog list with coupon rows from the list given to setCoupons, showing amount, name,
 * minimum spend and validity range. Rows are reused through a holder kept in the view tag, so the
 * four text views are looked up only when a row is first inflated.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.QueryCouponRemindResult;
import com.welnotix.android.sdk.lib.util.DateUtils;

import java.util.List;

@Instrumented
public class CouponDlgAdapter extends BaseAdapter {

    private Context context;
    private List<QueryCouponRemindResult.Data> coupons;

    public CouponDlgAdapter(Context context) {
        this.context = context;
    }

    public void setCoupons(List<QueryCouponRemindResult.Data> coupons) {
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        // An unset list shows no rows.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater from = LayoutInflater.from(context);
            // LayoutInflater.from returns a LayoutInflater, so the instrumented inflate branch is
            // the one that runs here.
            if (!(from instanceof LayoutInflater)) {
                convertView = from.inflate(R.layout.layout_coupon_remind_item, null);
            } else {
                convertView = XMLParseInstrumentation.inflate(from, R.layout.layout_coupon_remind_item, null);
            }
            holder = new ViewHolder();
            holder.valueText = (TextView) convertView.findViewById(R.id.coupon_value);
            holder.tipText = (TextView) convertView.findViewById(R.id.coupon_tip);
            holder.validText = (TextView) convertView.findViewById(R.id.valid_tip);
            holder.nameText = (TextView) convertView.findViewById(R.id.coupon_name);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so no view lookup is repeated.
            holder = (CouponDlgAdapter.ViewHolder) convertView.getTag();
        }

        if (coupons != null) {
            final QueryCouponRemindResult.Data info = coupons.get(position);
            // A null entry leaves the recycled row showing whatever it was last bound to.
            if (info != null) {
                holder.valueText.setText("¥ " + info.getCoupon_cny());
                holder.nameText.setText(info.getCoupon_name());
                holder.tipText.setText("满" + info.getPay_cny() + "元可用");
                // Start and end times go through DateUtils.formatDate with the same arguments and
                // are joined into one range line.
                holder.validText.setText("有效期：" + DateUtils.formatDate(info.getValid_time(), 0, ".") + "至" + DateUtils.formatDate(info.getExpire_time(), 0, "."));
            }
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView valueText;
        public TextView tipText;
        public TextView validText;
        public TextView nameText;
    }


}
