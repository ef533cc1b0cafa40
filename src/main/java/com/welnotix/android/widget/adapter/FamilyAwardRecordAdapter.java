/*
 * Lists family award records from a stored result, one row per entry, showing the formatted time,
 * the receiver id and the count prefixed with "x". setResult only stores the reference, so the
 * caller must refresh the list itself. With no result set, the count is zero.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FamilyAwardRecord;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.FamilyAwardRecordResult;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FamilyAwardRecordAdapter extends BaseAdapter {

	private Context mContext;
	private FamilyAwardRecordResult mResult;
	
	public FamilyAwardRecordAdapter(Context context) {
		mContext = context;
	}
	
	public void setResult(FamilyAwardRecordResult result) {
		mResult = result;
	}
	
	public DataListResult getResult() {
		return mResult;
	}
	
	@Override
	public int getCount() {
		// Assumes that a result, once set, has a non-null data list.
		return mResult != null ? mResult.getDataList().size() : 0;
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
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.family_award_list_item, null);
		}
		
		// No holder is cached, so the three text views are looked up again on every bind,
		// including for recycled views.
		TextView timeText = (TextView) convertView.findViewById(R.id.txt_award_item_time);
		TextView userIdText = (TextView) convertView.findViewById(R.id.txt_award_item_user_id);
		TextView countText = (TextView) convertView.findViewById(R.id.txt_award_item_count);
		
		FamilyAwardRecord info = mResult.getDataList().get(position);
		
		timeText.setText(parseDate(info.getTime()));
		userIdText.setText("" + info.getReceiverId());
		countText.setText("x" + info.getCount());
		
		return convertView;
	}

	/**
	 * Reads the value as milliseconds since the epoch and formats it in the device's default time
	 * zone as year.month.day hour:minute on a 24-hour clock. A new formatter is created on each
	 * call.
	 */
	private String parseDate(long time) {
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		return format.format(date);
	}
}
