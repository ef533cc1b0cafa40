/*
 * Fills a grid of game tiles. getView inflates the mobile or the standard tile layout, keeps the
 * child views in a ViewHolder stored as the view's tag, and gives that holder to the game item.
 * Each bind hides the download area, then sets the name, optional player count and tag, and the
 * background image. The shared click listener is attached with the game as the click area's tag.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GameUtils;

import java.util.List;

/**
 * 游戏列表适配器
 */
@Instrumented
public class GameGridListAdapter extends BaseAdapter {

    private Context context;
    private List<GameUtils.GameItemInfo> games;
    private View.OnClickListener itemClickListener;
    private boolean mobileLayout;


    @Override
    public int getCount() {
        return games != null? games.size(): 0;
    }

    @Override
    public GameUtils.GameItemInfo getItem(int position) {
        // Returns null when there is no list; getCount is zero then, so the list does not ask for
        // rows.
        return games != null? games.get(position): null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameUtils.GameItemInfo game = getItem(position);
        ViewHolder holder;
        if(convertView == null){

            // The layout is chosen only when a view is first inflated. A recycled view keeps the
            // layout it was made with, even if mobileLayout differs later.
            if (mobileLayout) {
                convertView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.game_mobile_grid_list_item, null);
            } else {
                convertView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.game_grid_list_item, null);
            }
            holder = new ViewHolder();
            holder.downloadLayout = (RelativeLayout)convertView.findViewById(R.id.id_download_layout);
            ProgressBar progress = (ProgressBar)convertView.findViewById(R.id.id_download_progress);
            holder.background = (RelativeLayout)convertView.findViewById(R.id.id_game_item_background);
            holder.nameView = (TextView)convertView.findViewById(R.id.id_game_item_name);
			holder.downloadState = convertView.findViewById(R.id.id_download_state);
            holder.downloadLayout.setVisibility(View.INVISIBLE);
            holder.clickArea = convertView.findViewById(R.id.id_click_game_item);
            holder.playerCountView = (TextView) convertView.findViewById(R.id.player_count);
            holder.tagView = (TextView) convertView.findViewById(R.id.id_game_item_tag);

            // The holder is handed to the game on both paths, so the game points at the tile that
            // now shows it.
            game.setViewHolder(holder);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            game.setViewHolder(holder);
            // The download area is hidden again on reuse, so a recycled tile does not show the
            // previous game's download state.
            holder.downloadLayout.setVisibility(View.INVISIBLE);
        }

        // A null or empty background URL falls back to the icon URL. If that is also empty, the
        // default image is used below.
        String imgUrl = game.getBackgroundUrl();
        if (StringUtils.isNullOrEmpty(imgUrl)) {
            imgUrl = game.getIconUrl();
        }

        holder.nameView.setText(game.getName());

        // findViewById returns null for ids a layout lacks, so player count and tag are filled
        // only when both views exist.
        if (holder.playerCountView != null && holder.tagView != null) {
            String playerText = context.getResources().getString(R.string.game_center_player_online, game.getOnlineCount());
            holder.playerCountView.setText(playerText);
            if (!StringUtils.isNullOrEmpty(game.getTagText())) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(game.getTagText());
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(imgUrl)) {
            holder.background.setBackgroundResource(R.drawable.img_game_default);
        } else {
            ImageUtils.requestBackground(holder.background, imgUrl, R.drawable.img_game_default);
        }

        if(holder != null && itemClickListener != null){
            // The one listener is shared by all tiles; the game stored as the tag lets it tell
            // which game was tapped.
            holder.clickArea.setTag(getItem(position));
            holder.clickArea.setOnClickListener(itemClickListener);
        }

        return convertView;
    }

    /**
     * The holder is public because the game items keep a reference to it.
     */
    public class ViewHolder{
        public RelativeLayout background;
        public RelativeLayout downloadLayout;
        public TextView nameView;
		public View downloadState;
        public View clickArea;
        public TextView playerCountView;
        public TextView tagView;
    }
}
