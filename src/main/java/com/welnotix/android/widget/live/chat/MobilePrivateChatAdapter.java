/*
 * Adapter that turns a list of private chat messages into rows with a single text view. getView
 * inflates or reuses a row, then builds spans by message type: UserMessageString for
 * Message.ReceiveModel and InfoString for Message.PrivateMessageFromStarToUser.
 * ViewHolder.bindBuilders joins those spans into one text, sets its size from
 * LiveCommonData.isLargenText() and makes links clickable. setMessages must be called before any
 * rows are needed; until then getCount reports 0.
 */
package com.welnotix.android.widget.live.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.widget.LinkMovementClickMethod;
import com.welnotix.android.widget.live.chat.callback.ChatViewCallListener;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.InfoString;
import com.welnotix.android.widget.live.chat.spannable_string.UserMessageString;

import java.util.ArrayList;
import java.util.List;

public class MobilePrivateChatAdapter extends SimpleBaseAdapter {

	private Context context;
	private List<View> recycledViews = new ArrayList<>();
	/**
	 * The list passed to setMessages is held directly, not copied, and read by position.
	 */
	private List<Object> messages;
	private ChatViewCallListener callListener;

	public MobilePrivateChatAdapter(Context context) {
		this.context = context;
	}

	public void setMessages(List<Object> messages) {
		this.messages = messages;
	}

	public void setCallListener(ChatViewCallListener callListener) {
		this.callListener = callListener;
	}

	public int getCount() {
		// A null list counts as empty, so the list view requests no rows.
		return messages != null ? messages.size() : 0;
	}

	public void removeViewAt(int index) {
		// An index at or past the size is ignored instead of throwing.
		if (recycledViews.size() > index) {
			recycledViews.remove(index);
		}
	}

	public void clearViews() {
		recycledViews.clear();
	}

	class ViewHolder {
		TextView messageText;

		public ViewHolder(View view) {
			this.messageText = (TextView) view.findViewById(R.id.id_live_message_text);
		}

		/**
		 * Appends each non-null builder in order. A null array leaves the row's text untouched.
		 */
		public void bindBuilders(SpannableStringBuilder[] builders) {
			try {
				if (builders != null) {
					SpannableStringBuilder builder = new SpannableStringBuilder();
					for(int i=0; i<builders.length; i++) {
						if (builders[i] != null) {
							builder.append(builders[i]);
						}
					}
					// Text size is read on every bind, so a change to the large-text setting shows
					// on rows as they are rebound.
					if (LiveCommonData.isLargenText()) {
						messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.normal_text_size));
					} else {
						messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_text_size));
					}
					messageText.setText(builder, TextView.BufferType.SPANNABLE);
					// A transparent highlight keeps tapped link spans from showing a colored press
					// background.
					messageText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
					// set URLSpan linking methods
					messageText.setMovementMethod(LinkMovementClickMethod.getInstance());
					builder.clearSpans();
					builder.clear();
				}
			} catch (Exception e) {
				LogUtils.d("error", e.getMessage());
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// New rows are inflated from layout_message_list_item_3 and tagged with a new holder;
			// reused rows take their holder from the tag.
			convertView = View.inflate(context, R.layout.layout_message_list_item_3, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
	    SpannableStringBuilder[] builders = null;
	    Object object = messages.get(position);
	    if (object instanceof Message.ReceiveModel) {
	        Message.ReceiveModel model = (Message.ReceiveModel) object;
	        // The spans for a received user message come from UserMessageString, which is given
	        // the row's text view, callListener and true.
	        builders = new UserMessageString(model, holder.messageText, this.callListener, true).getSpans();
	    } else if (object instanceof Message.PrivateMessageFromStarToUser) {
	        Message.PrivateMessageFromStarToUser model = (Message.PrivateMessageFromStarToUser) object;
	        builders = new InfoString(model).getSpans();
	    }
	    holder.bindBuilders(builders);
		return convertView;
	}
}
