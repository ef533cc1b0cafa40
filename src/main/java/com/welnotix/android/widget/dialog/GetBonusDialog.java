/*
 * A dialog announcing a first-time reward. The caller builds it with an amount and must then call
 * showBonusType, which sets the text and wires the claim button. Until that call, the claim button
 * has no listener. Claiming sends a GET_BONUS command carrying the type through CommandCenter and
 * closes the dialog two seconds later.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.widget.dialog.BaseDialog;

public class GetBonusDialog extends BaseDialog {
	private TextView typeText;
	private long bonusAmount;
	private String bonusType;

	public GetBonusDialog(Context context, long bonusAmount) {
		super(context, R.layout.get_bonus_dialog);
		this.bonusAmount = bonusAmount;
		this.typeText = (TextView) this.findViewById(R.id.id_misson_type);

		((ImageView) findViewById(R.id.close))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	public void showBonusType(String type) {
		this.bonusType = type;
		// The type must not be null. An unrecognised type leaves the text unchanged, but the claim
		// button is still wired.
		if (type.equals("money")) {
			typeText.setText(String.format("首次完成充值， %s",
					getContext().getString(R.string.award_lots_of_coin2)));
		} else if (type.equals("send_gift")) {
			typeText.setText(String.format("首次赠送礼物， 奖励%d柠檬", bonusAmount));
		} else if (type.equals("grab_sofa")) {
			typeText.setText(String.format("首次抢座， 奖励%d柠檬", bonusAmount));
		}

		findViewById(R.id.id_get_bonus).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap sends another command and schedules another close, since the
						// button stays enabled.
						CommandCenter.instance().exeCommand(
								new Command(CommandID.GET_BONUS, bonusType));
						// The Handler binds to the calling thread's looper, and the dialog closes
						// 2000 ms after the tap.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dismiss();
							}
						}, 2000);
					}
				});
	}
}
