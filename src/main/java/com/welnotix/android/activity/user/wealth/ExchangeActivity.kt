/*
 * Picks and hosts one of three exchange screens in R.id.fragmentPlace, based on the signed-in
 * user's role from UserUtils and on intent extras. A user who is neither star nor proxy and got no
 * branch extra gets UserExchangeFragment. Everyone else needs a BankCardResult.ItemsBean under
 * DATA_ID, and EXCHANGE_STAR_PAGE then chooses the act page or the regular star page, with branch
 * passed to the latter. Tapping the root layout hides the soft keyboard, and so does destroying
 * the activity.
 */
package com.welnotix.android.activity.user.wealth

import android.os.Bundle
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.welnotix.android.R
import com.welnotix.android.activity.user.my.fragment.ActStarExchangeFragment
import com.welnotix.android.activity.user.my.fragment.StarExchangeFragment
import com.welnotix.android.activity.user.my.fragment.UserExchangeFragment
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.result.BankCardResult
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.youngfeng.snake.annotations.EnableDragToClose

/**
 * Values compared against the EXCHANGE_STAR_PAGE extra; only TO_ACT_EXCHANGE is checked in
 * onCreate, so any other value, or none, leads to the regular star page.
 */
const val TO_NORMAL_EXCHANGE = 0
const val TO_ACT_EXCHANGE = 1
const val DATA_ID = "data_id"
    const val BRANCH_TYPE = "branchType"
const val EXCHANGE_STAR_PAGE = "exchange_star_page"
@EnableDragToClose()
class ExchangeActivity : BaseActivity() {

    private var mBankCardInfo: BankCardResult.ItemsBean? = null
    private var actStarExchangeFragment: ActStarExchangeFragment? = null
    private var starExchangeFragment: StarExchangeFragment? = null
    private var userExchangeFragment:UserExchangeFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base class already sees it during its own onCreate.
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_exchange_coin)
        val any = intent.getSerializableExtra(DATA_ID)
        // -1 marks a missing branch extra; with it, a non-star, non-proxy user counts as an
        // ordinary user, while any passed branch sends even such a user down the card-item path.
        val branch = intent.getIntExtra(BRANCH_TYPE, -1)
        val isJumpActExchangePage = intent.getSerializableExtra(EXCHANGE_STAR_PAGE)
        if (!UserUtils.isStar && !UserUtils.isProxy && branch == -1) {//普通用户
            userExchangeFragment = UserExchangeFragment()
            supportFragmentManager.beginTransaction().replace(R.id.fragmentPlace, userExchangeFragment!!).commit()
        } else {//星光或经纪人
            // Either star exchange page needs a card item, so this reads as "a card item was
            // passed".
            if (any is BankCardResult.ItemsBean) {
                mBankCardInfo = any
                // The Serializable extra is compared by equality, so only a boxed Int equal to 1
                // opens the act page.
                if (isJumpActExchangePage == TO_ACT_EXCHANGE) {
                    actStarExchangeFragment = ActStarExchangeFragment.newInstance(mBankCardInfo!!)
                    supportFragmentManager.beginTransaction().replace(R.id.fragmentPlace, actStarExchangeFragment!!).commit()
                } else {
                    starExchangeFragment = StarExchangeFragment.newInstance(mBankCardInfo!!, branch)
                    supportFragmentManager.beginTransaction().replace(R.id.fragmentPlace, starExchangeFragment!!).commit()
                }
            } else {
                // No card item was passed, so the activity shows a toast and
                // closes.
                PromptUtils.showToast("无效信息")
                finish()
            }
        }

        findViewById<RelativeLayout>(R.id.rootLayout).setOnClickListener {
            InputMethodUtils.hideSoftInput(this)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        InputMethodUtils.hideSoftInput(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

}
