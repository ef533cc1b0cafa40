/*
 * Wraps one room card. The image and tag views are looked up once by id, so callers can reach the
 * image and the whole card and can show or hide the tag icon.
 */
package com.welnotix.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioRelativeLayout;

public class RoomSubView {
    private ImageView image;
    private ImageView tagsView;
    private View itemView;

    public RoomSubView(View itemView) {
        this.itemView = itemView;
        this.image = (ImageView)itemView.findViewById(R.id.id_image);
        TextView starName = (TextView)itemView.findViewById(R.id.id_star_name);
        this.tagsView = (ImageView)itemView.findViewById(R.id.id_start_tags);
        FixedAspectRatioRelativeLayout card_layout_view = (FixedAspectRatioRelativeLayout)itemView.findViewById(R.id.fixed_aspect_layer);
    }

    public ImageView getImage() {
        return image;
    }

    public View getView() {
        return itemView;
    }

    /**
     * The value is passed straight to the tag view, so it must be View.VISIBLE, INVISIBLE or GONE.
     */
    public void setTagsVisibility(int visibility) {
        tagsView.setVisibility(visibility);
    }
}
