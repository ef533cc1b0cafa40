/*
 * Fills a grid of game tiles from a list of game entries. It inflates one of two tile layouts,
 * chosen at construction, and reuses rows through a holder kept in the view's tag. Each tile shows
 * the game name and a background image, trying the small picture first, then the full picture,
 * then a default drawable. When the layout has them, a tile also shows an online-player count and
 * a tag label. One shared click listener gets each tile's entry through the clickable view's tag,
 * and every bound entry keeps a reference to the holder now showing it.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GameUtils;
import com.welnotix.android.utils.ImageUtils;

import java.util.List;

public class GameGridListAdapter extends BaseAdapter {

    private Context mContext;
    private List<GameUtils.GameItemInfo> mList;
    private View.OnClickListener onClickListener;
    /**
     * Fixed at construction; it picks the layout for every newly inflated tile.
     */
    private boolean isMobileStyle;

    public GameGridListAdapter(Context context, List<GameUtils.GameItemInfo> list, View.OnClickListener onClickListener,boolean isMobileStyle) {
        mContext = context;
        mList = list;
        this.onClickListener = onClickListener;
        this.isMobileStyle = isMobileStyle;
    }

    @Override
    public GameUtils.GameItemInfo getItem(int position) {
        if(mList != null) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        if(mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GameUtils.GameItemInfo gameItemInfo = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            if(isMobileStyle) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.game_mobile_grid_list_item, null);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.game_grid_list_item, null);
            }

            holder = new ViewHolder();
            holder.mDownloadLayout = (RelativeLayout)convertView.findViewById(R.id.id_download_layout);
            holder.mDownloadProgress = (ProgressBar)convertView.findViewById(R.id.id_download_progress);
            holder.mItemBackground = (RelativeLayout)convertView.findViewById(R.id.id_game_item_background);
            holder.mItemName = (TextView)convertView.findViewById(R.id.id_game_item_name);
            holder.mDownloadLogo = convertView.findViewById(R.id.id_download_state);
            // New tiles start with the download area hidden, and reused tiles are hidden again
            // below, so a tile taken from an entry that showed progress comes back without it.
            holder.mDownloadLayout.setVisibility(View.INVISIBLE);
            holder.mItemClick = convertView.findViewById(R.id.id_click_game_item);
            holder.mPlayerCount = (TextView)convertView.findViewById(R.id.player_count);
            holder.mGameItemTag = (TextView)convertView.findViewById(R.id.id_game_item_tag);
            // Stores the holder in the entry so code holding the entry can reach this tile's
            // views; a recycled holder is handed to the new entry the same way.
            gameItemInfo.setmViewHolder(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            gameItemInfo.setmViewHolder(holder);
            holder.mDownloadLayout.setVisibility(View.INVISIBLE);
        }

        // Falls back to the full picture URL when the small one is empty. If both are empty, the
        // default drawable is set directly instead of requesting an image.
        String pic = gameItemInfo.getSmallPicUrl();
        if(StringUtils.isEmpty(pic)) {
            pic = gameItemInfo.getPicUrl();
        }
        final String url = pic;
        final int rid = R.drawable.img_game_default;

        holder.mItemName.setText(gameItemInfo.getmItemName());
        // Only a layout that has both the player-count and tag views fills them. If either view is
        // missing, both are left untouched.
        if(holder.mPlayerCount != null && holder.mGameItemTag != null) {
            String tip = mContext.getResources().getString(R.string.game_center_player_online, gameItemInfo.getPlayerCount());
            holder.mPlayerCount.setText(tip);
            // An empty tag hides the label with GONE so it takes no space, and a non-empty tag
            // makes it visible again on a reused tile.
            if(!StringUtils.isEmpty(gameItemInfo.getmTag())) {
                holder.mGameItemTag.setVisibility(View.VISIBLE);
                holder.mGameItemTag.setText(gameItemInfo.getmTag());
            } else {
                holder.mGameItemTag.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(url)) {
            holder.mItemBackground.setBackgroundResource(rid);
        } else {
            ImageUtils.requestBackground(holder.mItemBackground, url, rid);
        }

        if(holder != null && onClickListener != null) {
            // The entry goes into the clickable view's tag so the single shared listener can tell
            // which game was tapped.
            holder.mItemClick.setTag(getItem(position));
            holder.mItemClick.setOnClickListener(onClickListener);
        }

        return convertView;
    }

    /**
     * Caches each tile's views so findViewById runs only when a tile is first inflated. The
     * player-count and tag views may be null for a layout without them.
     */
    public class ViewHolder {
        public RelativeLayout mDownloadLayout;
        public ProgressBar mDownloadProgress;
        public RelativeLayout mItemBackground;
        public TextView mItemName;
        public View mDownloadLogo;
        public View mItemClick;
        public TextView mPlayerCount;
        public TextView mGameItemTag;
    }
}
