/*
 * Shows a paged list of gifts the user has received. onResume triggers a refresh, and the list
 * view then calls onRefreshStart for page 1 or onLoadMoreStart for the next page. Both go to
 * requestReceiveGiftRecordList, which picks the star or regular endpoint and merges the response
 * into mReceiveGiftRecordResult. The inner adapter renders rows straight from that shared result.
 * mIsAllLoaded, taken from each response, tells the list view whether to offer more pages.
 */
package com.welnotix.android.activity.user.wealth;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.ReceiveSendGiftRecordResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.text.SimpleDateFormat;
import java.util.Date;

@EnableDragToClose()
public class ReceiveGiftRecordActivity extends ActionBarActivity implements ZrcListView.OnRefreshStartListener, ZrcListView.OnLoadMoreStartListener, ZrcListView.OnAllDataLoadedProvider {
    /**
     * Page size for every request, and the divisor getPage uses to work out the next page number.
     */
    private static final int SIZE = 20;

    private ZrcListView mRefreshView;
    private CostLogAdapter mAdapter;
    /**
     * Row times are formatted to the second, using the device's default locale and time zone.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds the accumulated result behind every row. It stays null until the first successful
     * response, and getCount returns 0 while it is null.
     */
    private ReceiveSendGiftRecordResult mReceiveGiftRecordResult;
    private boolean mIsAllLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refresh_load_list_view);
        initViews();
    }

    private void initViews() {
        mRefreshView = (ZrcListView) findViewById(R.id.refresh_load_list_view);
        // A cache color hint of 0 makes the list background transparent; together with the lines
        // below, this removes dividers, fading edges and the scroll bar.
        mRefreshView.setCacheColorHint(0);
        mRefreshView.setDivider(null);
        mRefreshView.setDividerHeight(0);
        mRefreshView.setFadingEdgeLength(0);
        // The activity is passed as the OnAllDataLoadedProvider, so the list view asks
        // isAllDataLoaded whether more pages can be loaded.
        mRefreshView.enableLoadMore(this);
        mRefreshView.setVerticalScrollBarEnabled(false);
        mRefreshView.setOnLoadMoreStartListener(this);

        mRefreshView.getStateHintView().setRequestingHint(getResources().getString(R.string.requesting_receive_gift_log));
        mRefreshView.getStateHintView().setNoDataHint(getResources().getString(R.string.receive_gift_log_empty));
        mRefreshView.getStateHintView().setRequestFailedHint(getResources().getString(R.string.receive_gift_log_fail));

        mRefreshView.setOnRefreshStartListener(this);
        mAdapter = new CostLogAdapter();
        mRefreshView.setAdapter(mAdapter);

        mRefreshView.setHeaderDividersEnabled(false);
        mRefreshView.setFooterDividersEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads from page 1, which drops any pages loaded earlier.
        mRefreshView.refresh();
    }

    /**
     * 请求收礼记录
     */
    private void requestReceiveGiftRecordList(final int currentPage, final int pageSize, final boolean isRefresh) {
        String token = UserUtils.getAccessToken();
        if (token != null) {
            (UserUtils.isStar() ? UserSystemAPI.receiveStarGiftLog(token, currentPage, pageSize)
                    : UserSystemAPI.receiveGiftLog(token, currentPage, pageSize))
                    .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<ReceiveSendGiftRecordResult>() {

                @Override
                public void onRequestSuccess(ReceiveSendGiftRecordResult result) {
                    // Page and size are stamped on the result because getPage later reads them
                    // back from the stored result.
                    result.setPage(currentPage);
                    result.setSize(pageSize);
                    // The all-loaded flag always reflects the most recent response only.
                    checkIfAllDataLoad(result);
                    // On refresh the earlier result is not passed in, so only the new page is
                    // combined; on load-more the stored result is combined with the new page.
                    mReceiveGiftRecordResult = ResultUtils.combineResult(isRefresh ? null : mReceiveGiftRecordResult, result);
                    mAdapter.notifyDataSetChanged();
                    if (isRefresh) {
                        mRefreshView.setRefreshSuccess();
                    } else {
                        mRefreshView.setLoadMoreSuccess();
                    }
                }

                // A failure leaves mReceiveGiftRecordResult as it was and only tells the list view
                // which operation failed.
                @Override
                public void onRequestFailure(ReceiveSendGiftRecordResult result) {
                    if (isRefresh) {
                        mRefreshView.setRefreshFail();
                    } else {
                        mRefreshView.setLoadMoreFail();
                    }
                }
            });
        }
    }

    /**
     * Next page = stored page × stored size / SIZE + 1. For example, page 2 with size 20 gives 2 ×
     * 20 / 20 + 1 = 3, and with no stored result the answer is 1.
     */
    private int getPage() {
        if (mReceiveGiftRecordResult != null) {
            return mReceiveGiftRecordResult.getPage() * mReceiveGiftRecordResult.getSize() / SIZE + 1;
        }
        return 1;
    }

    private void checkIfAllDataLoad(ReceiveSendGiftRecordResult result) {
        this.mIsAllLoaded = result.isAllDataLoaded();
    }

    @Override
    public boolean isAllDataLoaded() {
        return mIsAllLoaded;
    }

    @Override
    public void onLoadMoreStart() {
        requestReceiveGiftRecordList(getPage(), SIZE, false);
    }

    @Override
    public void onRefreshStart() {
        requestReceiveGiftRecordList(1, SIZE, true);
    }

    private class CostLogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mReceiveGiftRecordResult != null ? mReceiveGiftRecordResult.getDataList().size() : 0;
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
            // Rows are inflated only when none is recycled, and the ViewHolder is kept in the
            // row's tag so its views are looked up once.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.cost_record_item, null);
                convertView.setTag(new ViewHolder(convertView));
            }

            ReceiveSendGiftRecordResult.Data data = mReceiveGiftRecordResult.getDataList().get(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The gift count is held in a long, so count × coin price is computed in long
            // arithmetic; for example, 3 gifts at 50 coins each show "+150 维C".
            long giftCount = data.getSession().getGiftData().getCount();
            holder.mReceiverNameTextView.setText(data.getSession().getNickName());
            holder.mGiftInfoTextView.setText(data.getSession().getGiftData().getGiftName() + " x " + StringUtils.formatNumber(giftCount));

            // The timestamp is passed to Date, which reads it as milliseconds since the epoch.
            holder.mTimeTextView.setText(mSimpleDateFormat.format(new Date(data.getTimeStamp())));
            holder.mCoinsTextView.setText("+" + StringUtils.formatNumber(giftCount * data.getSession().getGiftData().getCoinPrice()) + " 维C");

            // The last row hides its bottom divider. INVISIBLE keeps the divider's space, so every
            // row has the same height.
            if (position == getCount() - 1) {
                holder.mDividerView.setVisibility(View.INVISIBLE);
            } else {
                holder.mDividerView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    private class ViewHolder {
        private TextView mReceiverNameTextView;
        private TextView mGiftInfoTextView;
        private TextView mTimeTextView;
        private TextView mCoinsTextView;
        private View mDividerView;

        public ViewHolder(View rootView) {
            super();
            mReceiverNameTextView = (TextView) rootView.findViewById(R.id.txt_cost_log_receiver_name);
            mGiftInfoTextView = (TextView) rootView.findViewById(R.id.txt_cost_log_gift_info);
            mTimeTextView = (TextView) rootView.findViewById(R.id.txt_cost_log_time);
            mCoinsTextView = (TextView) rootView.findViewById(R.id.txt_cost_log_coins);
            mDividerView = rootView.findViewById(R.id.id_bottom_divider);
        }
    }
}
