/*
 * Turns clicks on the delete and blacklist buttons into FriendOptionsMenuItem values and passes
 * them to the context when that context implements OnDialogItemSelectedListener, then dismisses on
 * every click.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.friend.FriendOptionsMenuItem;

public class UserZoneOperatorDialog extends BaseDialog implements View
		.OnClickListener {

	private Context context;

	protected UserZoneOperatorDialog() {
		super(null, 0);
		this.context = checkContext(null);
	}

	@Override
	public void onClick(View v) {

		final int id = v.getId();

		// Any other view id, or a context without the listener, only dismisses.
		if (this.context instanceof OnDialogItemSelectedListener) {
			OnDialogItemSelectedListener listener = (OnDialogItemSelectedListener) this.context;

			if (id == R.id.delete_btn) {
				listener.onItemSelected(FriendOptionsMenuItem.REMOVE_FRIENDSHIP);
			} else if (id == R.id.blacklist_btn) {
				listener.onItemSelected(FriendOptionsMenuItem.ADD_TO_BLACK_LIST);
			}
		}
		this.dismiss();
	}

	/**
	 * The listener is used raw in onClick, so T is not checked against FriendOptionsMenuItem.
	 */
	public interface OnDialogItemSelectedListener<T> {
		public void onItemSelected(T arg);
	}
}
