/*
 * A ViewFlipper that shows entries two per page and flips every 2000 ms with slide-up in and out
 * animations. setViews inflates one page per pair of entries; with an odd count, the last page's
 * right slot wraps to the first entry. Clicking either half opens that entry's room and sends a
 * tracking event. Flipping does not start by itself; a caller such as MMTopTitleView calls
 * startFlipping after setViews.
 */
package com.welnotix.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.MMTopTitleResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.ShowUtils;

import java.util.List;

public class ToutiaoMarqueeView extends ViewFlipper {
    private Context context;

    /**
     * Field initializers run before the constructor body, so both values are set by the time
     * initFlipper reads them.
     */
    private int flipInterval = 2000;
    private int animDuration = 800;

    public ToutiaoMarqueeView(Context context) {
        super(context);
        initFlipper(context, null, 0);
    }

    public ToutiaoMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlipper(context, attrs, 0);
    }


    private void initFlipper(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        setFlipInterval(flipInterval);
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.push_up_in);
        // The loaded animations keep their XML definitions except for the duration, which is
        // forced to animDuration.
        animation.setDuration(animDuration);
        setInAnimation(animation);

        animation = AnimationUtils.loadAnimation(this.context, R.anim.push_up_out);
        animation.setDuration(animDuration);
        setOutAnimation(animation);
    }

    /**
     * Pages are appended and existing children are never removed, so a second call adds a second
     * set of pages. For example, 5 entries give positions 0, 2 and 4, which make the pages (0,1),
     * (2,3) and (4,0).
     */
    public void setViews(final List<MMTopTitleResult.Data> dataList){
        if(dataList == null || dataList.size() == 0){
            return;
        }

        int size = dataList.size();
        for(int position = 0; position < size; position+=2){
            View view = LayoutInflater.from(context).inflate(R.layout.toutiao_marquee_item, null);

            // A final copy of the loop index is captured because the listeners read it later, at
            // click time.
            final int tmpPosition = position;
            View.OnClickListener leftClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The room ID is read from dataList when the click happens, so the list must
                    // still hold this entry then. The cast requires the view's context to be an
                    // Activity.
                    String roomId = String.valueOf(dataList.get(tmpPosition).getRoomId());
                    openRoom((Activity) context, roomId);
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(view, "A012t01n002", roomId);
                }
            };

            View.OnClickListener rightClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String roomId = "";
                    // Same wraparound as the right-hand title and image below, so the right slot
                    // of an odd last page opens entry 0.
                    if(tmpPosition+1 >= dataList.size()){
                        roomId = String.valueOf(dataList.get(0).getRoomId());
                    } else {
                        roomId = String.valueOf(dataList.get(tmpPosition+1).getRoomId());
                    }
                    openRoom((Activity) context, roomId);
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(view, "A012t01n003", roomId);
                }
            };
            // The same identifiers name the click targets and the tracking event strings sent in
            // the listeners.
            view.findViewById(R.id.A012t01n002).setOnClickListener(leftClickListener);
            view.findViewById(R.id.A012t01n003).setOnClickListener(rightClickListener);

            ImageView star_album1 = (ImageView) view.findViewById(R.id.star_album1);
            ImageView star_album2 = (ImageView) view.findViewById(R.id.star_album2);
            TextView star1 = (TextView) view.findViewById(R.id.star_title1);
            TextView star2 = (TextView) view.findViewById(R.id.star_title2);

            // Images are requested at 72 dp square, with default_star_img as the fallback
            // drawable.
            ImageUtils.requestImage(star_album1, dataList.get(position).getAppPicUrl(), DisplayUtils.dp2px(72), DisplayUtils.dp2px(72), R.drawable.default_star_img);
            star1.setText(dataList.get(position).getShowTitle());

            // Wraps to entry 0 when the right slot's index runs past the end of the list.
            if(position + 1 >= dataList.size()){
                star2.setText(dataList.get(0).getShowTitle());
                ImageUtils.requestImage(star_album2, dataList.get(0).getAppPicUrl(), DisplayUtils.dp2px(72), DisplayUtils.dp2px(72), R.drawable.default_star_img);
            } else {
                star2.setText(dataList.get(position+1).getShowTitle());
                ImageUtils.requestImage(star_album2, dataList.get(position+1).getAppPicUrl(), DisplayUtils.dp2px(72), DisplayUtils.dp2px(72), R.drawable.default_star_img);
            }
            // Each page becomes one child of the flipper, and children flip in the order they were
            // added.
            addView(view);
        }
    }

    private void openRoom(Activity context, String roomId) {
        // The string room ID is parsed back to a long with Long.valueOf, so it must be numeric.
        // The same value fills both ID arguments, and all other arguments are fixed defaults.
        StarRoomInfo starRoomInfo = new StarRoomInfo(true, Long.valueOf(roomId).longValue(), Long.valueOf(roomId).longValue(), null, "",
                null, 0, 0, "", 0, 0, 0, 0, 0, null);
        ShowUtils.enterRoom(context, starRoomInfo);
    }
}
