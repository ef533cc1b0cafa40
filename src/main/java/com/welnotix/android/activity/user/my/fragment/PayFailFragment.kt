package com.welnotix.android.activity.user.my.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_pay_fail.*

/**
 * The page PayResultActivity shows when a recharge failed: a notice and a button that closes the
 * result page.
 */
class PayFailFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_pay_fail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvPayFailClose.setOnClickListener { activity?.finish() }
    }
}
