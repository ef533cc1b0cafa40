/*
 * Tracks paging state for a list: the page number to request, the page size (default 30), the
 * accumulated items and whether the last page came back short. appendData adds one page of results
 * and advances the page number, while resetData returns to page 1 with an empty list and clears
 * both end flags.
 */
package com.welnotix.android.framework.base;

import java.util.ArrayList;
import java.util.List;

public class PageBean<T> {
    private int pageSize;
    private int pageNumber;
    private int lastPageSize;
    private List<T> items;
    private boolean removeDuplicates;

    private boolean reachedEnd;
    private boolean noMoreData;

    public PageBean() {
        pageSize = 30;
        pageNumber = 1;

        lastPageSize = 0;
        items = new ArrayList<T>();

        removeDuplicates = false;
        reachedEnd = false;
        noMoreData = false;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public List<T> getItems() {
        return items;
    }

    public int getOffset() {
        // Item offset of the current page; for example page 3 with size 30 gives (3 - 1) * 30 =
        // 60.
        return (pageNumber - 1) * pageSize;
    }

    /**
     * 判断是否没有更多数据;
     * @return true: 没有更多数据, false: 还有更多数据;
     */
    public boolean isNoMoreData() {
        return noMoreData;
    }

    /**
     * 判断列表是否到底
     * @return true 到底, false 没到底;
     */
    public boolean isReachedEnd() {
        return reachedEnd;
    }

    public int nextPageNumber() {
        // Only moves page 1 or lower to 2; any higher page number is returned unchanged.
        if(pageNumber <= 1) {
            pageNumber = 2;
        }
        return pageNumber;
    }

    public void incrementPage() {
        pageNumber++;
    }

    public void resetPage() {
        pageNumber = 1;
    }

    public void refreshOrLoadMore(boolean reset) {
        if (reset) {
            resetData();
        } else {
            nextPageNumber();
        }
    }

    public void appendData(boolean reset, List<T> items) {
        // The page number advances before the list changes, so after page 1 is appended it reads
        // 2. With removeDuplicates on, existing entries equal to incoming ones are removed first,
        // so the incoming copies end up at the tail.
        this.incrementPage();
        setLastPageSize(items.size());

        if (this.items != null) {
            if (reset) {
                this.items.clear();
            } else if (removeDuplicates) {
                this.items.removeAll(items);
            }
            this.items.addAll(items);
        }
    }

    public void resetData() {
        resetPage();

        if(this.items != null) {
            this.items.clear();
        }

        noMoreData = false;
        reachedEnd = false;
    }

    public void setRemoveDuplicates(boolean removeDuplicates) {
        this.removeDuplicates = removeDuplicates;
    }

    public void setReachedEnd(boolean reachedEnd) {
        this.reachedEnd = reachedEnd;
    }

    public void setLastPageSize(int lastPageSize) {
        this.lastPageSize = lastPageSize;
        // For example, 12 items with size 30 marks no more data, while exactly 30 does not.
        this.noMoreData = lastPageSize < pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
