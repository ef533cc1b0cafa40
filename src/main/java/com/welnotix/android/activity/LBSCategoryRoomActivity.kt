package com.welnotix.android.activity

import android.os.Bundle
import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.fragment.main.LBSCategoryRoomListFragment

/**
 * The rooms near the user (LBSCategoryRoomListFragment, in the user's own city), which an H5 task
 * opens to recommend rooms.
 */
class LBSCategoryRoomActivity : ActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideActionBar()
        setContentView(R.layout.activity_currency)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.id_currency_content, LBSCategoryRoomListFragment.newInstance(false, ""))
                .commit()
        }
    }
}
