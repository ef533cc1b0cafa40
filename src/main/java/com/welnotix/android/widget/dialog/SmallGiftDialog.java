package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.helper.SmallGiftManager;

import java.math.BigDecimal;

/**
 * The small top-up offer a live room shows to a user who has never paid: kiss the star, finish
 * off a PK, or cheer the star on. Paying hands the amount to the pay listener; the show type
 * stays readable so that the gift matching the offer is sent once the top-up arrives.
 */
public class SmallGiftDialog extends BaseDialog {

    public interface onPayListener {
        void onPay(BigDecimal money, SmallGiftDialog dialog);
    }

    private int showType;
    private BigDecimal money = BigDecimal.ONE;
    private onPayListener payListener;

    public SmallGiftDialog(Context context) {
        super(context, R.layout.dialog_small_gift);
        findViewById(R.id.tvSmallGiftClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tvSmallGiftPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payListener != null) {
                    payListener.onPay(money, SmallGiftDialog.this);
                }
            }
        });
    }

    public void setOnPayListener(onPayListener listener) {
        this.payListener = listener;
    }

    public int getShowType() {
        return showType;
    }

    /** Shows the offer of the given type (SmallGiftManager.KISS, PK or CALL). */
    public void showSmallGiftDialog(int type) {
        showType = type;
        String title;
        if (type == SmallGiftManager.PK) {
            title = "PK斩杀";
            money = BigDecimal.ONE;
        } else if (type == SmallGiftManager.CALL) {
            title = "为主播打call";
            money = new BigDecimal(2);
        } else {
            title = "亲吻主播";
            money = BigDecimal.ONE;
        }
        ((TextView) findViewById(R.id.tvSmallGiftTitle)).setText(title);
        ((TextView) findViewById(R.id.tvSmallGiftPay)).setText(money.toPlainString() + "元");
        show();
    }
}
