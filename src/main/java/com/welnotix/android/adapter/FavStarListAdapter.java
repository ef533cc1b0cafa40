/*
 * Lists the user's followed stars in an expandable list: each group header shows a category name
 * with its online and total counts, and each child row shows one star's cover, live state,
 * last-seen text and level. setData supplies the headers, the star list for each header and the
 * room list, then refreshes the view. Tapping a star builds a StarRoomInfo, hands the room list on
 * and enters the live room or zone. A long press first checks login, then opens a removal dialog
 * or sends a follow command depending on the star.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.FavStarInfo;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.welnotix.android.widget.live.LevelSpanUtils;

import java.util.ArrayList;
import java.util.List;

public class FavStarListAdapter extends BaseExpandableListAdapter {

    private Context                context;
    /**
     * Kept only to pass to LiveUtils when a star row is tapped; no row reads it for display.
     */
    private ArrayList<RoomListResult.Data> roomList;

    /**
     * Passed as the target size when each cover picture is requested.
     */
    private int                    coverWidth;
    private int                    coverHeight;

    /**
     * Drawn to the right of the header's expand text, one for the collapsed state and one for the
     * expanded state.
     */
    private Drawable               expandIcon;
    private Drawable               collapseIcon;

    private List<FavStarInfo>      groups;
    /**
     * Holds one star list per group header, at the same index as that header in groups.
     */
    private List<List<FavStarInfo>> childLists;

    public FavStarListAdapter(Context context) {
        this.context = context;
    }

    /**
     * groups and childLists must be index-aligned (see above); roomList is handed to the room
     * pager when a live star is tapped.
     */
    public void setData(List<FavStarInfo> groups, List<List<FavStarInfo>> childLists, ArrayList<RoomListResult.Data> roomList) {
        this.groups = groups;
        this.childLists = childLists;
        this.roomList = roomList;
        // Refreshing here means callers need no separate notify after handing in new lists.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Zero before setData has been called, so the list starts with no headers.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getChild, this indexes childLists directly, so every group position must have a
        // non-null inner list.
        return childLists == null ? 0 : childLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups != null && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each level is checked in turn, and a null list or a position past the end yields null
        // instead of an exception; getChildView then leaves the row unbound.
        if (childLists != null) {
            if (groupPosition < childLists.size()) {
                List<FavStarInfo> child = childLists.get(groupPosition);
                if (child != null) {
                    if (childPosition < child.size()) {
                        return child.get(childPosition);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition)

    {
        // Ids are plain positions: group 2 has id 2, and child 0 of every group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder titleHolder = null;
        // Header rows and star rows share one ViewHolder class but fill different fields; a header
        // holder sets only the three title views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_fav_list_title_item, null);

            titleHolder = new ViewHolder();
            titleHolder.titleText = (TextView) convertView.findViewById(R.id.title_name_tv);
            titleHolder.onlineText = (TextView) convertView.findViewById(R.id.title_online_tv);
            titleHolder.moreText = (TextView) convertView.findViewById(R.id.title_more_tv);
            convertView.setTag(titleHolder);
        } else {
            titleHolder = (ViewHolder) convertView.getTag();
        }

        FavStarInfo starGroup = (FavStarInfo) getGroup(groupPosition);
        if (starGroup != null) {

            titleHolder.titleText.setText(starGroup.getTypeName()); //标题名
            titleHolder.onlineText.setText(starGroup.getOnlineSize() + "/" + starGroup.getTotalSize()); //在线人数

            //监护标题中没有展开更多
            if (!starGroup.getTypeName().equals(context.getString(R.string.tab_guard))) {
                // Shown for every category except the one whose name matches the guard tab string;
                // the label and icon then follow isExpanded, so an expanded group offers the
                // collapse text and icon.
                titleHolder.moreText.setVisibility(View.VISIBLE);

                if (isExpanded) {
                    titleHolder.moreText.setText(R.string.not_expanded);
                    titleHolder.moreText.setCompoundDrawablesWithIntrinsicBounds(null, null, collapseIcon, null);
                } else {
                    titleHolder.moreText.setText(R.string.expanded);
                    titleHolder.moreText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandIcon, null);
                }
            } else {
                titleHolder.moreText.setVisibility(View.GONE); //监护去标题行中的"展开更多"
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        final ViewHolder starHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_my_star_list_item, null);

            starHolder = new ViewHolder();
            starHolder.coverImage = (ImageView) convertView.findViewById(R.id.star_cover);
            starHolder.starView = convertView.findViewById(R.id.star_view);
            starHolder.nameText = (TextView) convertView.findViewById(R.id.star_name);
            starHolder.timestampText = (TextView) convertView.findViewById(R.id.star_timestamp);
            starHolder.liveFlag = (TextView) convertView.findViewById(R.id.id_live_flag);
            starHolder.levelText = (TextView) convertView.findViewById(R.id.img_user_level);
            convertView.setTag(starHolder);

        } else {
            starHolder = (ViewHolder) convertView.getTag();
        }
        final FavStarInfo star = (FavStarInfo) getChild(groupPosition, childPosition);

        // star is null when the position is out of range, and then the recycled row keeps its
        // previous content and listeners.
        if (star != null) {
            ImageUtils.requestImage(starHolder.coverImage,
                         star.getUserPicUrl(),
                         coverWidth,
                         coverHeight,
                         R.drawable.default_user_bg);
            if (star.isLive()) {
                starHolder.liveFlag.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the flag's space, so the name does not shift
                // between live and offline rows.
                starHolder.liveFlag.setVisibility(View.INVISIBLE);
            }
            starHolder.nameText.setText(star.getNickName());
            // The text depends on the live state as well as the stored timestamp.
            starHolder.timestampText.setText(FollowedStarUtils.getStarTimestampDsc(star.isLive(), star.getTimestamp()));

            // The level comes from the star's finance data and is drawn as an icon in levelText at
            // a 14dp size.
            int levelCount = (int) LevelUtils.getStarLevelInfo(star.getFinance()).getLevel();
            LevelSpanUtils.INSTANCE.setStarLevelIcon(this.context,
                             starHolder.levelText,
                             levelCount,
                             DisplayUtils.dp2px(14),
                             10);

            // Listeners are reattached on every bind and capture the final star, so a recycled row
            // acts on the star it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fields a favorite entry does not carry are filled with 0 or an empty string;
                    // the level is worked out again from the total bean count, and a null finance
                    // counts as 0 beans.
                    StarRoomInfo starInfo = new StarRoomInfo(star.isLive(),
                                                             star.getRoomId(),
                                                             star.getStarId(),
                                                             star.getUserPicUrl(),
                                                             star.getRoomPicUrl(),
                                                             star.getNickName(),
                                                             0,
                                                             0,
                                                             "",
                                                             star.getVisitorCount(),
                                                             (int) LevelUtils.getStarLevelInfo(star.getFinance() == null ? 0 : star.getFinance().getBeanCountTotal()).getLevel(),
                                                             star.getFollowers(),
                                                             0,
                                                             star.getLiveType(),
                                                             star.getFinance());
                    // hand the room list to the room pager when the star is live
                    LiveUtils.setScroolDataOutSide(star.isLive(), star.getRoomId(), roomList, "");

                    // Runs after the room list is handed over, so that list is in place when the
                    // room or zone opens.
                    ShowUtils.autoEnterLiveOrZone(context, starInfo);
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Logged-out users get only the login prompt.
                    if (UserUtils.isAlreadyLogin()) {
                        // Type 4 stars get the remove-manage dialog; for all others a star already
                        // followed opens the remove-favorite dialog, and otherwise ADD_FAV_STAR is
                        // sent with the star's details.
                        if(star.getType() == 4){
                            showRemoveManageDialog(star.getNickName(),star.getStarId());
                        }else {
                            if (FollowedStarUtils.isMyFavStar(star.getStarId())) {
                                RemoveFavoriteRoomDialog.show(context, star.getNickName(), star.getStarId());
                            } else {
                                CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR,
                                                                context,
                                                                star.getStarId(),
                                                                star.getNickName(),
                                                                star.getRoomPicUrl(),
                                                                star.getUserPicUrl(),
                                                                star.getVisitorCount(),
                                                                star.getFollowers(),
                                                                star.isLive(),
                                                                star.getFinance()));
                            }
                        }
                    } else {
                        AppUtils.showLoginAlertDialog(context);
                    }
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolder {
        public TextView  titleText;
        public TextView  onlineText;
        public TextView  moreText;

        public ImageView coverImage;
        public View      starView;
        public TextView  nameText;
        public TextView  timestampText;
        public TextView  liveFlag;
        public TextView  levelText;

    }

    /**
     * Asks for confirmation before removing a managed star, with the nickname in bold inside the
     * formatted message.
     */
    private void showRemoveManageDialog(String nickName,final long roomId){
        final StandardDialog dialog = new StandardDialog(context);
        String text = String.format(context.getString(R.string.remove_manage_star),nickName);
        SpannableString spannableString = new SpannableString(text);
        // Bolds the first occurrence of the nickname: if the formatted text puts "Ann" at index 7,
        // the span covers 7 to 10. The nickname has to appear in the text, because an index of -1
        // would give an invalid span.
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), text.indexOf(nickName), text.indexOf(nickName) + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setContentText(spannableString);
        dialog.setPositiveButtonText(context.getString(R.string.remove_manage));
        dialog.setNegativeButtonText(context.getString(R.string.cancle_text));
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button sends REQUEST_REMOVE_MY_MANAGE_STAR, carrying the id
                // given to this method; the negative button sends no command.
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_REMOVE_MY_MANAGE_STAR,roomId));
            }
        });
        dialog.setNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }
}
