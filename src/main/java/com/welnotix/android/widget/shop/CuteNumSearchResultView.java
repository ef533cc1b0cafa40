/*
 * Shows the result of looking up one cute number and lets the user buy it. search() sends the
 * query through ShopAPI, and its callback calls one of the setResult methods. Each of these sets
 * the same two views: the result row (number, price and buy button) and a shared hint text, so
 * after any of them exactly one of the two is visible. The buy button opens a confirmation dialog.
 * Its positive button sends the purchase request with the stored access token, and on success it
 * dispatches a command to request user info.
 */
package com.welnotix.android.widget.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.ShopAPI;
import com.welnotix.android.cloudapi.data.CuteNum;
import com.welnotix.android.cloudapi.result.CuteNumListResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 靓号搜索结果显示控件
 */
public class CuteNumSearchResultView extends FrameLayout {

    /**
     * Holds the number and price views, which are looked up inside it. The buy button is looked up
     * from the root view instead.
     */
    private ViewGroup mSearchResultLayout;
    private TextView mCuteNumTextView;
    private TextView mPriceTextView;
    private RoundTextView mBuyButton;
    /**
     * One text view serves every result except success, and each of those setResult methods
     * overwrites its text.
     */
    private TextView mSearchFailHintTextView;

    public CuteNumSearchResultView(Context context) {
        super(context);
        init(context);
    }

    public CuteNumSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating with this view as parent makes the layout this FrameLayout's content. The result
     * row starts INVISIBLE, so it keeps its space but shows nothing before the first answer
     * arrives.
     */
    private void init(Context context) {
        setBackgroundColor(context.getResources().getColor(R.color.dialog_transparent));
        LayoutInflater.from(context).inflate(R.layout.cute_num_search_result,
                this);
        mSearchResultLayout = (ViewGroup) findViewById(R.id.layout_search_cute_num_item);
        mCuteNumTextView = (TextView) mSearchResultLayout.findViewById(R.id.txt_cute_num_item_num);
        mPriceTextView = (TextView) mSearchResultLayout.findViewById(R.id.txt_cute_num_item_price);
        mBuyButton = (RoundTextView) findViewById(R.id.btn_cute_num_item_buy);
        mSearchResultLayout.setVisibility(View.INVISIBLE);
        mSearchFailHintTextView = (TextView) findViewById(R.id.txt_search_cute_num_fail);
    }

    /**
     * 搜索靓号
     */
    public void search(String cuteNumString) {
        // The outcome is applied from the callback when the request completes, not when search()
        // returns.
        ShopAPI.searchCuteNum(cuteNumString).execute(new RequestCallback<CuteNumListResult>() {
            @Override
            public void onRequestSuccess(CuteNumListResult result) {
                // Only the first list entry is used. For a null result or an empty list nothing is
                // changed, so whatever an earlier search showed stays on screen.
                if (result != null && result.getDataList().size() > 0) {
                    final CuteNum cuteNum = result.getDataList().get(0);
                    // Only statuses 3 and 2 get their own messages. Every other status value,
                    // including any unknown one, is shown as buyable with its price.
                    if (cuteNum.getSaleStatus() == 3) {//已占用
                        setResultOccupied();
                    } else if (cuteNum.getSaleStatus() == 2) {//非卖品
                        setResultNoSale();
                    } else {
                        setResultSuccess(cuteNum);
                    }
                }
            }

            @Override
            public void onRequestFailure(CuteNumListResult result) {
                // An invalid-parameter code shows the "not yet available" hint without the
                // error-code check. Every other code goes through AppUtils.checkErrorCode first
                // and then shows the generic failure hint.
                if (result.getCode() == ResultCode.PARAMETER_NOT_VALID.getCode()) {
                    setResultEmpty();
                } else {
                    AppUtils.checkErrorCode(result.getCode());
                    setResultFail();
                }
            }
        });
    }

    /**
     * Hides both the row and the hint, leaving only the background, and does not stop a request
     * that is still pending.
     */
    public void clearScreen() {
        mSearchResultLayout.setVisibility(INVISIBLE);
        mSearchFailHintTextView.setVisibility(INVISIBLE);
    }

    /**
     * 请求成功
     */
    private void setResultSuccess(final CuteNum cuteNum) {
        mSearchResultLayout.setVisibility(View.VISIBLE);
        // Turning the id into a String keeps this call on setText's text form.
        mCuteNumTextView.setText("" + cuteNum.getId());
        mPriceTextView.setText(cuteNum.getFormatPrice() + "柠檬");
        // A new listener replaces the old one on each success, so the button always buys the
        // number from the latest successful search.
        mBuyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the handler for click instrumentation, and
                // trackViewOnClick records the click for analytics after the dialog is opened.
                NBSActionInstrumentation.onClickEventEnter(v);
                showBuyDialog(cuteNum);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mSearchFailHintTextView.setVisibility(INVISIBLE);
    }

    /**
     * 请求结果为空
     */
    private void setResultEmpty() {
        mSearchResultLayout.setVisibility(View.INVISIBLE);
        mSearchFailHintTextView.setVisibility(View.VISIBLE);
        mSearchFailHintTextView.setText("此靓号还未出生，请耐心等待(^o^)/~");
    }

    /**
     * 非卖品
     */
    private void setResultNoSale() {
        mSearchResultLayout.setVisibility(View.INVISIBLE);
        mSearchFailHintTextView.setVisibility(View.VISIBLE);
        mSearchFailHintTextView.setText("此靓号是非卖品！");
    }

    /**
     * 已被占用
     */
    private void setResultOccupied() {
        mSearchResultLayout.setVisibility(View.INVISIBLE);
        mSearchFailHintTextView.setVisibility(View.VISIBLE);
        mSearchFailHintTextView.setText("亲，您来晚了一步，此靓号已被别人买走了！");
    }

    /**
     * 请求失败
     */
    private void setResultFail() {
        mSearchResultLayout.setVisibility(View.INVISIBLE);
        mSearchFailHintTextView.setVisibility(View.VISIBLE);
        mSearchFailHintTextView.setText("请求失败了，请重试！");
    }

    private void showBuyDialog(final CuteNum cuteNum) {
        StandardDialog standardDialog = new StandardDialog(getContext());
        // The confirmation text repeats the same formatted price and id that the result row shows.
        standardDialog.setContentText("确定花" + cuteNum.getFormatPrice() + "柠檬购买靓号" + cuteNum.getId() + "吗？");
        standardDialog.setPositiveButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The token is checked first. Without one, only a login-prompt toast appears and
                // no purchase request is sent.
                if (UserUtils.hasAccessToken()) {
                    // The same access token is passed both as a request argument and to
                    // executeWithToken.
                    ShopAPI.buyCuteNum(UserUtils.getAccessToken(), cuteNum.getId()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            PromptUtils.showToast("恭喜！购买靓号成功！");
                            // After the success toast, a REQUEST_USER_INFO command is run through
                            // CommandCenter.instance().
                            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO));
                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            // The generic failure toast appears only when checkErrorCode returns
                            // false, so a true return suppresses it.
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
        standardDialog.show();
    }

}
