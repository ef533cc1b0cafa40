/*
 * ListView adapter that renders a coupon list, supplied through setResult, as reminder rows
 * showing amount, name, minimum spend and validity range. getView inflates a row only when no
 * recycled view is passed in, stores the looked-up TextViews in a ViewHolder kept as the view's
 * tag, and then fills them from the entry at that position. getItem and getItemId return null and
 * 0 instead of data.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.CouponListResult;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.utils.CouponHelper;

import java.util.List;

public class CouponDlgAdapter extends BaseAdapter {
	private Context mContext;
	private List<CouponListResult.Data> result;
	public CouponDlgAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Returns 0 until a list is set.
		return result == null ? 0 : result.size();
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
		// A new row is inflated only when no view is offered for reuse; a reused row gets its
		// holder back from the tag.
		if(convertView == null){
			// Inflated with a null parent, so the layout's root layout parameters are not applied
			// from a parent.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_coupon_remind_item, null);
			holder = new ViewHolder();
			holder.mCouponValue = (TextView) convertView.findViewById(R.id.coupon_value);
			holder.mCouponTip = (TextView) convertView.findViewById(R.id.coupon_tip);
			holder.mValidTip = (TextView) convertView.findViewById(R.id.valid_tip);
			holder.mCouponName = (TextView) convertView.findViewById(R.id.coupon_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(result != null ){
			CouponListResult.Data data = result.get(position);
			// Null entries are skipped and their row's text is not set.
			if( null != data ){
				holder.mCouponValue.setText(data.getCoupon_cny() + "");
				holder.mCouponName.setText(data.getCoupon_name() + "优惠券");
				holder.mCouponTip.setText("满"+data.getPay_cny()+"元可用");
				// Both dates use format style 0 with "." as the separator and are joined by a
				// full-width tilde. checkCouponTime runs after the text is set and receives the
				// expiry time and the same view.
				holder.mValidTip.setText("有效期: " + DateUtils.formatDate(data.getValid_time(), 0, ".") + "～" + DateUtils.formatDate(data.getExpire_time(), 0, "."));
				CouponHelper.checkCouponTime(data.getExpire_time(), holder.mValidTip);
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder {
 	 	public TextView mCouponName;
	    public TextView mCouponValue;
	    public TextView mCouponTip;
	    public TextView mValidTip;
	}

	public void setResult(List<CouponListResult.Data> result) {
		this.result = result;
	}

	public List<CouponListResult.Data> getResult() {
		return result;
	}
}
