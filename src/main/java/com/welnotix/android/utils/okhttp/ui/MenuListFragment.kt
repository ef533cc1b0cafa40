/*
 * Shows device info: the CPU ABI and maximum running frequency, set once when the view is created,
 * and used and available memory percentages, which are read again each time the memory text is
 * tapped.
 */
package com.welnotix.android.utils.okhttp.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welnotix.android.base.BaseFragment
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.CpuAndMemoryWatcher

class MenuListFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_menul_ist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvCpuInfo)
            .setText("Cpu架构:" + EnvironmentUtils.getAbi() + "\n  " + CpuAndMemoryWatcher.getCpuRunningMaxHz())
        // Fills the memory text at creation, before any tap.
        getMemoryInfo()
        requireView().findViewById<TextView>(R.id.tvMemoryInfo)
            .setOnClickListener(View.OnClickListener { view ->
                getMemoryInfo()
            })
        requireView().findViewById<TextView>(R.id.tvX5Debug).clickDelay {
        }
    }

    /**
     * Uses requireView(), so it may only be called while the view exists; after onDestroyView it
     * throws IllegalStateException.
     */
    fun getMemoryInfo() {
        requireView().findViewById<TextView>(R.id.tvMemoryInfo)
            .setText(
                "已使用内存%：" + CpuAndMemoryWatcher.getCurrentUsedMemoryPrecent() + "\n  可用内存%：" + CpuAndMemoryWatcher.getCurrentRemaindMemoryPrecent()
            )
    }
}
