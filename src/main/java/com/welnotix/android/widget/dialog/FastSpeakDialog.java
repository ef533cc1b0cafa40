/*
 * A dialog that shows preset chat phrases six at a time as tappable buttons in a flow layout.
 * Tapping a phrase sends it as a chat message and closes the dialog. Refresh shows the next page
 * and wraps to the first one after the last, while "more" opens VerifyMobileActivity and closes
 * the dialog. When the phrase list is null, no views are wired and context and contentLayout stay
 * null.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.user.account.VerifyMobileActivity;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class FastSpeakDialog extends BaseDialog implements View.OnClickListener {

	private FlowLayout contentLayout;
	private List<String> phrases = new ArrayList<String>();
	/**
	 * The index of the page that showPage draws next, not of the page currently on screen.
	 */
	private int pageIndex = 0;
	private int pageCount = 0;
	private Context context;

	public FastSpeakDialog(Context context, List<String> phrases) {
		super(context, R.layout.layout_fast_speak_dialog);
		if (phrases != null) {
			this.phrases = phrases;
			this.context = context;
			this.setCanceledOnTouchOutside(false);
			contentLayout = (FlowLayout) this
					.findViewById(R.id.fast_speak_content_layout);
			this.findViewById(R.id.btn_close).setOnClickListener(this);
			this.findViewById(R.id.btn_refresh).setOnClickListener(this);
			this.findViewById(R.id.btn_speak_more).setOnClickListener(this);
			updatePages();
		}
	}

	/**
	 * Rounds up to whole pages. For example, 13 phrases give 2 full pages plus 1 left over, so 3
	 * pages; an empty list gives 0 pages.
	 */
	private void updatePages() {
		pageIndex = 0;
		pageCount = 0;
		int size = phrases.size();
		if (size > 0) {
			if (size % 6 > 0) {
				pageCount = (size / 6) + 1;
			} else {
				pageCount = (size / 6);
			}
		}
		showPage();
	}

	private void showPage() {
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			// The last page may hold fewer than six buttons; the size check stops the loop at the
			// end of the list.
			int start = pageIndex * 6;
			for (int i = start; i < (start + 6) && i < phrases.size(); i++) {
				addSpeakButton(phrases.get(i));
			}
			// Advances to the next page and wraps to 0 after the last one. With 3 pages,
			// successive calls draw pages 0, 1, 2, 0. With one page the same page is redrawn; with
			// no phrases the layout is just emptied.
			if (pageIndex < pageCount) {
				pageIndex++;
				if (pageIndex >= pageCount) {
					pageIndex = 0;
				}
			}
		}
	}

	private void addSpeakButton(final String s) {
		if (contentLayout != null) {
			TextView tv = new TextView(context);
			tv.setText(s);
			tv.setTextAppearance(context, R.style.FastSpeakButtonStyle);
			tv.setBackgroundResource(R.drawable.selector_fast_speak_btn);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(DisplayUtils.dp2px(13), 0, DisplayUtils.dp2px(13), 0);
			// The button height is fixed at 32 dp, and its width follows the text.
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(32));
			params.setMargins(DisplayUtils.dp2px(10), DisplayUtils.dp2px(6),
					DisplayUtils.dp2px(10), DisplayUtils.dp2px(6));
			// 添加点击事件
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 发送快速发言
					MessageSendUtils.sendChatMessage(getContext(), s);
					FastSpeakDialog.this.dismiss();
				}
			});
			contentLayout.addView(tv, params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			this.dismiss();
			break;
		case R.id.btn_refresh:
			// The button is disabled while the page is redrawn, which happens synchronously before
			// it is enabled again.
			v.setEnabled(false);
			showPage();
			v.setEnabled(true);
			break;
		case R.id.btn_speak_more:
			// 更多快速发言
			context.startActivity(new Intent(context, VerifyMobileActivity.class));
			this.dismiss();
			break;
		}
	}
}
