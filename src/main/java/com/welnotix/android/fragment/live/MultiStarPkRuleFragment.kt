/*
 * Shows one fixed layout and nothing else. onCreateView inflates fragment_multi_star_pk_rule
 * without attaching it, because the fragment manager attaches the returned view.
 */
package com.welnotix.android.fragment.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment

/**
 * The multi-star PK rules: the one page of MulitStarRuleDialog, a scrolling text.
 */
class MultiStarPkRuleFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_multi_star_pk_rule, container, false)
    }

    companion object {
        @JvmStatic
        fun newInstance(): MultiStarPkRuleFragment {
            return MultiStarPkRuleFragment()
        }
    }
}
