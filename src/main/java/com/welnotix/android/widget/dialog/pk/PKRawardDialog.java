/*
 * A dialog announcing a PK battle award. The constructor inflates the layout through BaseDialog
 * and binds the views. showRaward fills the image and text from the award, builds the title from
 * the round derived from PKGameManager's status, and then shows the dialog. Both the close icon
 * and the acknowledge button simply dismiss it.
 */
package com.welnotix.android.widget.dialog.pk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmenix.rtc.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.helper.PKGameManager;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class PKRawardDialog extends BaseDialog {
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.ivGift)
    ImageView ivGift;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvContent)
    TextView tvContent;

    @BindView(com.welnotix.android.R.id.layout_rel)
    RoundRelativeLayout layoutRel;
    @BindView(com.welnotix.android.R.id.tvKnow)
    RoundTextView tvKnow;

    /**
     * Kept so showRaward can read the title string from resources.
     */
    private Context context;

    public PKRawardDialog(@NonNull Context context) {
        super(context, com.welnotix.android.R.layout.pk_raward_dialog);
        this.context = context;
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ivClose, com.welnotix.android.R.id.tvKnow})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // Both ids fall through to the same dismiss, so the two buttons behave identically.
        switch (view.getId()) {
            case R.id.ivClose:
            case com.welnotix.android.R.id.tvKnow:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    public void showRaward(Message.BattleAward battleAward) {

        // getType() must be non-null here. For a "GIFT" award, the gift id string is parsed as a
        // long, so a non-numeric id throws NumberFormatException.
        if (battleAward.getData().getType().equals("GIFT")) {
            GiftListResult.Gift gift = GiftUtils.getGift(Long.parseLong(battleAward.getData().getGift_id()));
            ImageUtils.requestImage(ivGift, gift.getPicUrl(), com.welnotix.android.R.drawable.default_gift_icon);
            // The text is the prefix, then the count, then the gift name; a count of 3 gives the
            // prefix followed by "3" and the name.
            tvContent.setText("获得" + battleAward.getData().getCount() + gift.getName());

        } else {
            // Any type other than "GIFT" is treated as a lemon award, showing its lemon amount and
            // the fixed lemon icon.
            tvContent.setText("获得" + battleAward.getData().getLemon() + "柠檬");
            ivGift.setImageResource(com.welnotix.android.R.drawable.icon_gift_lemon);

        }

        // The round is the manager status minus one, so status 2, 3 and 4 give the numerals for
        // rounds one, two and three. This matches the popup, where status 2 opens the first box.
        // Any other status keeps the default round one.
        String rounds = "一";
        if (PKGameManager.getInstance().getStatus() - 1 == 1) rounds = "一";
        else if (PKGameManager.getInstance().getStatus() - 1 == 2) rounds = "二";
        else if (PKGameManager.getInstance().getStatus() - 1 == 3) rounds = "三";
        tvTitle.setText(String.format(context.getResources().getString(com.welnotix.android.R.string.pk_raward_title), rounds));
        // The dialog is shown only after the image, content and title are set, so it never appears
        // with stale text.
        super.show();
    }

}
