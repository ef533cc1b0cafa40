/*
 * Fills a horizontal row of sticker cells from the list FileUtils reads out of the sticker folder.
 * A tap records the cell as selected, turns stickers on in the SenseTime filter manager and
 * switches it to that item's name and path. It then redraws every cell so only that cell shows its
 * overlay. getStickerData reports index 0 as none. The player, handler and progress runnable are
 * shared with this package's MediaPlayer listeners.
 */
package com.faceunity.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.OnFUControlListener;
import com.faceunity.R;
import com.sensetime.view.ui.OnMultiClickListener;
import com.faceunity.utils.DensityUtil;
import com.sensetime.SenseTimeManagerForFilter;
import com.sensetime.model.StickerItem;
import com.sensetime.utils.FileUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class EffectRecyclerAdapter extends RecyclerView.Adapter<EffectRecyclerAdapter.HomeRecyclerHolder> {
    private Context context;
    private int type;

    @Override
    public void onBindViewHolder(@NonNull EffectRecyclerAdapter.HomeRecyclerHolder holder, int position) {
        bindHolder(holder, position);
    }

    @NonNull
    @Override
    public HomeRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Starts at 0 and is kept unchanged when the list is reloaded.
     */
    private int selectedIndex = 0;
    private OnFUControlListener listener;
    private ArrayList<StickerItem> stickers;
    private SenseTimeManagerForFilter filterManager = null;

    public EffectRecyclerAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        stickers = FileUtils.getStickerItems(context, "sticker");
    }

    public ArrayList<StickerItem> getStickers() {
        return stickers;
    }

    /**
     * Replaces the list and redraws every cell, keeping the current selected index.
     */
    public void reloadStickers() {
        stickers = FileUtils.getStickerItems(context, "sticker");
        notifyDataSetChanged();
    }

    /**
     * One item or fewer counts as not loaded. The list is loaded once more, and if it is still
     * that small a toast asks the user to wait and try again. The row is redrawn after reloading.
     */
    public void ensureStickers(Context context) {
        // Both the reload and the toast use the passed context, not the stored one.
        if (stickers == null || stickers.size() <= 1) {
            stickers = FileUtils.getStickerItems(context, "sticker");
            notifyDataSetChanged();

            if (stickers == null || stickers.size() <= 1)
                Toast.makeText(context, "资源加载中，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    public void setFilterManager(SenseTimeManagerForFilter filterManager) {
        this.filterManager = filterManager;
    }

    public void setListener(OnFUControlListener listener) {
        this.listener = listener;
    }

    public HomeRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeRecyclerHolder(LayoutInflater.from(context).inflate(R.layout.layout_beauty_box, parent, false));
    }

    /**
     * Margins are reset on every bind because holders are reused. The first cell gets only a 20 dp
     * left margin, the last gets 20 dp on both sides, and the rest get 20 dp on the left. With
     * five stickers, position 4 takes both, leaving a gap at the row end.
     */
    public void bindHolder(@NonNull final HomeRecyclerHolder holder, final int position) {
        if (position == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.leftMargin = DensityUtil.dp2px(20);
            params.rightMargin = 0;
        } else if (position == stickers.size() - 1) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.rightMargin = DensityUtil.dp2px(20);
            params.leftMargin = DensityUtil.dp2px(20);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.rightMargin = 0;
            params.leftMargin = DensityUtil.dp2px(20);
        }

        final StickerItem item = stickers.get(position);
        holder.image.setImageResource(item.iconId);
        // The handler keeps the position from bind time. The full redraw afterwards moves the
        // overlay from the old cell to this one.
        holder.image.setOnClickListener(new OnMultiClickListener() {
            @Override
            protected void onMultiClick(View view) {
                selectedIndex = position;
                // Without a filter manager the tap still moves the highlight but applies nothing.
                if (filterManager != null) {
                    filterManager.enableSticker(true);
                    filterManager.changeSticker(item.name, item.path);
                }
                notifyDataSetChanged();
            }
        });
        // Set on both branches so a recycled holder does not keep an old overlay.
        if (selectedIndex == position) {
            holder.selectedImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImage.setVisibility(View.GONE);
        }
    }

    public int getItemCount() {
        return stickers.size();
    }

    class HomeRecyclerHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView selectedImage;

        /**
         * Gives each new cell a 20 dp right margin, which bindHolder then overwrites for each
         * position.
         */
        public HomeRecyclerHolder(View convertView) {
            super(convertView);
            ((RecyclerView.LayoutParams) convertView.getLayoutParams()).rightMargin = DensityUtil.dp2px(20);
            image = (ImageView) convertView.findViewById(R.id.beauty_box_img);
            selectedImage = (ImageView) convertView.findViewById(R.id.beauty_box_img_selseted);
        }
    }

    /**
     * Produces {"sticker_type": name} for the selected item, or "none" at index 0. If the index is
     * past the end of a reloaded list, the exception is caught and the object comes back empty.
     */
    public JSONObject getStickerData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sticker_type", selectedIndex == 0 ? "none" : stickers.get(selectedIndex).name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public interface OnDescriptionChangeListener {

    }


    /**
     * Used by PreparedListener and CompletionListener, which start, rewind and restart it.
     */
    MediaPlayer mediaPlayer;
    Handler handler;

    // Reports the playback position to the listener every 50 ms
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                listener.onMusicPosition(mediaPlayer.getCurrentPosition());
            }
            // Reposts itself on every run, even while nothing plays, so once started the loop
            // keeps going.
            handler.postDelayed(progressRunnable, 50L);
        }
    };

}
