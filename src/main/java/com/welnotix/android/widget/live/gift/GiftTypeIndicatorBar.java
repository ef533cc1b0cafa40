/*
 * Shows the gift categories as a scrollable row of tab labels, with a separate bag entry. update()
 * builds the labels from GiftUtils' gift list and picks the first selected tab from the saved
 * "send_category_id" preference. mTypes lines up with mGiftTypeViews index by index: slot 0 is
 * "latest used" (type -2), then one slot per category, then a hidden last slot (type -1) that
 * stands for the bag. A click selects one label, sends a tracking event and reports the type to
 * the listener. setSelectedTitle highlights a label and scrolls it toward the middle.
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
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.common.ComputableHorizontalScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.List;

public class GiftTypeIndicatorBar extends RelativeLayout implements View.OnClickListener {

    private TextView mBagTextView;
    private ComputableHorizontalScrollView mScrollView;
    private LinearLayout mGiftTypeContainer;
    private View[] mGiftTypeViews;
    private long[] mTypes;
    private View mBagView;

    private OnGiftTypeSwitchedListener mListener;

    public GiftTypeIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups need the inflated children, which is why they happen in onFinishInflate
        // rather than in the constructor.
        mScrollView = (ComputableHorizontalScrollView) findViewById(R.id.scroll_view);
        mGiftTypeContainer = (LinearLayout) findViewById(R.id.gift_category);
        mBagView = findViewById(R.id.Atc022b004);
        // The bag view is left out of the SDK's automatic click tracking; its click goes through
        // setSelectBag, and onClick then sends the "Atc022b004" path.
        SensorsDataAPI.sharedInstance().ignoreView(mBagView);

        mBagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectBag();
            }
        });
        mBagTextView = (TextView) findViewById(R.id.bag_text_view);

        RelativeLayout currentLayout = (RelativeLayout) findViewById(R.id.id_gift_indicator_layout);
        currentLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        update();
    }

    public void setOnGiftTypeSwitched(
            OnGiftTypeSwitchedListener listener) {
        mListener = listener;
    }

    public void update() {
        // Does nothing while there is no gift list, so the label arrays stay as they were and may
        // still be null.
        if (GiftUtils.getGiftList() != null) {
            mGiftTypeContainer.removeAllViews();
            long sendCategoryId = Preferences.getLong("send_category_id", 0L);
            // 找到送过的礼物ID所在的礼物种类
            int constantsForClick = 0;

            List<GiftListResult.Category> showCategorys = GiftUtils
                    .getGiftList().getData().getCategoryList();
            // Two extra slots: index 0 for "latest used" and the last index for the hidden bag
            // placeholder. For example, categories with ids 5 and 7 give mTypes [-2, 5, 7, -1].
            mGiftTypeViews = new View[showCategorys.size() + 2];
            mTypes = new long[showCategorys.size() + 2];
            for (int i = 0; i < mGiftTypeViews.length; i++) {
                View category = inflate(getContext(),
                        R.layout.gift_category_label, null);
                TextView text = (TextView) category
                        .findViewById(R.id.gift_category_name);
                long typeId = 0;
                int j = i - 1;
                if (i == 0) {
                    text.setText(R.string.latest_used);
                    typeId = -2;
                } else if (i == mGiftTypeViews.length - 1) {
                    // 空白
                    text.setText("  ");
                    text.setVisibility(View.GONE);
                    typeId = -1;
                } else {
                    text.setText(showCategorys.get(j).getName());
                    typeId = showCategorys.get(j).getId();
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                mGiftTypeContainer.addView(category, lp);
                mGiftTypeViews[i] = category;
                mTypes[i] = typeId;
                category.setOnClickListener(this);
                // Remembers which label holds the saved category. With the example above, a saved
                // id of 7 gives index 2.
                if (j >= 0 && j < showCategorys.size() && sendCategoryId == showCategorys.get(j).getId()) {
                    constantsForClick = j + 1;
                }
            }

            // 最新使用和背包
            if (sendCategoryId == -1) {
                constantsForClick = showCategorys.size() + 1;
            } else if (sendCategoryId == -2) {
                constantsForClick = 0;
            } else if (sendCategoryId == 0) {
                constantsForClick = 1;
            }

            final int finalConstantsForClick = constantsForClick;
            // Deferred with post so it runs after this call returns, giving the new labels a
            // chance to be laid out, since setSelectedTitle reads their positions and widths.
            post(new Runnable() {
                @Override
                public void run() {
                    setSelectedTitle(finalConstantsForClick);
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the label that is already selected are ignored, so tracking and the listener
        // fire only when the selection changes.
        if (!v.isSelected()) {
            v.setSelected(true);
            for (int i = 0; i < mGiftTypeViews.length; i++) {
                if (v == mGiftTypeViews[i]) {
                    String viewPath = "";
                    // The tracking path comes from the type: fixed names for "latest used" and the
                    // bag, and "Atc022t" followed by the id for a category.
                    if(mTypes[i] == -2) viewPath="Atc022b001";
                    else if (mTypes[i] == -1) viewPath="Atc022b004";
                    else viewPath="Atc022t"+mTypes[i];
                    SensorsAutoTrackUtils.getInstance().clickTrack(v,viewPath);
                    if (mListener != null) {
                        mListener.onGiftTypeSwitched(mTypes[i]);
                    }
                } else {
                    mGiftTypeViews[i].setSelected(false);
                }
            }
        }

    }

    /**
     * Expects index to be in range of mGiftTypeViews; an index outside it throws. Every label is
     * reset to the unselected 12sp style, and then the chosen one is enlarged to 14sp.
     */
    public void setSelectedTitle(int index) {
        for (View view : mGiftTypeViews) {
            view.setSelected(false);

            TextView tv = (TextView) view.findViewById(R.id.gift_category_name);
            if (tv != null){
                tv.setTextSize(12);
            }
        }

        TextView tv = (TextView) mGiftTypeViews[index].findViewById(R.id.gift_category_name);
        if (tv != null){
            tv.setTextSize(14);
        }

        mGiftTypeViews[index].setSelected(true);

        // 定位到标签位置附近
        final int paddingLeft = mScrollView.getWidth() / 2;
        // Distance from the viewport centre to the label centre. For example, with a width of 400,
        // scrollX 0 and a label spanning 500 to 600, this is 550 - 200 = 350.
        int scrollX = (mGiftTypeViews[index].getLeft() - mScrollView.getScrollX() + mGiftTypeViews[index].getRight() - mScrollView.getScrollX()) / 2 - paddingLeft;
        // Clamps the scroll so it goes neither before the start of the row nor past its end, given
        // the container's full width.
        if (mScrollView.getScrollX() + scrollX < 0) {
            scrollX = -mScrollView.getScrollX();
        }
        if (mScrollView.getScrollX() + scrollX + mScrollView.getWidth() > mGiftTypeContainer.getWidth()) {
            scrollX = mGiftTypeContainer.getWidth() - mScrollView.getWidth() - mScrollView.getScrollX();
        }
        if (scrollX != 0) {
            mScrollView.scrollBy(scrollX, 0);
        }


        // The last index is the hidden bag slot, so the visible bag text takes on the selected
        // style in its place.
        if (index >= mTypes.length - 1) {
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
     * Returns the label text at index, or null when the label has no name view.
     */
    public String getSelectedTitle(int index) {

        final View currentView = mGiftTypeViews[index];
        if (currentView != null) {
            TextView tv = (TextView) currentView
                    .findViewById(R.id.gift_category_name);

            if (tv != null) {
                return tv.getText().toString();
            }
        }
        return null;

    }

    public void setSelectBag() {
        try {
            // Clicking the hidden last label runs onClick, which selects the bag and notifies the
            // listener. Exceptions are swallowed, for example when update() has not yet built the
            // arrays.
            mGiftTypeViews[mTypes.length - 1].performClick();
        } catch (Exception ignored) {
        }
    }

}
