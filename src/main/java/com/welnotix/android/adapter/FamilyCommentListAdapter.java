/*
 * Shows a topic's comments in a list: each row gets an avatar, a level badge, a nickname, a
 * formatted time and the comment text, with emoticons loaded into it. Rows are read by position
 * from the TopicCommentResult set through setCommentResult. getView chooses between two reply
 * layouts: when the comment replies to someone, a quoted passage ending in the colored reply
 * nickname is shown; otherwise a reply prefix goes in front of the comment body.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.TopicCommentResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

@Instrumented
public class FamilyCommentListAdapter extends BaseAdapter {

    private Context context;
    private TopicCommentResult commentResult;

    public FamilyCommentListAdapter(Context context){
        this.context = context;
    }

    /**
     * The timestamp is taken as milliseconds since the epoch and shown in the default time zone,
     * for example "03-07 14:05". A new formatter is built on each call.
     */
    private String formatTime(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * The whole text, from 0 to its length, goes to EmoticonUtils.loadEmoticon together with the
     * expression array resource before the builder is set on the view, so any spans that call adds
     * are shown.
     */
    private void setCommentText(TextView commentText, String commentContent) {
        SpannableStringBuilder spannab = new SpannableStringBuilder(commentContent);
        EmoticonUtils.loadEmoticon(this.context, commentText, spannab, 0, spannab.length(), -0xbfbfc0, R.array.all_expression,
                false);
        commentText.setText(spannab);
    }

    public TopicCommentResult getCommentResult() {
        return commentResult;
    }

    public void setCommentResult(TopicCommentResult commentResult) {
        this.commentResult = commentResult;
    }

    @Override
    public int getCount() {
        // Each row is one entry of the result's data list, and there are no rows until a result
        // has been set.
        return commentResult != null ? commentResult.getDataList().size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A recycled row keeps the views from its last bind, so every view that depends on the
        // data is set again below.
        if(convertView == null){
            convertView = XMLParseInstrumentation.inflate(context,R.layout.topic_comment_item, null);
        }
        // getView is reached only when getCount is above zero, so commentResult is non-null here.
        TopicCommentResult.Data data = (TopicCommentResult.Data) commentResult.getDataList().get(i);
        ImageView commentPic = (ImageView) convertView.findViewById(R.id.pic);
        int dp40 = DisplayUtils.dp2px(40);
        ImageUtils.requestImage(commentPic, data.getPic(), dp40, dp40, R.drawable.default_user_bg);
        LevelUtils.LevelInfo level = LevelUtils.getLevelInfo(data.getFinance().getCoinSpendTotal());
        int rank = (int) level.getLevel();
        int tmpStar = (int) level.getDigitalLevel();
        LevelSpanUtils.setLevelSpan(context, (TextView) convertView.findViewById(R.id.user_level), rank, DisplayUtils.dp2px(14), tmpStar);
        ((TextView) convertView.findViewById(R.id.nickname)).setText(data.getNickName());
        ((TextView) convertView.findViewById(R.id.time)).setText(formatTime(data.getTimeStamp()));
        // Both quote views are hidden first so a recycled row that showed a quote doesn't keep it
        // when this comment has none.
        convertView.findViewById(R.id.quote_content).setVisibility(View.GONE);
        convertView.findViewById(R.id.quote_line).setVisibility(View.GONE);
        String replyText = "";
        if (!StringUtils.isEmpty(data.getReplyNickName())) {
            String replyPrefix = context.getString(R.string.reply) + " " + data.getReplyNickName() + " : ";
            String quoteContent = "";
            if (!StringUtils.isEmpty(data.getmQuoteContent())) {
                // The reply nickname goes after three spaces so that only it can be colored. With
                // quote "hi" and nickname "Ann", the text is "hi   Ann": length 8, start 8 − 3 =
                // 5, so the span covers 5..8.
                quoteContent = data.getmQuoteContent() + "   " + data.getReplyNickName();
                int length = quoteContent.length();
                int startIndex = length - data.getReplyNickName().length();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(quoteContent);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.quote_person)), startIndex, length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ((TextView) convertView.findViewById(R.id.quote_content)).setText(spannableStringBuilder);
                convertView.findViewById(R.id.quote_content).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.quote_line).setVisibility(View.VISIBLE);
            }else {
                convertView.findViewById(R.id.quote_content).setVisibility(View.GONE);
                convertView.findViewById(R.id.quote_line).setVisibility(View.GONE);
                // the reply prefix is only shown when there is no quoted content
                replyText = replyPrefix;
            }
        }
        // replyText is still empty when there is no reply nickname or when the quote is shown, so
        // the body is then shown alone.
        setCommentText((TextView) convertView.findViewById(R.id.content), replyText + data.getContent());

        return convertView;
    }
}
