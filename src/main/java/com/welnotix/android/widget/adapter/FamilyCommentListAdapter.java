/*
 * Renders topic comments: avatar, spend-based level icon, nickname, short timestamp and content
 * with emoticons expanded. When a comment replies to someone, one of two forms is used. With a
 * quote, a quoted block with the replied-to name coloured appears above the content. With no
 * quote, a "reply name : " prefix goes before the content. setTopicCommentResult only stores the
 * result, so the caller must trigger the refresh.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.TopicCommentResult;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FamilyCommentListAdapter extends BaseAdapter {

	private Context mContext;
	private TopicCommentResult mResult;
	
	public FamilyCommentListAdapter(Context context) {
		mContext = context;
	}
	
	public void setTopicCommentResult(TopicCommentResult result) {
		mResult = result;
	}
	
	public TopicCommentResult getTopicCommentResult() {
		return mResult;
	}
	
	@Override
	public int getCount() {
		return mResult != null ? mResult.getDataList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.topic_comment_item, null);
		}
		
		TopicCommentResult.Data item = mResult.getDataList().get(position);
		
		ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
		// The 40dp size is converted to pixels and passed as both width and height, together with
		// a default user drawable.
		int size = DisplayUtils.dp2px(40);
		ImageUtils.requestImage(pic, item.getPic(), size, size, R.drawable.default_user_bg);
		
		com.welnotix.android.utils.LevelUtils.UserLevelInfo levelInfo = LevelUtils.getUserLevelInfo(item.getFinance().getCoinSpendTotal());
		long userLevel = levelInfo.getLevel();
		TextView levelText = (TextView) convertView.findViewById(R.id.user_level);
		// The level icon is drawn 14dp high from both the level and the digital level derived from
		// total coin spend.
		LevelSpanUtils.setUserLevelIcon(mContext, levelText, (int) userLevel, DisplayUtils.dp2px(14), (int)levelInfo.getDigitalLevel());
		
		TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
		nickname.setText(item.getNickName());
		
		TextView time = (TextView) convertView.findViewById(R.id.time);
		time.setText(getDate(item.getTimeStamp()));
		
		String content = "";
		// Both quote views are hidden first because a recycled row may still show them from an
		// earlier reply item.
		convertView.findViewById(R.id.quote_content).setVisibility(View.GONE);
		convertView.findViewById(R.id.quote_line).setVisibility(View.GONE);
		// 有回复内容
		if(!StringUtils.isEmpty(item.getReplyNickName())) {
			// The prefix is built before the quote check, but it is only used in the branch with
			// no quote.
			String reply = mContext.getString(R.string.reply) + " " + item.getReplyNickName() + " : ";

			// 有引用内容
			if(!StringUtils.isEmpty(item.getmQuoteContent())) {
				//在引用内容后面添加空格隔开，再拼上回复的用户名字
				String quote = item.getmQuoteContent() + "   " + item.getReplyNickName();
				// Example: a quote of "hi" and the name "Ann" give "hi   Ann", so length is 8, len
				// is 8 - 3 = 5, and the span covers indices 5 to 8, which is only the name.
				int length = quote.length();
				//截取名字所占的长度
				int len = length - item.getReplyNickName().length();
				SpannableStringBuilder spannable = new SpannableStringBuilder(quote);
				//让名字变色
				ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.quote_person));
				spannable.setSpan(span, len, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				TextView quoteView = ((TextView)convertView.findViewById(R.id.quote_content));
				quoteView.setText(spannable);
				quoteView.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.quote_line).setVisibility(View.VISIBLE);
				
			} else {
				convertView.findViewById(R.id.quote_content).setVisibility(View.GONE);
				convertView.findViewById(R.id.quote_line).setVisibility(View.GONE);
				content = reply;
			}
		}
		// The prefix stays empty when there is no reply or when a quote is shown, so in those
		// cases only the comment text appears here.
		setText((TextView) convertView.findViewById(R.id.content), content + item.getContent());
		
		return convertView;
	}
	
	/**
	 * Reads the value as milliseconds and formats it in the default time zone as month-day
	 * hour:minute, without the year.
	 */
	private String getDate(long timeStamp) {
		Date date = new Date(timeStamp);
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		return format.format(date);
	}
	
	/**
	 * Emoticon codes across the whole text are replaced inside the builder, using the
	 * all_expression array and a fixed opaque gray text colour, before the text is set.
	 */
	private void setText(TextView textView, String text) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
		int textColor = 0xFF404040;
		EmoticonUtils.loadEmoticon(mContext, textView, spannableStringBuilder, 0, spannableStringBuilder.length(), textColor, R.array.all_expression, false);
		textView.setText(spannableStringBuilder);
	}
}
