/*
 * Lists family award records with their time, receiver id and count, read directly from the result
 * given to setResult.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FamilyAwardRecord;
import com.welnotix.android.cloudapi.result.FamilyAwardRecordResult;

import java.text.SimpleDateFormat;
import java.util.Date;

@Instrumented
public class FamilyAwardRecordAdapter extends BaseAdapter {

    private Context context;
    private FamilyAwardRecordResult result;

    public FamilyAwardRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a new formatter on each call and reads timeStamp as milliseconds since the epoch; the
     * output has a four-digit year, month and day joined by dots, then a 24-hour time.
     */
    private String formatTime(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return format.format(date);
    }

    public void setResult(FamilyAwardRecordResult result) {
        this.result = result;
    }

    @Override
    public int getCount() {
        // A null result counts as empty, so getView runs only after a result is set.
        return result != null ? result.getDataList().size() : 0;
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
        // A row is inflated with no parent only when none is recycled. The receiver id is turned
        // into text, and the count gets an x in front, so 3 shows as x3.
        if (convertView == null) {
            convertView = XMLParseInstrumentation.inflate(context, R.layout.family_award_list_item, null);
        }

        // Rows keep no holder, so the text views are looked up on every bind.
        FamilyAwardRecord data = result.getDataList().get(position);
        ((TextView) convertView.findViewById(R.id.txt_award_item_time)).setText(formatTime(data.getTime()));
        ((TextView) convertView.findViewById(R.id.txt_award_item_user_id)).setText(data.getReceiverId() + "");
        ((TextView) convertView.findViewById(R.id.txt_award_item_count)).setText("x" + data.getCount());

        return convertView;
    }

}
