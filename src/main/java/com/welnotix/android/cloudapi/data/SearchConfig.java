/*
 * Holds search screen settings, with built-in defaults that apply when the config omits a field.
 * Every value has a plain getter and setter, with no range checks.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

/**
 * 搜索界面上关键词滚动的间隔时间，以及搜索相关的数量配置。
 */
public class SearchConfig implements Serializable {
    private static final long serialVersionUID = 8297763561689635049L;

    /**
     * Default 2; the unit is not fixed here and depends on the code that schedules the scroll.
     */
    private long search_field_scroll_interval = 2L;
    /**
     * Defaults are 5, 10 and 20 for this and the next two count settings. Zero or negative values
     * are accepted unchanged.
     */
    private int search_rank_count = 5;
    private int search_like_count = 10;
    private int search_like_page_count = 20;

    public long getSearch_field_scroll_interval() {
        return search_field_scroll_interval;
    }

    public void setSearch_field_scroll_interval(long search_field_scroll_interval) {
        this.search_field_scroll_interval = search_field_scroll_interval;
    }

    public int getSearch_rank_count() {
        return search_rank_count;
    }

    public void setSearch_rank_count(int search_rank_count) {
        this.search_rank_count = search_rank_count;
    }

    public int getSearch_like_count() {
        return search_like_count;
    }

    public void setSearch_like_count(int search_like_count) {
        this.search_like_count = search_like_count;
    }

    public int getSearch_like_page_count() {
        return search_like_page_count;
    }

    public void setSearch_like_page_count(int search_like_page_count) {
        this.search_like_page_count = search_like_page_count;
    }
}
