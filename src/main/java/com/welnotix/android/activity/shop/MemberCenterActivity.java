/*
 * Shows the signed-in user's membership page: avatar, nickname, VIP state with days remaining, a
 * buy button and a button for claiming a VIP experience reward. Buying is a chain of steps. The
 * buy button opens BuyVipDialog with the cached price, and its callback showVipBuyDialog opens
 * VipPromptDialog. Its confirm listener calls buyVip, which checks coins, then VIP type and level,
 * before requestBuyVip calls the server. The reward button is set up only for VIP users: updateUI
 * asks the server for the reward count, which sets the button's state, and a claim re-queries the
 * count. Every step reads, and the purchase also writes, the shared user info held in UserCache.
 */
package com.welnotix.android.activity.shop;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.ShopAPI;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.VipExpAwradCountResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.RoundView.RoundViewDelegate;
import com.welnotix.android.widget.dialog.BuyVipDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.widget.dialog.VipPromptDialog;
import com.welnotix.android.widget.shop.VipBuySuccessDialog;
import com.welnotix.android.widget.shop.VipExpSuccessDialog;
import com.youngfeng.snake.annotations.EnableDragToClose;

/**
 * 会员中心
 */

@EnableDragToClose()
public class MemberCenterActivity extends ActionBarActivity implements View.OnClickListener, BuyVipDialog.CallBack {
    /**
     * Assigned only in initUI when a user is logged in; otherwise these stay null, so every method
     * that touches them sits behind the same login check.
     */
    private ImageView mUserHeadImage;
    private TextView mUserNameTextView;
    private RoundTextView mBottomBuyButton;
    private RoundTextView mVipExpTextView;

    /**
     * Key for the VIP price stored in FlintCache; onClick falls back to 0 when nothing is stored
     * under it.
     */
    private static final String VIP_FEE_KEY = "new_vip_price";
    //最少买普通vip的等级
    private static final int MIN_BUY_NORMAL_VIP_LEVEL = 0;

    /**
     * Three states for the reward button, passed to setVipExpAwradButton; any other value leaves
     * the button as it was.
     */
    private static final int VIP_EXP_NONE = 0;
    private static final int VIP_EXP_CAN_RECEIVE = 1;
    private static final int VIP_EXP_ALREADY_RECEIVE = 2;

    /**
     * Final confirmation step of the purchase chain: VipPromptDialog hands back the cost it was
     * shown with, and buyVip validates it against the user's coins.
     */
    private VipPromptDialog.OnConfirmBuyVipListener mListener = new VipPromptDialog.OnConfirmBuyVipListener() {
        @Override
        public void onConfirmBuyVipListener(int vipCost) {
            buyVip(vipCost);
        }
    };

    private int mVipCost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base activity runs
        // its own setup.
        needFixStatueBar=true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        // Marks the shared static pay channel as VIP, so payment tracking done after this screen
        // opens is attributed to VIP.
        SensorsConfig.TEMP_PAY_CHANNEL = SensorsConfig.PayChannelType.VIP.getValue();
        initUI();
    }

    private void initUI() {
        // When nobody is logged in, no view is bound and nothing is filled in.
        if (UserUtils.isAlreadyLogin()) {
            UserInfo userInfo = UserCache.INSTANCE.getUserInfo();

            mUserHeadImage = (ImageView) findViewById(R.id.id_member_center_portrait);
            mUserNameTextView = (TextView) findViewById(R.id.id_member_center_name_tv);
            mUserNameTextView.setText(userInfo.getNickName());

            mBottomBuyButton = (RoundTextView) findViewById(R.id.A058b002);
            mBottomBuyButton.setOnClickListener(this);

            mVipExpTextView = (RoundTextView) findViewById(R.id.A058b001);
            mVipExpTextView.setOnClickListener(this);
            // Starts disabled; it is enabled only when requestVipExpCount later reports a reward
            // to claim.
            mVipExpTextView.setEnabled(false);

            // Loads the avatar at 40dp square, with default_user_bg used as the fallback image.
            ImageUtils.requestImage(mUserHeadImage, userInfo.getPicUrl(),
                    DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);

            updateUI();
        }
    }

    private void updateUI() {

        if (UserUtils.isAlreadyLogin()) {
            UserInfo userInfo = UserCache.INSTANCE.getUserInfo();

            ImageView vipImageView = (ImageView) findViewById(R.id.id_member_center_vip_img);
            TextView vipStatusTextView = (TextView) findViewById(R.id.id_member_center_vip_status_tv);

            // Non-VIP users get an active "open VIP" button and a disabled reward button; VIP
            // users get a disabled "opened" button and a server lookup for the reward.
            if (userInfo.getVipType() == VipType.NONE) {
                setMemberButtonText(mBottomBuyButton, 0, null);
                vipImageView.setImageResource(R.drawable.img_vip_none_m);
                vipStatusTextView.setText(R.string.member_center_vip_hint);
                setVipExpAwradButton(VIP_EXP_NONE);
            } else {
                setMemberButtonText(mBottomBuyButton, 1, null);
                vipImageView.setImageResource(R.drawable.sv_vip_gifspan);
                // Days left = whole days until expiry plus one, so a partial day counts as a full
                // one. For example, expiry 2.5 days away gives 216,000,000 / 86,400,000 = 2 by
                // integer division, plus 1 = 3.
                vipStatusTextView.setText(getString(R.string.member_center_vip_status, (userInfo.getVipExpires() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24) + 1));
                // The reward button's final state depends on this asynchronous answer and stays
                // disabled until it arrives.
                requestVipExpCount();
            }
        }
    }

    /**
     * Each status sets the stroke colour, text colour, label and clickability together; only
     * VIP_EXP_CAN_RECEIVE enables the button.
     */
    private void setVipExpAwradButton(int status) {

        if (status == VIP_EXP_NONE) {
            mVipExpTextView.getDelegate().setStrokeColor(getResColor(R.color.black_color_20));
            mVipExpTextView.setTextColor(getResColor(R.color.black_color_20));
            mVipExpTextView.setText(R.string.member_center_receive_exp);
            mVipExpTextView.setEnabled(false);
        } else if (status == VIP_EXP_CAN_RECEIVE) {
            mVipExpTextView.getDelegate().setStrokeColor(getResColor(R.color.color_fav_second_tab_text));
            mVipExpTextView.setTextColor(getResColor(R.color.color_fav_second_tab_text));
            mVipExpTextView.setText(R.string.member_center_receive_exp);
            mVipExpTextView.setEnabled(true);
        } else if (status == VIP_EXP_ALREADY_RECEIVE) {
            mVipExpTextView.getDelegate().setStrokeColor(getResColor(R.color.black_color_20));
            mVipExpTextView.setTextColor(getResColor(R.color.black_color_20));
            mVipExpTextView.setText(R.string.member_center_already_receive_exp);
            mVipExpTextView.setEnabled(false);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.A058b002:
                // Reads the cached price, or 0 if absent; BuyVipDialog reports back through this
                // activity's CallBack method showVipBuyDialog.
                int vipCost = FlintCache.INSTANCE.get(VIP_FEE_KEY, 0);
                new BuyVipDialog(this, vipCost).show();
                break;
            case R.id.A058b001:
                requestVipExpAwrad();
                break;

            default:
                break;
        }
    }

    private int getResColor(int colorId) {
        return getResources().getColor(colorId);
    }

    /**
     * id 0 styles the button as "open VIP" and id 1 as "already opened" and disabled; any other id
     * leaves all colours at 0 and the label empty. A non-empty extraText is appended after a space
     * at 80% size.
     */
    private void setMemberButtonText(RoundTextView textView, int id, String extraText) {
        // Re-enabled first because the same button can be restyled after a purchase, and only case
        // 1 turns it back off.
        textView.setEnabled(true);
        RoundViewDelegate delegate = textView.getDelegate();
        String expandText = "";
        int bgColor = 0;
        int bgPressColor = 0;
        int textPressColor = 0;
        int textColor = 0;
        // id==0 未开通，id==1 已开通
        switch (id) {
            case 0:
                bgColor = getResColor(R.color.color_btn_bg);
                bgPressColor = getResColor(R.color.color_btn_pressed_bg);
                textColor = getResColor(R.color.white);
                textPressColor = getResColor(R.color.white);
                expandText = getString(R.string.member_center_open_vip);
                break;
            case 1:
                bgColor = getResColor(R.color.black_color_20);
                bgPressColor = getResColor(R.color.black_color_20);
                textColor = getResColor(R.color.white);
                textPressColor = getResColor(R.color.white);
                expandText = getString(R.string.member_center_opened);
                textView.setEnabled(false);
                break;
            default:
                break;
        }
        SpannableString ss;
        if (StringUtils.isEmpty(extraText)) {
            ss = new SpannableString(expandText);
        } else {
            ss = new SpannableString(expandText + " " + extraText);
            // The span runs from the end of expandText to the end of the string, covering the
            // space and the extra text. For example, "Open" plus "x" gives "Open x", with the span
            // over positions 4 to 6.
            ss.setSpan(new RelativeSizeSpan(0.8f), expandText.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        delegate.setBackgroundColor(bgColor);
        delegate.setBackgroundPressColor(bgPressColor);
        delegate.setTextPressColor(textPressColor);
        textView.setTextColor(textColor);
        textView.setText(ss);
    }

    @Override
    public void showVipBuyDialog(int cost) {
        // The dialog is shown only while this activity is the current one, so a callback arriving
        // after the user left opens nothing.
        if (ActivityManager.instance().isCurrentActivity(this)) {
            VipPromptDialog vipDialog = new VipPromptDialog(this, mListener, cost);
            vipDialog.setTextContent(getString(R.string.sure_to_buy_vip));
            vipDialog.show();
        }

    }

    private void showPromptionDialog(int promptText, int buttonText, StandardPromptDialog.OnPositiveButtonClickListener listener) {
        if (ActivityManager.instance().isCurrentActivity(this)) {
            StandardPromptDialog mDialog = new StandardPromptDialog(this, listener);
            mDialog.setConfirmButtonVisibility(true);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setPromptText(getResources().getString(promptText));
            mDialog.setConfirmButtonText(getResources().getString(buttonText));
            mDialog.show();
        }
    }

    /**
     * An existing VIP of any type is refused first; the level threshold is checked only for
     * non-VIP users.
     */
    private void progressVip(VipType vipType) {
        if (vipType != VipType.NONE) {
            showPromptionDialog(R.string.repeat_normal_vip_limit, R.string.confirm, null);
        } else if (getUserLevel() >= MIN_BUY_NORMAL_VIP_LEVEL) {
            requestBuyVip();
        } else {
            showPromptionDialog(R.string.level_not_enough_to_buy_normal_vip, R.string.confirm, null);
        }
    }

    private void buyVip(int vipCost) {
        LogUtils.e("VIP", "buyVip");

        VipType vipType = UserCache.INSTANCE.getUserInfo().getVipType();
        // The coin check comes before the VIP-type check. With too few coins, the user is offered
        // the recharge screen instead.
        if (checkIsEnoughMoney(vipCost)) {
            progressVip(vipType);
        } else {
            showPromptionDialog(R.string.money_not_enough, R.string.send_gift_recharge, new StandardPromptDialog.OnPositiveButtonClickListener() {
                @Override
                public void onClick() {
                    AppUtils.entryRechargeActivity(MemberCenterActivity.this);
                }
            });
        }
    }

    private boolean checkIsEnoughMoney(int vipCost) {
        long coinCount = UserCache.INSTANCE.getUserInfo().getFinance().getCoinCount();
        // Equal amounts count as enough: 100 coins against a cost of 100 passes.
        if (coinCount >= vipCost) {
            return true;
        } else {
            return false;
        }
    }

    private int getUserLevel() {
        // Level comes from total coins ever spent, not the current balance.
        long coinUsedNum = UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal();
        return (int) LevelUtils.getUserLevelInfo(coinUsedNum).getLevel();
    }

    private void requestBuyVip() {
        PromptUtils.showProgressDialog(this, this.getResources().getString(R.string.buying_vip_services_prompt));
        ShopAPI.buyNewVip(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                // After requesting a fresh copy of the user info, the cached copy is also patched
                // straight away to SUPER_VIP with a 30-day expiry, so the screen updates without
                // waiting for the refresh.
                RequestUtils.requestUpdateUserInfo(MemberCenterActivity.this, false, false, true, false, true, false);
                PromptUtils.dismissProgressDialog();
                UserCache.INSTANCE.getUserInfo().setVipType(VipType.SUPER_VIP);
                buySuccess(30);
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                PromptUtils.dismissProgressDialog();
                // The progress dialog is dismissed in every case, but toasts appear only while
                // this screen is current; failure codes other than the two handled show nothing.
                if (!ActivityManager.instance().isCurrentActivity(MemberCenterActivity.this)) {
                    return;
                }
                if (baseResult.isUnableConnectServer()) {
                    PromptUtils.showToast(R.string.internet_error);
                } else if (baseResult.getCode() == ResultCode.PERMISSION_DENIED.getCode()) {
                    PromptUtils.showToast(R.string.permission_denied);
                }
            }
        });
    }

    private void buySuccess(int day) {
        // Expiry is now plus day × 86,400,000 ms. The L suffix keeps this in long: for 30 days it
        // is 2,592,000,000, which exceeds int's maximum of 2,147,483,647.
        UserCache.INSTANCE.getUserInfo().setVipExpires(day <= 1 ? 1 : day * 86400000L + System.currentTimeMillis());
        // Redrawing with the new VIP type switches the buy button to "opened" and starts the
        // reward-count request.
        updateUI();
        VipBuySuccessDialog dialog = new VipBuySuccessDialog(this);
        dialog.show();
    }

    private void requestVipExpCount() {

        ShopAPI.vipExpCount(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<VipExpAwradCountResult>() {
            @Override
            public void onRequestSuccess(VipExpAwradCountResult result) {
                // Results that arrive after the activity has begun finishing are dropped, so no
                // view of a closing screen is changed.
                if (MemberCenterActivity.this == null || MemberCenterActivity.this.isFinishing())
                    return;
                // A count above zero means a reward is waiting to be claimed.
                if (result.getData().getCount() > 0) {
                    setVipExpAwradButton(VIP_EXP_CAN_RECEIVE);
                } else {
                    setVipExpAwradButton(VIP_EXP_ALREADY_RECEIVE);
                }
            }

            @Override
            public void onRequestFailure(VipExpAwradCountResult result) {
                if (MemberCenterActivity.this == null || MemberCenterActivity.this.isFinishing())
                    return;
                // A failed lookup is shown the same way as an already-claimed reward: the button
                // stays disabled.
                setVipExpAwradButton(VIP_EXP_ALREADY_RECEIVE);
            }
        });
    }

    private void requestVipExpAwrad() {

        ShopAPI.vipExpAwrad(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                if (MemberCenterActivity.this == null || MemberCenterActivity.this.isFinishing())
                    return;
                // After a successful claim, user info is refreshed and the count is queried again,
                // so the button moves to its claimed state from the server's answer.
                RequestUtils.requestUpdateUserInfo(MemberCenterActivity.this, false, false, true, false, true, false);
                requestVipExpCount();
                VipExpSuccessDialog dialog = new VipExpSuccessDialog(MemberCenterActivity.this);
                dialog.show();
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                if (MemberCenterActivity.this == null || MemberCenterActivity.this.isFinishing())
                    return;
                // A failed claim also re-queries the count, so the button reflects what the server
                // now reports.
                requestVipExpCount();
            }
        });
    }

}
