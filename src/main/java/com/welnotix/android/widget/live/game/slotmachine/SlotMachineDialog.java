package com.welnotix.android.widget.live.game.slotmachine;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The egg-smashing game's dialog, which the game grid opens over the top page. The game itself
 * (its board, its prizes and its server) is not rebuilt: this stand-in shows the game's name
 * and closes when tapped or on back.
 */
public class SlotMachineDialog extends Dialog {

    public SlotMachineDialog(Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText("砸蛋");
        text.setGravity(Gravity.CENTER);
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setOnClickListener(v -> dismiss());
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }
}
