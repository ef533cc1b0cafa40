/*
 * Asks the user to confirm unfollowing a star, showing the nickname in bold under the prompt. The
 * positive button sends a DEL_FAV_STAR command with the given id. A static flag keeps a second
 * dialog from opening while one is still shown.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.PromptUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.welnotix.android.framework.widget.dialog.StandardDialog;

public class RemoveFavoriteStarDialog {
	/**
	 * Shared by all callers and contexts; it is set after show and cleared only by the dismiss
	 * listener.
	 */
	private static boolean mIsExist = false; 
	
	public static void show(Context context , String nickName , final long id){
        if(mIsExist) {
            return;
        }

		StandardDialog dialog = new StandardDialog(context);

		String prompt = context.getString(R.string.cancel_star_prompt);
		SpannableString spanPrompt = new SpannableString(prompt+"\n"+nickName);
		// Bolds everything after the prompt, that is the newline and the nickname, so the name
		// stands out on its own line.
		spanPrompt.setSpan(new StyleSpan(Typeface.BOLD), prompt.length(), spanPrompt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialog.setContentText(spanPrompt);
				
		dialog.setPositiveButtonText(context.getString(R.string.unfollow));
		dialog.setNegativeButtonText(context.getString(R.string.maintain_follow));
		// Only the positive button gets a listener here; it shows a toast and runs the delete
		// command with the captured id.
		dialog.setPositiveButtonClickListener(new View.OnClickListener() {		
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                PromptUtils.showToast(R.string.unfollow);
                CommandCenter.instance().exeCommand(new Command(CommandID.DEL_FAV_STAR, id));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsExist = false;
            }
        });

        dialog.show();
        mIsExist = true;
	}
}
