/*
 * Shows the user's gift-sending history as a paged list with pull-to-refresh and load-more. On
 * resume, the cached result is shown at once if present; otherwise a refresh starts. Each request
 * carries a page number, a page size and a timestamp cursor taken from the last loaded record. A
 * success merges into mSendGiftRecordResult (a refresh discards the old data), writes it to Cache
 * and reports success to the list view. The last response's all-loaded flag tells the list view
 * when to stop offering load-more.
 */
package com.welnotix.android.activity.user.wealth;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.adapter.BaseListAdapter;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.ReceiveSendGiftRecordResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.welnotix.android.widget.common.refresh.hint.SendGiftEmptyView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SendGiftRecordActivity extends BaseSlideClosableActivity implements ZrcListView.OnAllDataLoadedProvider, ZrcListView.OnLoadMoreStartListener, ZrcListView.OnRefreshStartListener {

	/**
	 * Page size used for every request and also the divisor when deriving the next page number.
	 */
	private static final int SIZE = 20;
	private CostLogAdapter mAdapter;
	private ZrcListView mRefreshView;
	/**
	 * Holds every loaded record; the adapter reads it, and getPage and getLatestTime derive the
	 * next request from it.
	 */
	private ReceiveSendGiftRecordResult mSendGiftRecordResult;
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Copied from the most recent response and handed to the list view through isAllDataLoaded.
	 */
	private boolean mAllDataLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refresh_load_list_view);
		initViews();
	}

	private void initViews() {
		mRefreshView = (ZrcListView) findViewById(R.id.refresh_load_list_view);
		mRefreshView.setCacheColorHint(0);
		mRefreshView.setDivider(null);
		mRefreshView.setDividerHeight(0);
		mRefreshView.setFadingEdgeLength(0);
		mRefreshView.enableLoadMore(this);
		mRefreshView.setOnLoadMoreStartListener(this);
		mRefreshView.setVerticalScrollBarEnabled(false);
		mRefreshView.getStateHintView().setRequestingHint(getResources().getString(R.string.requesting_send_gift_log));
		mRefreshView.getStateHintView().setNoDataHint(getResources().getString(R.string.send_gift_log_empty));
		mRefreshView.getStateHintView().setRequestFailedHint(getResources().getString(R.string.send_gift_log_fail));
		mRefreshView.setOnRefreshStartListener(this);
		mAdapter = new CostLogAdapter();
		mRefreshView.setAdapter(mAdapter);
		mRefreshView.setHeaderDividersEnabled(false);
		mRefreshView.setFooterDividersEnabled(false);
		mRefreshView.getStateHintView().replaceNoDataHintView(new SendGiftEmptyView(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSendGiftRecordResult = Cache.getCostLog();
		// A cached result skips the network entirely: the all-loaded flag is restored and the list
		// is marked as refreshed with the cached rows.
		if (mSendGiftRecordResult != null) {
			checkIfAllDataLoaded(mSendGiftRecordResult);
			mRefreshView.setRefreshSuccess();
			mAdapter.notifyDataSetChanged();
		} else
			mRefreshView.refresh();
	}

	private void requestCostRecordList(final int page, final int size, final boolean isRefresh) {
		String token = UserUtils.getAccessToken();
		// With no token, no request is made and the list's state is not updated.
		if (token != null) {
			UserSystemAPI.requestSendGiftRecordList(token, page, size, getLatestTime(isRefresh)).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<ReceiveSendGiftRecordResult>() {

				@Override
				public void onRequestSuccess(ReceiveSendGiftRecordResult result) {
					handleSuccess(result);
				}

				@Override
				public void onRequestFailure(ReceiveSendGiftRecordResult result) {
					handleFailure(result);
				}

				public void handleSuccess(ReceiveSendGiftRecordResult result) {
					// Page and size are stamped onto the response because getPage later derives
					// the next page number from them.
					result.setPage(page);
					result.setSize(size);
					checkIfAllDataLoaded(result);
					// A refresh passes null so the stored result is rebuilt from this response
					// alone; a load-more combines it with what is already held.
					mSendGiftRecordResult = ResultUtils.combineResult((!isRefresh ? mSendGiftRecordResult : null), result);
					mAdapter.notifyDataSetChanged();
					if (isRefresh) {
						mRefreshView.setRefreshSuccess();
					} else
						mRefreshView.setLoadMoreSuccess();
					// Storing the combined result lets the next onResume show the list without a
					// request.
					Cache.setCostLog(mSendGiftRecordResult);
				}

				public void handleFailure(ReceiveSendGiftRecordResult result) {
					// Failure reports back to whichever action started the request, so the list
					// view leaves the right loading state.
					if (isRefresh) {
						mRefreshView.setRefreshFail();
					} else
						mRefreshView.setLoadMoreFail();
				}
			});
		}
	}

	private int getPage() {
		// Next page is page times size divided by SIZE, plus one. For example, page 1 with size 20
		// gives 20 / 20 + 1 = 2, and with nothing loaded it is 1.
		return mSendGiftRecordResult != null ? ((mSendGiftRecordResult.getPage() * mSendGiftRecordResult.getSize()) / SIZE) + 1 : 1;
	}

	private void checkIfAllDataLoaded(ReceiveSendGiftRecordResult result) {
		mAllDataLoaded = result.isAllDataLoaded();
	}

	private long getLatestTime(boolean isRefresh) {
		// Refreshes and empty lists send 0. Otherwise the cursor is the timestamp of the last
		// loaded record, so load-more continues after it.
		return (isRefresh || mSendGiftRecordResult == null || mSendGiftRecordResult.getDataList().size() == 0) ? 0 : mSendGiftRecordResult.getDataList().get(mSendGiftRecordResult.getDataList().size() - 1).getTimeStamp();
	}

	@Override
	public boolean isAllDataLoaded() {
		return mAllDataLoaded;
	}

	@Override
	public void onLoadMoreStart() {
		requestCostRecordList(getPage(), SIZE, false);
	}

	@Override
	public void onRefreshStart() {
		requestCostRecordList(1, SIZE, true);
	}

	private class ViewHolder {
		private TextView receiverNameView;
		private TextView giftInfoView;
		private TextView timeView;
		private TextView coinsView;
		private View bottomDividerView;

		public ViewHolder(View view) {
			receiverNameView = (TextView) view.findViewById(R.id.txt_cost_log_receiver_name);
			giftInfoView = (TextView) view.findViewById(R.id.txt_cost_log_gift_info);
			timeView = (TextView) view.findViewById(R.id.txt_cost_log_time);
			coinsView = (TextView) view.findViewById(R.id.txt_cost_log_coins);
			bottomDividerView = view.findViewById(R.id.id_bottom_divider);
		}
	}

	/**
	 * Every row reads mSendGiftRecordResult by position, and getCount returns 0 until it is set.
	 */
	private class CostLogAdapter extends BaseListAdapter {
		@Override
		public int getCount() {
			return mSendGiftRecordResult != null ? mSendGiftRecordResult.getDataList().size() : 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.send_gift_record_item_view, null);
				view.setTag(new ViewHolder(view));
			}
			ReceiveSendGiftRecordResult.Data data = mSendGiftRecordResult.getDataList().get(position);
			ViewHolder holder = (ViewHolder) view.getTag();

			long count = data.getSession().getGiftData().getCount();
			holder.receiverNameView.setText(data.getSession().getGiftData().getStarName());
			holder.giftInfoView.setText(data.getSession().getGiftData().getGiftName() + " x " + count);
			holder.timeView.setText(mSimpleDateFormat.format(new Date(data.getTimeStamp())));
			// Total cost is unit price times count, prefixed with a minus sign and followed by a
			// fixed unit word. For example, price 10 with count 3 shows "-" plus formatNumber(30).
			holder.coinsView.setText("-" + StringUtils.formatNumber(data.getSession().getGiftData().getCoinPrice() * count) + " 柠檬");

			// Only the last row hides its divider; INVISIBLE keeps the row height the same as the
			// others.
			if (position == getCount() - 1)
				holder.bottomDividerView.setVisibility(View.INVISIBLE);
			else
				holder.bottomDividerView.setVisibility(View.VISIBLE);
			return view;
		}

	}
}
