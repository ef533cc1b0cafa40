/*
 * Lays out the gifts granted after a recharge in two rows of up to four tiles each. Every tile
 * pairs an image loaded by URL with a description whose tail after a space is colored. ButterKnife
 * binds the tile views, and the constructor gathers them into per-row lists of images and texts so
 * showDetail can fill them by index. The size of the gift list decides how many tiles go in each
 * row and which tiles are hidden. The "i know" and close buttons both dismiss the dialog, and a
 * touch outside also cancels it.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.ChargeGiftlResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用作充值成功后提示通知的dialog
 */
@NBSInstrumented
public class ChargeSuccessDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    @BindView(R.id.close_btn)
    View close_btn;
    @BindView(R.id.gift_detail1_img1)
    ImageView gift_detail1_img1;
    @BindView(R.id.gift_detail1_img2)
    ImageView gift_detail1_img2;
    @BindView(R.id.gift_detail1_img3)
    ImageView gift_detail1_img3;
    @BindView(R.id.gift_detail1_img4)
    ImageView gift_detail1_img4;
    @BindView(R.id.gift_detail1_desc1)
    TextView gift_detail1_desc1;
    @BindView(R.id.gift_detail1_desc2)
    TextView gift_detail1_desc2;
    @BindView(R.id.gift_detail1_desc3)
    TextView gift_detail1_desc3;
    @BindView(R.id.gift_detail1_desc4)
    TextView gift_detail1_desc4;

    @BindView(R.id.gift_detail2_img1)
    ImageView gift_detail2_img1;
    @BindView(R.id.gift_detail2_img2)
    ImageView gift_detail2_img2;
    @BindView(R.id.gift_detail2_img3)
    ImageView gift_detail2_img3;
    @BindView(R.id.gift_detail2_img4)
    ImageView gift_detail2_img4;
    @BindView(R.id.gift_detail2_desc1)
    TextView gift_detail2_desc1;
    @BindView(R.id.gift_detail2_desc2)
    TextView gift_detail2_desc2;
    @BindView(R.id.gift_detail2_desc3)
    TextView gift_detail2_desc3;
    @BindView(R.id.gift_detail2_desc4)
    TextView gift_detail2_desc4;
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
    @BindView(R.id.i_know)
    View i_know;
    /**
     * These lists are indexed in step with the gift list: index i of a first-row list shows gift
     * i, and index j of a second-row list shows gift firstLineSize + j.
     */
    private ArrayList<ImageView> firstLineImgs;
    private ArrayList<ImageView> secondLineImgs;
    private ArrayList<TextView> firstLineTvs;
    private ArrayList<TextView> secondLineTvs;

    public ChargeSuccessDialog(Context context, List<ChargeGiftlResult.GiftDetail> giftDetails) {
        super(context, R.layout.charge_success_dlg);
        // Has to run before the lists are built, otherwise they would be filled with null views.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        firstLineImgs = new ArrayList<>();
        firstLineImgs.add(gift_detail1_img1);
        firstLineImgs.add(gift_detail1_img2);
        firstLineImgs.add(gift_detail1_img3);
        firstLineImgs.add(gift_detail1_img4);

        secondLineImgs = new ArrayList<>();
        secondLineImgs.add(gift_detail2_img1);
        secondLineImgs.add(gift_detail2_img2);
        secondLineImgs.add(gift_detail2_img3);
        secondLineImgs.add(gift_detail2_img4);

        firstLineTvs = new ArrayList<>();
        firstLineTvs.add(gift_detail1_desc1);
        firstLineTvs.add(gift_detail1_desc2);
        firstLineTvs.add(gift_detail1_desc3);
        firstLineTvs.add(gift_detail1_desc4);

        secondLineTvs = new ArrayList<>();
        secondLineTvs.add(gift_detail2_desc1);
        secondLineTvs.add(gift_detail2_desc2);
        secondLineTvs.add(gift_detail2_desc3);
        secondLineTvs.add(gift_detail2_desc4);

        i_know.setOnClickListener(this);
        close_btn.setOnClickListener(this);
        // Fills the tiles last, once every list is ready.
        showDetail(giftDetails);
    }

    /**
     * Splits the gifts between the rows and fills each tile. The first row takes firstLineSize
     * entries without a bounds check, so the list needs at least three; the second row has four
     * tiles, so the list can hold at most eight.
     */
    private void showDetail(List<ChargeGiftlResult.GiftDetail> giftDetails) {
        int firstLineSize;
        // Seven or more gifts put four in the first row, fewer put three. For example, 7 gifts
        // give 4 + 3, 8 give 4 + 4, 5 give 3 + 2 and 3 give 3 + 0.
        if (giftDetails.size() >= 7) {
            firstLineSize = 4;
        } else {
            firstLineSize = 3;
        }
        // The second row gets whatever the first row did not take, between 0 and 4 for lists of 3
        // to 8.
        int secondLineSize = giftDetails.size() - firstLineSize;

        int i;
        //firstLine data
        for (i = 0; i < firstLineSize; i++) {
            // First-row images are requested at 50dp square, with the default gift icon as the
            // placeholder.
            ImageUtils.requestImage(firstLineImgs.get(i), giftDetails.get(i).getGiftUrl(), DisplayUtils.dp2px(50), DisplayUtils.dp2px(50), R.drawable.default_gift_icon);
            String str = giftDetails.get(i).getDesc().trim();
            // Only a description that splits into exactly two words on single spaces gets colored;
            // a double space yields an empty middle token, so the text stays plain.
            String[] args = str.split(" ");
            if (args == null || args.length != 2) {
                firstLineTvs.get(i).setText(giftDetails.get(i).getDesc());
            } else {
                SpannableStringBuilder spanstr = new SpannableStringBuilder(str);
                // The span starts at the end of the first word, so it covers the separating space
                // and the second word. For "Ring x1", args[0] has length 4 and indices 4 to 7, "
                // x1", are colored.
                spanstr.setSpan(new ForegroundColorSpan(Color.parseColor("#FD522E")), args[0].length(), spanstr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                firstLineTvs.get(i).setText(spanstr);
            }
        }
        // Only the fourth first-row tile is toggled here; tiles one to three are always left in
        // their layout state.
        gift_detail1_4.setVisibility(firstLineSize == 3 ? View.GONE : View.VISIBLE);

        // Shows exactly secondLineSize second-row tiles and hides the rest. With no second-row
        // gifts, all four are hidden and the method returns early.
        if (secondLineSize == 0) {
            gift_detail2_1.setVisibility(View.GONE);
            gift_detail2_2.setVisibility(View.GONE);
            gift_detail2_3.setVisibility(View.GONE);
            gift_detail2_4.setVisibility(View.GONE);
            return;
        } else if (secondLineSize == 1) {
            gift_detail2_1.setVisibility(View.VISIBLE);
            gift_detail2_2.setVisibility(View.GONE);
            gift_detail2_3.setVisibility(View.GONE);
            gift_detail2_4.setVisibility(View.GONE);
        } else if (secondLineSize == 2) {
            gift_detail2_1.setVisibility(View.VISIBLE);
            gift_detail2_2.setVisibility(View.VISIBLE);
            gift_detail2_3.setVisibility(View.GONE);
            gift_detail2_4.setVisibility(View.GONE);
        } else if (secondLineSize == 3) {
            gift_detail2_1.setVisibility(View.VISIBLE);
            gift_detail2_2.setVisibility(View.VISIBLE);
            gift_detail2_3.setVisibility(View.VISIBLE);
            gift_detail2_4.setVisibility(View.GONE);
        } else if (secondLineSize == 4) {
            gift_detail2_1.setVisibility(View.VISIBLE);
            gift_detail2_2.setVisibility(View.VISIBLE);
            gift_detail2_3.setVisibility(View.VISIBLE);
            gift_detail2_4.setVisibility(View.VISIBLE);
        }

        //secondLine data
        for (int j = 0; j < secondLineSize; j++) {
            if (i + j >= giftDetails.size()) {
                break;
            }
            // Second-row images use 55dp instead of the first row's 50dp.
            ImageUtils.requestImage(secondLineImgs.get(j), giftDetails.get(i + j).getGiftUrl(), DisplayUtils.dp2px(55), DisplayUtils.dp2px(55), R.drawable.default_gift_icon);
            String str = giftDetails.get(i + j).getDesc().trim();
            String[] args = str.split(" ");
            if (args == null || args.length != 2) {
                // The fallback shows the trimmed text, whereas the first row's fallback shows the
                // untrimmed description.
                secondLineTvs.get(j).setText(str);
            } else {
                SpannableStringBuilder spanstr = new SpannableStringBuilder(str);
                spanstr.setSpan(new ForegroundColorSpan(Color.parseColor("#FD522E")), args[0].length(), spanstr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondLineTvs.get(j).setText(spanstr);
            }
        }
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Only the two dismiss buttons close the dialog; the tracking calls run for every click.
        if (v == i_know || v == close_btn) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
