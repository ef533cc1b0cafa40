/*
 * Supplies a guide-library Component that inflates one fixed layout and places it with fixed
 * anchor and fit values and no offset.
 */
package com.welnotix.android.utils.guide

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.Component
import com.welnotix.android.framework.R

class MysticOneGuide : Component {
    var view: View? = null

    override fun getView(inflater: LayoutInflater): View {
        // Each call inflates a new copy and keeps it in the public field, replacing any earlier
        // one.
        view = inflater.inflate(R.layout.mystic_guide_one_step, null)
        return view!!
    }

    override fun getAnchor(): Int {
        return 4
    }

    override fun getFitPosition(): Int {
        return 32
    }

    override fun getXOffset(): Int {
        return 0
    }

    override fun getYOffset(): Int {
        return 0
    }

}
