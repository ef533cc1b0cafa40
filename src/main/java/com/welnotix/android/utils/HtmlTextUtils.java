/*
 * Turns message text into styled TextView content: HTML with remote images, plain chat text with
 * detected web links and emoticons, and chatroom messages split into content and trailing tagged
 * values. The two display paths share one step. Each URLSpan is replaced by a ShowURLSpan over the
 * same range and link text, and the TextView is given LinkMovementClickMethod as its movement
 * method. Images come from HtmlImageGetter, which sets the text again when each image arrives.
 */
package com.welnotix.android.utils;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.LinkMovementClickMethod;
import com.welnotix.android.widget.ShowURLSpan;

public class HtmlTextUtils {

    /**
     * Opaque ARGB dark gray, used when no emoticon text color is given.
     */
    private final static int DEFAULT_COLOR = 0xff404040;

    public static void setHtmlText(TextView textView, String text) {
        Spanned spanned = Html.fromHtml(text, new HtmlImageGetter(textView.getContext(),
                        textView),
                null);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        // Spans are listed from the parsed text, but positions come from the builder. This works
        // because the builder copies the same span objects, so each one can be found and removed
        // there.
        CharacterStyle[] spans = spanned.getSpans(0, spanned.length(), CharacterStyle.class);
        for (int i = 0; i < spans.length; i++) {
            if (spans[i] instanceof URLSpan) {
                final URLSpan span = (URLSpan) spans[i];
                int start = spannableStringBuilder.getSpanStart(span);
                int end = spannableStringBuilder.getSpanEnd(span);
                // Removing the URLSpan first leaves only the ShowURLSpan on the link range, with
                // the visible link text passed to it.
                spannableStringBuilder.removeSpan(span);
                ShowURLSpan showURLSpan = new ShowURLSpan(textView.getContext(),
                        span.getURL(),
                        spannableStringBuilder.subSequence(start, end).toString());
                spannableStringBuilder.setSpan(showURLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setMovementMethod(LinkMovementClickMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }

    public static void setConversationHtmlText(TextView textView, String text) {
        setConversationHtmlText(textView, text, DEFAULT_COLOR);
    }

    public static void setConversationHtmlText(TextView textView, String text, int textColor) {
        // Text that StringUtils.isEmpty accepts clears the view and skips link and emoticon work.
        if (StringUtils.isEmpty(text)) {
            textView.setText("");
            return;
        }
        // With the WEB_URLS mask set, setText lets the TextView mark web addresses with URLSpans,
        // which are then read back through getText.
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        textView.setText(text);
        CharSequence charSequence = textView.getText();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
        // Only Spanned text can carry URLSpans; otherwise link replacement is skipped.
        if (charSequence instanceof Spanned) {
            Spanned spanned = (Spanned) charSequence;
            CharacterStyle[] spans = spanned.getSpans(0, spanned.length(), CharacterStyle.class);
            for (int i = 0; i < spans.length; i++) {
                if (spans[i] instanceof URLSpan) {
                    final URLSpan span = (URLSpan) spans[i];
                    int start = spannableStringBuilder.getSpanStart(span);
                    int end = spannableStringBuilder.getSpanEnd(span);
                    spannableStringBuilder.removeSpan(span);
                    ShowURLSpan showURLSpan = new ShowURLSpan(textView.getContext(),
                            span.getURL(),
                            spannableStringBuilder.subSequence(start, end).toString());
                    spannableStringBuilder.setSpan(showURLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Emoticons are applied over the whole text, from 0 to its length, with the given color
        // and the all_expression array.
        EmoticonUtils.loadEmoticon(
                textView.getContext(),
                textView,
                spannableStringBuilder,
                0,
                spannableStringBuilder.length(),
                textColor,
                R.array.all_expression,
                false);

        textView.setMovementMethod(LinkMovementClickMethod.getInstance());
        // The mask is cleared before the final setText so no auto-linking runs over the replaced
        // spans. The mask stays off afterwards.
        textView.setAutoLinkMask(0);
        textView.setText(spannableStringBuilder);
    }

    /**
     * 解析聊天室消息。
     */
    public static String[] parseMessage(String textMessageBody, String yuelibi_tag, String group_color_tag) {

        // Expects content, then yuelibi_tag and its value, then group_color_tag and its value, and
        // returns {content, yuelibi value, color value}. For "hi#Y5#C3" with tags "#Y" and "#C",
        // the color tag is at 5 and the yuelibi tag at 2, giving {"hi", "5", "3"}.
        String[] result = new String[3];

        try {
            String group_color_inner = "";
            String yuelibi_inner = "";
            String message_content_inner = "";

            int last_color_tag_position = textMessageBody.lastIndexOf(group_color_tag);
            // A tag at index 0 counts as absent, like -1. A missing color gives "0" and makes the
            // string's end the limit for the yuelibi value.
            if (last_color_tag_position > 0) {
                group_color_inner = textMessageBody.substring(last_color_tag_position + group_color_tag.length(), textMessageBody.length());
            } else {
                group_color_inner = "0";// 默认占位符
                last_color_tag_position = textMessageBody.length();
            }

            int last_yue_tag_position = textMessageBody.lastIndexOf(yuelibi_tag);
            if (last_yue_tag_position > 0) {
                // The yuelibi value runs up to the color tag. If the yuelibi tag comes after the
                // color tag, substring throws and the method returns null.
                yuelibi_inner = textMessageBody.substring(last_yue_tag_position + yuelibi_tag.length(), last_color_tag_position);
            } else {
                yuelibi_inner = "0";// 默认占位符
                // With neither tag found, both values are "0" and the whole body is the content.
                last_yue_tag_position = last_color_tag_position;

            }

            message_content_inner = textMessageBody.substring(0, last_yue_tag_position);
            result[0] = message_content_inner;
            result[1] = yuelibi_inner;
            result[2] = group_color_inner;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 解析聊天室消息。
     */
    public static String[] parseMessage(String textMessageBody, String yuelibi_tag) {

        // Two-part form: the content and the text after the last yuelibi_tag, so "hi#Y5" with "#Y"
        // gives {"hi", "5"}.
        String[] result = new String[2];

        String yuelibi = "";
        String message_content_inner = "";
        int last_yue_tag_position = textMessageBody.lastIndexOf(yuelibi_tag);
        // There is no fallback here: a tag that is missing or at index 0 returns null, and a null
        // argument throws because nothing catches it.
        if (last_yue_tag_position > 0) {
            yuelibi = textMessageBody.substring(last_yue_tag_position + yuelibi_tag.length(), textMessageBody.length());
        } else {
            return null;
        }
        message_content_inner = textMessageBody.substring(0, last_yue_tag_position);
        result[0] = message_content_inner;
        result[1] = yuelibi;
        return result;
    }
}
