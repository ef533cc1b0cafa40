/*
 * Lists the keys and values of one MMKV store, chosen by a File argument, in a RecyclerView with a
 * key search, and writes edited values back. onViewCreated calls getMMKVBeans, which opens the
 * store named after the file and reads each key through getValue. For stores named DevicesCache or
 * UserCache the value is a property of that object rendered as JSON. Other stores are read by
 * probing typed getters against sentinel defaults. Adapter edits reach mmkvUpData. getMMKVBeans
 * sets mName and mmkv, which later steps depend on, so it must run first.
 */
package com.welnotix.android.utils.explorer.mmkv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.explorer.OnBackPressedListener
import com.welnotix.android.utils.explorer.utils.setTitle
import com.welnotix.android.utils.explorer.utils.toMain
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_mmkv_show.*
import java.io.File
import kotlin.reflect.KCallable
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.isAccessible

@NBSInstrumented
class MMKVFragment : BaseFragment(), OnBackPressedListener {
    /**
     * Set from the file name; it serves as the MMKV ID, the cache-class lookup key and the screen
     * title.
     */
    private var mName: String? = null
    /**
     * Stays null when no file argument was given, so every later ?. call on it does nothing.
     */
    private var mmkv: MMKV? = null
    private val TAG = "MMKVFragment"
    /**
     * String的默认值
     */
    val STRING_DEFVALUE = "---1---"

    /**
     * int的默认值
     */
    val INT_DEFVALUE = -2339

    /**
     * long的默认值
     */
    val LONG_DEFVALUE = -2340L

    /**
     * float的默认值
     */
    val FLOAT_DEFVALUE = -2341.0f

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mmkv_show, container, false)
    }

    private fun getMMKVBeans(): MutableList<MMKVBean> {
        val list = mutableListOf<com.welnotix.android.utils.explorer.mmkv.MMKVBean>()
        // Without a File under "file_key" the list stays empty, and onViewCreated then returns to
        // the main screen.
        val file = arguments?.getSerializable("file_key") as File? ?: return list
        mName = file.name
        mmkv = MMKV.mmkvWithID(mName)
        var ss: Array<String>? = mmkv?.allKeys()
        if (ss.isNullOrEmpty()) {
            return list
        }
        // Null for any name other than DevicesCache or UserCache, which sends getValue down the
        // sentinel-probing path.
        val cacheClazz = getCacheClazz(mName!!)
        val data = cacheClazz?.members
        for (s in ss) {
            val value = getValue(data, s)
            list.add(MMKVBean(s, value))
        }
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = getMMKVBeans()
        if (list.isEmpty()) {
            toMain()
            return
        }
        rvMmkv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvMmkv.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        val adapter = MMKVAdapter(activity)
        // Each edit made in the adapter is written straight back to the open store.
        adapter.setOnSpDataChangerListener { bean ->
            mmkvUpData(bean)
        }
        adapter.append(list)
        rvMmkv.adapter = adapter

        tvFind.clickDelay {
            val text = editSearch?.text.toString()
            if (text.isEmpty()) {
                PromptUtils.showToast("请输入搜索内容！")
                return@clickDelay
            }
            // Filters the full list, not the one on screen, so each search starts fresh; the match
            // is a case-sensitive substring test on the key.
            val findList = list.filter {
                LogUtils.i(TAG, "key = ${it.key} value = ${it.value}")
                it.key.contains(text)
            }
            adapter.clear()
            // When nothing matches, the full list is shown again instead of an empty one.
            if (findList.isEmpty()) {
                adapter.append(list)
                PromptUtils.showToast("未找到该内容！")
            } else {
                adapter.append(findList)
            }

        }
        setTitle(mName)
    }

    private fun mmkvUpData(bean: MMKVBean) {
        val key = bean.key
        // Chooses the put method by the runtime simple class name. For example, an Int value is
        // boxed to Integer and matches INTEGER; any class with no branch, such as HashSet, is not
        // written.
        when (bean.value.javaClass.simpleName) {
            STRING -> {
                mmkv?.putString(key, "${bean.value}")
            }
            BOOLEAN -> {
                mmkv?.putBoolean(key, bean.value as Boolean)
            }
            INTEGER -> {
                mmkv?.putInt(key, bean.value as Int)
            }
            FLOAT -> {
                mmkv?.putFloat(key, bean.value as Float)
            }
            LONG -> {
                mmkv?.putLong(key, bean.value as Long)
            }
        }
    }

    private fun getValue(data: Collection<KCallable<*>>?, key: String): Any? {
        // Null data means the store has no matching cache class.
        if (data == null) {
            // Probe each type by comparing against its sentinel default
            if (mmkv?.getString(key, STRING_DEFVALUE) != STRING_DEFVALUE) {
                return mmkv?.getString(key, STRING_DEFVALUE)!!
            }
            // The order matters: a stored value equal to a sentinel, such as an int of -2339,
            // fails its probe and falls through to the next one.
            if (mmkv?.getInt(key, INT_DEFVALUE) != INT_DEFVALUE)
                return mmkv?.getInt(key, INT_DEFVALUE)!!
            if (mmkv?.getLong(key, LONG_DEFVALUE) != LONG_DEFVALUE)
                return mmkv?.getLong(key, LONG_DEFVALUE)!!
            if (mmkv?.getFloat(key, FLOAT_DEFVALUE) != FLOAT_DEFVALUE)
                return mmkv?.getFloat(key, FLOAT_DEFVALUE)!!
            // A key that no earlier probe recognized is read as a boolean.
            return mmkv!!.decodeBool(key)
        }

        // With a cache class, the key must match a member name. Its getter is called on
        // the cache object matching the file name and the result is returned as JSON text.
        val find = data.find { it.name == key } as? KProperty<*>
        // Making the property accessible lets its getter be called even when it is not public.
        if (find != null) {
            find.isAccessible = true
        }
        // objectInstance is non-null only for Kotlin object declarations; when no member has the
        // key's name, find and call are both null.
        val call = find?.getter?.call(getCacheClazz(mName!!)?.objectInstance)
        return JSONUtils.toJsonString(call)

    }

    /**
     * Returns to the main screen and reports the press as not consumed.
     */
    override fun onBackPressed(): Boolean {
        toMain()
        return false
    }

    /**
     * Matches the store name against simple class names; for example, a file named UserCache maps
     * to UserCache::class.
     */
    private fun getCacheClazz(name: String): KClass<*>? {
        return when (name) {
            DevicesCache::class.simpleName -> {
                DevicesCache::class
            }
            UserCache::class.simpleName -> {
                UserCache::class
            }
            else -> null
        }
    }

}
