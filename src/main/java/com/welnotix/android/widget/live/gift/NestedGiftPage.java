/*
 * Shows one page of gifts as a four-column grid and keeps track of which gift on the page is
 * selected. The selection is stored both as a list index and as the gift object. Selecting a gift,
 * either from code or by tapping a cell, persists the gift and category ids in Preferences and
 * broadcasts two DataChangeNotification events. The adapter redraws cells from that state,
 * highlights the selected one and records its image view for getSelectedView. onFinishInflate
 * creates the adapter, so it must run before setData, updateData or any selection call.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.BagGift;
import com.welnotix.android.cloudapi.result.GiftListResult.Gift;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.live.LiveModule;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.widget.gift.SendRedPacketDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class NestedGiftPage extends FrameLayout {
    private GridView mGridView;
    private List<? extends Gift> mGiftList;
    private GiftAdapter mAdapter;
    private TextView mEmptyText;
    private View mEmptyLayout;
    private long mCategoryId;
    private int mOffsetOfPage;//viewPager中页面在列表中第几个的index
    /**
     * A value of -1 means nothing is selected, since getView compares each position with it and no
     * position equals -1.
     */
    private int mSelectedIndex = -1;
    private Gift mSelectedGift;
    /**
     * Assigned only in getView when the selected cell is bound. Neither setData nor
     * clearSelectGift resets it, so it can still hold the image view of an earlier selection.
     */
    private View mSelectedGiftView;

    public NestedGiftPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mGridView = (GridView) this.findViewById(R.id.gift_grid_view);
        this.mEmptyLayout = this.findViewById(R.id.gift_empty_layout);
        this.mEmptyText = (TextView) this.findViewById(R.id.gift_empty_text);
        this.mGridView.setNumColumns(4);
        // The adapter is created here and no earlier, so the data and selection methods would
        // dereference a null mAdapter before inflation finishes.
        this.mGridView.setAdapter(this.mAdapter = new GiftAdapter());
        // The grid shows the empty layout whenever getCount returns 0, which includes a null list.
        this.mGridView.setEmptyView(this.mEmptyLayout);
    }

    /**
     * Replaces the list and drops the selection, but writes no preferences and sends no
     * notification, unlike setSelectGift.
     */
    public void setData(List<? extends Gift> giftList) {
        this.mGiftList = giftList;
        this.mSelectedGift = null;
        this.mSelectedIndex = -1;
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Ignores null and keeps mSelectedIndex, so the highlight stays at the same position even if
     * the gift at that position has changed.
     */
    public void updateData(List<? extends Gift> giftList) {
        if (giftList != null) {
            this.mGiftList = giftList;
            this.mAdapter.notifyDataSetChanged();
        }
    }

    public void setCategoryId(long categoryId) {
        this.mCategoryId = categoryId;
    }

    public long getCategoryId() {
        return this.mCategoryId;
    }

    public int getOffsetOfPage() {
        return this.mOffsetOfPage;
    }

    public void setOffsetOfPage(int mOffsetOfPage) {
        this.mOffsetOfPage = mOffsetOfPage;
    }

    /**
     * Linear scan by id that returns true on the first match; a null or empty list gives false.
     */
    public boolean findToGiftId(long giftId) {
        if (mGiftList == null) {
            return false;
        }
        if (this.mGiftList != null && this.mGiftList.size() != 0) {
            for (int i = 0; i < this.mGiftList.size(); i++) {
                if (giftId == mGiftList.get(i).getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first gift with a matching id is taken because of the break. If no id matches, the
     * previous selection, preferences and listeners are left untouched.
     */
    public void setSelectGift(long giftId) {
        if (mGiftList == null) {
            return;
        }

        for (int i = 0; i < mGiftList.size(); i++) {
            if (giftId == mGiftList.get(i).getId()) {
                mSelectedGift = mGiftList.get(i);
                mSelectedIndex = i;
                // Selection fields are set before the redraw so that getView sees the new index;
                // the persisted ids and both events follow in this order.
                this.mAdapter.notifyDataSetChanged();
                Preferences.edit().putLong("send_gift_id", giftId).apply();
                Preferences.edit().putLong("send_category_id", this.mCategoryId).apply();

                // The select event carries the boxed id, while the focus event carries the Gift
                // object itself.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_SELECT, new Long(giftId));
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_REQUEST_FOCUS, mSelectedGift);

                break;
            }
        }
    }

    public void clearSelectGift() {
        // Redraws only when something was selected, so repeated calls cost nothing.
        if (mSelectedGift != null || mSelectedIndex != -1) {
            mSelectedGift = null;
            mSelectedIndex = -1;
            this.mAdapter.notifyDataSetChanged();
        }
    }

    public void setEmptyViewText(String emptyText) {
        mEmptyText.setText(emptyText);
    }

    public Gift getSelectedGift() {
        return mSelectedGift;
    }

    public View getSelectedView() {
        return mSelectedGiftView;
    }

    private class GiftAdapter extends SimpleBaseAdapter {

        @Override
        public int getCount() {
            return mGiftList != null ? mGiftList.size() : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A recycled cell reuses the ViewHolder stored in its tag; a new cell is inflated and
            // tagged once.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.gift_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Gift gift = mGiftList.get(position);

            String picUrl = gift.getPicUrl();
            // The selected cell shows its border and, if the gift has a preview URL, uses that
            // image. Otherwise it pulses with the scale animation.
            if (position == mSelectedIndex) {
                holder.mGiftBorder.setVisibility(View.VISIBLE);
                holder.mGiftBorder.setSelected(true);
                mSelectedGiftView = holder.mGiftImageView;

                String picPreUrl = gift.getPicPreUrl();
                if (!StringUtils.isEmpty(picPreUrl)) {
                    picUrl = picPreUrl;
                } else {
                    holder.mGiftImageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.unlimited_scale));
                }
            } else {
                // The animation is cleared here because a recycled view may still carry it from a
                // previously selected cell.
                holder.mGiftBorder.setVisibility(View.INVISIBLE);
                holder.mGiftBorder.setSelected(false);
                holder.mGiftImageView.clearAnimation();
            }
            // R.drawable.img_default_gift_bg is the placeholder drawable passed for the gift
            // image.
            ImageUtils.requestImage(holder.mGiftImageView, picUrl, Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.img_default_gift_bg);
            holder.mGiftNameTextView.setText(gift.getName());

            if(!TextUtils.isEmpty(gift.getMarkApp())){
                ImageUtils.requestImage(holder.mGiftLabelImageView, gift.getMarkApp(), Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.transparent);
                holder.mGiftLabelImageView.setVisibility(View.VISIBLE);
            }else{
                holder.mGiftLabelImageView.setVisibility(View.INVISIBLE);
            }


            // The price colour is changed only in these two room types; elsewhere the colour from
            // the layout is kept.
            if (LiveCommonData.isKtvRoom() || LiveCommonData.isInAudioRoom()) {
                holder.mGiftPriceTextView.setTextColor(getResources().getColor(R.color.white_color_50));
            }

            // Example: a BagGift with num 3 shows "x 3", with the free-gift description if
            // LiveModule marks it free, or else the bag price string. A num of 0 falls back to the
            // plain price, e.g. coin price 100 is shown as "100" followed by the star_money
            // string.
            if (gift instanceof BagGift) {
                BagGift bagGift = (BagGift) gift;
                if (bagGift.getNum() > 0) {
                    holder.mGiftNum.setVisibility(View.VISIBLE);
                    holder.mGiftNum.setText("x " + bagGift.getNum());
                    if (LiveModule.isFreeGift(gift.getId())) {
                        holder.mGiftPriceTextView.setText(getContext().getString(R.string.gift_exp_description));
                    } else {
                        holder.mGiftPriceTextView.setText(getContext().getString(R.string.bag_gift_price, gift.getCoinPrice()));
                    }
                } else {
                    holder.mGiftNum.setVisibility(View.INVISIBLE);
                    holder.mGiftPriceTextView.setText(gift.getCoinPrice() + getContext().getString(R.string.star_money));
                }
            } else {
                holder.mGiftNum.setVisibility(View.INVISIBLE);
                holder.mGiftPriceTextView.setText(gift.getCoinPrice() + getContext().getString(R.string.star_money));
            }
            // A new listener is made on each bind, capturing that position's gift. It casts
            // getParent() to GiftViewPager, so the page must sit directly inside one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // The static flag is raised before setSelectGift runs, so listeners reacting
                    // to the selection events already see it set.
                    SendRedPacketDialog.IS_CLICK_SHOW = true;
                    setSelectGift(gift.getId());

                    if(((GiftViewPager)getParent()).isRedPacketID(gift.getId())){
                        SensorsAutoTrackUtils.getInstance().clickTrack(v,"Atc052");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            return view;
        }
    }

    /**
     * Caches the cell's child views so getView avoids repeated findViewById calls on recycled
     * cells.
     */
    private final class ViewHolder {
        private LinearLayout mGiftBackLayout;
        private TextView mGiftPriceTextView;
        private TextView mGiftNameTextView;
        private ImageView mGiftLabelImageView;
        private ImageView mGiftImageView;
        private TextView mGiftNum;
        private View mGiftBorder;

        private ViewHolder(View view) {
            mGiftBackLayout = (LinearLayout) view.findViewById(R.id.gift_bg);
            mGiftPriceTextView = (TextView) view.findViewById(R.id.gift_price);
            mGiftNameTextView = (TextView) view.findViewById(R.id.gift_name);
            mGiftLabelImageView = (ImageView) view.findViewById(R.id.gift_label);
            mGiftImageView = (ImageView) view.findViewById(R.id.gift_image);
            mGiftNum = (TextView) view.findViewById(R.id.gift_num);
            mGiftBorder = view.findViewById(R.id.gift_item_border);
        }
    }
}
