package com.welnotix.android.autosize.internal;

public interface CustomAdapt {

    /**
     * Size in dp of the dimension chosen by isBaseOnWidth.
     */
    float getSizeInDp();

    /**
     * 以哪个方向为基准来进行适配
     *
     * @return {@code true} 以宽度为基准来进行适配
     * {@code false} 以高度为基准来进行适配
     */
    boolean isBaseOnWidth();

}
