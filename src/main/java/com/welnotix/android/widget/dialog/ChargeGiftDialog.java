/*
 * Shows a recharge-gift dialog that offers three gift tiers, read from a stored JSON config chosen
 * by dialog type (type 1 for first charge, anything else for second charge). setType runs from the
 * constructor and parses the config; only when it holds exactly three tiers does initView fill the
 * headers and gift rows. Clicking a tier header changes mCurIndex and redraws both the rows and
 * the header styles. The get button opens a CommonPayDialog priced from the selected tier. A pay
 * success callback and an ISSUE_CLOSE_RECHARGE notification both go through onPaySuccess, which
 * closes both dialogs and then notifies the caller's listener.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.ChargeGiftlResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.utils.LiveRoomDialogUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ChargeGiftDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {

    /**
     * Selects the config, header artwork, hint text and analytics IDs; any value other than 1 gets
     * the second-charge variant everywhere.
     */
    private int mDlgType = 1; //1-首充 2-二充
    /**
     * Null when the stored config is empty or fails to parse; the views are only filled when this
     * holds exactly three tiers.
     */
    private ChargeGiftlResult mChargeGiftRet;
    private CommonPayDialog.PaySuccessListener mPaySuccessListener;
    private Context mContext;

    @BindView(R.id.get_gift)
    RoundRelativeLayout mGetBtn;
    @BindView(R.id.close_btn)
    ImageView mCloseBtn;
    @BindView(R.id.charge_gift_top)
    ImageView mTop;
    @BindView(R.id.gift_title1)
    TextView mTitle1;
    @BindView(R.id.gift_desc_1)
    TextView mTitleDesc1;
    @BindView(R.id.gift_title2)
    TextView mTitle2;
    @BindView(R.id.gift_desc_2)
    TextView mTitleDesc2;
    @BindView(R.id.gift_title3)
    TextView mTitle3;
    @BindView(R.id.gift_desc_3)
    TextView mTitleDesc3;
    @BindView(R.id.top_one)
    RoundTextView mTopOne;
    @BindView(R.id.top_two)
    RoundTextView mTopTwo;
    @BindView(R.id.top_three)
    RoundTextView mTopThree;
    @BindView(R.id.gift_detail1_desc1)
    TextView gift_detail1_desc1;
    @BindView(R.id.gift_detail1_desc2)
    TextView gift_detail1_desc2;
    @BindView(R.id.gift_detail1_desc3)
    TextView gift_detail1_desc3;
    @BindView(R.id.gift_detail1_desc4)
    TextView gift_detail1_desc4;
    @BindView(R.id.gift_detail2_desc1)
    TextView gift_detail2_desc1;
    @BindView(R.id.gift_detail2_desc2)
    TextView gift_detail2_desc2;
    @BindView(R.id.gift_detail2_desc3)
    TextView gift_detail2_desc3;
    @BindView(R.id.gift_detail2_desc4)
    TextView gift_detail2_desc4;
    @BindView(R.id.charge_hint)
    TextView mTitleHint;
    @BindView(R.id.gift_detail1_img1)
    ImageView gift_detail1_img1;
    @BindView(R.id.gift_detail1_img2)
    ImageView gift_detail1_img2;
    @BindView(R.id.gift_detail1_img3)
    ImageView gift_detail1_img3;
    @BindView(R.id.gift_detail1_img4)
    ImageView gift_detail1_img4;
    @BindView(R.id.gift_detail2_img1)
    ImageView gift_detail2_img1;
    @BindView(R.id.gift_detail2_img2)
    ImageView gift_detail2_img2;
    @BindView(R.id.gift_detail2_img3)
    ImageView gift_detail2_img3;
    @BindView(R.id.gift_detail2_img4)
    ImageView gift_detail2_img4;
    @BindView(R.id.gift_detail1_1)
    RelativeLayout gift_detail1_1;
    @BindView(R.id.gift_detail1_2)
    RelativeLayout gift_detail1_2;
    @BindView(R.id.gift_detail1_3)
    RelativeLayout gift_detail1_3;
    @BindView(R.id.gift_detail1_4)
    RelativeLayout gift_detail1_4;
    @BindView(R.id.gift_detail2_1)
    RelativeLayout gift_detail2_1;
    @BindView(R.id.gift_detail2_2)
    RelativeLayout gift_detail2_2;
    @BindView(R.id.gift_detail2_3)
    RelativeLayout gift_detail2_3;
    @BindView(R.id.gift_detail2_4)
    RelativeLayout gift_detail2_4;
    @BindView(R.id.gift_layout_title1)
    RelativeLayout mTitleLayout1;
    @BindView(R.id.gift_layout_title2)
    RelativeLayout mTitleLayout2;
    @BindView(R.id.gift_layout_title3)
    RelativeLayout mTitleLayout3;
    /**
     * The four row lists are rebuilt by initView and give showDetail index access to the four
     * slots in each gift row.
     */
    private ArrayList<ImageView> firstLineImgs;
    private ArrayList<ImageView> secondLineImgs;
    private ArrayList<TextView> firstLineTvs;
    private ArrayList<TextView> secondLineTvs;
    /**
     * Created once in the constructor and reused on every get-button click, so its price and
     * listener are overwritten each time.
     */
    private CommonPayDialog payDialog;
    private boolean isFromH5 = false;

    /**
     * ButterKnife.bind must run before setType, because setType may call initView, which writes to
     * the bound views.
     */
    public ChargeGiftDialog(Context context, int dlgType) {
        super(context, R.layout.charge_gift_dlg);
        ButterKnife.bind(this);

        setCanceledOnTouchOutside(true);
        mContext = context;
        setType(dlgType);
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Clears the shared state flag that onShow sets to true, so the two listeners
                // always pair up over the dialog's lifetime.
                LiveRoomDialogUtils.setState(4, false);
                // Reports the close with the type-specific event ID, whether the user closed it
                // with the button, tapped outside, or it closed after payment.
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(mDlgType == 1 ? "Atc050b005" : "Atc051b005");
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                LiveRoomDialogUtils.setState(4, true);
            }
        });
        // Built after setType, so initView cannot touch payDialog; setFromH5 and the get button
        // rely on it existing, so they must run after construction.
        payDialog = new CommonPayDialog(mContext);
    }

    /**
     * Index of the selected tier. Header clicks keep it in 0..2, initView resets it to 0, and the
     * get button guards against anything outside that range.
     */
    private int mCurIndex = 0;

    /**
     * Returns null when the config string is empty or when parsing throws; the exception is
     * printed and swallowed, so callers only ever see null or a parsed result.
     */
    public static ChargeGiftlResult getData(int dlgType) {
        String strJson;
        if (dlgType == 1) {
            strJson = PropertiesUtils.getFirstChargeGiftConfig();
        } else {
            strJson = PropertiesUtils.getSecondChargeGiftConfig();
        }

        if (!TextUtils.isEmpty(strJson)) {
            try {
                return JSONUtils.fromJsonString(strJson, ChargeGiftlResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Requires mChargeGiftRet to be non-null with at least three tiers, and setType only calls it
     * under that condition; it always opens on the first tier.
     */
    private void initView() {
        mCurIndex = 0;
        if (mDlgType == 1) {
            mTop.setImageResource(R.drawable.charge_dlg_title_bg);
            mTitleHint.setText("首次充值即可获赠礼包，只可获得其中一个");
        } else {
            mTop.setImageResource(R.drawable.charge_dlg_title_bg2);
            mTitleHint.setText("充值即可获赠礼包，只可获得其中一个");
        }

        // The dialog itself handles every click, and onClick tells the sources apart by identity
        // against the bound views.
        mCloseBtn.setOnClickListener(this);
        mGetBtn.setOnClickListener(this);

        mTitleLayout1.setOnClickListener(this);
        mTitleLayout2.setOnClickListener(this);
        mTitleLayout3.setOnClickListener(this);

        firstLineImgs = new ArrayList<ImageView>();
        firstLineImgs.add(gift_detail1_img1);
        firstLineImgs.add(gift_detail1_img2);
        firstLineImgs.add(gift_detail1_img3);
        firstLineImgs.add(gift_detail1_img4);

        secondLineImgs = new ArrayList<ImageView>();
        secondLineImgs.add(gift_detail2_img1);
        secondLineImgs.add(gift_detail2_img2);
        secondLineImgs.add(gift_detail2_img3);
        secondLineImgs.add(gift_detail2_img4);

        firstLineTvs = new ArrayList<TextView>();
        firstLineTvs.add(gift_detail1_desc1);
        firstLineTvs.add(gift_detail1_desc2);
        firstLineTvs.add(gift_detail1_desc3);
        firstLineTvs.add(gift_detail1_desc4);


        secondLineTvs = new ArrayList<TextView>();
        secondLineTvs.add(gift_detail2_desc1);
        secondLineTvs.add(gift_detail2_desc2);
        secondLineTvs.add(gift_detail2_desc3);
        secondLineTvs.add(gift_detail2_desc4);

        // Tier positions 0, 1 and 2 map to header 1, 2 and 3, each with a title, a subtitle and a
        // level-up badge text.
        mTitle1.setText(mChargeGiftRet.getGiftInfo().get(0).getH1Title());
        mTitleDesc1.setText(mChargeGiftRet.getGiftInfo().get(0).getH2Title());
        mTopOne.setText(mChargeGiftRet.getGiftInfo().get(0).getLevelUpTitle());

        mTitle2.setText(mChargeGiftRet.getGiftInfo().get(1).getH1Title());
        mTitleDesc2.setText(mChargeGiftRet.getGiftInfo().get(1).getH2Title());
        mTopTwo.setText(mChargeGiftRet.getGiftInfo().get(1).getLevelUpTitle());

        mTitle3.setText(mChargeGiftRet.getGiftInfo().get(2).getH1Title());
        mTitleDesc3.setText(mChargeGiftRet.getGiftInfo().get(2).getH2Title());
        mTopThree.setText(mChargeGiftRet.getGiftInfo().get(2).getLevelUpTitle());
        // showTitle styles the headers for index 0 and showDetail fills the rows with that tier's
        // gifts.
        showTitle();
        showDetail(mChargeGiftRet.getGiftInfo().get(mCurIndex).getGifts());
    }

    /**
     * 支付成功
     */
    private void onPaySuccess() {
        payDialog.getSelectedMoney();
        // Closes the pay dialog and then this one before notifying the listener, so the caller
        // sees both dialogs dismissed when its callback runs.
        payDialog.dismiss();
        dismiss();

        if (mPaySuccessListener != null) {
            mPaySuccessListener.onSuccess();
        }

        if (mContext != null && mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
    }


    /**
     * Splits a tier's gifts over two rows: fewer than 7 gifts put 3 in the first row, 7 or more
     * put 4, and the rest go in the second. For example, 5 gifts give k=3 and j=2, so the fourth
     * first-row slot is hidden and two second-row slots show; 8 gifts give k=4 and j=4.
     */
    private void showDetail(List<ChargeGiftlResult.GiftDetail> giftList) {
        int k;
        if (giftList.size() < 7) {
            k = 3;
        } else {
            k = 4;
        }

        int j = giftList.size() - k;

        for (int i = 0; i < k; i++) {
            ImageUtils.requestImage(firstLineImgs.get(i), giftList.get(i).getGiftUrl(), DisplayUtils.dp2px(50), DisplayUtils
                    .dp2px(50), R.drawable.default_gift_icon);

            // A description that splits on single spaces into exactly two parts has everything
            // from the end of the first part to the end coloured; for example, "Gift x3" colours "
            // x3" (indices 4 to 7). Any other shape is shown plain.
            String label = giftList.get(i).getDesc().trim();
            String[] spLabel = label.split(" ");
            if (spLabel != null && spLabel.length == 2) {
                SpannableStringBuilder style = new SpannableStringBuilder(label);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FD522E")), spLabel[0].length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                firstLineTvs.get(i).setText(style);
            } else {
                // The plain first-row branch sets the untrimmed description, while the second row
                // sets the trimmed label.
                firstLineTvs.get(i).setText(giftList.get(i).getDesc());
            }
        }

        // The fourth first-row slot is shown only when four gifts are placed in that row.
        if (k == 3) {
            gift_detail1_4.setVisibility(View.GONE);
        } else {
            gift_detail1_4.setVisibility(View.VISIBLE);
        }


        // With no gifts left for the second row, every slot there is hidden and the method returns
        // before the fill loop.
        if (j == 0) {
            gift_detail2_1.setVisibility(View.GONE);
            gift_detail2_2.setVisibility(View.GONE);
            gift_detail2_3.setVisibility(View.GONE);
            gift_detail2_4.setVisibility(View.GONE);
            return;
        } else if (j == 1) {
            gift_detail2_1.setVisibility(View.VISIBLE);
            gift_detail2_2.setVisibility(View.GONE);
            gift_detail2_3.setVisibility(View.GONE);
            gift_detail2_4.setVisibility(View.GONE);
        } else if (j == 2) {
            gift_detail2_1.setVisibility(View.VISIBLE);
            gift_detail2_2.setVisibility(View.VISIBLE);
            gift_detail2_3.setVisibility(View.GONE);
            gift_detail2_4.setVisibility(View.GONE);
        } else if (j == 3) {
            gift_detail2_1.setVisibility(View.VISIBLE);
            gift_detail2_2.setVisibility(View.VISIBLE);
            gift_detail2_3.setVisibility(View.VISIBLE);
            gift_detail2_4.setVisibility(View.GONE);
        } else if (j == 4) {
            gift_detail2_1.setVisibility(View.VISIBLE);
            gift_detail2_2.setVisibility(View.VISIBLE);
            gift_detail2_3.setVisibility(View.VISIBLE);
            gift_detail2_4.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < j; i++) {
            // Stops before reading past the end of the gift list if j were ever larger than the
            // number of gifts left after the first row.
            if (k + i >= giftList.size()) {
                break;
            }
            // Second-row icons are requested at 55dp, while first-row icons use 50dp; both fall
            // back to the default gift icon.
            ImageUtils.requestImage(secondLineImgs.get(i), giftList.get(k + i).getGiftUrl(), DisplayUtils.dp2px(55), DisplayUtils
                    .dp2px(55), R.drawable.default_gift_icon);
            String label = giftList.get(k + i).getDesc().trim();
            String[] spLabel = label.split(" ");
            if (spLabel != null && spLabel.length == 2) {
                SpannableStringBuilder style = new SpannableStringBuilder(label);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FD522E")), spLabel[0].length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondLineTvs.get(i).setText(style);
            } else {
                secondLineTvs.get(i).setText(label);
            }

        }
    }

    /**
     * 显示升级Title的TextView
     */
    private void showLevelUpTextView() {
        // For first-charge dialogs, each badge is shown only when its tier's level-up title is
        // non-empty; second-charge dialogs hide all three, even though initView has set their
        // text.
        if (mDlgType == 1) {
            if (TextUtils.isEmpty(mChargeGiftRet.getGiftInfo().get(0).getLevelUpTitle())) {
                mTopOne.setVisibility(View.GONE);
            } else {
                mTopOne.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mChargeGiftRet.getGiftInfo().get(1).getLevelUpTitle())) {
                mTopTwo.setVisibility(View.GONE);
            } else {
                mTopTwo.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mChargeGiftRet.getGiftInfo().get(2).getLevelUpTitle())) {
                mTopThree.setVisibility(View.GONE);
            } else {
                mTopThree.setVisibility(View.VISIBLE);
            }
        } else {
            mTopThree.setVisibility(View.GONE);
            mTopTwo.setVisibility(View.GONE);
            mTopOne.setVisibility(View.GONE);
        }
    }

    /**
     * The selected header gets the selected background and orange-red text, while the others get
     * grey text and a left, centre or right unselected background by position. Any index other
     * than 0 or 1 is styled as the third header.
     */
    private void showTitle() {
        if (mCurIndex == 0) {
            mTitleLayout1.setBackgroundResource(R.drawable.charge_gift_selected);
            mTitle1.setTextColor(Color.parseColor("#fffd522e"));
            mTitle2.setTextColor(Color.parseColor("#ff333333"));
            mTitle3.setTextColor(Color.parseColor("#ff333333"));
            mTitleLayout2.setBackgroundResource(R.drawable.charge_gift_unselected_center);
            mTitleLayout3.setBackgroundResource(R.drawable.charge_gift_unselected_right);
        } else if (mCurIndex == 1) {
            mTitleLayout2.setBackgroundResource(R.drawable.charge_gift_selected);
            mTitle2.setTextColor(Color.parseColor("#fffd522e"));
            mTitle1.setTextColor(Color.parseColor("#ff333333"));
            mTitle3.setTextColor(Color.parseColor("#ff333333"));
            mTitleLayout1.setBackgroundResource(R.drawable.charge_gift_unselected_left);
            mTitleLayout3.setBackgroundResource(R.drawable.charge_gift_unselected_right);
        } else {
            mTitleLayout3.setBackgroundResource(R.drawable.charge_gift_selected);
            mTitle3.setTextColor(Color.parseColor("#fffd522e"));
            mTitle2.setTextColor(Color.parseColor("#ff333333"));
            mTitle1.setTextColor(Color.parseColor("#ff333333"));
            mTitleLayout2.setBackgroundResource(R.drawable.charge_gift_unselected_center);
            mTitleLayout1.setBackgroundResource(R.drawable.charge_gift_unselected_left);
        }
        // Called on every header change, so badge visibility is re-evaluated along with the
        // styles.
        showLevelUpTextView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The Bonree enter call must be matched by onClickEventEnd on every exit, so the early
        // return below repeats both closing calls.
        MethodInfo.onClickEventEnter(v, ChargeGiftDialog.class);
        if (v == mCloseBtn) {
            dismiss();
        } else if (v == mGetBtn) {
            if (mCurIndex > 2 || mCurIndex < 0) {
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The tier key is parsed as a BigDecimal price; a key that is not a plain decimal
            // number makes the constructor throw NumberFormatException before the pay dialog
            // opens.
            payDialog.setMoney(new BigDecimal(mChargeGiftRet.getGiftInfo().get(mCurIndex).getKey()));
            // Replaces any earlier listener, so only the latest click's callback leads back to
            // onPaySuccess.
            payDialog.setPaySuccessListener(new CommonPayDialog.PaySuccessListener() {
                @Override
                public void onSuccess() {
                    onPaySuccess();
                }
            });
            payDialog.show();

            SensorsAutoTrackUtils.getInstance().clickTrack2(mDlgType == 1 ? "Atc050b001" : "Atc051b001", mDlgType == 1 ? "首充立即充值" : "二充立即充值");
        } else if (v == mTitleLayout1) {
            // Each header click sets the index first, because showDetail and showTitle both read
            // the current tier through it.
            mCurIndex = 0;
            showDetail(mChargeGiftRet.getGiftInfo().get(mCurIndex).getGifts());
            showTitle();
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(mDlgType == 1 ? "Atc050b002" : "Atc051b002");
        } else if (v == mTitleLayout2) {
            mCurIndex = 1;
            showDetail(mChargeGiftRet.getGiftInfo().get(mCurIndex).getGifts());
            showTitle();
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(mDlgType == 1 ? "Atc050b003" : "Atc051b003");
        } else if (v == mTitleLayout3) {
            // The tracking call comes before showTitle here, unlike the other headers; the two do
            // not depend on each other.
            mCurIndex = 2;
            showDetail(mChargeGiftRet.getGiftInfo().get(mCurIndex).getGifts());
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(mDlgType == 1 ? "Atc050b004" : "Atc051b004");
            showTitle();
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Only the close-recharge notification is acted on, and it goes through the same path as a
        // successful payment.
        if (key == IssueKey.ISSUE_CLOSE_RECHARGE) {
            onPaySuccess();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the registration that show adds, so a stopped dialog no longer reacts to
        // close-recharge notifications.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * Stored here and forwarded to the pay dialog, which must already exist; the constructor
     * guarantees that.
     */
    public void setFromH5(boolean isFromH5) {
        this.isFromH5 = isFromH5;
        payDialog.setFromH5(isFromH5);
    }

    public void setPaySuccessListener(CommonPayDialog.PaySuccessListener listener) {
        mPaySuccessListener = listener;
    }

    /**
     * Re-reads the config for the given type. When the new config is missing or has a tier count
     * other than three, the views keep their previous contents, but show will refuse to display.
     */
    public void setType(int type) {
        mDlgType = type;
        mChargeGiftRet = ChargeGiftDialog.getData(type);

        if (mChargeGiftRet != null && mChargeGiftRet.getGiftInfo().size() == 3) {
            initView();
        }
    }

    @Override
    public void show() {
        // only shown from a live Activity
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        // With no parsed config, or one not holding exactly three tiers, there is nothing to
        // display, so the dialog stays hidden and no exposure is tracked.
        if (mChargeGiftRet != null && mChargeGiftRet.getGiftInfo().size() == 3) {
            super.show();
            // Registered only once the dialog is actually shown; onStop removes it, pairing each
            // registration with one removal.
            DataChangeNotification.getInstance().addObserverInGroup(IssueKey.ISSUE_CLOSE_RECHARGE,
                    this, ObserverGroup.getMainGroup());
            // Exposure is reported with a type-specific name and event ID only after super.show,
            // so a skipped show is never counted.
            SensorsUtils.getInstance().reportDialogShow2(mDlgType == 1 ? "首充安卓活动弹窗"
                    : "二充安卓活动弹窗", mDlgType == 1 ? "Atc050" : "Atc051");
        }
    }
}
