/*
 * Shows a horizontal row of four equal-width slots for last-round guard champions. The constructor
 * inflates the four item views and tags each with a holder for its child views. bindData first
 * resets every slot to an empty state with its default title, then fills slots from the champion
 * list according to rank. Tapping the name text of a slot logs a tracking click, and if a guard is
 * bound there it opens a user menu for that guard.
 */
package com.welnotix.android.widget.live.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Guard;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.live.MobileChatUserPopMenu;

import java.util.List;

public class MobileLiveGuardSofaView extends LinearLayout implements View.OnClickListener {

    private LinearLayout itemContainer;

    /**
     * These are the slot titles. They also serve as the userText labels that onClick matches
     * against to pick a tracking button name.
     */
    private static final String FIRST = "朱雀";
    private static final String SECOND = "青龙";
    private static final String THIRD = "白虎";
    private static final String FOURTH = "玄武";

    /**
     * This is kept for building the user pop-up menu in onClick.
     */
    private Context context;

    private class UserViewHolder {
        private RoundImageView headImage;
        private TextView userText;
        private TextView statusText;
        private TextView valueText;
        private TextView titleText;

        UserViewHolder(View view) {
            headImage = (RoundImageView) view.findViewById(R.id.id_sofa_user_head);
            statusText = (TextView) view.findViewById(R.id.id_sofa_status_text);
            valueText = (TextView) view.findViewById(R.id.id_sofa_value_text);
            titleText = (TextView) view.findViewById(R.id.id_sofa_title);
            titleText.setVisibility(VISIBLE);
            userText = (TextView) view.findViewById(R.id.id_sofa_user_text);
        }

    }

    public MobileLiveGuardSofaView(Context context) {
        this(context, null);
    }

    public MobileLiveGuardSofaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        itemContainer = new LinearLayout(context);
        itemContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemContainer.setOrientation(HORIZONTAL);
        itemContainer.removeAllViewsInLayout();
        for (int i = 0; i < 4; i++) {
            // A zero width with weight 1 splits the row equally among the four slots.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp.weight = 1.0f;
            View itemView = View.inflate(getContext(), R.layout.layout_mobile_live_sofa_item, null);
            // The holder is stored as the tag, and bindData reads it back by child index, so child
            // order 0–3 fixes which slot is which.
            itemView.setTag(new UserViewHolder(itemView));
            itemContainer.addView(itemView, lp);
        }
        addView(itemContainer);
    }

    public void bindData(GuardListResult guardListResult) {
        // Both the data and the champion list must be non-null, or the loop below throws.
        List<Guard> championList = guardListResult.getData().getLastChampionList();
        for (int i = 0; i < 4; i++) {
            UserViewHolder userViewHolder = (UserViewHolder) itemContainer.getChildAt(i).getTag();
            // Every slot is reset first, so a slot missing from this result shows the empty state
            // instead of a guard from an earlier bind.
            userViewHolder.statusText.setText(getResources().getString(R.string.sofa_empty));
            userViewHolder.headImage.setImageDrawable(null);
            userViewHolder.valueText.setVisibility(GONE);
            String title = "";
            if (i == 0) {
                title = FIRST;
            } else if (i == 1) {
                title = SECOND;
            } else if (i == 2) {
                title = THIRD;
            } else if (i == 3) {
                title = FOURTH;
            }
            userViewHolder.userText.setText(title);
            // Clearing the tag stops onClick from opening a menu for an emptied slot. A listener
            // set by an earlier bind stays attached, so a tap there only tracks.
            userViewHolder.userText.setTag(null);
        }
        // Ranks map to slots as 3→0, 1→1, 2→2 and 4→3, and any other rank is skipped. If two
        // guards share a rank, the later one overwrites the earlier in that slot.
        for (Guard guard : championList) {
            if (guard.getLastRank() == 3) {
                bindGuard((UserViewHolder) itemContainer.getChildAt(0).getTag(), guard, FIRST);
            } else if (guard.getLastRank() == 1) {
                bindGuard((UserViewHolder) itemContainer.getChildAt(1).getTag(), guard, SECOND);
            } else if (guard.getLastRank() == 2) {
                bindGuard((UserViewHolder) itemContainer.getChildAt(2).getTag(), guard, THIRD);
            } else if (guard.getLastRank() == 4) {
                bindGuard((UserViewHolder) itemContainer.getChildAt(3).getTag(), guard, FOURTH);
            }
        }
    }

    private void bindGuard(UserViewHolder userViewHolder, Guard guard, String title) {
        int headerSize = 0;
        // Requests the head image at 59 dp square, converted to pixels.
        headerSize = DisplayUtils.dp2px(59);
        ImageUtils.requestImage(userViewHolder.headImage, guard.getPic(), headerSize, headerSize, R.drawable.default_user_bg);
        // The guard tag is what lets onClick open the menu, and the click listener is attached
        // only here.
        userViewHolder.userText.setTag(guard);
        userViewHolder.userText.setOnClickListener(this);
        userViewHolder.statusText.setText(guard.getNickName());
        String costStr = StringUtils.formatNumber(guard.getCurrentCost());
        // The formatted cost is inserted into the sofa_guard string resource.
        String text = getContext().getString(R.string.sofa_guard, costStr);
        userViewHolder.valueText.setText(text);
        userViewHolder.valueText.setVisibility(VISIBLE);
        userViewHolder.titleText.setText(title);
    }

    @Override
    public void onClick(View v) {
        // bindGuard never changes userText, so a slot's label stays its title and each slot maps
        // to its own tracking name. Text that matches no title is tracked with an empty name.
        if (v instanceof TextView) {
            String sensorsButtonName = "";
            String text = ((TextView)v).getText().toString();
            if(StringUtils.equal(text, FIRST)) {
                sensorsButtonName = "A062b001";
            } else if(StringUtils.equal(text, SECOND)) {
                sensorsButtonName = "A062b002";
            } else if(StringUtils.equal(text, THIRD)) {
                sensorsButtonName = "A062b003";
            } else if(StringUtils.equal(text, FOURTH)) {
                sensorsButtonName = "A062b004";
            }
            SensorsAutoTrackUtils.getInstance().clickTrack(v, sensorsButtonName);
        }
        // The tag is a Guard only while a guard is bound to the slot.
        if (v.getTag() != null) {
            Guard guard = (Guard) v.getTag();
            MobileChatUserPopMenu popMenu = new MobileChatUserPopMenu(context);
            popMenu.showOperatePanel(guard);
        }
    }
}
