/*
 * Overlay that shows one long chat message centered on a white, partly transparent background and
 * hides itself when tapped. Both setChatText overloads record the show time, set the text and make
 * the view visible. The String overload also skips empty input, hides the soft keyboard and
 * renders emoticons into a spannable first. The view starts GONE, and a tap hides it only when
 * more than 500 ms have passed since the last show.
 */
package com.welnotix.android.widget.live.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.EmoticonUtils;

public class LargeChatView extends RelativeLayout {

    private Context context;
    private TextView textView;
    private SpannableStringBuilder spannableText;
    /**
     * Time in ms of the last setChatText call, read by the click listener.
     */
    private long lastShowTime;

    /**
     * Construct a layout for large messages
     */
    public LargeChatView(Context context) {
        this(context, null);
    }

    public LargeChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Stays hidden until a setChatText call shows it.
        setVisibility(GONE);
        setBackgroundColor(getResources().getColor(R.color.white));
        // View.setAlpha exists only from API 11, so older devices keep a fully opaque background.
        if (SDKVersionUtils.hasHoneycomb()) {
            setAlpha(0.86f);
        }

        textView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Wrapped and centered, with 20 dp margins on the left and right.
        params.leftMargin = DisplayUtils.dp2px(20);
        params.rightMargin = DisplayUtils.dp2px(20);
        textView.setLayoutParams(params);
        // The dimension is already in pixels, hence COMPLEX_UNIT_PX.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.space_size_medium));
        textView.setTextColor(getResources().getColor(R.color.black));

        addView(textView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 500 ms of the last show are ignored. For example, if shown at 1000
                // ms, a tap at 1300 keeps it visible and one at 1600 hides it.
                if (System.currentTimeMillis() - lastShowTime > 500) {
                    LargeChatView.this.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Show a large message
     *
     * @param chatText : large message text
     */
    public void setChatText(String chatText) {
        // When StringUtils.isEmpty is true, the current text and visibility are left unchanged.
        if (StringUtils.isEmpty(chatText)) {
            return;
        }

        lastShowTime = System.currentTimeMillis();

        // Hides the soft keyboard, if it is showing, before the overlay appears.
        if (InputMethodUtils.isInputMethodShowing()) {
            InputMethodUtils.hideSoftInput(this);
        }

        spannableText = new SpannableStringBuilder(chatText);
        // getColor returns the color value itself, and loadEmoticon receives that value.
        int chatAnnouncementTextColorId = context.getResources().getColor(R.color.chat_announcement_1);

        // Processes the whole range from 0 to length against the all_expression array before the
        // builder is set as spannable text.
        EmoticonUtils.loadEmoticon(context, textView, spannableText, 0, spannableText.length(),
                chatAnnouncementTextColorId, R.array.all_expression, false);
        textView.setText(spannableText, TextView.BufferType.SPANNABLE);
        setVisibility(VISIBLE);
    }

    /**
     * Show a large message
     *
     * @param chatText : large message text
     */
    public void setChatText(SpannableStringBuilder chatText) {
        // Shows an already built spannable as it is, with no empty check, emoticon loading or
        // keyboard hiding.
        lastShowTime = System.currentTimeMillis();
        textView.setText(chatText, TextView.BufferType.SPANNABLE);
        setVisibility(VISIBLE);
    }
}
