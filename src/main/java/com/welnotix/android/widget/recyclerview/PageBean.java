/*
 * Tracks paging state for a list loaded one page at a time: current page, page size, the
 * accumulated items, and loading and all-loaded flags. Before a request, callers call
 * refresh(isRefresh), then read getCurrentPage or getOffset to build it. With the response they
 * call refreshSuccess, which advances the page and marks everything loaded when fewer than size
 * items came back. It then replaces the list on a refresh or appends to it on a load-more.
 */
package com.welnotix.android.widget.recyclerview;

import java.util.ArrayList;
import java.util.List;

public class PageBean<T> {

    /**
     * FirstPage is the index set by a pull refresh; LoadMorePage is the lowest index a load-more
     * will request.
     */
    public static final int FirstPage = 1;
    public static final int LoadMorePage = 2;

    /**
     * 分页数
     */
    private int size = 30;
    /**
     * 当前页数
     */
    private int currentPage = 1;

    private int mResultSize = 0;

    private List<T> mDataList = new ArrayList<>();


    /**
     * When true, a load-more first removes existing items equal to incoming ones, so repeated
     * items move to the end instead of appearing twice.
     */
    private boolean isDataSort = false;

    /**
     * 加载中
     */
    private boolean isLoading = false;

    /**
     * 全部数据加载完成
     */
    private boolean isAllLoaded = false;

    public void setAllLoaded(boolean b) {
        isAllLoaded = b;
    }

    public boolean isLoading() {
        return isLoading;
    }


    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(List<T> dataList) {
        this.mDataList = dataList;
    }

    public void nextPage() {
        currentPage++;
    }

    /**
     * 点击加载更多页数索引
     */
    public int loadMorePageIndex() {
        // Keeps a load-more from asking for page 1: currentPage 1 becomes 2, while currentPage 4
        // stays 4.
        if (currentPage <= FirstPage) {
            currentPage = LoadMorePage;
        }
        return currentPage;
    }

    /**
     * 是否全部数据加载完成
     */
    public boolean isAllDataLoaded() {
        return isAllLoaded;
    }

    /**
     * 下拉刷新重置页数索引
     */
    public void pullRefreshPageIndex() {
        currentPage = FirstPage;
    }

    /**
     * 设置请求结果集数量
     */
    public void setResultSize(int size) {
        mResultSize = size;
        // A short page means the data has run out: with size 30, a result of 12 sets isAllLoaded,
        // but exactly 30 leaves it false, so the next request may come back empty.
        isAllLoaded = size < this.size;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void refresh(boolean isRefresh) {
        if (isRefresh) {
            reset();
        } else {
            loadMorePageIndex();
        }
    }

    public void refreshSuccess(boolean isRefresh, List<T> result) {
        // A null result counts as an empty page, which also marks all data loaded.
        if (result == null) {
            result = new ArrayList<>();
        }
        // The page advances on every success, so after a refresh at page 1 the next load-more
        // requests page 2.
        nextPage();
        setResultSize(result.size());
        // If setDataList was given null, the result is dropped but the page and all-loaded state
        // still update.
        if (mDataList != null) {
            if (isRefresh) {
                mDataList.clear();
            } else if (isDataSort) {
                mDataList.removeAll(result);
            }
            mDataList.addAll(result);
        }

    }

    public boolean isDataSort() {
        return isDataSort;
    }

    public void setDataSort(boolean dataSort) {
        isDataSort = dataSort;
    }

    public int getOffset() {
        // Zero-based index of the page's first item: page 3 with size 30 gives 60.
        return (currentPage - 1) * size;
    }

    public void reset() {
        pullRefreshPageIndex();
        if (mDataList != null) {
            mDataList.clear();
        }
        isAllLoaded = false;
        isLoading = false;
    }


}
