/*
 * Hosts the fragment records screen: it sets the title and puts a new GameDebrisRecoderFragment
 * into R.id.frameLayout, and that fragment does all the loading and listing.
 */
package com.welnotix.android.activity.user.wealth

import android.os.Bundle
import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity

/**
 * 碎片记录界面
 */
class GameDebrisRecoderActivity : ActionBarActivity() {

    /**
     * Assigned in onCreate, so it must not be read before that.
     */
    lateinit var mGameDebrisRecoderFragment: GameDebrisRecoderFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_debris_recoder)
        setTitle("碎片记录")
        mGameDebrisRecoderFragment = GameDebrisRecoderFragment()
        supportFragmentManager.beginTransaction().replace(R.id.frameLayout, mGameDebrisRecoderFragment).commit()
    }

}
