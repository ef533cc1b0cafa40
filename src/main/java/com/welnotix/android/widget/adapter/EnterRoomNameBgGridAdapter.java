/*
 * Shows a grid of background choices for the enter-room name. Disabled entries are drawn grey, and
 * a check mark is shown on the entry whose id equals the selected id. setData copies the list and
 * works out two values from the cached user's spend-based level, stored name and stored
 * background: whether picking is allowed and which id starts selected. When picking is allowed, a
 * click on an enabled item stores its id, redraws the grid and sends a modify command carrying the
 * stored name and the new id.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.EnterRoomInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class EnterRoomNameBgGridAdapter extends BaseAdapter {
    private List<EnterRoomInfo> mData;
    private Context mContext = null;
    /**
     * Set to true only when setData sees a level of 16 or more and a non-empty stored name; while
     * false, every click is ignored.
     */
    private boolean mIsAllowable;
    /**
     * Compared with each item's id in getView, so a value of 0 marks no item unless some item has
     * id 0.
     */
    private int mSelectedId;


    public EnterRoomNameBgGridAdapter(final Context context) {
        mData = new ArrayList<>();
        this.mContext = context;

    }

    /**
     * A null list is ignored entirely. A non-null list replaces the contents of the adapter's own
     * list, so later changes to the caller's list are not seen. Below level 16 both flags keep
     * their previous values, which are false and 0 on a new adapter. This method does not call
     * notifyDataSetChanged.
     */
    public void setData(List<EnterRoomInfo> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);

            LevelUtils.UserLevelInfo levelInfo = LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal());
            long currLevel = levelInfo.getLevel();
            final int backGround = UserCache.INSTANCE.getUserInfo().getEnterRoomNameBg();
            final String content = UserCache.INSTANCE.getUserInfo().getEnterRoomName();
            if (currLevel >= 16) {
                if (TextUtils.isEmpty(content)) {
                    mIsAllowable = false;
                    mSelectedId = 0;
                } else {
                    mIsAllowable = true;
                    // Example: a stored background of 0 or -3 selects id 1, while a stored
                    // background of 4 selects id 4.
                    if (backGround <= 0) {
                        mSelectedId = 1;
                    } else {
                        mSelectedId = backGround;
                    }
                }
            }
        }
    }


    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        EnterRoomInfo bean = null;
        if (mData != null) {
            bean = mData.get(position);
        }
        return bean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Each row view is inflated once and then reused. The holder stored in the tag keeps the
        // two image views, so rebinding skips the lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_enter_room_grid_item, null);
            holder = new ViewHolder();
            holder.iconIv = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.selectedIv = (ImageView) convertView.findViewById(R.id.selected_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mData != null && position < mData.size()) {
            final EnterRoomInfo bean = mData.get(position);
            if (bean != null) {

                if (mSelectedId == bean.getId()) {
                    holder.selectedIv.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedIv.setVisibility(View.INVISIBLE);
                }

                // Saturation 0 strips the colour from disabled items. Enabled items must clear the
                // filter, because a recycled view may still carry the grey filter from a disabled
                // item.
                ColorMatrix cm = new ColorMatrix();
                if (!bean.isEnable()) {
                    //饱和度为0 黑白效果
                    cm.setSaturation(0);
                    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
                    holder.iconIv.setColorFilter(cf);
                } else {
                    holder.iconIv.clearColorFilter();
                }

                holder.iconIv.setImageResource(bean.getIconId());
                holder.iconIv.setBackgroundResource(bean.getBgColor());
                // A new listener is set on every bind so that it captures this row's bean after
                // the view is recycled.
                holder.iconIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        if (mIsAllowable && bean.isEnable()) {
                            // The selection changes locally and the grid redraws before the
                            // command is sent. The name sent is read from the cache at click time,
                            // not the one read in setData.
                            mSelectedId = bean.getId();
                            notifyDataSetChanged();
                            final String content = UserCache.INSTANCE.getUserInfo().getEnterRoomName();
                            CommandCenter.instance().exeCommand(new Command(
                                    CommandID.MODIFY_ENTER_ROOM_NICKNAME, content, mSelectedId, 2));
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

            }

        }


        return convertView;
    }

    class ViewHolder {
        ImageView iconIv = null;
        ImageView selectedIv = null;
    }

}
