/*
 * Shows one topic's header: title, author avatar, level badge, nickname, post time and
 * emoticon-rendered content. setTopicId first shows the passed title, then fetches the topic from
 * the server and fills the rest through setData. A response with no title is treated as a deleted
 * topic: a toast is shown and the hosting activity is closed. Every child view is looked up by id
 * each time it is set.
 */
package com.welnotix.android.widget.family;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.result.TopicInfoResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TopicInfoView extends LinearLayout{
    
    /**
     * Nothing is inflated here; the ids used below must exist among the children this layout
     * already holds.
     */
    public TopicInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setTopicId(final String topicId, String title){
        // An empty id or title shows the failure toast, and no request is sent.
        if(StringUtils.isEmpty(topicId) || StringUtils.isEmpty(title)) {
            PromptUtils.showToast(R.string.get_topic_info_fail);
            return;
        }
        ((TextView)findViewById(R.id.title)).setText(title);
        FamilyAPI.topicInfo(topicId).execute(new RequestCallback<TopicInfoResult>() {
            @Override
            public void onRequestSuccess(TopicInfoResult result) {
                // Results that arrive while the view is detached from its window are dropped,
                // with no update and no finish.
                if(getWindowToken() == null){
                    return;
                }
                // A null result, null data or empty title all count as a deleted topic.
                if(result != null && result.getData() != null && !StringUtils.isEmpty(result.getData().getTitle())){
                    setData(result.getData());
                }else{
                    PromptUtils.showToast("话题已删除！");
                    // The view finishes its host only when its context is an Activity; otherwise
                    // only the toast is shown.
                    if(getContext() instanceof Activity) {
                        ((Activity)getContext()).finish();
                    }
                }
            }

            @Override
            public void onRequestFailure(TopicInfoResult result) {
                // On failure only a toast is shown; the title set before the request stays.
                PromptUtils.showToast(R.string.get_topic_info_fail);
            }
        });
    }
    
    private void setData(TopicInfoResult.Data data){
        ((TextView)findViewById(R.id.title)).setText(data.getTitle());
        ImageView avatarView = (ImageView) findViewById(R.id.pic);
        // The avatar is requested at 40dp converted to pixels for both width and height, with
        // default_user_bg as the placeholder.
        int size = DisplayUtils.dp2px(40);
        ImageUtils.requestImage(avatarView, data.getPic(), size, size, com.welnotix.android.R.drawable.default_user_bg);
        // The level is computed from the author's total coins spent. Both the level and the
        // digital level are narrowed to int for the badge.
        LevelUtils.UserLevelInfo topicLevelInfo = LevelUtils.getUserLevelInfo(data.getFinance().getCoinSpendTotal());
        long topicLevel = topicLevelInfo.getLevel();
        TextView topicLevelText = (TextView) findViewById(R.id.user_level);
        int topicLevelWidth = DisplayUtils.dp2px(14);
        LevelSpanUtils.setUserLevelIcon(getContext(), topicLevelText, (int) topicLevel, topicLevelWidth,
                (int) topicLevelInfo.getDigitalLevel());
        ((TextView) findViewById(R.id.nickname)).setText(data.getNickName());
        ((TextView)findViewById(R.id.time)).setText(getDate(data.getTimeStamp()));
        setText((TextView)findViewById(R.id.content), data.getContent());
    }
    
    private String getDate(long timeStamp){
        // Date reads timeStamp as milliseconds since the epoch. The pattern gives month-day
        // hour:minute in the default time zone with no year, e.g. "03-07 14:05".
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(date);
    }
    
    private void setText(TextView textView, String msg){
        // A null msg makes this constructor throw. The whole span from 0 to length is passed for
        // emoticon loading, with 0xFF404040 as an opaque dark grey color argument.
        SpannableStringBuilder mCacheableMessageStringBuilder = new SpannableStringBuilder(msg);
        EmoticonUtils.loadEmoticon(getContext(), textView, mCacheableMessageStringBuilder, 0, mCacheableMessageStringBuilder.length(), 0xFF404040, R.array.all_expression, false);
        textView.setText(mCacheableMessageStringBuilder);
    }
}
