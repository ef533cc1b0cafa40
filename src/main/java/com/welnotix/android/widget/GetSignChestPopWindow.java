/*
 * Popup listing the gifts of one chest, with an optional share button. loadChests takes the gifts
 * from the cached chest gift result, filters them by rank and sets the button. showNearView then
 * sizes the popup from the number of loaded gifts and places it below or above an anchor view.
 * Calling them in that order keeps the height in step with the list.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.ChestGiftResult;
import com.welnotix.android.cloudapi.result.ChestGiftResult.ChestGift;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class GetSignChestPopWindow extends PopupWindow {
    private ListView chestList;
    private BaseAdapter chestAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // A null or empty list gives no rows.
            return chests != null && !chests.isEmpty() ? chests.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.layout_sign_chest_item_view, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChestGift gift = chests.get(position);

            ImageUtils.requestImage(holder.giftImage, gift.getChestImg(), DisplayUtils.dp2px(22),DisplayUtils.dp2px(15), R.drawable.default_user_bg);
            holder.giftName.setText(gift.getChestInfo());

            return convertView;
        }

        class ViewHolder {
            private ImageView giftImage;
            private TextView giftName;
            public void bindViews(View view) {
                giftImage = (ImageView) view.findViewById(R.id.gift_img);
                giftName = (TextView) view.findViewById(R.id.gift_name);
            }
        }
    };
    private View contentView;
    private Button shareButton;
    private List<ChestGift> chests;
    /**
     * Set by loadChests and read by showNearView, which adds one row of height for the share
     * button.
     */
    private boolean showShareButton;
    private final int itemSpacingDp = 30;
    private Context context;
    public GetSignChestPopWindow(Context context, View.OnClickListener shareListener) {
        super(context);
        this.context = context;
        contentView = View.inflate(context, R.layout.layout_get_sign_chest_view, null);

        setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        // A non-null background, together with focusable and outside-touchable, lets a tap outside
        // close the popup.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);

        shareButton = (Button) contentView.findViewById(R.id.share_get_chest);

        chestList = (ListView) contentView.findViewById(R.id.sign_chest_list);
        chestList.setAdapter(chestAdapter);

        chests = new ArrayList<ChestGift>();

        // With no listener, the share button does nothing when tapped.
        if(shareListener != null) {
            shareButton.setOnClickListener(shareListener);
        }
    }

    public void showNearView(View onView, int[] windowOffset) {
        int width = DisplayUtils.dp2px(116);
        setWidth(width);
        // 30dp per gift plus one row, one more with the share button, plus 13dp; three gifts with
        // the button give 30 × 5 = 150dp + 13dp.
        int height = DisplayUtils.dp2px(30 * (chests.size() + (showShareButton ? 2 : 1))) + DisplayUtils.dp2px(13);
        setHeight(height);

        int[] onViewXY = new int[2];
        onView.getLocationOnScreen(onViewXY);

        // Offsets are relative to windowOffset, the screen position given by the caller; the popup
        // is centred on the anchor horizontally and placed just below it.
        int xOff = onViewXY[0] - windowOffset[0] - width / 2 + onView.getMeasuredWidth() / 2;
        int yOff = onViewXY[1] - windowOffset[1] + onView.getMeasuredHeight();
        // show above the view when there is no room below it
        if(windowOffset[1] + yOff + height > DisplayUtils.heightPixels){
            // Moving up by the popup height plus the anchor height puts the popup's bottom at the
            // anchor's top.
            yOff -= height + onView.getMeasuredHeight();
        }
        this.showAtLocation(onView, Gravity.TOP | Gravity.LEFT, xOff, yOff);
    }

    public void loadChests(boolean showShareButton, int rank) {
        this.showShareButton = showShareButton;
        shareButton.setVisibility(showShareButton ? View.VISIBLE : View.GONE);
        // Gifts are filtered by rank; a rank that matches no gift leaves an empty list but keeps
        // the popup open.
        ChestGiftResult result = Cache.getChestGiftResult();
        if(result!=null ){
            if (!result.getChestList().isEmpty()) {
                chests.clear();
                for (int j = 0; j < result.getChestList().size(); j++) {
                    ChestGift gift = result.getChestList().get(j);
                    if (gift.getRank() == rank) {
                        chests.add(gift);
                    }
                }
                chestAdapter.notifyDataSetChanged();
                return;
            }
        }
        // A missing cache or an empty gift list closes the popup and leaves chests unchanged.
        dismiss();
    }
}
