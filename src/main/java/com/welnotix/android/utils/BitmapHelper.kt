/*
 * Holds an initialization hook that takes the Application. It also gives the simple class name of
 * ActivityManager's current Activity, or null when none is set.
 */
package com.welnotix.android.utils

import com.welnotix.android.Application
import com.welnotix.android.base.ActivityManager

object BitmapHelper {

    fun initBitmapHelper(context: Application){

    }

    private fun currentActivitySimpleName():String?{
       return  if (ActivityManager.mCurrentActivity != null) ActivityManager.mCurrentActivity!!.javaClass.simpleName else null
    }
}
