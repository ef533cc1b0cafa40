/*
 * Keeps a size-bounded LRU cache of views inflated ahead of time, keyed by layout resource id, and
 * hands them out on request. perLoadView inflates synchronously, and asyncPreloadView inflates
 * through one shared GlAsyncLayoutInflater; both store an AsyncViewRecoder. getPreLoadView takes a
 * view out, detaches it from its old parent and points its AsyncViewContext at the caller, or else
 * inflates normally. init must be called with the Application so that entries tied to destroyed
 * activities are dropped and the cache is cleared under memory pressure.
 */
package com.welnotix.android.optkit.asyncview

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.collection.LruCache

import com.welnotix.android.optkit.asyncview.GlAsyncLayoutInflater.OnInFlateCreateListener
import com.welnotix.android.optkit.asyncview.GlAsyncLayoutInflater.OnInflateFinishedListener
import com.welnotix.android.sdk.lib.util.BaseActivityLifecycleCallbacks
import com.welnotix.android.sdk.lib.util.LogUtils

object GlAsyncViewManager {

    val TAG = "AsyncView"

    /**
     * This value is read once, when viewLruCache is first created; after that, only
     * resizeMaxViewCache changes the real capacity.
     */
    internal var maxViewCacheSize = 10

    internal val viewLruCache by lazy {
        // 每个缓存项按 1 计数，容量即条目数
        val lruCache = object : LruCache<Int, AsyncViewRecoder>(maxViewCacheSize) {
            override fun sizeOf(key: Int, value: AsyncViewRecoder): Int {
                return 1
            }
        }
        lruCache
    }

    fun setMaxViewCacheSize(maxSize: Int): GlAsyncViewManager {
        this.maxViewCacheSize = maxSize
        return  this
    }

    fun resizeMaxViewCache(maxSize: Int): GlAsyncViewManager {
        this.maxViewCacheSize = maxSize
        // This creates the lazy cache if needed; shrinking it trims the least recently used
        // entries until the count fits.
        viewLruCache.resize(maxViewCacheSize)
        return  this
    }


    fun init(application: Application) {

        application.registerActivityLifecycleCallbacks(object : BaseActivityLifecycleCallbacks() {

            override fun onActivityDestroyed(activity: Activity) {
                    // The loop runs over a snapshot copy, so entries can be removed from the live
                    // cache inside it. An entry goes when its current context, as last set by
                    // getPreLoadView, is the destroyed activity.
                    val array = viewLruCache.snapshot()
                    for (entry in array) {
                        val context = entry.value.viewContext
                        if (context?.getCurrentContext() == activity) {
                            viewLruCache.remove(entry.key)
                        }
                    }
            }

        })

        application.registerComponentCallbacks(object : ComponentCallbacks2 {

            override fun onTrimMemory(level: Int) {
                // TRIM_MEMORY_RUNNING_LOW and every higher level, including the background and
                // complete levels, empty the whole cache.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                    clearViewCache()
                }
            }

            override fun onLowMemory() {
            }

            override fun onConfigurationChanged(newConfig: Configuration) {
            }

        })

    }

    fun clearViewCache() {
        viewLruCache.evictAll()
    }

    private var asyncLayoutInflater: GlAsyncLayoutInflater? = null

    /**
     * The shared inflater is created on first use. Later calls rebind its inflater to the new
     * context through cloneInContext, so one instance serves all callers.
     */
    private fun checkInitAsyncLayoutInflater(context: Context) {
        if (asyncLayoutInflater == null) {
            asyncLayoutInflater = GlAsyncLayoutInflater(context)
        } else {
            asyncLayoutInflater!!.mInflater = asyncLayoutInflater!!.mInflater.cloneInContext(context)
        }
    }


    var inFlateCreateListener: OnInFlateCreateListener? = null
        set(value) {
            field = value
            GlAsyncLayoutInflater.onInFlateCreateListener = value
        }

    fun asyncLoadView(
        context: Context,
        parent: ViewGroup,
        layoutId: Int,
        callback: OnInflateFinishedListener
    ) {

        checkInitAsyncLayoutInflater(context)
        asyncLayoutInflater!!.inflate(layoutId, parent, callback)

    }

    @JvmOverloads
    fun perLoadView(
        context: Context,
        layoutId: Int,
        needReuse: Boolean = false
    ) {
        val resourceName = context.resources.getResourceName(layoutId)
        // The view is inflated with a wrapper context, so that getPreLoadView can later point it
        // at the activity that shows it.
        val asyncViewContext = AsyncViewContext(context)
        LogUtils.i(TAG,"start  preloadView:$resourceName")
        val view = LayoutInflater.from(asyncViewContext).inflate(layoutId,null)
        val recoder = AsyncViewRecoder()
        recoder.view = view
        recoder.layoutId = layoutId
        recoder.viewContext = asyncViewContext
        recoder.needReuse = needReuse
        // This replaces any entry for the same layout id, so only one view per layout is cached.
        viewLruCache.put(layoutId, recoder)
        LogUtils.i(TAG,"end  preloadView:$resourceName")

    }


    @JvmOverloads
    fun asyncPreloadView(
        context: Context,
        layoutId: Int,
        needReuse: Boolean = false,
        callback: OnInflateFinishedListener? = null
    ) {
        val resourceName = context.resources.getResourceName(layoutId)
        val asyncViewContext = AsyncViewContext(context)
        checkInitAsyncLayoutInflater(asyncViewContext)
        // The existing entry is dropped before the async inflate starts, so getPreLoadView finds
        // nothing for this layout until onInflateFinished stores the new view.
        viewLruCache.remove(layoutId)
        LogUtils.i(TAG,"start  asyncPreloadView:$resourceName")
        asyncLayoutInflater!!.inflate(layoutId,null,object :OnInflateFinishedListener{
            override fun onInflateStart(@LayoutRes resid: Int,parent:ViewGroup?) {
                callback?.onInflateStart(resid,parent)
            }

            override fun onInflateFinished(view: View,
                                           @LayoutRes resid: Int,
                                           parent: ViewGroup?) {
                val recoder = AsyncViewRecoder()
                recoder.view = view
                recoder.layoutId = layoutId
                recoder.viewContext = asyncViewContext
                recoder.needReuse = needReuse
                viewLruCache.put(layoutId, recoder)
                callback?.onInflateFinished(view, resid, parent)
                LogUtils.i(TAG,"end  asyncPreloadView:$resourceName")
            }
        })

    }


    @JvmOverloads
    fun getPreLoadView(
        context: Context,
        parent: ViewGroup?,
        layoutId: Int,
        needInflate: Boolean = true
    ): View? {
        val resourceName = context.resources.getResourceName(layoutId)
        viewLruCache.get(layoutId)?.let {
                // Without needReuse the entry is used once. With needReuse the same View instance
                // stays cached and goes to every caller, which is why it is detached from any
                // previous parent first.
                if (!it.needReuse) {
                    viewLruCache.remove(layoutId)
                }
                (it.view?.parent as? ViewGroup)?.removeView(it.view)
                LogUtils.i(TAG,"从缓存中getView:$resourceName")
                //更新Contxt
                it.viewContext?.setCurrentContext(context)
                AsyncViewContext.scanForActivity(context)?.let {
                    activity ->
                    LogUtils.i(TAG, "刷新AsyncViewContext:${activity.javaClass.simpleName}")
                }
            return it.view
        } ?: run {
            if (needInflate) {
                // On a miss, stopAsyncInflate is called for this layout id, then the layout is
                // inflated synchronously without attaching it. When needInflate is false the
                // caller gets null instead.
                asyncLayoutInflater?.stopAsyncInflate(layoutId)
                LogUtils.i(TAG, "缓存中没有自动填充:$resourceName")
                return LayoutInflater.from(context).inflate(layoutId, parent, false)
            }
            LogUtils.i(TAG, "缓存中没有，并且不自动填充:$resourceName，返回null")
            return null
        }

    }
}
