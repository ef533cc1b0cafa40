/*
 * Runs a full-screen limited-time gift bag offer that is shown only after a server check succeeds.
 * showFlashBag() first registers for countdown ticks and then requests flash gift bag data. If
 * both the response and the cached charge-gift JSON are present, it shows the remaining count,
 * fills up to six gift slots from the first gift tier and calls show(). The take button opens a
 * CommonPayDialog for the selected amount. A successful payment dismisses this dialog, stops the
 * shared countdown and reports the amount. Every dismissal cancels the request, closes the pay
 * dialog and unregisters the countdown listener.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.ChargeGiftlResult;
import com.welnotix.android.cloudapi.result.FlashGiftBagResult;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.helper.FlashCountDownManager;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

import java.math.BigDecimal;
import java.util.List;

/**
 * Implements the countdown listener so the shared FlashCountDownManager can push ticks into
 * countDownStatus.
 */
public class FlashGiftBagDialog extends BaseDialog implements FlashCountDownManager.CountDownListener {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_giftimg1)
    RoundImageView ivGiftimg1;
    @BindView(R.id.iv_giftimg2)
    RoundImageView ivGiftimg2;
    @BindView(R.id.iv_giftimg3)
    RoundImageView ivGiftimg3;
    @BindView(R.id.iv_giftimg4)
    RoundImageView ivGiftimg4;
    @BindView(R.id.iv_giftimg5)
    RoundImageView ivGiftimg5;
    @BindView(R.id.iv_giftimg6)
    RoundImageView ivGiftimg6;
    @BindView(R.id.tv_gift_txt1)
    TextView tvGiftTxt1;
    @BindView(R.id.tv_gift_txt2)
    TextView tvGiftTxt2;
    @BindView(R.id.tv_gift_txt3)
    TextView tvGiftTxt3;
    @BindView(R.id.tv_gift_txt4)
    TextView tvGiftTxt4;
    @BindView(R.id.tv_gift_txt5)
    TextView tvGiftTxt5;
    @BindView(R.id.tv_gift_txt6)
    TextView tvGiftTxt6;
    @BindView(R.id.but_take)
    Button butTake;
    @BindView(R.id.txt_remain)
    TextView txtRemain;
    @BindView(R.id.tv_zj_num)
    TextView tvZjNum;
    @BindView(R.id.zj_layout)
    RelativeLayout zjLayout;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.gift_line1)
    LinearLayout giftLine1;
    @BindView(R.id.gift_line2)
    LinearLayout giftLine2;
    @BindView(R.id.money_line)
    LinearLayout moneyLine;
    @BindView(R.id.last_add)
    TextView lastAdd;
    @BindView(R.id.tv_countDown)
    RoundTextView tvCountDown;
    @BindView(R.id.time_line)
    LinearLayout timeLine;
    @BindView(R.id.tv_yuanjia)
    TextView tvYuanjia;

    /**
     * Holds the amount charged and reported. It stays "1" until bindGift replaces it with the
     * first tier's key. It is always parsed with new BigDecimal, so it must be a plain decimal
     * string such as "30".
     */
    private String mSelectedMoney = "1";

    /**
     * Kept in a field so onDismiss can cancel a request that is still pending. It stays null until
     * showFlashBag runs.
     */
    Request<FlashGiftBagResult> request;

    /**
     * One pay dialog per instance, reused for every tap on the take button.
     */
    CommonPayDialog commonPayDialog;

    public FlashGiftBagDialog(Context context) {
        // The layout fills the whole window in both directions.
        super(context, R.layout.flash_gift_bag_dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Must run before any @BindView field is used. The strikethrough price set at the end of
        // this constructor already depends on it.
        ButterKnife.bind(this);

        commonPayDialog = new CommonPayDialog(context);
        commonPayDialog.setFlashBag(true);
        commonPayDialog.setPaySuccessListener(new CommonPayDialog.PaySuccessListener() {
            @Override
            public void onSuccess() {
                // dismiss() runs first, so the dismiss listener cancels the request and removes
                // this listener. stop() then halts the shared countdown for every listener.
                dismiss();
                FlashCountDownManager.getInstance().stop();
                // The reported amount is read at the moment payment succeeds. If the first tier's
                // key was "30", a BigDecimal of 30 is reported.
                SensorsUtils.INSTANCE.reportChargePaySuccess(false, new BigDecimal(mSelectedMoney), "二充限时礼包弹窗：开启神秘限时礼包", "Atc063");
            }
        });
        // Cleanup happens here, so it runs however the dialog closes: the close button, a
        // successful payment or an outside dismiss.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (request != null) {
                    request.cancel();
                }
                if (null != commonPayDialog && commonPayDialog.isShowing()) {
                    commonPayDialog.dismiss();
                }
                FlashCountDownManager.getInstance().removeListener(FlashGiftBagDialog.this);
            }
        });
        // The original-price label is fixed text. The strikethrough spans from 0 to length(), so
        // it covers the whole string.
        SpannableString spannableString = new SpannableString("¥180");
        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 设置中划线
        tvYuanjia.setText(spannableString);
    }

    /**
     * Uses only the first GiftInfo. Its key becomes both the charge amount and the price label.
     * Gifts at indexes 0 to 5 fill the six slots in order, and any beyond the sixth are ignored.
     * With fewer gifts, the remaining slots keep their layout defaults. An empty or null list
     * changes nothing, so the amount stays at its previous value.
     */
    private void bindGift(ChargeGiftlResult chargeGiftlResult) {
        List<ChargeGiftlResult.GiftInfo> infoList = chargeGiftlResult.getGiftInfo();
        if (infoList != null && infoList.size() > 0) {
            ChargeGiftlResult.GiftInfo info = infoList.get(0);
            mSelectedMoney = info.getKey();

            tvMoney.setText("\uFFE5" + mSelectedMoney);

            for (int i = 0; i < info.getGifts().size(); i++) {
                ChargeGiftlResult.GiftDetail giftDetail = info.getGifts().get(i);
                if (i == 0) {
                    bindGiftDetail(giftDetail, ivGiftimg1, tvGiftTxt1);
                } else if (i == 1) {
                    bindGiftDetail(giftDetail, ivGiftimg2, tvGiftTxt2);
                } else if (i == 2) {
                    bindGiftDetail(giftDetail, ivGiftimg3, tvGiftTxt3);
                } else if (i == 3) {
                    bindGiftDetail(giftDetail, ivGiftimg4, tvGiftTxt4);
                } else if (i == 4) {
                    bindGiftDetail(giftDetail, ivGiftimg5, tvGiftTxt5);
                } else if (i == 5) {
                    bindGiftDetail(giftDetail, ivGiftimg6, tvGiftTxt6);
                }
            }


        }

    }

    private void bindGiftDetail(ChargeGiftlResult.GiftDetail giftDetail, RoundImageView iv, TextView tvTxt) {
        // A null entry leaves its slot unchanged instead of failing.
        if (null == giftDetail) {
            return;
        }

        ImageUtils.requestImage(iv, giftDetail.getGiftUrl(), R.drawable.default_badge_img);

        tvTxt.setText(giftDetail.getDesc());
    }

    /**
     * Reads the charge-gift JSON cached in properties and parses it. A null or empty string, or a
     * parse error, gives null, and the caller treats that as no dialog. It is static, so it can be
     * called without an instance.
     */
    public static ChargeGiftlResult getData() {
        String result = PropertiesUtils.getChargeGiftJson();
        if (!TextUtils.isEmpty(result)) {
            try {
                return JSONUtils.fromJsonString(result, ChargeGiftlResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @OnClick(R.id.iv_close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.but_take)
    public void onClick() {
        // Passes the amount chosen in bindGift to the pay dialog each time, so the latest bound
        // tier is charged.
        commonPayDialog.setMoney(new BigDecimal(mSelectedMoney));
        commonPayDialog.show();
    }

    public void showFlashBag() {
        // The listener is added before the request, so ticks update the countdown before the
        // dialog appears. It is removed in onDismiss, or when the dialog will not be shown.
        FlashCountDownManager.getInstance().addListener(this);
        request = PublicAPI.requestFlashGiftBag();
        request.execute(new RequestCallback<FlashGiftBagResult>() {
            @Override
            public void onRequestSuccess(FlashGiftBagResult data) {

                // The dialog is shown only when the response and the cached gift config are both
                // present. Otherwise it stays hidden and the listener is removed.
                if (null == data) {
                    FlashCountDownManager.getInstance().removeListener(FlashGiftBagDialog.this);
                    return;
                }

                ChargeGiftlResult chargeGiftlResult = getData();
                if (null == chargeGiftlResult) {
                    FlashCountDownManager.getInstance().removeListener(FlashGiftBagDialog.this);
                    return;
                }

                // A positive remaining count shows the count layout and the extra label, so 3
                // displays "3". Zero or a negative count hides both with GONE, so they take no
                // space.
                if (data.getHjmc_remaining() > 0) {
                    zjLayout.setVisibility(View.VISIBLE);
                    lastAdd.setVisibility(View.VISIBLE);
                    tvZjNum.setText(data.getHjmc_remaining() + "");
                } else {
                    zjLayout.setVisibility(View.GONE);
                    lastAdd.setVisibility(View.GONE);
                }

                // Binding happens before show(), so the dialog never appears with empty gift
                // slots.
                bindGift(chargeGiftlResult);

                show();
            }

            @Override
            public void onRequestFailure(FlashGiftBagResult data) {
                // On failure the dialog is never shown, and the listener is removed so the manager
                // stops calling this instance.
                FlashCountDownManager.getInstance().removeListener(FlashGiftBagDialog.this);
            }
        });
    }


    @Override
    public void countDownStatus(long time, int status) {
        // Only the time value is displayed, formatted by DateUtils. The status argument is
        // ignored.
        tvCountDown.setText(DateUtils.formatTime(time));
    }
}
