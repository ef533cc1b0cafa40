/*
 * Describes a room lottery setup; checkDataValid rejects zero core numbers or empty content, then
 * checks the fields that joinType requires.
 */
package com.valmenix.room.multiroom.data

import com.welnotix.android.sdk.lib.util.LogUtils

data class LotteryConfig (var roomId : Long = 0,var issueType:Int = 0,var content : String = "",
  var winCount:Int = 0,var joinType:Int = 0,var haseSetUser:Boolean = false,var joinGiftId:Int = 0,
  var allMicFlag:Boolean = true,
  var reachTask:String = "",var openTime:Int = 0,){
  fun checkDataValid() : Boolean{
    // The product is zero if any factor is zero, so winCount 0 fails whatever the other values
    // are.
    if(roomId * winCount * joinType * openTime == 0L || content.length <= 0){
      LogUtils.e("LotteryConfig","基础字段为空")
      return false
    }
    var ret = true
    when(joinType){
      1->{//礼物
        if(joinGiftId == 0 || !haseSetUser){
          ret = false
        }
      }
      else->{//用户自定义
        if(reachTask.length <= 0) ret = false
      }
    }
    return ret
  }
}
