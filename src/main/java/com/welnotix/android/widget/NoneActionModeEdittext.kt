/*
 * An EditText whose startActionMode returns null, so no text action mode, such as the copy and
 * paste toolbar, is started.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.widget.EditText

class NoneActionModeEdittext @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : EditText(context, attrs) {
    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return null
    }
}
