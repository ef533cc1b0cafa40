/*
 * Lists family discussion topics for a ListView-style widget. setResult supplies the data;
 * getCount returns zero until a result is set. getView reuses or inflates a row, fills in title,
 * poster level badge, nickname, last reply time and reply count, and makes a tap open
 * FamilyCommentsActivity for that topic.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.family.FamilyCommentsActivity;
import com.welnotix.android.cloudapi.data.FamilyTopic;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.FamilyTopicListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Date;

@Instrumented
public class FamilyTopicListAdapter extends BaseListAdapter {

    private Context context;

    private FamilyTopicListResult result;

    /**
     * Turns epoch milliseconds into month-day hour:minute text in the default time zone; the year
     * is left out. A new formatter is built on each call.
     */
    private String formatTime(long time) {
        Date date = new Date(time);
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }

    public FamilyTopicListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The cast throws ClassCastException for any other DataListResult subtype. No refresh is
     * triggered here, so the caller must notify the list.
     */
    public void setResult(DataListResult result) {
        this.result = (FamilyTopicListResult) result;
    }

    @Override
    public int getCount() {
        // A null result gives zero rows, so getView is not asked for rows before setResult.
        return result != null ? result.getDataList().size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = XMLParseInstrumentation.inflate(context, R.layout.family_topic_list_item, null);
        }

        final FamilyTopic topic = result.getDataList().get(position);

        TextView family_topic = (TextView) view.findViewById(R.id.family_topic);
        family_topic.setText(topic.getTitle());

        // The level is computed from the poster's total coins spent, so getFinance must not return
        // null.
        LevelUtils.LevelInfo userInfo = LevelUtils.getUserLevelInfo(topic.getFinance().getCoinSpendTotal());

        long level = userInfo.getLevel();
        TextView levelView = (TextView) view.findViewById(R.id.user_level);
        LevelSpanUtils.setUserLevelSpan(context, levelView, (int) level, DisplayUtils.dp2px(14), (int) userInfo.getDigitalLevel());
        TextView nickname = (TextView) view.findViewById(R.id.nickname);
        nickname.setText(topic.getNickName());

        TextView time = (TextView) view.findViewById(R.id.time);
        time.setText(formatTime(topic.getReplyTime()));

        TextView replyCount = (TextView) view.findViewById(R.id.reply_count);
        replyCount.setText(context.getString(R.string.topic_reply, topic.getReplyCount()));
        // The listener is set on each getView call and captures this row's topic, so a recycled
        // view opens the topic it shows now.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, FamilyTopicListAdapter.class);
                Intent intent = new Intent(context, FamilyCommentsActivity.class);
                // These extra keys must match the names FamilyCommentsActivity reads.
                intent.putExtra("topic_id", topic.getId());
                intent.putExtra("topic_title", topic.getTitle());
                context.startActivity(intent);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

}
