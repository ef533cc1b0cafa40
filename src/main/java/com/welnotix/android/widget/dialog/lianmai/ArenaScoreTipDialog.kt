/*
 * Shows a centered, cancelable tip dialog. Its button runs an optional caller listener and then
 * closes the dialog, and its check box records in preferences whether the tip should keep
 * appearing.
 */
package com.welnotix.android.widget.dialog.lianmai

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.welnotix.android.R
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.widget.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_arena_score_tip.*

/**
 *贡献奖励提示
 */
class ArenaScoreTipDialog constructor(context: Context) : BaseDialog(context, R.layout.dialog_arena_score_tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER) {

    // Set this before the user taps the button. When it is null, a tap only dismisses the dialog.
    var scoreClickListener: View.OnClickListener? = null

    init {
        setCancelable(true)
        tvScoreBut.background = BrandColorManager.getBrandColor(22f)
        // The listener runs before dismiss, so it still sees the dialog open.
        tvScoreBut.setOnClickListener {
            scoreClickListener?.onClick(it)
            dismiss()
        }
        // The stored flag is the inverse of the box: checking it writes false under the show key,
        // and unchecking it writes true. The write is applied asynchronously.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            Preferences.edit().putBoolean("PK_ARENA_SCORE_ROSE_TIP_SHOW",!isChecked).apply()
        }
    }

}
