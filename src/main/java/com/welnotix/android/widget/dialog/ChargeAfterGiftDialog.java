/*
 * A full-screen dialog that offers a charge package after a user's first gift in a live room. It
 * shows the host's avatar and name, up to five gift slots filled from the first-gift charge
 * config, the charge amount and a struck-through original price. show rebinds the views, fills
 * them and marks live-room dialog state 9 as showing; every dismiss clears that state. Tapping the
 * charge area opens a CommonPayDialog for the selected amount, and a successful payment reports
 * the charge and closes both dialogs. Because the dialog is not cancelable, back and outside
 * touches do not close it.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.ChargeGiftlResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.utils.LiveRoomDialogUtils;
import com.welnotix.android.widget.common.RoundImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeAfterGiftDialog extends BaseDialog {
    @BindView(R.id.riv_head)
    RoundImageView rivHead;
    @BindView(R.id.tvNickname)
    TextView tvNickname;
    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.layout_giftline1)
    LinearLayout layoutGiftline1;
    @BindView(R.id.layout_giftline2)
    LinearLayout layoutGiftline2;
    @BindView(R.id.gift_detail1_1)
    RelativeLayout giftDetail11;
    @BindView(R.id.gift_detail1_img1)
    ImageView giftDetail1Img1;
    @BindView(R.id.gift_detail1_desc1)
    TextView giftDetail1Desc1;
    @BindView(R.id.gift_detail1_2)
    RelativeLayout giftDetail12;
    @BindView(R.id.gift_detail1_img2)
    ImageView giftDetail1Img2;
    @BindView(R.id.gift_detail1_desc2)
    TextView giftDetail1Desc2;
    @BindView(R.id.gift_detail1_3)
    RelativeLayout giftDetail13;
    @BindView(R.id.gift_detail1_img3)
    ImageView giftDetail1Img3;
    @BindView(R.id.gift_detail1_desc3)
    TextView giftDetail1Desc3;
    @BindView(R.id.gift_detail1_4)
    RelativeLayout giftDetail14;
    @BindView(R.id.gift_detail1_img4)
    ImageView giftDetail1Img4;
    @BindView(R.id.gift_detail1_desc4)
    TextView giftDetail1Desc4;
    @BindView(R.id.gift_detail1_5)
    RelativeLayout giftDetail15;
    @BindView(R.id.gift_detail1_img5)
    ImageView giftDetail1Img5;
    @BindView(R.id.gift_detail1_desc5)
    TextView giftDetail1Desc5;
    @BindView(R.id.ChargeLayout)
    RelativeLayout ChargeLayout;
    @BindView(R.id.tvMoney)
    TextView tvMoney;
    @BindView(R.id.tvYuanjia)
    TextView tvYuanjia;
    @BindView(R.id.tvHint)
    TextView tvHint;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    private ChargeGiftlResult mChargeGiftRet;
    private Context mContext;
    private Unbinder unbinder;
    private CommonPayDialog commonPayDialog;
    /**
     * The default amount is kept whenever the config is missing or has no gift entries.
     */
    private String mSelectedMoney = "1";
    /**
     * These three lists are parallel: index i in each holds slot i's image, text and container,
     * from 0 to 4.
     */
    private List<ImageView> giftImages;
    private List<TextView> giftTexts;
    private List<RelativeLayout> giftLayout;

    public ChargeAfterGiftDialog(Context context) {
        super(context, R.layout.dialog_charge_aftergift, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        // Binding happens here so that the slot lists built below hold real views; show binds
        // again because onStop unbinds.
        unbinder = ButterKnife.bind(this);
        setCancelable(false);
        commonPayDialog = new CommonPayDialog(context);
        commonPayDialog.setPaySuccessListener(new CommonPayDialog.PaySuccessListener() {
            @Override
            public void onSuccess() {
                // The first argument is true when the cached pay count is exactly 1.
                SensorsUtils.INSTANCE.reportChargePaySuccess(Cache.getUserPayCount().getCount() == 1, commonPayDialog.getSelectedMoney(), "首送触发充值弹窗", "Atc055");
                commonPayDialog.dismiss();
                ChargeAfterGiftDialog.this.dismiss();
            }
        });
        giftImages = new ArrayList<>();
        giftImages.add(giftDetail1Img1);
        giftImages.add(giftDetail1Img2);
        giftImages.add(giftDetail1Img3);
        giftImages.add(giftDetail1Img4);
        giftImages.add(giftDetail1Img5);

        giftTexts = new ArrayList<>();
        giftTexts.add(giftDetail1Desc1);
        giftTexts.add(giftDetail1Desc2);
        giftTexts.add(giftDetail1Desc3);
        giftTexts.add(giftDetail1Desc4);
        giftTexts.add(giftDetail1Desc5);

        giftLayout = new ArrayList<>();
        giftLayout.add(giftDetail11);
        giftLayout.add(giftDetail12);
        giftLayout.add(giftDetail13);
        giftLayout.add(giftDetail14);
        giftLayout.add(giftDetail15);
    }

    private void bindGiftInfo() {
        // Type 1 selects the first-gift config; only the first GiftInfo entry is used.
        mChargeGiftRet = getData(1);

        if (mChargeGiftRet != null && mChargeGiftRet.getGiftInfo().size() > 0) {
            ChargeGiftlResult.GiftInfo giftInfo = mChargeGiftRet.getGiftInfo().get(0);
            List<ChargeGiftlResult.GiftDetail> giftDetails = giftInfo.getGifts();
            mSelectedMoney = giftInfo.getKey();
            tvMoney.setText("￥" + mSelectedMoney);

            // Trailing slots are hidden one per missing detail, but the loop stops before index 0,
            // so the first slot always stays visible. With 2 details, 3 slots are hidden (4, 3,
            // 2); with 0 details, slots 4 to 1 are hidden and slot 0 remains.
            if (giftDetails.size() < giftLayout.size()) {
                int hide = giftLayout.size() - giftDetails.size();
                int i = giftLayout.size() - 1;
                while (i > 0 && hide > 0) {
                    giftLayout.get(i).setVisibility(View.GONE);
                    i--;
                    hide--;
                }
            }

            // No more than five details are shown, one per slot; any extra details are ignored.
            for (int i = 0; i < giftDetails.size() && i <= giftImages.size()-1; i++) {
                ImageUtils.requestImage(giftImages.get(i), giftDetails.get(i).getGiftUrl(), R.drawable.default_gift_icon);

                String str = giftDetails.get(i).getDesc().trim();
                // When the trimmed text splits on single spaces into exactly two parts, everything
                // after the first part, including the space, is colored. For example, "Gift x10"
                // splits into "Gift" and "x10", so the span runs from index 4 to the end and
                // covers " x10".
                String[] colorText = str.split(" ");
                if (colorText != null && colorText.length == 2) {
                    SpannableStringBuilder spannableStr = new SpannableStringBuilder(str);
                    spannableStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_FD522E)), colorText[0].length(), spannableStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    giftTexts.get(i).setText(spannableStr);
                } else {
                    // Any other shape shows the original, untrimmed description without color.
                    giftTexts.get(i).setText(giftDetails.get(i).getDesc());
                }
            }
        }

        SpannableString sqnSpan = new SpannableString(mContext.getResources().getString(R.string.charge_origin_100yuan));
        // The strikethrough starts at index 4, so the first four characters of the string resource
        // stay unstruck.
        sqnSpan.setSpan(new StrikethroughSpan(), 4, sqnSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvYuanjia.setText(sqnSpan);
    }

    private void bindLiveRoomInfo() {
        ImageUtils.requestImage(rivHead, LiveCommonData.getStarPic(), R.drawable.default_user_bg);
        tvNickname.setText(LiveCommonData.getStarName());
    }

    /**
     * type 为 1 时读取首次送礼的充值礼包配置，否则读取另一份配置
     */
    public static ChargeGiftlResult getData(int type) {
        String jsonString = null;
        ChargeGiftlResult ret = null;
        if (type == 1) {
            jsonString = PropertiesUtils.getFirstGiftChargeConfig();
        } else {
            jsonString = PropertiesUtils.getChargeGiftConfig();
        }

        // An empty config, or one that fails to parse, returns null; a parse error is only
        // printed.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                ret = JSONUtils.fromJsonString(jsonString, ChargeGiftlResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    @OnClick(R.id.ivClose)
    public void close() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Overriding dismiss ensures that every closing path, including the close icon and a
        // successful payment, clears state 9.
        LiveRoomDialogUtils.setState(9, false);
        super.dismiss();
    }

    @OnClick(R.id.ChargeLayout)
    public void onClick() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("$element_id", "Atc055b001");
            properties.put("element_content", "button:充值1元领取");
            SensorsAutoTrackUtils.getInstance().trackAppClick(ChargeLayout, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mSelectedMoney must be numeric text, because BigDecimal throws NumberFormatException
        // otherwise.
        commonPayDialog.setMoney(new BigDecimal(mSelectedMoney));
        commonPayDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The bindings are released when the dialog stops; show creates them again before it fills
        // the views.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void show() {
        unbinder = ButterKnife.bind(this);

        bindGiftInfo();

        bindLiveRoomInfo();

        // State 9 is marked as showing, and the dialog state is refreshed before the window is
        // shown.
        LiveRoomDialogUtils.setState(9, true);
        LiveRoomDialogUtils.refreshDialogState();
        SensorsUtils.INSTANCE.reportChargeAfterGift("Atc055", "充值弹窗：用户首次送礼");
        super.show();
    }
}
