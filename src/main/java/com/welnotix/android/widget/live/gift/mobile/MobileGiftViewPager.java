/*
 * Pager of gift grid pages, rebuilt by reloadPages from cached results. The first page holds the
 * mobile gift list, with page type -3, when that list is non-empty. Bag gifts follow, eight to a
 * page, with type -1; if there are none, one empty page is added instead. After rebuilding, it
 * restores the page and gift last saved in LocalPrefs. The current-item getters delegate to the
 * page at getCurrentItem. categoryId and layoutMode are copied into the pages as they are created,
 * so both setters must be called before reloadPages.
 */
package com.welnotix.android.widget.live.gift.mobile;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.adapter.ListPagerAdapter;
import com.welnotix.android.cloudapi.data.BagGift;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.MobileGiftListResult;
import com.welnotix.android.framework.storage.cache.CacheTimeUtils;
import com.welnotix.android.framework.storage.preferences.LocalPrefs;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.live.gift.GiftPageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileGiftViewPager extends ViewPager
{
    /**
     * Computed once on the first measure; 0 means it has not been computed yet.
     */
    private int pageHeight;

    /**
     * Same list instance that is handed to the adapter, so list order equals pager position.
     */
    private List<NestedMobileGiftPage> pages;

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        if (pageHeight == 0)
        {
            int verticalSpacing = DisplayUtils.dp2px(10);
            // The cell width is the screen width minus five 10dp gaps, divided by 4 columns, taken
            // over two rows plus two spacings plus 6dp; with dp2px(10)=30, dp2px(6)=18 and a width
            // of 1080, that gives (930/4=232)*2 + 60 + 18 = 542.
            pageHeight = (int) ((((DisplayUtils.widthPixels - DisplayUtils.dp2px(10) * 5) / 4) / (1.0f)) * 2) + (verticalSpacing * 2) +
                    DisplayUtils.dp2px(6);
        }

        int finalHeightMeasureSpec;
        // layoutMode is also the column count passed to each page, so mode 2 is the two-column
        // layout, which takes the screen height less 134dp plus half the status bar.
        if (layoutMode == 2)
        {
            finalHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(DisplayUtils.heightPixels - DisplayUtils.dp2px(134) + DisplayUtils.getStatusBarHeight() / 2, MeasureSpec.EXACTLY);

        }
        else
        {
            finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
        }

        // Both branches force an EXACTLY height, so the page content never changes the pager's
        // height.
        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec);

    }

    private GiftPageListener giftPageListener;

    public MobileGiftViewPager(final Context context)
    {
        super(context);
        init();
    }

    public MobileGiftViewPager(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        pages = new ArrayList<NestedMobileGiftPage>();
        countByCategory = new HashMap<Long, Integer>();
        // Only page selection is forwarded, as the new index, to the listener set through
        // setGiftPageListener.
        setOnPageChangeListener(new OnPageChangeListener()
        {
            @Override
            public void onPageSelected(final int position)
            {
                if (giftPageListener != null)
                {
                    giftPageListener.onGiftPageSwitched(position);
                }
            }

            @Override
            public void onPageScrolled(final int i, final float v, final int i2)
            {

            }

            @Override
            public void onPageScrollStateChanged(final int i)
            {

            }
        });
    }

    public MobileGiftListResult.MobileGift getCurrentGift()
    {
        // Each getter returns a default when there are no pages and otherwise reads the page at
        // getCurrentItem.
        return this.pages.size() > 0 ? pages.get(getCurrentItem()).getSelectedGift() : null;
    }

    public View getCurrentView()
    {
        return this.pages.size() > 0 ? pages.get(getCurrentItem()).getSelectedGiftImage() : null;
    }

    public long getCurrentRoomCategoryId()
    {
        return this.pages.size() > 0 ? pages.get(getCurrentItem()).getRoomCategoryId() : 0;
    }

    public GiftListResult.Gift getCurrentRedPacketGift()
    {
        return this.pages.size() > 0 ? pages.get(getCurrentItem()).getRedPacketGift() : null;
    }

    public boolean isBagMode()
    {
        return this.pages.size() > 0 && pages.get(getCurrentItem()).isBagMode();
    }

    public boolean isRedPacketGift(long id)
    {
        return this.pages.size() > 0 && pages.get(getCurrentItem()).isRedPacketId(id);
    }

    public long getCurrentCategoryId()
    {
        return this.pages.size() > 0 ? pages.get(getCurrentItem()).getPageType() : 0;
    }

    public void setGiftPageListener(final GiftPageListener giftPageListener)
    {
        this.giftPageListener = giftPageListener;
    }

    public void reloadPages()
    {
        // Without a cached mobile gift list, the existing pages are left untouched.
        if (CacheTimeUtils.getMobileGiftListResult() == null || this.pages == null)
        {
            return;
        }

        this.pages.clear();

        // Pass 0 builds the mobile page and pass 1 builds the bag pages, so a mobile page, when
        // one is built, comes first.
        for (int k = 0; k < 2; ++k)
        {
            if (k == 1)
            {

                List<BagGift> bagGiftList = null;

                if (CacheTimeUtils.getBagGiftResult() != null)
                {
                    BagGiftResult.Data bagGiftListResultData = CacheTimeUtils.getBagGiftResult().getData();
                    if (CacheTimeUtils.getGiftListResult() != null)
                    {
                        List<GiftListResult.Gift> giftList = CacheTimeUtils.getGiftListResult().getData().getGiftList();
                        if (bagGiftListResultData != null && bagGiftListResultData.getBagMap() != null)
                        {
                            List<BagGift> vTempGiftList = new ArrayList<BagGift>();
                            // The bag map pairs a gift id with a count; entries whose count is
                            // zero or below, and ids with no matching gift in the gift list, are
                            // dropped.
                            for (Map.Entry<Long, Integer> bagGift : bagGiftListResultData.getBagMap().entrySet())
                            {
                                long count = bagGift.getValue();
                                if (count > 0)
                                {
                                    for (GiftListResult.Gift gift : giftList)
                                    {
                                        // Matches the first gift with that id; the key is compared
                                        // through its text form parsed back to a long.
                                        if (gift.getId() == Long.parseLong(bagGift.getKey().toString()))
                                        {
                                            BagGift giftTemp = new BagGift(gift);
                                            giftTemp.setNum(count);
                                            vTempGiftList.add(giftTemp);
                                            break;
                                        }
                                    }
                                }
                            }
                            // An empty result is treated the same as having no bag data.
                            if (vTempGiftList.size() > 0)
                            {
                                bagGiftList = vTempGiftList;
                            }
                        }
                    }
                }

                if (bagGiftList != null)
                {
                    // Stores the bag item count so that countPagesFor(-1) can report how many bag
                    // pages exist.
                    countByCategory.put(-1L, bagGiftList.size());
                    int pageIndex = 0;

                    List<MobileGiftListResult.MobileGift> pageGiftList = null;
                    for (int i = 0; i < bagGiftList.size(); ++i)
                    {
                        BagGift gift = bagGiftList.get(i);
                        if (pageGiftList == null)
                        {
                            pageGiftList = new ArrayList<MobileGiftListResult.MobileGift>();
                        }

                        MobileGiftListResult.MobileGift m = new MobileGiftListResult.MobileGift();
                        m.setId(gift.getId());
                        m.setPicUrl(gift.getPicUrl());
                        m.setCoinPrice(gift.getCoinPrice());
                        m.setNumInBag(gift.getNum());
                        m.setGiftName(gift.getName());

                        pageGiftList.add(m);
                        // Closes a page at eight gifts; for example, 19 bag gifts become pages of
                        // 8 and 8 here, and the remaining 3 go on a final page below, with page
                        // indexes 0, 1 and 2.
                        if (pageGiftList.size() >= 8)
                        {
                            NestedMobileGiftPage page = (NestedMobileGiftPage) View.inflate(getContext(), R.layout.mobile_nested_gift_page, null);
                            page.enableBagMode();
                            page.setRoomCategoryId(this.categoryId);
                            page.setColumns(layoutMode);
                            this.pages.add(page);
                            page.setGifts(pageGiftList);
                            page.setPageType(-1L);
                            page.setPageIndex(pageIndex);

                            pageGiftList = null;
                            // 实际到达边界才new
                            pageIndex++;
                        }
                    }

                    // The remainder page only holds fewer than eight gifts, because full pages are
                    // closed inside the loop.
                    if (pageGiftList != null && pageGiftList.size() > 0)
                    {

                        NestedMobileGiftPage page = (NestedMobileGiftPage) View.inflate(getContext(), R.layout.mobile_nested_gift_page, null);
                        page.enableBagMode();
                        page.setGifts(pageGiftList);
                        page.setRoomCategoryId(this.categoryId);
                        page.setColumns(layoutMode);
                        page.setPageType(-1L);
                        page.setPageIndex(pageIndex);
                        this.pages.add(page);
                    }
                }
                else
                {
                    // Placeholder page: no bag mode, columns, category or page type are set, so
                    // its page type stays 0 and the grid shows its empty view.
                    countByCategory.put(-1L, 0);
                    NestedMobileGiftPage page = (NestedMobileGiftPage) View.inflate(getContext(), R.layout.mobile_nested_gift_page, null);
                    this.pages.add(page);
                    page.setGifts(null);
                }
            }
            else
            {
                List<MobileGiftListResult.MobileGift> mobileGiftList = CacheTimeUtils.getMobileGiftListResult().getData().getMobileList();

                // The mobile category is recorded as eight items whatever the list size, so
                // countPagesFor(-3) gives 1.
                countByCategory.put(-3L, 8);
                if (mobileGiftList != null && mobileGiftList.size() > 0)
                {
                    NestedMobileGiftPage page = (NestedMobileGiftPage) View.inflate(getContext(), R.layout.mobile_nested_gift_page, null);
                    page.setGifts(mobileGiftList);
                    page.setRoomCategoryId(this.categoryId);
                    page.setColumns(layoutMode);
                    page.setPageType(-3L);
                    this.pages.add(page);
                }
            }
        }

        setAdapter(new ListPagerAdapter<NestedMobileGiftPage>(this.pages));

        // Saved category and gift ids, each defaulting to 0 when nothing has been stored.
        long lastCheckedCategoryId = LocalPrefs.getLong("send_mobile_category_id", 0L);
        long lastCheckedGiftId = LocalPrefs.getLong("send_mobile_gift_id", 0L);

        // findCategoryPosition gives 0 both for the first page and for a category that has no
        // page.
        int position = this.findCategoryPosition(lastCheckedCategoryId);
        int maxPos = position + this.countPagesFor(lastCheckedCategoryId);

        int targetPosition = position;
        // Tries each page of the saved category in turn and stops at the first page that holds the
        // saved gift; if none does, the target stays at the category's first page.
        for (int i = position; i < maxPos; ++i)
        {
            boolean checked = getPage(i).selectGift(lastCheckedGiftId);
            if (checked)
            {
                targetPosition = i;
                break;
            }
        }

        // Falls back to the first page when no category or gift was saved, or when the target is
        // out of range.
        if (lastCheckedCategoryId == 0 || lastCheckedGiftId <= 0 || targetPosition < 0 || targetPosition >= pages.size())
        {
            targetPosition = 0;
        }
        setCurrentItem(targetPosition, true);

        // Selecting again on the target page also covers the fallback case; selectGift posts an
        // event only when the selected index actually changes.
        this.pages.get(targetPosition).selectGift(lastCheckedGiftId);
    }

    private int findCategoryPosition(long categoryId)
    {
        int pCount = getPageCount();
        for (int k = 0; k < pCount; ++k)
        {
            if (getPage(k).getPageType() == categoryId)
            {
                return k;
            }
        }
        return 0;
    }

    private long categoryId;

    private HashMap<Long, Integer> countByCategory;

    /**
     * Rounds the item count up to whole pages of eight as (count + 7) / 8; for example, 19 gives
     * 3, 8 gives 1, and 0 or an unknown category gives 0.
     */
    public int countPagesFor(long categoryId)
    {
        Object c = countByCategory.get(categoryId);
        int cnt = 0;
        if (c != null && c instanceof Integer)
        {
            cnt = (Integer) c;
        }

        cnt += 8;
        int pageCount = (cnt - 1) / 8;

        return pageCount;
    }

    public NestedMobileGiftPage getPage(int index)
    {
        // Returns null for an index at or past the end; a negative index reaches List.get.
        return pages.size() > index ? pages.get(index) : null;
    }

    public int getPageCount()
    {
        return pages.size();
    }

    /**
     * Copied into each page as its room category during reloadPages.
     */
    public void setCategoryId(long categoryId)
    {
        this.categoryId = categoryId;
    }

    private int layoutMode;

    /**
     * Read by onMeasure for the height and passed to each page as its column count.
     */
    public void setLayoutMode(final int layoutMode)
    {
        this.layoutMode = layoutMode;
    }
}
