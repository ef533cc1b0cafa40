/*
 * One grid page that shows up to eight gifts, with one of them selected. When it is not in bag
 * mode, it can add a red-packet gift, built from cached data, to the list. In bag mode it shows
 * counts, and consumeGift decrements them, removing gifts that run out. Each change of the
 * selected index is posted on EventBus as ISSUE_GIFT_SELECT. gridView and adapter are created in
 * onFinishInflate, so the page must be inflated from its layout before setColumns, setGifts,
 * selectGift, consumeGift or refresh is called.
 */
package com.welnotix.android.widget.live.gift.mobile;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.BaseGridAdapter;
import com.welnotix.android.cloudapi.result.GiftListResult.Gift;
import com.welnotix.android.cloudapi.result.MobileGiftListResult.MobileGift;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.framework.storage.cache.CacheTimeUtils;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventType;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.util.ImageLoader2;
import com.welnotix.android.sdk.lib.format.JsonUtils;
import com.welnotix.android.sdk.lib.format.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class NestedMobileGiftPage extends FrameLayout
{
    /**
     * Width and height requested for each gift image.
     */
    private final int itemSize = DisplayUtils.dp2px(64);

    private List<MobileGift> gifts;

    private GridView         gridView;

    private TextView         emptyView;

    private GiftGridAdapter adapter;

    /**
     * selectedGift and selectedGiftImage are filled in when getView draws the item at
     * selectedIndex, or when an item is clicked, so they stay null until then.
     */
    private MobileGift  selectedGift;
    private View              selectedGiftImage;
    /**
     * Index 0 means the first item is selected by default; -1, set by consumeGift when the
     * selected gift runs out, means no item is selected.
     */
    private int               selectedIndex = 0;

    /**
     * Parsed from the cached animation map; stays null when the map is missing, and any exception
     * during the lookup is swallowed.
     */
    private Gift              redPacketGift;

    private long              pageType;

    private boolean           bagMode;

    public NestedMobileGiftPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        try
        {
            HashMap giftAnims = CacheTimeUtils.getGiftAnimMap();

            if (giftAnims != null)
            {
                redPacketGift = JsonUtils.fromJson((String) giftAnims.get("mobile_room_red_pack"),
                        Gift.class);

                RedPacketListResult redPacketListResult = CacheTimeUtils.getRedPacketListResult();
                if (redPacketListResult != null)
                {
                    for (RedPacketListResult.Gift gift : redPacketListResult.getListData())
                    {
                        // Takes the coin price from the first red-packet list entry with the same
                        // id.
                        if (this.redPacketGift.getId() == gift.getId())
                        {
                            this.redPacketGift.setCoinPrice(gift.getCoinPrice());
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }

    }

    private int pageIndex;

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        gridView = (GridView) findViewById(R.id.gift_grid_view);
        adapter = new GiftGridAdapter();
        gridView.setAdapter(adapter);

        emptyView = (TextView) findViewById(R.id.gift_empty_view);
        gridView.setEmptyView(emptyView);

    }

    private boolean portrait;

    public void setColumns(int columns)
    {
        gridView.setNumColumns(columns);
        // Two columns selects the portrait item layout; this only affects views inflated after the
        // call.
        portrait = columns == 2;
    }

    public void setGifts(List<MobileGift> gifts)
    {
        // Null or empty input leaves the previous list in place; otherwise the gifts are copied,
        // so adding the red packet does not change the caller's list.
        if (gifts != null && gifts.size() > 0)
        {
            this.gifts = new ArrayList<MobileGift>();
            this.gifts.addAll(gifts);
        }

        // The red packet is added only outside bag mode, to a non-empty list that does not already
        // hold it, and only when both its gift count and its coin price are positive.
        if (!bagMode && this.gifts != null && this.gifts.size() > 0 && redPacketGift != null)
        {
            try
            {
                boolean redPacketValid = false;

                //如果列表包含红包
                for (int i = 0; i < this.gifts.size(); ++i)
                {
                    if (this.gifts.get(i).getId() == this.redPacketGift.getId())
                    {
                        redPacketValid = true;
                        break;
                    }
                }

                //红包是可被选的礼物
                if (!redPacketValid && this.redPacketGift.getGiftCount() > 0 && this.redPacketGift.getCoinPrice() > 0)
                {
                    //构造一个礼物
                    MobileGift mobileRedPackGift = MobileGift.class.newInstance();

                    mobileRedPackGift.setId(this.redPacketGift.getId());
                    mobileRedPackGift.setGiftName(this.redPacketGift.getName());
                    mobileRedPackGift.setPicUrl(this.redPacketGift.getPicUrl());

                    int pos = this.gifts.size();
                    // Capped at index 7 so the red packet falls within the eight items the grid
                    // shows; with 10 gifts it is inserted at 7, and the gifts after it are pushed
                    // past the visible range.
                    if (pos >= 8)
                    {
                        pos = 7;
                    }

                    // The displayed price is the unit price times the count; for example, a price
                    // of 10 with a count of 5 shows 50.
                    mobileRedPackGift.setGiftCoinPrice(this.redPacketGift.getCoinPrice() * this.redPacketGift.getGiftCount());

                    this.gifts.add(pos, mobileRedPackGift);
                }
            } catch (Exception e)
            {
            }
        }

        adapter.notifyDataSetChanged();
    }

    public MobileGift getSelectedGift()
    {
        return selectedGift;
    }

    public View getSelectedGiftImage()
    {
        return selectedGiftImage;
    }

    private long roomCategoryId;

    public long getRoomCategoryId()
    {
        return roomCategoryId;
    }

    public Gift getRedPacketGift()
    {
        return redPacketGift;
    }

    public void setRoomCategoryId(long roomCategoryId)
    {
        this.roomCategoryId = roomCategoryId;
    }

    public void enableBagMode()
    {
        bagMode = true;
    }

    public boolean isBagMode()
    {
        return bagMode;
    }

    public void setPageType(long pageType)
    {
        this.pageType = pageType;
    }

    public long getPageType()
    {
        return pageType;
    }

    private final class GiftGridAdapter extends BaseGridAdapter
    {

        @Override
        public int getCount()
        {
            int count = gifts != null ? gifts.size() : 0;
            // No more than eight items are shown, even if the list is longer.
            return count <= 8 ? count : 8;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup group)
        {
            if (convertView == null)
            {
                convertView = View.inflate(getContext()
                                                   , portrait ? R.layout.mobile_gift_item_port : R.layout.mobile_gift_item, null);
                convertView.setTag(new GiftViewHolder(convertView));
            }
            final GiftViewHolder holder = (GiftViewHolder) convertView.getTag();
            final MobileGift gift = gifts.get(position);

            if (Build.VERSION.SDK_INT >= 11)
            {
                convertView.setAlpha(1F);
            }

            // Drawing the selected item is what sets selectedGift and selectedGiftImage, so these
            // follow the most recent draw.
            if (position == selectedIndex)
            {
                holder.borderView.setVisibility(View.VISIBLE);
                holder.borderView.setSelected(true);
                selectedGiftImage = holder.imageView;
                selectedGift = gift;
            }
            else
            {
                holder.borderView.setVisibility(View.INVISIBLE);
                holder.borderView.setSelected(false);
            }

            ImageLoader2.loadImage(holder.imageView, gift.getPicUrl(),
                    itemSize,
                    itemSize,
                    R.drawable.img_default_gift_bg);

            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(final View view)
                {
                    selectedGift = gift;
                    selectedGiftImage = holder.imageView;
                    // The event is posted only when the index changes; the redraw that follows
                    // moves the border to the clicked item.
                    if (selectedIndex != position)
                    {
                        EventBus.getInstance().post(EventType.ISSUE_GIFT_SELECT, new Long(selectedGift.getId()));
                    }
                    selectedIndex = position;

                    notifyDataSetChanged();
                }
            });

            String priceText = gift.getGiftCoinPrice() + getContext().getString(R.string.star_money);
            // In bag mode, the formatted resource string replaces the plain price followed by the
            // currency label.
            if (bagMode)
            {
                priceText = getContext().getString(R.string.bag_gift_price, gift.getGiftCoinPrice());
            }

            holder.priceView.setText(priceText);
            holder.nameView.setText(gift.getGiftName());
            holder.labelView.setVisibility(View.INVISIBLE);

            // The count badge appears only in bag mode with a positive count, shown as "X"
            // followed by the formatted number.
            if (bagMode && gift.getNumInBag() > 0)
            {
                holder.numView.setVisibility(View.VISIBLE);

                String text = String.format("X%s", StringUtils.formatCount(gift.getNumInBag()));
                holder.numView.setText(text);
            }
            else
            {
                holder.numView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    private final class GiftViewHolder
    {
        private TextView                   priceView;
        private TextView                   nameView;
        private ImageView                  labelView;
        private GifImageView imageView;
        private TextView                   numView;
        private View                       borderView;

        /*package*/GiftViewHolder(View view)
        {
            this.priceView = (TextView) view.findViewById(R.id.gift_price);
            this.nameView = (TextView) view.findViewById(R.id.gift_name);
            this.labelView = (ImageView) view.findViewById(R.id.gift_label);
            this.imageView = (GifImageView) view.findViewById(R.id.gift_image);
            this.numView = (TextView) view.findViewById(R.id.gift_num);
            this.borderView = view.findViewById(R.id.gift_item_border);
        }
    }

    /**
     * Selects the first gift with the given id, even one past the eighth visible item, and returns
     * false when the id is absent or the list is empty.
     */
    public boolean selectGift(long lastCheckedGiftId)
    {
        if (gifts == null || gifts.size() == 0)
        {
            return false;
        }

        for (int i = 0; i < gifts.size(); ++i)
        {
            if (lastCheckedGiftId == gifts.get(i).getId())
            {
                selectedGift = gifts.get(i);

                if (selectedIndex != i)
                {
                    EventBus.getInstance().post(EventType.ISSUE_GIFT_SELECT, new Long(selectedGift.getId()));
                }

                selectedIndex = i;

                adapter.notifyDataSetChanged();
                return true;
            }
        }

        return false;
    }

    /**
     * Subtracts num from the first gift with that id and returns 0 if no gift matches, 1 if some
     * remain, or 2 if it ran out and was removed; for example, 3 in the bag with 3 consumed
     * removes the gift and clears the selection.
     */
    public int consumeGift(long id, int num)
    {
        int ret = 0;
        int index = -1;

        for (int i = 0; gifts != null && i < gifts.size(); ++i)
        {
            MobileGift gift = gifts.get(i);
            if (gift.getId() == id)
            {
                gift.setNumInBag(gift.getNumInBag() - num);
                index = i;
                break;
            }
        }

        if (index >= 0)
        {
            if (gifts.get(index).getNumInBag() <= 0)
            {
                ret = 2;

                selectedGift = null;
                selectedIndex = -1;
                gifts.remove(index);
            }
            else
            {
                ret = 1;
            }

            adapter.notifyDataSetChanged();
        }

        return ret;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    public void refresh()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * False whenever no red-packet gift was loaded.
     */
    public boolean isRedPacketId(long id)
    {
        return this.redPacketGift != null && id == this.redPacketGift.getId();
    }
}
