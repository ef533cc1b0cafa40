/*
 * Builds a paged gift picker. update() reads cached gift data from GiftUtils and DevicesCache and
 * splits each group into NestedGiftPage views of at most eight gifts. Pages are laid out as a
 * single page of recently used gifts first, then one or more pages per server category in list
 * order, then the bag pages last. Each page carries its category id, and mCategoryPageMap keeps
 * per-category gift counts, so setSelectGiftId can find a category's page range and select a gift
 * in it. updateBagGift and updateOftenGift refill existing pages in place when the page layout is
 * unchanged, and otherwise fall back to a full update().
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.BagGift;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.adapter.ViewPagerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GiftViewPager extends ViewPager {
    /**
     * One entry per pager page, in display order, so getCurrentItem() indexes this list directly.
     */
    private List<NestedGiftPage> mViews;
    private int mHeight;
    /**
     * Equals COLUMN times ROW (4 x 2).
     */
    private final int ITEM_NUM_PER_PAGE = 8;
    private OnGiftTypeSwitchedListener mListener;
    /**
     * Bag gift count from the last update(); updateBagGift compares against it to decide whether
     * the existing bag pages can be refilled. Only update() reassigns it.
     */
    private int lastBagGiftCont = 0;

    public static final int COLUMN = 4;
    private final int ROW = 2;

    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Maps category id to its number of gifts (not pages): -2 is the recent page, -1 the bag.
     * update() overwrites entries but never clears the map.
     */
    private HashMap<Long, Integer> mCategoryPageMap;
    /**
     * Ids of the red packet gifts merged into a category; stays null until a merge happens.
     */
    private List<Long> mRedPacketIdList;

    public GiftViewPager(Context context) {
        super(context);
        init();
    }

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mViews = new ArrayList<>();
        mCategoryPageMap = new HashMap<>();
        // Forwards each newly selected page index to the listener.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageSelected(int arg0) {
                NBSActionInstrumentation.onPageSelectedEnter(arg0, this);
                if(mListener != null) {
                    mListener.onGiftPageSwitched(arg0);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
        // If no gift list is cached yet, update() returns early and the pager starts with no
        // pages.
        update();
    }

    public void setOnGiftTypeSwitched(OnGiftTypeSwitchedListener listener) {
        mListener = listener;
    }

    public GiftListResult.Gift getSelectedGift() {
        if(mViews.size() > 0) {
            // With no pages there is nothing to index, so null is returned instead.
            return mViews.get(getCurrentItem()).getSelectedGift();
        }else {
            return null;
        }
    }


    public View getSelectedGiftView() {
        if(mViews.size() > 0) {
            return mViews.get(getCurrentItem()).getSelectedView();
        }else {
            return null;
        }

    }

    /* 查询礼物ID是否为红包礼物  */
    public boolean isRedPacketID(long id) {
        // Null means no red packets have been merged yet.
        if (mRedPacketIdList == null) {
            return false;
        }

        for (Long redId : mRedPacketIdList) {
            // redId unboxes to long, so this compares values.
            if (redId == id) {
                return true;
            }
        }
        return false;
    }


    public void update() {
        // Returns before touching any page when no gift list is cached.
        if(GiftUtils.getGiftList() == null || mViews == null) {
            return;
        }

        // Read before the clear below so the selection can be restored on the rebuilt pages.
        GiftListResult.Gift selectedGift = getSelectedGift();

        mViews.clear();
        List<GiftListResult.Category> list = GiftUtils.getGiftList().getData().getCategoryList();
        // +2 代表{常用,我的礼包}
        int size = (null != list ? list.size() : 0) +2;

        // The red packet category comes from the first red packet; 0 means none, and the check
        // further down requires an id above 0.
        long redCategoryId = 0;
        List<RedPacketListResult.Gift> redPacketGifts = null;
        if (GiftUtils.getRedPacketGiftList() != null) {
            redPacketGifts = GiftUtils.getRedPacketGiftList().getListData();
            if (null != redPacketGifts && redPacketGifts.size() > 0) {
                redCategoryId = redPacketGifts.get(0).getCategoryId();
            }
        }

        long bellCategoryId = 0;
        List<BellGiftListResult.Gift> bellGifts = null;
        if (DevicesCache.INSTANCE.getBellGiftList() != null) {
            bellGifts = DevicesCache.INSTANCE.getBellGiftList().getListData();
            if (null != bellGifts && bellGifts.size() > 0) {
                bellCategoryId = bellGifts.get(0).getCategoryId();
            }
        }

        // 显示数据
        for(int i = 0; i < size; i++) {
            // 常用礼物列表
            if(i == 0) {
                // The recent gifts always fill one page at offset 0, however many there are.
                NestedGiftPage page = (NestedGiftPage)View.inflate(getContext(), R.layout.nested_gift_page, null);
                ArrayList<GiftListResult.Gift> commonlyGifts = GiftUtils.getLatestUsedGift();
                if (commonlyGifts != null) {
                    mCategoryPageMap.put(-2l, commonlyGifts.size());
                }
                page.setData(commonlyGifts);
                page.setCategoryId(-2L);
                page.setOffsetOfPage(0);
                page.setEmptyViewText(getContext().getString(R.string.latest_gift_list_empty));
                mViews.add(page);
            }else if(i == size - 1) {
                // 显示我的礼包
                List<BagGift> bagGifts = GiftUtils.getBagGifts() != null ? GiftUtils.parseBagGiftData(GiftUtils.getBagGifts().getData()) : null;
                bagGifts = GiftUtils.checkFreeGift(bagGifts);
                if(bagGifts != null && bagGifts.size() > 0) {
                    mCategoryPageMap.put(-1l, bagGifts.size());
                    lastBagGiftCont = bagGifts.size();

                    // Groups bag gifts into pages of eight, and offset numbers the pages within
                    // the bag. For example, 19 gifts give pages of 8, 8 and 3 with offsets 0, 1
                    // and 2.
                    List originList = null;
                    int offset = 0;
                    for (BagGift data : bagGifts) {
                        if(originList == null) {
                            originList = new ArrayList<>();
                        }

                        originList.add(data);
                        if(originList.size() >= ITEM_NUM_PER_PAGE) {

                            NestedGiftPage page = (NestedGiftPage) View.inflate(getContext(), R.layout.nested_gift_page, null);
                            mViews.add(page);
                            page.setData(originList);
                            page.setCategoryId(-1L);
                            page.setOffsetOfPage(offset);
                            offset++;
                            originList = null;
                        }

                    }

                    // Holds the trailing partial page, if any.
                    if(originList != null && originList.size() > 0) {
                        NestedGiftPage page = (NestedGiftPage) View.inflate(getContext(), R.layout.nested_gift_page, null);
                        page.setData(originList);
                        page.setCategoryId(-1L);
                        page.setOffsetOfPage(offset);
                        mViews.add(page);
                    }

                }else {
                    // With no bag gifts, one empty bag page is still added so the bag section
                    // always exists.
                    mCategoryPageMap.put(-1L, 0);
                    lastBagGiftCont = 0;
                    NestedGiftPage page = (NestedGiftPage) View.inflate(getContext(), R.layout.nested_gift_page, null);
                    mViews.add(page);
                    page.setData(null);
                    page.setCategoryId(-1L);
                }

            }else {
                GiftListResult.Category category = list.get(i-1);
                List<GiftListResult.Gift> originList = getGiftListForSale(category);
                // Red packets and bell gifts are merged only into the category whose id matches
                // theirs.
                if (redCategoryId > 0 && redCategoryId == category.getId()) {
                    originList = addRedPacketGiftToTailList(originList, redPacketGifts);
                }
                if (bellCategoryId > 0 && bellCategoryId == category.getId()) {
                    originList = addBellGiftToTailList(originList, bellGifts);
                }

                // This count is taken before the GM-room filter below, so it includes gifts that
                // filter drops.
                if(originList != null) {
                    mCategoryPageMap.put(category.getId(), originList.size());
                }
                if(originList != null && originList.size() > 0) {
                    int offset = 0;
                    List fakeList = null;
                    for (GiftListResult.Gift data : originList) {
                        if(fakeList == null) {
                            fakeList = new ArrayList<>();
                        }

                        //GM房间隐藏礼物500和283
                        if (!LiveCommonData.isGMRoom() || data.getId() != 500 && data.getId() != 283) {
                            fakeList.add(data);
                            if (fakeList.size() >= ITEM_NUM_PER_PAGE) {
                                NestedGiftPage page = (NestedGiftPage) View.inflate(getContext(), R.layout.nested_gift_page, null);
                                page.setEmptyViewText(getContext().getString(R.string.no_gift_for_this_category));
                                page.setData(fakeList);
                                page.setCategoryId(category.getId());
                                page.setOffsetOfPage(offset);
                                mViews.add(page);
                                offset++;
                                fakeList = null;
                            }
                        }
                    }

                    // If the filter drops every gift, fakeList stays empty and this category gets
                    // no page at all.
                    if(fakeList != null && fakeList.size() > 0) {
                        NestedGiftPage page = (NestedGiftPage) View.inflate(getContext(), R.layout.nested_gift_page, null);
                        page.setEmptyViewText(getContext().getString(R.string.no_gift_for_this_category));
                        page.setData(fakeList);
                        page.setCategoryId(category.getId());
                        page.setOffsetOfPage(offset);
                        mViews.add(page);
                    }

                }else {
                    // A category with no gifts for sale gets a single placeholder page showing the
                    // empty text.
                    NestedGiftPage page = (NestedGiftPage) View.inflate(getContext(), R.layout.nested_gift_page, null);
                    page.setEmptyViewText(getContext().getString(R.string.no_gift_for_this_category));
                    page.setData(null);
                    page.setCategoryId(category.getId());
                    page.setOffsetOfPage(0);
                    mViews.add(page);
                }
            }
        }

        // A new adapter is built on every rebuild.
        mViewPagerAdapter = new ViewPagerAdapter<>(mViews);
        setAdapter(mViewPagerAdapter);

        // Restores the earlier selection by category and gift id on the new pages.
        if(selectedGift != null) {
            setSelectGiftId(selectedGift.getCategoryId(), selectedGift.getId());
        }

    }

    /**
     * Scans the category's pages for the gift. For a category starting at page 3 with 19 gifts,
     * getCategoryPageNum gives 3, so pages 3 to 5 are searched. If the gift is not found,
     * firstIndex stays at the category's first page.
     */
    public void setSelectGiftId(long typeID, long giftID) {
        int firstIndex = calculatePageStart(typeID);
        int lastIndex = firstIndex + getCategoryPageNum(typeID);
        for(int i = firstIndex; i < lastIndex; i++) {
            NestedGiftPage page = getPageView(i);
            if(page.findToGiftId(giftID)) {
                firstIndex = i;
                break;
            }
        }

        // Page 1 is the first server category page, or the bag page when there are no categories.
        if(typeID == 0 || giftID <= 0 || firstIndex < 0 || firstIndex >= mViews.size()) {
            //默认查看第一个分类页
            firstIndex = 1;
        }
        setCurrentItem(firstIndex, true);

        // The gift is marked on the page after scrolling to it.
        if(giftID > 0) {
            NestedGiftPage page = getPageView(firstIndex);
            if(page != null) {
                page.setSelectGift(giftID);
            }
        }

    }

    /**
     * Only the currently shown page keeps its selection.
     */
    public void clearPageSelectGift() {
        for(int i = 0; i < mViews.size(); i++) {
            if(getCurrentItem() != i) {
                mViews.get(i).clearSelectGift();
            }
        }
    }

    public void updateBagGift() {
        if(mViews == null) {
            return;
        }

        // Taken before the loops below, so the bag refill covers every page up to the end of the
        // list.
        int curSize = mViews.size();

        //我的礼包礼物起始页
        int startIndex = -1;
        //更新我的礼包礼物
        List<BagGift> bagGifts = GiftUtils.getBagGifts() != null ? GiftUtils.parseBagGiftData(GiftUtils.getBagGifts().getData()) : null;
        bagGifts = GiftUtils.checkFreeGift(bagGifts);

        if (bagGifts != null) {
            // Ceiling division: 19 gifts give 2 + 1 = 3 pages, and 0 gifts give 0 pages.
            int newPageCount = bagGifts.size() / ITEM_NUM_PER_PAGE;
            newPageCount += bagGifts.size() % ITEM_NUM_PER_PAGE > 0 ? 1 : 0;

            int oldPageCount = 0;

            // Bag pages carry category -1 and sit at the end; startIndex is the first of them.
            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i).getCategoryId() == -1L) {
                    oldPageCount++;
                    if(startIndex < 0) {
                        startIndex = i;
                    }
                }
            }

            // The new list fits on one page, possibly empty, and exactly one bag page exists, so
            // it is refilled in place.
            if (newPageCount <= 1 && oldPageCount == 1) {
                mViews.get(startIndex).updateData(bagGifts);
            }else if(startIndex >= 0 && bagGifts.size() == lastBagGiftCont) {
                for (int i = startIndex; i < curSize; i++) {
                    List<BagGift> list = new ArrayList<>();
                    for (int j = (i-startIndex) * ITEM_NUM_PER_PAGE; j < bagGifts.size(); j++) {
                        list.add(bagGifts.get(j));
                        if(list.size() >= ITEM_NUM_PER_PAGE) {
                            break;
                        }
                    }
                    mViews.get(i).updateData(list);
                }
            }else {
                // When the page count may differ, a full rebuild is done.
                update();
            }
        }else {
            update();
        }

    }

    /**
     * Page 0 is always the recent gift page. A null list leaves it unchanged, and mCategoryPageMap
     * is not updated here.
     */
    public void updateOftenGift() {
        ArrayList<GiftListResult.Gift> commonlyGifts = GiftUtils.getLatestUsedGift();
        if (commonlyGifts != null) {
            mViews.get(0).updateData(commonlyGifts);
        }
    }

    /**
     * Returns the first page with the given category, or 0 (the recent page) when none matches.
     */
    private int calculatePageStart(long typeID) {
        int firstIndex = 0;
        int ViewsCount = getPageCount();
        for(int i = 0; i < ViewsCount; i++) {
            NestedGiftPage page = getPageView(i);
            if(page.getCategoryId() == typeID) {
                firstIndex = i;
                break;
            }
        }
        return firstIndex;
    }

    /**
     * Keeps gifts in this category that are for sale and either have room id 0 or match the
     * current room. They are sorted by ascending order value. An empty result becomes null, which
     * update() treats as an empty category.
     */
    private List<GiftListResult.Gift> getGiftListForSale(GiftListResult.Category category) {
        if (GiftUtils.getGiftList() != null) {
            List<GiftListResult.Gift> originList = new ArrayList<>();
            for (GiftListResult.Gift gift : GiftUtils.getGiftList().getData().getGiftList()) {
                // 过滤礼物种类
                if (gift.getCategoryId() == category.getId()) {
                    // 过滤礼物是否在售
                    if (gift.isForSale()) {
                        //判断是否为本房间专供
                        if(gift.getmRoomId() == 0){
                            originList.add(gift);
                        } else if (gift.getmRoomId() == LiveCommonData.getRoomId()) {
                            originList.add(gift);
                        }
                    }
                }
            }

            if (originList.size() > 0) {
                Collections.sort(originList, new Comparator<GiftListResult.Gift>() {
                    @Override
                    public int compare(GiftListResult.Gift lhs, GiftListResult.Gift rhs) {
                        return lhs.getOrder() - rhs.getOrder();
                    }
                });
                return originList;
            }
        }
        return null;
    }

    /* 添加虚拟的红包礼物到礼物列表最前面，作为一个假礼物 */
    private List<GiftListResult.Gift> addRedPacketGiftToTailList(List<GiftListResult.Gift> list, List<RedPacketListResult.Gift> redPacketGifts){
        // A category with no gifts for sale returns null, so its red packets are not shown either.
        if (null == list || list.size() <= 0) {
            return null;
        }

        //首先对礼物按顺序进行排序
        Collections.sort(list, new Comparator<GiftListResult.Gift>() {
            @Override
            public int compare(GiftListResult.Gift lhs, GiftListResult.Gift rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });

        if (null != redPacketGifts && redPacketGifts.size() > 0) {
            // 排列红包顺序
            Collections.sort(redPacketGifts, new Comparator<RedPacketListResult.Gift>() {
                @Override
                public int compare(RedPacketListResult.Gift lhs, RedPacketListResult.Gift rhs) {
                    return lhs.getOrder() - rhs.getOrder();
                }
            });

            list.addAll(0, redPacketGifts);

            // Replaced on every merge, so it holds only the ids from the latest one.
            mRedPacketIdList = new ArrayList<>();
            for (RedPacketListResult.Gift gift : redPacketGifts) {
                mRedPacketIdList.add(new Long(gift.getId()));
            }
        }

        return list;
    }

    /* 添加弹铃礼物到礼物列表，再整体按顺序排序 */
    private List<GiftListResult.Gift> addBellGiftToTailList(List<GiftListResult.Gift> list, List<BellGiftListResult.Gift> bellGifts){
        // Returns null for a missing or empty list, the same as the red packet merge.
        if (null == list || list.size() <= 0) {
            return null;
        }

        if (null != bellGifts && bellGifts.size() > 0) {
            // 排列弹铃顺序
            Collections.sort(bellGifts, new Comparator<BellGiftListResult.Gift>() {
                @Override
                public int compare(BellGiftListResult.Gift lhs, BellGiftListResult.Gift rhs) {
                    return lhs.getOrder() - rhs.getOrder();
                }
            });

            // Bell gifts are prepended, but the full re-sort below interleaves them with regular
            // gifts by order value.
            list.addAll(0, bellGifts);
        }

        //对礼物按顺序进行排序
        Collections.sort(list, new Comparator<GiftListResult.Gift>() {
            @Override
            public int compare(GiftListResult.Gift lhs, GiftListResult.Gift rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });
        return list;
    }


    /**
     * Turns a gift count into a page count with (n + 8 - 1) / 8: 0 gives 0, 8 gives 1 and 9 gives
     * 2. An unknown category counts as 0 gifts, so an empty category reports 0 pages even though
     * update() gives it a placeholder page.
     */
    public int getCategoryPageNum(long categoryId) {
        int totalNum = 0;
        Object obj = mCategoryPageMap.get(categoryId);
        if(obj != null && obj instanceof Integer) {
            totalNum = (Integer)obj;
        }
        totalNum += ITEM_NUM_PER_PAGE;
        return (totalNum - 1) / ITEM_NUM_PER_PAGE;
    }

    public NestedGiftPage getPageView(int index) {
        // Returns null past the end. A negative index still reaches mViews.get and throws.
        return mViews.size() > index ? mViews.get(index) : null;
    }

    public int getPageCount() {
        return mViews.size();
    }

}
