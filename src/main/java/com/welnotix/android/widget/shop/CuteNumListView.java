/*
 * Lists CuteNum entries of one CuteNumType fetched from ShopAPI and runs the buy flow for a tapped
 * row. refresh() sends the request; its callbacks store the result in mResult, clear mIsRefreshing
 * and record success, which the RefreshState getters report, and the anonymous adapter reads
 * mResult directly by position. A tap on a row's buy button logs a tracking event, checks the
 * balance through UserUtils, and then shows either a recharge prompt or a confirmation dialog
 * whose positive button calls ShopAPI.buyCuteNum with the access token.
 */
package com.welnotix.android.widget.shop;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.ShopAPI;
import com.welnotix.android.cloudapi.config.CuteNumType;
import com.welnotix.android.cloudapi.data.CuteNum;
import com.welnotix.android.cloudapi.result.CuteNumListResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.refresh.RefreshState;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CuteNumListView extends ListView implements RefreshState {
    /**
     * Becomes true on the first refresh() call and is never reset.
     */
    private boolean mHasInit = false;
    /**
     * Starts true before any request is sent, so isRefreshing reports true until the first
     * callback arrives.
     */
    private boolean mIsRefreshing = true;
    /**
     * Reflects the last completed request; a new refresh() leaves it unchanged until its own
     * callback runs.
     */
    private boolean mIsRequestSuccess = false;
    /**
     * Read only later, by refresh() and by the click handlers, so assigning it after init in the
     * constructor is early enough.
     */
    private CuteNumType mCuteNumType;
    /**
     * Null until the first successful request; a failure leaves it untouched, so a list loaded
     * earlier stays on screen.
     */
    private CuteNumListResult mResult;
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Reports zero rows while mResult is null, which is also what makes update() fall
            // through to refresh().
            return mResult != null ? mResult.getDataList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getView reads mResult by position itself, so getItem and getItemId are not used to
            // bind rows.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A row is inflated and its views cached in a ViewHolder tag only when ListView offers
            // no recycled row; recycled rows reuse the tag and skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.cute_num_list_item, null);
                holder.mCuteNum = (TextView) view.findViewById(R.id.txt_cute_num_item_num);
                holder.mPrice = (TextView) view.findViewById(R.id.txt_cute_num_item_price);
                holder.mDivider = view.findViewById(R.id.id_cute_num_divider);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final CuteNum cuteNum = mResult.getDataList().get(position);
            holder.mCuteNum.setText("" + cuteNum.getId());
            holder.mPrice.setText(cuteNum.getFormatPrice() + "柠檬");
            // The buy button is looked up and its listener replaced on every bind, so a recycled
            // row's button always acts on the current position and cuteNum, not the ones it was
            // first bound to.
            view.findViewById(R.id.btn_cute_num_item_buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Example: type FIVE at position 7 gives A059t02l followed by 7 formatted with
                    // the pattern 000; types other than FOUR, FIVE and SIX get no tNN part at all.
                    String eventName = "A059";
                    if (mCuteNumType == CuteNumType.FOUR) {
                        eventName += "t01";
                    } else if (mCuteNumType == CuteNumType.FIVE) {
                        eventName += "t02";
                    } else if (mCuteNumType == CuteNumType.SIX) {
                        eventName += "t03";
                    }

                    eventName = eventName + "l" + StringUtils.formatNumber("000", position);
                    SensorsAutoTrackUtils.getInstance().clickTrack(v, eventName, cuteNum.getId());
                    // When the balance is short, checkMoneyEnough shows its own recharge prompt
                    // and no buy dialog appears.
                    if (checkMoneyEnough(cuteNum.getPrice())) {
                        showBuyDialog(cuteNum);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Only the last row hides its divider; both branches are needed because a recycled
            // view may still carry the other visibility.
            if (position == mResult.getDataList().size() - 1) {
                holder.mDivider.setVisibility(GONE);
            } else {
                holder.mDivider.setVisibility(VISIBLE);
            }
            return view;
        }
    };

    /**
     * No data is loaded here; the owner must call refresh() or update() before any rows appear.
     */
    public CuteNumListView(Context context, CuteNumType cuteNumType) {
        super(context);
        init(context);
        mCuteNumType = cuteNumType;
    }

    private void init(final Context context) {
        setDividerHeight(0);
        setAdapter(mAdapter);
    }

    public void refresh() {
        // Flags are set before the request is sent, so isInit and isRefreshing already read true
        // while it is in flight; the value 5 goes to the request unchanged.
        mHasInit = true;
        mIsRefreshing = true;
        ShopAPI.requestCuteNumList(mCuteNumType, 5).execute(new RequestCallback<CuteNumListResult>() {
            @Override
            public void onRequestSuccess(final CuteNumListResult result) {
                mIsRefreshing = false;
                mIsRequestSuccess = true;
                mResult = result;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailure(final CuteNumListResult result) {
                // Clears the refreshing flag and rebinds with whatever mResult already held.
                mIsRefreshing = false;
                mIsRequestSuccess = false;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void update() {
        // Refreshes only when there are no rows, either before any success or after an empty
        // result; otherwise it rebinds the current data without a network call.
        if (mAdapter.getCount() == 0) {
            refresh();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //让ListView的maxHeight失效，设置最大高度
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class ViewHolder {
        public TextView mCuteNum;
        public TextView mPrice;
        public View mDivider;
    }

    /**
     * number is the raw price, not the formatted one; when this returns false the recharge prompt
     * is already showing.
     */
    private boolean checkMoneyEnough(int number) {
        if (!UserUtils.hasEnoughMoney(number)) {
            showPromptDialog(getResources().getString(R.string.money_not_enough), R.string.recharge_now, new StandardPromptDialog.OnPositiveButtonClickListener() {

                @Override
                public void onClick() {
                    AppUtils.entryRechargeActivity(getContext());
                }
            });
            return false;
        }
        return true;
    }

    private void showPromptDialog(final CharSequence text, final int confirmButtonTextId, final StandardPromptDialog.OnPositiveButtonClickListener listener) {

        // A new dialog is built on each call, with the confirm button forced visible and cancel on
        // an outside touch.
        StandardPromptDialog promptDialog = new StandardPromptDialog(this.getContext(), listener);
        promptDialog.setConfirmButtonVisibility(true);
        promptDialog.setCanceledOnTouchOutside(true);
        promptDialog.setPromptText(text);
        promptDialog.setConfirmButtonText(getResources().getString(confirmButtonTextId));
        promptDialog.show();
    }

    private void showBuyDialog(final CuteNum cuteNum) {
        StandardDialog dialog = new StandardDialog(getContext());
        String str = "确定花 " + cuteNum.getFormatPrice() + " 柠檬购买靓号 " + (cuteNum.getId()) + " 吗？";
        SpannableString spannableString = new SpannableString(str);
        // Offsets depend on this exact wording. The price starts at index 4, so the first span
        // runs from 3 to its length plus 4 and colours the space before it too. With id 12345 and
        // the text ending in space, 吗, ？, the second span starts 5 + 3 chars from the end and
        // stops 2 from the end, covering the id and the space after it. Rewording the text means
        // recomputing both.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff8800")), 3, String.valueOf(cuteNum.getFormatPrice()).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff8800")), str.length() - String.valueOf(cuteNum.getId()).length() - 3, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setContentText(spannableString);
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Without an access token only a login toast is shown and no purchase request is
                // sent.
                if (UserUtils.hasAccessToken()) {
                    ShopAPI.buyCuteNum(UserUtils.getAccessToken(), cuteNum.getId()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(final BaseResult result) {
                            PromptUtils.showToast("恭喜！购买靓号成功！");
                            // After a successful purchase a REQUEST_USER_INFO command is issued
                            // through CommandCenter.
                            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO));
                        }

                        @Override
                        public void onRequestFailure(final BaseResult result) {
                            // An insufficient-balance code opens the recharge screen; the generic
                            // failure toast is separate and appears only when
                            // AppUtils.checkErrorCode returns false, so one failure can trigger
                            // both.
                            if (result.getCode() == ResultCode.NOT_ENOUGH_MONEY.getCode()) {
                                AppUtils.entryRechargeActivity(getContext());
                            }

                            if (!AppUtils.checkErrorCode(result.getCode())) {
                                PromptUtils.showToast("购买失败！请重试！");
                            }
                        }
                    });
                } else {
                    PromptUtils.showToast(R.string.please_login);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.show();
    }

    @Override
    public boolean isInit() {
        return mHasInit;
    }

    @Override
    public boolean isRequestSuccess() {
        return mIsRequestSuccess;
    }

    @Override
    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    /**
     * Always false: the list loads without a login, and the token check happens only when a
     * purchase is confirmed.
     */
    @Override
    public boolean isNeedLogin() {
        return false;
    }

}
