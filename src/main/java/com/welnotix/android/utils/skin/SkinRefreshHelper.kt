/*
 * Keeps one skin-refresh listener per tag in a shared map and forwards load, animation start/stop
 * and release calls to it. addifeCycle uses the Lifecycle itself as the tag and wires ON_RESUME,
 * ON_PAUSE and ON_DESTROY to animation start, animation stop, and release followed by removal.
 * addListener leaves those calls to the caller. Each per-tag notify finds its tag by equality,
 * while notifyAllSkinLoad reaches every stored listener.
 */
package com.welnotix.android.utils.skin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * <pre>
 * Description:       皮肤刷新helper类
 *                    1.添加view 有两种方法，第一种addifeCycle，自动管理生命周期，第二种先添加无需处理生命周期，@see addListener
 *                    2.添加以后需要把view传递进来进行相应的处理，在onSkinLoad里进行换肤处理
 * </pre>
 */
object SkinRefreshHelper {
    /**
     * An equal tag overwrites the earlier listener, and insertion order sets the order in which
     * notifyAllSkinLoad calls the listeners.
     */
    private val listenerMap = LinkedHashMap<Any, SkinRefreshListener>()

    /**
     * 添加监听，自动管理生命周期，onSkinLoad() 默认会在addListener中被调用
     */
    fun addifeCycle(lifecycle: Lifecycle, listener: SkinRefreshListener, autoSkinLoad: Boolean = true) {
        // If the lifecycle is already resumed, addObserver replays ON_RESUME at once, before the
        // listener is stored below, so that first animation start reaches nothing.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> notifySkinAnimStart(lifecycle)

                    Lifecycle.Event.ON_PAUSE -> notifySkinAnimStop(lifecycle)

                    Lifecycle.Event.ON_DESTROY -> {
                        // Release must come before removal, because notifySkinRelease only reaches
                        // listeners that are still in the map.
                        notifySkinRelease(lifecycle)
                        removeListener(lifecycle)
                    }
                    else -> {
                    }
                }
            }
        })
        addListener(lifecycle, listener, autoSkinLoad)
    }

    /**
     * 添加监听 需要手动管理，onSkinLoad() 默认会在addListener中被调用
     * @param tag 可以支持多个不同的界面共用一个SkinRefreshHelper ，tag做区分
     */
    fun addListener(tag: Any, listener: SkinRefreshListener, autoSkinLoad: Boolean = true) {
        listenerMap[tag] = listener
        if (autoSkinLoad) {
            notifySkinLoad(tag)
        }
    }

    fun removeListener(tag: Any) {
        listenerMap.remove(tag)
    }


    fun clearAllListener() {
        listenerMap.clear()
    }

    fun notifySkinLoad(tag: Any) {
        listenerMap.filter {
            it.key == tag
        }.forEach {
            it.value.onSkinLoad()
        }
    }


    fun notifySkinAnimStart(tag: Any) {
        listenerMap.filter {
            it.key == tag
        }.forEach {
            it.value.onSkinAnimStart()
        }
    }

    /**
     * 全局通知
     */
    fun notifyAllSkinLoad() {
        listenerMap.forEach {
            it.value.onSkinLoad()
        }
    }

    fun notifySkinAnimStop(tag: Any) {
        listenerMap.filter {
            it.key == tag
        }.forEach {
            it.value.onSkinAnimStop()
        }
    }

    fun notifySkinRelease(tag: Any) {
        listenerMap.filter {
            it.key == tag
        }.forEach {
            it.value.onSKinRelease()
        }
    }
}
