/*
 * Supplies star cards to a looping card widget: whenever entries exist it reports a huge count and
 * maps each card index back into the list by modulo, so the cards cycle without end. updateData
 * and setShowPics set the shared state that bindView reads. bindView reuses a ViewHolder kept in
 * the card's tag, and bindItem fills the image, name, signature and tag views. Tapping a card's
 * image area rebuilds the static room list and index on MobileLiveActivity from all entries,
 * enters the tapped room, then notifies the fragment callback. getTouchRect gives the widget the
 * touchable part of a card.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.cloudapi.result.MemeStarResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.fragment.main.MemeStarFragment;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.meme_star_card.CardAdapter;

import java.util.ArrayList;
import java.util.List;

public class MemeStarContentAdapter extends CardAdapter {

    private Context context;

    /**
     * When false, bindItem requests no head or cover images, so recycled card views keep whatever
     * images they last showed.
     */
    private boolean showPics = false;

    private List<MemeStarResult.Data> dataList = new ArrayList<>();

    private MemeStarFragment.onClickCallBack clickCallBack;

    public MemeStarContentAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces the list reference with the result's list; a null result keeps the previous
     * entries. Nothing here tells the card widget to redraw, so callers refresh it themselves.
     */
    public void updateData(MemeStarResult result){
        if(result != null){
            this.dataList = result.getDataList();
        }
    }

    public void setShowPics(boolean show){
        this.showPics = show;
    }

    public void setOnClickCallBack(MemeStarFragment.onClickCallBack callBack){
        this.clickCallBack = callBack;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_meme_star_content_item;
    }

    /**
     * Reports Integer.MAX_VALUE whenever there is data so the widget can keep advancing, and
     * bindView folds each index back with a modulo. A null or empty list yields 0, so nothing is
     * bound.
     */
    @Override
    public int getCount() {
        if(dataList ==null || dataList.size() == 0){
            return 0;
        }
        return Integer.MAX_VALUE;  // 为了达到循环效果
    }

    @Override
    public void bindView(View view, int index) {
        ViewHolder cache;
        if (view.getTag() != null) {
            cache = (ViewHolder) view.getTag();
        } else {
            cache = new ViewHolder(view);
            view.setTag(cache);
        }

        // Example: with 5 entries, index 12 binds entry 12 % 5 = 2. The size check avoids a
        // division by zero on an empty list.
        if (dataList.size() > 0) {
            bindItem(cache, index % dataList.size());
        }
    }

    /**
     * Shrinks the card's bounds by the paddings of the content view and the head image at the
     * sides and top, and by the content and card layout paddings at the bottom. Example: a card at
     * left 10 with paddings 4 and 6 gives a touch left edge of 20.
     */
    @Override
    public Rect getTouchRect(View cardView) {
        View contentView = cardView.findViewById(R.id.card_item_content);
        View headView = cardView.findViewById(R.id.id_meme_star_head);
        View cardLayout = cardView.findViewById(R.id.id_meme_star_card_layout);
        int left = cardView.getLeft() + contentView.getPaddingLeft() + headView.getPaddingLeft();
        int right = cardView.getRight() - contentView.getPaddingRight() - headView.getPaddingRight();
        int contentTop = cardView.getTop() + contentView.getPaddingTop();
        int top = headView.getPaddingTop() + contentTop;
        int bottom = cardView.getBottom() - contentView.getPaddingBottom() - cardLayout.getPaddingBottom();
        return new Rect(left, top, right, bottom);
    }

    public void bindItem(ViewHolder holder, int index){

        // Guards direct calls that pass an index beyond the list; bindView passes an index already
        // reduced by the modulo.
        if(index >= dataList.size()){
            return;
        }

        final MemeStarResult.Data data = dataList.get(index);

        String pic = data.getStar().getCover(); //封面

        // Captured as final so the click listener below uses the id of the entry bound at this
        // moment.
        final long starId = data.getId();

        if(showPics){
            ImageUtils.requestImage(holder.headView, data.getPic(), holder.headSize, holder.headSize, R.drawable.default_user_bg);
            ImageUtils.requestImage(holder.coverView, pic, holder.imageSize, holder.imageSize, R.drawable.default_mobile_show_img);
        }

        String tags = data.getStar().getTags();

        // A comma-separated string such as "funny,music" becomes two tags. With no tags an empty
        // array is still passed, so tag views left from a recycled card are removed.
        if(!StringUtils.isEmpty(tags)){
            String[] tagsStrings = tags.split(",");
            addTags(holder.tagLayout, tagsStrings);
        } else {
            addTags(holder.tagLayout, new String[0]);
        }


        // Concatenating with an empty string makes a null name or signature show as the text null
        // rather than throwing.
        holder.nameView.setText(""+data.getName());

        holder.titleView.setText(""+data.getStar().getSignature());

        holder.imageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StarRoomInfo starRoomInfo = new StarRoomInfo(true, starId, starId, null, "", null, 0, 0, "", 0, 0, 0, 0, 0, null);

                // Runs before entering the room so the shared room list and index on
                // MobileLiveActivity are already set at that point.
                prepareRoomList(starId);

                ShowUtils.enterRoom(context, starRoomInfo);
                if (clickCallBack != null) {
                    clickCallBack.onStarClick();
                }

            }
        });

    }

    /**
     * 构建直播列表
     */
    private void prepareRoomList(long starId) {
        // Mirrors every entry, not just the tapped one, as a live room. The entry id serves as
        // both star id and room id, and its picture serves as both avatar and cover.
        List<RoomListResult.Data> rooms = new ArrayList<>();
        for (MemeStarResult.Data data : dataList) {
            RoomListResult.Data item = new RoomListResult.Data();
            item.setIsLive(true);
            item.setStarId(data.getId());
            item.setRoomId(data.getId());
            item.setPicUrl(data.getPic());
            item.setNickName(data.getName());
            item.setCoverUrl(data.getPic());
            rooms.add(item);
        }
        // A fresh list replaces the shared one on each tap. The first matching element sets
        // sRoomIndex; if none matches, sRoomIndex keeps its previous value.
        MobileLiveActivity.sRoomList = new ArrayList<>();
        MobileLiveActivity.sRoomList.addAll(rooms);
        for (int i = 0; i < MobileLiveActivity.sRoomList.size(); i++) {
            if (starId == MobileLiveActivity.sRoomList.get(i).getId()) {
                MobileLiveActivity.sRoomIndex = i;
                break;
            }
        }
    }

    private void addTags(LinearLayout tagLayout, String[] tags) {
        if (tagLayout == null || tags == null) {
            return;
        }

        // Clears old tag views first because the layout belongs to a recycled card. Each tag gets
        // size-11 white text on the tag background with an 8dp right gap.
        tagLayout.removeAllViews();
        for (int i = 0; i < tags.length; i++) {
            TextView tv = new TextView(context);
            tv.setText("" + tags[i]);
            tv.setTextSize(11);
            tv.setTextColor(context.getResources().getColor(R.color.white));
            tv.setBackgroundResource(R.drawable.meme_star_tag_bg);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams.setMargins(0, 0, DisplayUtils.dp2px(8), 0);
            tagLayout.addView(tv, lParams);
        }
    }

    /**
     * Holds a card's child views, found once and stored in the card's tag, plus the pixel sizes
     * used for image requests: 60dp for the head and 300dp for the cover.
     */
    class ViewHolder {

        private ImageView headView;
        private ImageView coverView;
        private View imageLayout;
        private TextView nameView;
        private TextView titleView;
        private LinearLayout tagLayout;

        private int headSize, imageSize;


        public ViewHolder(View v){
            headView = (ImageView)v.findViewById(R.id.id_meme_star_head);
            coverView = (ImageView)v.findViewById(R.id.id_meme_star_image);
            imageLayout = v.findViewById(R.id.id_meme_star_image_layout);
            nameView = (TextView)v.findViewById(R.id.id_meme_star_name);
            titleView = (TextView)v.findViewById(R.id.id_meme_star_title);
            tagLayout = (LinearLayout)v.findViewById(R.id.id_meme_star_tag);

            headSize = DisplayUtils.dp2px(60);
            imageSize = DisplayUtils.dp2px(300);
        }
    }
}
