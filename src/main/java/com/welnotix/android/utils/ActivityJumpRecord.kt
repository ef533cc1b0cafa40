/*
 * One shared mutable field recording the home page's position before it opens a second-level page.
 */
package com.welnotix.android.utils

object ActivityJumpRecord {

    //记录首页跳转到二级页面位置
    var mainJumpToPageIndex:Int = 0

}
