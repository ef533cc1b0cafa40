/*
 * Wraps the context that cached views are inflated with, and keeps a weak reference to whichever
 * context uses them now, so a view built for one screen can be pointed at another. scanForActivity
 * unwraps contexts to find an Activity.
 */
package com.welnotix.android.optkit.asyncview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import java.lang.ref.WeakReference

class AsyncViewContext(base: Context?) : ContextWrapper(base) {

    private var mCurrContextRef: WeakReference<Context?>? = null

    init {
        mCurrContextRef = WeakReference(base)
    }

    fun setCurrentContext(context: Context){
        mCurrContextRef = WeakReference(context)
    }

    fun getCurrentContext(): Context? {
         return  mCurrContextRef?.get()
    }

    companion object{

        @JvmStatic
        fun scanForActivity(context:Context?): Activity?
        {
            if (context == null){
                return null
            }
            if (context is Activity){
               return context
            }
            else
            if (context is AsyncViewContext){
                val objContext = context.getCurrentContext()
               // For this wrapper, only the current context is checked and its base chain is not
               // followed, so a non-Activity current context gives null.
               return  if (objContext is Activity){
                    objContext
                }
                else{
                    null
                }
            }
            else
            if (context is ContextWrapper){
                return scanForActivity(context.getBaseContext())
            }
            return null

        }

    }
}
