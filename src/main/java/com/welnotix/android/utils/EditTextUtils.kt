package com.welnotix.android.utils

import android.os.Build
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

/**
 * Input boxes whose text may only be typed (a code, an amount): no copy, cut or paste menu; and
 * the text-selection toolbar taken down with the box's dialog.
 */
object EditTextUtils {

    private val noMenu = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
        override fun onDestroyActionMode(mode: ActionMode?) {}
    }

    /** No long-press selection and no copy/paste menu, for a selection or for the cursor. */
    @JvmStatic
    fun disableCopyAndPaste(editText: EditText?) {
        editText ?: return
        editText.isLongClickable = false
        editText.customSelectionActionModeCallback = noMenu
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.customInsertionActionModeCallback = noMenu
        }
    }

    /** Ends a selection, which takes down its floating toolbar, before the box goes away. */
    @JvmStatic
    fun hideFloatingToolbar(editText: EditText?) {
        editText ?: return
        val text = editText.text ?: return
        if (editText.hasSelection()) {
            editText.setSelection(text.length)
        }
    }
}
