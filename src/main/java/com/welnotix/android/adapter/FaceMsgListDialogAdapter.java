/*
 * Fills the face-message picker grid and sends the chosen face for the user's own seat. Each row
 * shows a face's drawable and name and gets its own click listener. On a click the face is read
 * back from the row's image view tag, two of the named faces get a random result index, the face
 * is sent with the seat number from LiveCommonData, and the dialog is dismissed.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.widget.dialog.AudioRoomFaceMsgDialog;
import com.welnotix.android.widget.live.audio_room.FaceMsgViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Random;

public class FaceMsgListDialogAdapter extends SimpleBaseAdapter {

    private Context context;
    private AudioRoomFaceMsgDialog dialog;
    private List<FaceMsgViewPager.FaceMsgInfo> faceMsgList;
    private String tag = FaceMsgListDialogAdapter.class.getSimpleName();

    /**
     * Both fields come from the dialog: its context inflates rows, and the dialog itself is
     * dismissed after a pick.
     */
    public FaceMsgListDialogAdapter(AudioRoomFaceMsgDialog faceMsgDogDialog) {
       context = faceMsgDogDialog.getContext();
       dialog = faceMsgDogDialog;
    }

    /**
     * Stored as given; getView reads it by position, so it must hold an entry for every position
     * below getCount.
     */
    public void setFaceMsgList(List<FaceMsgViewPager.FaceMsgInfo> faceMsgList) {
       this.faceMsgList = faceMsgList;
    }

    @Override
    public int getCount() {
        // A list that was never set gives zero rows.
        return faceMsgList != null ? faceMsgList.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows get a ViewHolder as their tag; a recycled convertView already carries one, so
        // the cast below holds.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_facemsg_page_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        //通过position获得数据
        final FaceMsgViewPager.FaceMsgInfo faceMsg = faceMsgList.get(position);
        holder.faceImage.setImageResource(faceMsg.getDrawablePngIndex());
        // The face is kept on the image view so the click handler reads the face currently shown
        // in this row.
        holder.faceImage.setTag(faceMsg);
        holder.faceName.setText(faceMsg.getName());
        // A fresh listener is set on every call, replacing the one left from the row's previous
        // face.
        convertView.setOnClickListener(new OnItemClick(faceMsg));
        return convertView;
    }

    private class OnItemClick implements View.OnClickListener {
        private FaceMsgViewPager.FaceMsgInfo faceMsgInfo;

        public OnItemClick(FaceMsgViewPager.FaceMsgInfo faceMsgInfo) {
            this.faceMsgInfo = faceMsgInfo;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // v is the row view, whose tag is the ViewHolder set in getView.
            ViewHolder holder = (ViewHolder) v.getTag();
            FaceMsgViewPager.FaceMsgInfo faceMsg = (FaceMsgViewPager.FaceMsgInfo) holder.faceImage.getTag();

            // Nothing is sent unless LiveCommonData.getSeatNoInAudioRoom() is above zero, but the dialog closes
            // either way.
            if (LiveCommonData.getSeatNoInAudioRoom() > 0) {
                if ("猜拳".equals(faceMsg.getName())) {
                    // Result index 0, 1 or 2.
                    int randIndex = new Random().nextInt(3);
                    LogUtils.d("audioroom", "猜拳randindex=" + randIndex);
                    MessageSendUtils.sendSeatFace(faceMsg.getName(), randIndex, LiveCommonData.getSeatNoInAudioRoom());

                } else if ("摇骰子".equals(faceMsg.getName())) {
                    // Result index 0 to 5.
                    int randIndex = new Random().nextInt(6);
                    LogUtils.d("audioroom", "摇骰子randindex=" + randIndex);
                    MessageSendUtils.sendSeatFace(faceMsg.getName(), randIndex, LiveCommonData.getSeatNoInAudioRoom());

                } else if ("爆灯".equals(faceMsg.getName())) {
                    LogUtils.d("audioroom", "爆灯randindex=0");
                    // This face and any ordinary face always send index 0.
                    MessageSendUtils.sendSeatFace(faceMsg.getName(), 0, LiveCommonData.getSeatNoInAudioRoom());
                } else {
                    //普通
                    LogUtils.d("audioroom", "name=" + faceMsg.getName());
                    MessageSendUtils.sendSeatFace(faceMsg.getName(), 0, LiveCommonData.getSeatNoInAudioRoom());
                }
            }

            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Caches one row's image and name views so getView does not look them up again.
     */
    class ViewHolder {
        ImageView faceImage;
        TextView faceName;

        public ViewHolder(View view) {
            faceImage = (ImageView) view.findViewById(R.id.id_image);
            faceName = (TextView) view.findViewById(R.id.id_face_name);
        }
    }
}
