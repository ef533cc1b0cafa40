/*
 * Shows a non-outside-touchable popup that holds a damage ranking view. The popup closes when the
 * ranking view's pack-up callback fires. It also closes on ISSUE_GAME_FIGHT_END, but only between
 * bindDataChangeNotification() and unBindDataChangeNotification(). Binding registers for both
 * fight keys, while unbinding removes this observer from every key.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.widget.DamageRankingView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.game_rank_pop.view.*

@NBSInstrumented
class GameRankPopWindow(context: Context) : BasePopupWindow(context), OnDataChangeObserver {

    init {
        isOutsideTouchable = false
        mRootView.damageRanking.addPackUpListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.game_rank_pop

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_GAME_FIGHT_START -> {

            }
            IssueKey.ISSUE_GAME_FIGHT_END -> {
                dismiss()
            }
            else -> {}
        }
    }

    // Gives callers the ranking view so they can fill it with data.
    fun getDamageRanking() : DamageRankingView {
        return mRootView.damageRanking
    }

    fun bindDataChangeNotification(){
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_START, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_END, this)
    }

    fun unBindDataChangeNotification(){
        DataChangeNotification.getInstance().removeObserver(this)
    }

}
