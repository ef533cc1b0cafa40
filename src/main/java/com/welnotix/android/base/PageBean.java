/*
 * Paging state for a list: currentPage holds the next page to request, starting at 1; size is the
 * page size; results accumulate in one list. Callers call refresh(isRefresh) before a request and
 * refreshSuccess(isRefresh, list) after it, which advances the page, updates isAllLoaded and
 * replaces or extends the data.
 */
package com.welnotix.android.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据模型
 * 
 * 记录的当前页数是下一页，默认值为1
 */
public class PageBean<T> {

	public static final int FirstPage = 1;

	public static final int LoadMorePage = 2;

	private int size = 30;

	/**
	 * The next page to request, not the last one loaded.
	 */
	private int currentPage = 1;

	private int mResultSize = 0;

	private List<T> mDataList = new ArrayList<T>();

	//进行加载下一分页时，是否对返回数据进行过滤(过滤已有数据/最新插入数据)
	private boolean isDataSort = false;

	// 是否正在加载
	private boolean isLoading = false;

	private boolean isAllLoaded = false;

	public PageBean() {
		super();
	}

	public PageBean(int size) {
		super();
		this.size = size;
	}

	public void setAllLoaded(boolean isAllLoaded) {
		this.isAllLoaded = isAllLoaded;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public List<T> getDataList() {
		return mDataList;
	}

	public void setDataList(List<T> dataList) {
		this.mDataList = dataList;
	}

	public void nextPage() {
		this.currentPage++;
	}
	
	/**
	 * Raises the index to at least 2 so that a load-more request never asks for the first page
	 * again; for example, 1 becomes 2.
	 */
	public int loadMorePageIndex() {
		if(this.currentPage<=1)
			this.currentPage = 2;
		return this.currentPage;
	}

	public boolean isAllDataLoaded() {
		return isAllLoaded;
	}

	public void pullRefreshPageIndex() {
		this.currentPage = 1;
	}

	public void setResultSize(int resultSize) {
		this.mResultSize = resultSize;
		// Fewer results than size means no further page; for example, with size 30, 12 results
		// sets it true, while exactly 30 leaves it false, so one more request may return nothing.
		isAllLoaded = resultSize < size;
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
			this.reset();
		} else {
			loadMorePageIndex();
		}
	}

	/**
	 * With isDataSort set, items equal to new ones are removed before appending, so repeated items
	 * move to the end instead of appearing twice.
	 */
	public void refreshSuccess(boolean isRefresh, List<T> list) {
		this.nextPage();
		this.setResultSize(list.size());
		if (mDataList != null) {
			if (isRefresh) {
				mDataList.clear();
			} else {
				if(isDataSort) {
					mDataList.removeAll(list);
				}
			}
			mDataList.addAll(list);
		}
	}

	public boolean isDataSort() {
		return isDataSort;
	}

	public void setDataSort(boolean isDataSort) {
		this.isDataSort = isDataSort;
	}

	/**
	 * Offset of the page about to be requested; for example, page 3 with size 30 gives 60.
	 */
	public int getOffset() {
		return (this.currentPage - 1) * this.size;
	}

	public void reset() {
		this.pullRefreshPageIndex();
		if (mDataList != null) {
			mDataList.clear();
		}
		this.isAllLoaded = false;
		this.isLoading = false;
	}

}
