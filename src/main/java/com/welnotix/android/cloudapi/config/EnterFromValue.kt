package com.welnotix.android.cloudapi.config

/**
 * @className: EnterFromValue
 * @packageName: com.welnotix.android.cloudapi.config
 * @description:enter_from
 */
class EnterFromValue {
     /**
      * Each value is a plain enter_from string; renaming a property leaves the sent text
      * unchanged.
      */
     companion object {
         //首页推荐
         val  homeRecom:String = "home_recom"
         //首页
         val  homePage:String = "home_page"
         //附近页
         val  nearPage:String = "near_page"
         //时点榜
         val  hourRank:String = "hour_rank"
     }
}
