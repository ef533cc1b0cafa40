/*
 * A caller passes the gift to showCheckRoseDialog. It keeps the gift in a field, fills in the
 * question and shows the dialog, and the confirm button later reads that field.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.DevicesCache;

/**
 * Asks before the small-gift button sends a gift to the star. Confirming sends one of the gift;
 * with "don't ask again" ticked the answer is kept per user, and the button then sends at once.
 */
public class SGCheckRoseDialog extends BaseDialog {

    /**
     * Set by each showCheckRoseDialog call; it stays null until the first one.
     */
    private GiftListResult.Gift gift;

    public SGCheckRoseDialog(Context context) {
        super(context, R.layout.dialog_sg_check_rose);
        findViewById(R.id.tvCheckRoseCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tvCheckRoseConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) findViewById(R.id.cbCheckRoseNoAsk)).isChecked()) {
                    // The key is the fixed prefix followed by the user id, so the answer of one
                    // account does not carry over to another on the same device.
                    Preferences.edit().putBoolean("show_smallgift_rose_alert" + UserUtils.getUserId(), true).apply();
                }
                // When nothing was ever shown, confirming only closes the dialog.
                if (gift != null) {
                    DevicesCache.INSTANCE.setTempGift(gift);
                    // Sends exactly one of the gift to the room's current star.
                    GiftUtils.sendGift(getContext(), LiveCommonData.getStarId(), gift, 1, null, false);
                }
                dismiss();
            }
        });
    }

    /**
     * The gift must not be null, because its name is read for the question.
     */
    public void showCheckRoseDialog(GiftListResult.Gift gift) {
        this.gift = gift;
        ((TextView) findViewById(R.id.tvCheckRoseText)).setText("确定送出1个" + gift.getName() + "吗？");
        show();
    }
}
