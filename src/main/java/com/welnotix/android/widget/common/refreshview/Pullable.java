package com.welnotix.android.widget.common.refreshview;

/**
 * 该接口用来表示一个View是否可以下拉或上拉,给此接口的方法加上特定的逻辑，就可以让如:GridView,ListView,WebView等view具有pulltorefresh的效果<br>
 */
public interface Pullable
{
    /**
     * 判断是否可以下拉，虽然没有下拉，但是有一点儿也可以。<br>
     * 
     * @return true 如果可以下拉否则返回false
     */
    boolean canPullDown();
    
    /**
     * 判断是否可以上拉，虽然没有上拉，但是有一点儿也可以。<br>
     * 
     * @return true 如果可以上拉否则返回false
     */
    boolean canPullUp();
}
