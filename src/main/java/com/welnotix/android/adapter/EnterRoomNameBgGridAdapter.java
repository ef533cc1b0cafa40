/*
 * Shows a grid of entrance-name background options and lets the user change which one is selected.
 * setRoomInfos copies the options and, from the current user's level and saved entrance name,
 * works out which option is marked and whether taps may change it. A tap on an enabled option,
 * when editing is allowed, moves the mark, redraws the grid and sends a command. Disabled options
 * are drawn in grayscale.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.EnterRoomInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class EnterRoomNameBgGridAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * The adapter's own copy of the options; setRoomInfos replaces its contents in place, so it is
     * never null.
     */
    private List<EnterRoomInfo> roomInfos = new ArrayList<EnterRoomInfo>();
    /**
     * Compared with each option's id to decide which one shows the check mark.
     */
    private int selectedId;
    /**
     * Controls taps; only setRoomInfos sets it, to true when the user has a saved entrance name at
     * the required level.
     */
    private boolean nameEditable;

    public EnterRoomNameBgGridAdapter(Context context) {
        this.context = context;
    }

    public void setRoomInfos(List<EnterRoomInfo> roomInfos) {
        // A null list leaves the current options and selection as they are.
        if (roomInfos != null) {
            this.roomInfos.clear();
            this.roomInfos.addAll(roomInfos);

            // The value named totalCost holds the level worked out from the user's total coin
            // spend.
            long totalCost = LevelUtils.getUserLevelInfo(UserUtils.getUserInfo().getData().getFinance().getCoinSpendTotal()).getLevel();
            int selectedBgId = UserUtils.getUserInfo().getData().getEnterRoomNameBg();
            String selectedName = UserUtils.getUserInfo().getData().getEnterRoomName();

            // Below level 16 the selection and edit flag keep their earlier values, which start as
            // 0 and false. At 16 or above, no saved name means nothing is marked and taps do
            // nothing. A saved name turns on editing and marks the saved background, or id 1 when
            // the saved id is 0 or less.
            if (totalCost >= 16) {
                if (TextUtils.isEmpty(selectedName)) {
                    this.selectedId = 0;
                    nameEditable = false;
                } else {
                    nameEditable = true;
                    if (selectedBgId <= 0) {
                        this.selectedId = 1;
                    } else {
                        this.selectedId = selectedBgId;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return this.roomInfos != null ? this.roomInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.roomInfos != null ? roomInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = XMLParseInstrumentation.inflate(context, R.layout.layout_enter_room_grid_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.selected_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position past the list returns the row unbound.
        if (this.roomInfos == null || position >= this.roomInfos.size()) {
            return convertView;
        }

        final EnterRoomInfo roomInfo = this.roomInfos.get(position);
        if (roomInfo == null) {
            return convertView;
        }

        /** 显示选择与否 */
        if (this.selectedId == roomInfo.getId()) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }

        ColorMatrix colorMatrix = new ColorMatrix();

        // A zero-saturation filter draws disabled options in grayscale; enabled ones clear the
        // filter, because a reused row may still carry it from an earlier bind.
        if (!roomInfo.isEnable()) {
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(
                    colorMatrix);
            holder.iconView.setColorFilter(grayColorFilter);
        } else {
            holder.iconView.clearColorFilter();
        }

        holder.iconView.setImageResource(roomInfo.getIconId());
        holder.iconView.setBackgroundResource(roomInfo.getBgColor());
        holder.iconView.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,EnterRoomNameBgGridAdapter.class);
                // The mark moves locally and the whole grid redraws, then a command goes out with
                // the saved entrance name, the new id and the value 2.
                if (nameEditable && roomInfo.isEnable()) {
                    selectedId = roomInfo.getId();
                    notifyDataSetChanged();
                    String nickName = UserUtils.getUserInfo().getData().getEnterRoomName();
                    Command command = new Command(
                            CommandID.MODIFY_ENTER_ROOM_NICKNAME, nickName,
                            selectedId, 2);
                    CommandCenter.instance().exeCommand(command);
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    class ViewHolder {

        ImageView iconView = null;
        ImageView selectedView = null;

    }
}
