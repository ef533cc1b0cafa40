/*
 * Full-screen dialog that presents a gift in either an unclaimed or a received layout, depending
 * on the state passed to the constructor. The constructor finds the views and fills in the texts
 * for that state. Showing the dialog loads the gift picture and count from the cache and marks
 * dialog slot 2 as open. It then records show info when the gift is unclaimed and reports a show
 * event; dismissing the dialog clears slot 2. Every click dismisses, and only the bottom button in
 * the unclaimed state first starts mobile binding or asks for the keyboard.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.SendMessageInfoResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.LiveRoomDialogUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class SendMessageGiftDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Used for resources and as the host of the mobile verification dialog.
     */
    private Activity mActivity;
    private TextView mTitleTv;
    private TextView mHintTv;
    private RoundTextView mBottomBt;
    private ImageView mGiftImgView;
    private TextView mGiftName;
    /**
     * @value 0未领取 1已经领取
     */
    private int mShowState = 0;

    /**
     * 未领取
     */
    public static final int UnReceived = 0;
    /**
     * Any state other than UnReceived, not only this value, gets the received layout and a button
     * that just dismisses.
     */
    public static final int IsReceived = 1;

    /**
     * Views are looked up right after super, so this relies on the base constructor having set the
     * content layout.
     */
    public SendMessageGiftDialog(Activity act, int showState) {
        super(act, R.layout.send_message_gift_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mActivity = act;
        mShowState = showState;
        findViewById(R.id.send_message_dialog_close).setOnClickListener(this);
        mGiftImgView = (ImageView) findViewById(R.id.send_message_gift_pic);
        mBottomBt = (RoundTextView) findViewById(R.id.Atc036b001);
        mBottomBt.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.send_message_gift_title);
        mHintTv = (TextView) findViewById(R.id.send_message_gift_hint);
        mGiftName = (TextView) findViewById(R.id.send_message_gift_name);

        if (showState == UnReceived) {
            mTitleTv.setText(mActivity.getResources().getString(R.string.send_message_gift_title));
            mHintTv.setVisibility(View.VISIBLE);
            mBottomBt.setText("立即领取");
            mGiftName.setVisibility(View.VISIBLE);
        } else {
            mTitleTv.setText(mActivity.getResources().getString(R.string.send_message_get_gift_title));
            mHintTv.setVisibility(View.GONE);
            mBottomBt.setText(mActivity.getResources().getString(R.string.i_see_txt));
            mGiftName.setVisibility(View.GONE);
        }

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Pairs with setState(2, true) in onShow; both calls must use the same
                // key.
                LiveRoomDialogUtils.setState(2, false);
            }
        });

        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on every show, so a cache update made between shows is picked up.
                updateGift();
                LiveRoomDialogUtils.setState(2, true);
                String eventName;
                if (mShowState == UnReceived) {
                    // Saved only for the unclaimed state, before the show event is reported.
                    LiveRoomDialogUtils.saveSendMessageDialogInfo();
                    eventName = "首次发言奖励弹窗";
                } else {
                    eventName = "获得首次发言奖励弹窗";
                }
                SensorsUtils.getInstance().reportDialogShow(eventName);
            }
        });
    }

    /**
     * Leaves the layout's picture and name unchanged unless the cache holds a positive gift id
     * that GiftUtils resolves; for a gift named Rose with count 3, the name reads Rose x3.
     */
    private void updateGift() {
        SendMessageInfoResult sendMessageInfoResult = Cache.getSendMessageGiftInfoResult();
        if (sendMessageInfoResult != null && sendMessageInfoResult.getGiftId() > 0) {
            GiftListResult.Gift gift = GiftUtils.getGift(sendMessageInfoResult.getGiftId());
            if (gift != null) {
                ImageUtils.requestImage(mGiftImgView, gift.getPicUrl(), R.drawable.default_gift_icon);
                mGiftName.setText(gift.getName() + " x" + sendMessageInfoResult.getGiftNum());
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, SendMessageGiftDialog.class);
        // The close icon, and the bottom button in the received state, skip this block and only
        // dismiss.
        if (v.getId() == R.id.Atc036b001 && mShowState == UnReceived) {
            // Set before the branch, so it is true whether the binding path or the keyboard path
            // follows.
            LiveRoomDialogUtils.claimClicked = true;
            if (!UserUtils.isBindMobile()) {//是否绑定了手机，如果未绑定，先绑定
                // This dialog is dismissed right after, so binding continues in the new dialog
                // alone.
                VerifyMobileDialog dialog = new VerifyMobileDialog(mActivity);
                dialog.setType(SmsCodeType.BIND_MOBILE);
                dialog.setBindHintText(mActivity.getResources().getString(R.string.bind_hint_send_message_gift));
                dialog.show();
            } else {
                //唤起键盘
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED);
            }

        }
        // Reached for every click, and it also triggers the dismiss listener that clears slot 2.
        this.dismiss();
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
