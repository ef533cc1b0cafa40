/*
 * A scrollable tab strip of gift categories. update builds a leading "latest used" tab (type -2),
 * one tab per category from GiftUtils' gift list, and a trailing hidden bag tab (type -1), with a
 * 1dp divider after each tab. It then picks the starting tab from the stored "send_category_id"
 * preference. Tapping a tab selects it, deselects the others, sends a tracking event and passes
 * the tab's type id to the listener. setSelectedTitle restyles the labels, scrolls the chosen tab
 * toward the center and styles the separate bag text; the bag view outside the strip clicks the
 * last tab through setSelectBag.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.common.ComputableHorizontalScrollView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.List;

@NBSInstrumented
public class AudioRoomGiftTypeIndicatorBar extends RelativeLayout implements View.OnClickListener {
    private LinearLayout mGiftTypeContainer;
    private View mBagView;

    /**
     * Parallel to mTypes: index 0 is latest used, 1..n are categories and n+1 is the bag. Both
     * arrays stay null until update finds a gift list, so onClick, setSelectedTitle and
     * getSelectedTitle rely on update having built them.
     */
    private View[] mGiftTypeViews;

    private ComputableHorizontalScrollView mScrollView;

    /**
     * Type id of each tab: -2 for latest used, -1 for the bag, otherwise the category id.
     */
    private long[] mTypes;

    private OnGiftTypeSwitchedListener mListener;
    private TextView mBagTextView;

    public AudioRoomGiftTypeIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mScrollView = (ComputableHorizontalScrollView) findViewById(R.id.scroll_view);

        mGiftTypeContainer = (LinearLayout) findViewById(R.id.gift_category);

        mBagView = findViewById(R.id.Atc022b004);
        // The bag view is left out of automatic tracking; its click goes to the last tab, whose
        // own click is tracked.
        SensorsDataAPI.sharedInstance().ignoreView(mBagView);
        mBagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectBag();
            }
        });

        mBagTextView = (TextView) findViewById(R.id.bag_text_view);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.id_gift_indicator_layout);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Builds the tabs once inflation has finished; if no gift list is loaded yet this does
        // nothing, and update must be called again later.
        update();
    }

    public void setOnGiftTypeSwitched(OnGiftTypeSwitchedListener listener) {
        mListener = listener;
    }

    public void update() {
        if (GiftUtils.getGiftList() != null) {
            mGiftTypeContainer.removeAllViews();

            final int constantsForClick;
            // 0 is returned when no category has been stored.
            long id = Preferences.getLong("send_category_id", 0l);
            final List<GiftListResult.Category> categoryList = GiftUtils.getGiftList().getData().getCategoryList();
            // Two extra slots, for the latest-used tab and the bag tab; for example, 3 categories
            // give 5 tabs at indexes 0..4.
            mGiftTypeViews = new View[categoryList.size() + 2];
            mTypes = new long[categoryList.size() + 2];

            // 创建
            int lastUsedId = 0;
            for (int i = 0, length = mGiftTypeViews.length; i < length; i++) {
                long currentTypeId;

                View layout = inflate(getContext(), R.layout.audio_room_gift_category_label, null);
                TextView textView = (TextView) layout.findViewById(R.id.gift_category_name);
                // Maps a tab index to a category index; it is -1 for the first tab and equals the
                // category count for the bag tab.
                int currentId = i - 1;
                if (i == 0) {
                    textView.setText(R.string.latest_used);
                    currentTypeId = -2L;//最近使用
                } else if (i == mGiftTypeViews.length - 1) {
                    // The bag label is hidden in the strip, and its selected state is shown
                    // through mBagTextView instead; a divider is still added after it.
                    textView.setText("  ");
                    textView.setVisibility(GONE);
                    currentTypeId = -1L;//背包
                } else {
                    String giftCategoryName = categoryList.get(currentId).getName();
                    textView.setText(giftCategoryName);
                    currentTypeId = categoryList.get(currentId).getId();
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                // The container's children alternate label and divider, so each label's getLeft
                // and getRight give its position inside the scrolled content.
                mGiftTypeContainer.addView(layout, layoutParams);

                LinearLayout.LayoutParams vlayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(1), DisplayUtils.dp2px(12));
                View vewLine = new View(getContext());
                vewLine.setBackgroundColor(0x19ffffff);
                mGiftTypeContainer.addView(vewLine, vlayoutParams);

                mGiftTypeViews[i] = layout;
                mTypes[i] = currentTypeId;

                layout.setOnClickListener(this);

                // A stored id that matches a category selects that category's tab, at category
                // index + 1.
                if (currentId >= 0 && currentId < categoryList.size() && id == categoryList.get(currentId).getId()) {
                    lastUsedId = currentId + 1;
                }
            }
            //上次赠送对应的分类
            if (id == -1l) {
                lastUsedId = categoryList.size() + 1;
            } else if (id == -2l) {
                lastUsedId = 0;
            } else if (id == 0l) {
                lastUsedId = 1;
            }
            constantsForClick = lastUsedId;

            // Posted so it runs after layout, when the tabs have positions for centering. It sets
            // the selection without calling the listener.
            post(new Runnable() {
                @Override
                public void run() {
                    setSelectedTitle(constantsForClick);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the tab that is already selected does nothing. onClick changes only the selected
        // state; text sizes and scrolling are handled by setSelectedTitle.
        if (!view.isSelected()) {
            view.setSelected(true);
            for (int i = 0; i < mGiftTypeViews.length; i++) {
                if (view == mGiftTypeViews[i]) {
                    //神策统计礼物入口
                    String TypeName;
                    if (mTypes[i] == -2L) {
                        TypeName = "Atc022b001";
                    } else if (mTypes[i] == -1L) {
                        TypeName = "Atc022b004";
                    } else {
                        // A category tab's tracking name is the prefix plus its id, so category 12
                        // gives "Atc003t12".
                        TypeName = "Atc003t" + mTypes[i];
                    }
                    SensorsAutoTrackUtils.getInstance().clickTrack(view, TypeName);

                    if (mListener != null) {
                        mListener.onGiftTypeSwitched(mTypes[i]);
                    }
                } else {
                    mGiftTypeViews[i].setSelected(false);
                }
            }
        }
    }

    public void setSelectedTitle(int position) {
        for (View view :
                mGiftTypeViews) {
            view.setSelected(false);
            TextView textView = (TextView) view.findViewById(R.id.gift_category_name);
            if (textView != null) {
                textView.setTextSize(12);
            }
        }
        TextView selectedTitle = (TextView) mGiftTypeViews[position].findViewById(R.id.gift_category_name);
        if (selectedTitle != null) {
            selectedTitle.setTextSize(14);
        }
        mGiftTypeViews[position].setSelected(true);

        int expectCenterPos = mScrollView.getWidth() / 2;
        // The tab's center relative to the visible window. Example: with a scroll width of 300,
        // scrollX 100 and a tab spanning 350..410, the center is (250+310)/2 = 280, so deltaMid =
        // 280 - 150 = 130.
        int nowCenterPos = (mGiftTypeViews[position].getLeft() - mScrollView.getScrollX() + mGiftTypeViews[position].getRight() - mScrollView.getScrollX()) / 2;
        int deltaMid = nowCenterPos - expectCenterPos;
        //防止滑动溢出
        if (mScrollView.getScrollX() + deltaMid < 0) {
            deltaMid = -mScrollView.getScrollX();
        }
        //防止右侧溢出
        if (mScrollView.getScrollX() + deltaMid + mScrollView.getWidth() > mGiftTypeContainer.getWidth()) {
            deltaMid = mGiftTypeContainer.getWidth() - mScrollView.getWidth() - mScrollView.getScrollX();
        }

        if (deltaMid != 0) {
            mScrollView.scrollBy(deltaMid, 0);
        }

        // Only the last tab, the bag, counts here: the bag text gets 14sp in white, otherwise 12sp
        // in the 50% white color.
        if (position >= mTypes.length - 1) {
            mBagTextView.setSelected(true);
            mBagTextView.setTextSize(14);
            mBagTextView.setTextColor(getResources().getColor(R.color.white));
        } else {
            mBagTextView.setSelected(false);
            mBagTextView.setTextSize(12);
            mBagTextView.setTextColor(getResources().getColor(R.color.white_color_50));
        }
    }

    /**
     * Returns the label text at the position, or null when that tab has no label view; an index
     * outside the arrays throws.
     */
    public String getSelectedTitle(int position) {
        View view = mGiftTypeViews[position];
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.gift_category_name);
            if (textView != null) {
                return textView.getText().toString();
            }
        }
        return null;
    }

    /**
     * Any exception from clicking the last tab is swallowed, so the call does nothing when update
     * has not built the tabs yet.
     */
    public void setSelectBag() {
        try {
            //背包统一一个入口
            mGiftTypeViews[mTypes.length - 1].performClick();
        } catch (Exception ex) {

        }

    }
}
