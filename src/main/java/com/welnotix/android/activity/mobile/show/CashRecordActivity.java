/*
 * Lists the user's cash records page by page in a pull-to-refresh list: cash-apply records when
 * the user is an anchor, exchange records otherwise. requestCashRecord sends the request for one
 * page. On success, requestSuccess stores the page counters and fills in each record's year on a
 * worker thread. mHandler then merges that page into mRecordList on the main thread and ends the
 * refresh or load-more. Refresh always asks for page 1 and load-more for the page after
 * mCurrentPage, while isAllDataLoaded compares that page with the server's page count. The adapter
 * draws a year header only where the year changes between rows.
 */
package com.welnotix.android.activity.mobile.show;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.data.CashRecordData;
import com.welnotix.android.cloudapi.result.CashRecordResult;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.widget.common.refresh.ZrcListView;

import java.util.ArrayList;

public class CashRecordActivity extends BaseSlideClosableActivity implements ZrcListView.OnAllDataLoadedProvider, ZrcListView.OnLoadMoreStartListener, ZrcListView.OnRefreshStartListener {
	/**
	 * Records asked for per request.
	 */
	private static final int SIZE_PER_PAGE = 20;
	
	/**
	 * Last page loaded with success; it only advances in requestSuccess, so a failed load-more
	 * asks again for the same page.
	 */
	private int mCurrentPage;
	/**
	 * Total pages reported by the last successful response.
	 */
	private int mPageCount;
	
	private ZrcListView mRecordListView;
	private ArrayList<CashRecordData> mRecordList;
	
	private RecordListAdapter mRecordListAdapter;
	
	/**
	 * Made with the activity on the main thread, so handleMessage runs there and may touch the
	 * list and its view; arg1 carries the page number and obj the formatted page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0 :
					// Page 1 replaces the rows while later pages append; after pages 1 to 3 a
					// refresh clears all 60 rows before the new page 1 is added.
					if (msg.arg1 == 1) {
						mRecordList.clear();
					}
					mRecordList.addAll((ArrayList<CashRecordData>) msg.obj);
					// Page 1 ends a refresh, a later page a load-more, as requestFailure tells them apart.
					if (mCurrentPage == 1) {
						mRecordListView.setRefreshSuccess();
					} else {
						mRecordListView.setLoadMoreSuccess();
					}
					mRecordListAdapter.notifyDataSetChanged();
					break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_record);
		
		mRecordList = new ArrayList<CashRecordData>();
		mRecordListAdapter = new RecordListAdapter();
		
		mRecordListView = (ZrcListView) findViewById(R.id.record_list_view);
		mRecordListView.setDivider(null);
        mRecordListView.setDividerHeight(0);
		mRecordListView.setAdapter(mRecordListAdapter);
		mRecordListView.setOnRefreshStartListener(this);
		mRecordListView.setOnLoadMoreStartListener(this);
		mRecordListView.enableLoadMore(this);
		
		// The first page loads at once, without a pull.
		requestCashRecord(1);
	}
	
	private void requestCashRecord(final int page) {
		// The role picks the endpoint; both paths report back through requestSuccess and
		// requestFailure with the page that was asked for.
		if (UserUtils.isAnchor()) {
			UserSystemAPI.requestCashApplyRecord(UserUtils.getAccessToken(), page, SIZE_PER_PAGE).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<CashRecordResult>() {
				@Override
				public void onRequestSuccess(CashRecordResult result) {
					handleSuccess(result);
				}

				@Override
				public void onRequestFailure(CashRecordResult result) {
					handleFailure(result);
				}
				
				public void handleSuccess(CashRecordResult result) {
					requestSuccess(page, result);
				}
				
				public void handleFailure(CashRecordResult result) {
					requestFailure(page);
				}
			});
		} else {
			UserSystemAPI.requestExchangeRecord(UserUtils.getAccessToken(), page, SIZE_PER_PAGE).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<CashRecordResult>() {
				@Override
				public void onRequestSuccess(CashRecordResult result) {
					handleSuccess(result);
				}

				@Override
				public void onRequestFailure(CashRecordResult result) {
					handleFailure(result);
				}
				
				public void handleSuccess(CashRecordResult result) {
					requestSuccess(page, result);
				}
				
				public void handleFailure(CashRecordResult result) {
					requestFailure(page);
				}
			});
		}
	}
	
	private void requestSuccess(final int page, final CashRecordResult result) {
		// Counters are set at once, before the worker thread ends, so isAllDataLoaded sees the new
		// page even while its rows are still being formatted.
		mCurrentPage = page;
		mPageCount = result.getAllPage();
		// The loop formats the year of the records of this page only. The handler then adds
		// them to the list on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<CashRecordData> pageList = new ArrayList<CashRecordData>();
				// A null or empty data list still sends an empty page, so the refresh or load-more
				// state is ended either way.
				if (result.getDataList() != null && result.getDataList().size() > 0) {
					pageList.addAll(result.getDataList());
					for(int i=0;i<pageList.size();i++){
						pageList.get(i).setYear(TimeUtils.millisToTime(pageList.get(i).getTimeStamp(), TimeUtils.DateFormat.YYYY));
					}
				}
				mHandler.obtainMessage(0, page, 0, pageList).sendToTarget();
			}
		}).start();
	}
	
	private void requestFailure(final int page) {
		// Page 1 only comes from onCreate or a refresh, so its failure ends the refresh; any other
		// page ends a load-more.
		if (page == 1) {
			mRecordListView.setRefreshFail();
		} else {
			mRecordListView.setLoadMoreFail();
		}
		mRecordListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean isAllDataLoaded() {
		// Example: with 3 pages on the server, loading page 3 gives 3 >= 3 and stops further
		// load-more; before the first response both are 0, so this already reports true.
		return mCurrentPage >= mPageCount;
	}

	@Override
	public void onLoadMoreStart() {
		// Example: after page 2 has loaded this asks for page 3.
		requestCashRecord(mCurrentPage + 1);
	}

	@Override
	public void onRefreshStart() {
		requestCashRecord(1);
		// Load-more is set up again with this activity as listener and provider, as in onCreate,
		// alongside the page 1 request.
		mRecordListView.setOnLoadMoreStartListener(this);
		mRecordListView.enableLoadMore(this);
	}
	
	private class RecordListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mRecordList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is offered; its child views are
			// looked up once and kept in the tag.
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(), R.layout.cash_record_list_item, null);
				holder = new ViewHolder();
				holder.yearText=(TextView) convertView.findViewById(R.id.year_tv);
				holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
				holder.moneyText = (TextView) convertView.findViewById(R.id.money_tv);
				holder.statusText = (TextView) convertView.findViewById(R.id.status_tv);
				holder.bottomDivider=convertView.findViewById(R.id.id_bottom_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mRecordList != null && position >= 0 && position < mRecordList.size()) {
				CashRecordData data = mRecordList.get(position);
				String itemThisYear="";//当前item 日期 包括 "yyyy"
				String itemLastYear=null;//前一条item 日期 包括 "yyyy"
				// The first row has no previous year, and equals with null is false, so row 0
				// always shows its year; rows with years A, A, B show the header on rows 0 and 2
				// only.
				if(position>0){
					itemLastYear=mRecordList.get(position - 1) == null ? "" : mRecordList.get(position - 1).getYear();
				}
				if(data == null){
					itemThisYear="";
				}else{
					itemThisYear =data.getYear();
				}
				holder.yearText.setText(itemThisYear);
				if(itemThisYear.equals(itemLastYear)){
					holder.yearText.setVisibility(View.GONE);
				}else{
					holder.yearText.setVisibility(View.VISIBLE);
				}
				// The last row hides its bottom divider.
				if (position == getCount() - 1) {
					holder.bottomDivider.setVisibility(View.INVISIBLE);
				} else {
					holder.bottomDivider.setVisibility(View.VISIBLE);
				}
				
				String moneyText = (data == null ? "" : StringUtils.formatNumber(data.getExchange()));
				if (UserUtils.isAnchor()) {
					holder.moneyText.setText(String.format(getString(R.string.apply_get_cash_num), moneyText));
					
					// A missing record counts as status 0, and a status at or past the end of the
					// resource array falls back to 0, so status 4 with three entries shows entry
					// 0; status 0 is drawn deep purple and the others light gray.
					int status = (data == null ? 0 : data.getStatus());
					String[] statusArray = getResources().getStringArray(R.array.cash_record_status);
					status = status < statusArray.length ? status : 0;
					if(status == 0) {
					    holder.statusText.setTextColor(getResources().getColor(R.color.color_txt_deep_purple));
					} else {
					    holder.statusText.setTextColor(getResources().getColor(R.color.color_txt_light_gray));
					}
					holder.statusText.setText(statusArray[status]);
				} else {
					// Non-anchor rows show the exchanged amount and always the same invalid-status
					// text.
					holder.moneyText.setText(getString(R.string.exchange_star_coin_num) + " " + moneyText);
					holder.statusText.setText(R.string.invalid);
				}
				
				String timeText = (data == null ? "" : TimeUtils.millisToTime(data.getTimeStamp(), TimeUtils.DateFormat.MMDDHHMM));
				holder.timeText.setText(timeText);
			}
			return convertView;
		}

		/**
		 * Child views of one row, cached in its tag.
		 */
		class ViewHolder {
			TextView yearText;
			TextView timeText;
			TextView moneyText;
			TextView statusText;
			View bottomDivider;
		}
	}
}
