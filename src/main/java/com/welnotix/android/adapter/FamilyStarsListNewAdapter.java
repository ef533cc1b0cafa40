/*
 * Binds family star rows in a recycler list and wires each row's tap and long press.
 * onExtendCreateView inflates the row layout into a FamilyStarViewHolder, which looks up its child
 * views once. onExtendBindView turns the adapter position into a data index, reads the star from
 * mResult, and hands both to bindStarItem. bindStarItem fills the avatar, time text, live marker,
 * nickname and level icon, then sets the listeners. A tap records tracking data and enters the
 * star's room or zone; a long press adds or removes a favorite for a logged-in user. mResult must
 * be a FamilyStarListResult before any row is bound.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FamilyStar;
import com.welnotix.android.cloudapi.result.FamilyStarListResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class FamilyStarsListNewAdapter extends BaseRecyclerViewAdapter {

    private Context context;

    public FamilyStarsListNewAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null star skips everything, so a recycled holder keeps the content and listeners of the
     * row it showed before.
     */
    private void bindStarItem(FamilyStarViewHolder holder, final FamilyStar star,final int position) {
        if (star != null) {
            ImageUtils.requestImage(holder.avatar, star.getPicUrl(), DisplayUtils.dp2px(72), DisplayUtils.dp2px(72), R.drawable.default_star_img);
            holder.timeText.setText(FollowedStarUtils.getStarTimestampDsc(star.isLive(), star.getTimestamp()));
            if (star.isLive()) {
                holder.liveIndicator.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, not GONE, keeps the marker's space, so the row layout does not shift
                // between live and offline stars.
                holder.liveIndicator.setVisibility(View.INVISIBLE);
            }
            holder.nickname.setText(star.getNickName());
            // The level comes from the star's finance data and is cast to int for the level icon
            // call.
            int level = (int) LevelUtils.getStarLevelInfo(star.getFinance()).getLevel();
            LevelSpanUtils.INSTANCE.setStarLevelIcon(context, holder.levelView, level, DisplayUtils.dp2px(15), 10, false, star.getNickName());

            // Both listeners are set again on every bind, so a recycled row acts on the star and
            // position it shows now.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, FamilyStarsListNewAdapter.class);
                    // position is the data index from onExtendBindView. It is formatted with the
                    // pattern "000" and appended to the fixed id prefix, so each list position
                    // gets its own tracking id.
                    String formatNum = StringUtils.formatNumber("000", position);
                    SensorsAutoTrackUtils.getInstance().setViewProperties2(v, "A048t01l"+ formatNum, star.getId());
                    // SensorsConfig.pageId is a shared static field. It is set to the family
                    // channel value before entering the room, so code that reads it afterwards
                    // sees this channel.
                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.FAMILY.getValue();
                    ShowUtils.autoEnterLiveOrZone(holder.getContext(), star);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Not logged in: a PLEASE_LOGIN notice is broadcast. Already a favorite: the remove
            // dialog opens. Otherwise a toast shows and an ADD_FAV_STAR command is run with the
            // star's data.
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (UserUtils.isAlreadyLogin()) {
                        if (FollowedStarUtils.isMyFavStar(star.getXyStarId())) {
                            RemoveFavoriteRoomDialog.show(holder.getContext(), star.getNickName(), star.getXyStarId());
                        }else {
                            PromptUtils.showToast(R.string.follow_fav);
                            CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, holder.getContext(), star.getId(), star.getNickName(), star.getPicUrl(), star.getCoverUrl(), star.getRealVisitorCount(), star.getFollowers(), star.isLive(), star.getFinance()));
                        }
                    } else {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PLEASE_LOGIN);
                    }
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire when the finger lifts.
                    return true;
                }
            });

        }
    }

    private class FamilyStarViewHolder extends UltimateRecyclerviewViewHolder {
        public View rootView;
        public ImageView avatar;
        public TextView levelView;
        public TextView nickname;
        public TextView timeText;
        public View liveIndicator;

        FamilyStarViewHolder(View view) {
            super(view);
            rootView = view;
            avatar = (ImageView) view.findViewById(R.id.star_avatar);
            levelView = (TextView) view.findViewById(R.id.user_level);
            nickname = (TextView) view.findViewById(R.id.star_nickname);
            timeText = (TextView) view.findViewById(R.id.star_time);
            liveIndicator =  view.findViewById(R.id.live_indicator);
        }
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // The data index, not the raw adapter position, is used both to read the list and for the
        // click tracking id.
        int dataPos = getDataPosition(position);
        FamilyStar star = ((FamilyStarListResult) mResult).getDataList().get(dataPos);
        bindStarItem((FamilyStarViewHolder) holder, star,dataPos);
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        View view = XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_my_star_list_item, parent, false);
        return new FamilyStarViewHolder(view);
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }
}
