/*
 * Feeds a ListView with family topics. Each row shows the title, the author's user-level icon, the
 * nickname, the last reply time and the reply count, and a tap opens FamilyCommentsActivity for
 * that topic. The data is a FamilyTopicListResult given through setResult, and no rows are
 * reported until one is set.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.BaseListAdapter;
import com.welnotix.android.activity.family.FamilyCommentsActivity;
import com.welnotix.android.cloudapi.data.FamilyTopic;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.FamilyTopicListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FamilyTopicListAdapter extends BaseListAdapter {
    private Context mContext;
    private FamilyTopicListResult mResult;

    public FamilyTopicListAdapter(Context context) {
        mContext = context;
    }

    public void setResult(DataListResult result) {
        // The argument is cast to FamilyTopicListResult, so passing any other DataListResult
        // subtype throws ClassCastException.
        mResult = (FamilyTopicListResult) result;
    }

    public DataListResult getResult() {
        return mResult;
    }

    @Override
    public int getCount() {
        return mResult != null ? mResult.getDataList().size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when there is no recycled view, with a null parent, and a
            // recycled view is rebound in full below.
            convertView = View.inflate(mContext, R.layout.family_topic_list_item, null);
        }
        // getView is only reached when getCount is above zero, which means mResult is set at this
        // point.
        final FamilyTopic data = mResult.getDataList().get(position);
        ((TextView) convertView.findViewById(R.id.family_topic)).setText(data.getTitle());

        // The level comes from the author's total coin spend, so getFinance() must be non-null for
        // every topic.
        LevelUtils.UserLevelInfo uvl = LevelUtils.getUserLevelInfo(data.getFinance().getCoinSpendTotal());
        long mUserLevel = uvl.getLevel();
        TextView userLevelView = (TextView) convertView.findViewById(R.id.user_level);
        // The icon is drawn at 14dp, using both the level and the digital level from the same
        // UserLevelInfo.
        LevelSpanUtils.setUserLevelIcon(mContext, userLevelView, (int) mUserLevel, DisplayUtils.dp2px(14), (int) uvl.getDigitalLevel());

        ((TextView) convertView.findViewById(R.id.nickname)).setText(data.getNickName());
        ((TextView) convertView.findViewById(R.id.time)).setText(getDate(data.getReplyTime()));
        ((TextView) convertView.findViewById(R.id.reply_count)).setText(mContext.getString(R.string.topic_reply, data.getReplyCount()));
        // The listener is replaced on every call, so a recycled row opens the topic it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                Intent intent = new Intent(mContext, FamilyCommentsActivity.class);
                intent.putExtra("topic_id", data.getId());
                intent.putExtra("topic_title", data.getTitle());
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Formats epoch milliseconds as "MM-dd HH:mm" in the default time zone and leaves out the
     * year. For example, 9:05 on 7 March becomes "03-07 09:05". A new formatter is built on every
     * call.
     */
    private String getDate(long updateTime) {
        Date date = new Date(updateTime);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(date);
    }
}
