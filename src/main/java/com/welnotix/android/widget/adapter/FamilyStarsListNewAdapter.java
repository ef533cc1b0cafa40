/*
 * Shows the family's stars as RecyclerView rows with a cover, a live/last-seen text, a live
 * marker, a nickname and a star-level icon. The data is the mResult inherited from
 * BaseRecyclerViewAdapter, cast to FamilyStarListResult. A tap records a Sensors event tagged with
 * the row's data index, marks the video channel as FAMILY, and enters the star's live room or
 * zone. A long press toggles the follow state when the user is logged in; otherwise it broadcasts
 * PLEASE_LOGIN through DataChangeNotification.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FamilyStar;
import com.welnotix.android.cloudapi.result.FamilyStarListResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class FamilyStarsListNewAdapter extends BaseRecyclerViewAdapter {

    private Context mContext;

    public FamilyStarsListNewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        return new FamilyStarViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_familystar_list_item, parent, false));
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        int dataPosition = getDataPosition(position);
        // The inherited result must be a FamilyStarListResult, or this cast throws
        // ClassCastException. The data index, not the adapter position, selects the entry.
        FamilyStar starInfo = ((FamilyStarListResult) mResult).getDataList().get(dataPosition);
        // The data index is passed on so the click tracking id numbers rows by their place in the
        // data.
        fillItem((FamilyStarViewHolder) holder, starInfo, dataPosition);

    }

    private void fillItem(final FamilyStarViewHolder vh, final FamilyStar familyStar, final int position) {
        // A null entry leaves the holder untouched, so a recycled row keeps its previous content
        // and listeners.
        if (familyStar != null) {
            ImageUtils.requestImage(vh.mCoverView, familyStar.getPicUrl(), DisplayUtils.dp2px(72), DisplayUtils.dp2px(72), R.drawable.default_star_img);
            // The timestamp and title views are null-checked, so a layout without those ids still
            // binds.
            if (vh.mContentTextView != null) {
                vh.mContentTextView.setText(FollowedStarUtils.getStarTimestampDsc(familyStar.isLive(), familyStar.getTimestamp()));
            }
            if (familyStar.isLive()) {// 如果是直播
                // The marker switches between VISIBLE and INVISIBLE rather than GONE, so the space
                // stays reserved and the row layout does not shift with live state.
                vh.mLiveView.setVisibility(View.VISIBLE);// 设置直播标记显示
            } else {
                vh.mLiveView.setVisibility(View.INVISIBLE);// 设置直播标记隐藏
            }
            if (vh.mContentTitle != null) { // 昵称
                vh.mContentTitle.setText(familyStar.getNickName());
            }
            // The star level is derived from the finance data by LevelUtils and truncated to int
            // before it is used for the icon.
            int starLevel = (int) LevelUtils.getStarLevelInfo(familyStar.getFinance()).getLevel();
            // The level icon is drawn at 15dp into the TextView held as mGifImageView.
            LevelSpanUtils.INSTANCE.setStarLevelIcon(mContext, vh.mGifImageView, starLevel, DisplayUtils.dp2px(15), 10, false, familyStar.getNickName());

            vh.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // The data index is formatted with the "000" pattern and appended to the event
                    // id. The star id is sent alongside it.
                    String _position = StringUtils.formatNumber("000", position);
                    SensorsAutoTrackUtils.getInstance().clickTrack(v, "A048t01l" + _position, familyStar.getId());
                    // The shared static channel is set before autoEnterLiveOrZone runs, so it is
                    // already in place when entry happens.
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.FAMILY.getValue();
                    ShowUtils.autoEnterLiveOrZone(vh.getContext(), familyStar);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            vh.mRootView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    if (UserUtils.isAlreadyLogin()) {
                        // The follow check and the removal dialog use getXyStarId, while the add
                        // command below is built with getId.
                        if (FollowedStarUtils.isMyFavStar(familyStar.getXyStarId())) {
                            RemoveFavoriteRoomDialog.show(vh.getContext(), familyStar.getNickName(), familyStar.getXyStarId());
                        } else {
                            PromptUtils.showToast(R.string.follow_fav);
                            // The star's details, live state and finance are passed together in
                            // the ADD_FAV_STAR command, which CommandCenter executes. The toast is
                            // shown before the command runs.
                            CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, vh.getContext(), familyStar.getId(), familyStar.getNickName(),
                                    familyStar.getPicUrl(), familyStar.getCoverUrl(), familyStar.getRealVisitorCount(), familyStar.getFollowers(),
                                    familyStar.isLive(), familyStar.getFinance()));
                        }
                    } else {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PLEASE_LOGIN);
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for the same gesture.
                    return true;
                }
            });

        }
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    /**
     * Keeps the row root and its children. mRootView is the inflated item view itself and receives
     * both listeners.
     */
    private class FamilyStarViewHolder extends UltimateRecyclerviewViewHolder {
        public ImageView mCoverView;
        public TextView mGifImageView;
        public TextView mContentTitle;
        public TextView mContentTextView;
        public View mLiveView;
        public View mRootView;

        FamilyStarViewHolder(View view) {
            super(view);
            mRootView = view;

            mCoverView = (ImageView) view.findViewById(R.id.star_cover);
            mGifImageView = (TextView) view.findViewById(R.id.star_level_img);
            mContentTitle = (TextView) view.findViewById(R.id.content_title);
            mContentTextView = (TextView) view.findViewById(R.id.star_timestamp);
            mLiveView = view.findViewById(R.id.star_live_mark);

        }
    }
}
