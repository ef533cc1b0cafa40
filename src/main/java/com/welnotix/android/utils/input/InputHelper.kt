/*
 * Shows and hides the soft keyboard through the InputMethodManager taken from the given context.
 * Each keyboard call is skipped when the view or context is null, or when the service is not an
 * InputMethodManager.
 */
package com.welnotix.android.utils.input

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 软键盘：给输入框打开或收起键盘
 */
object InputHelper {

    fun openKeyBoard(editText: EditText?, context: Context?) {
        editText ?: return
        // Focus is requested first because showSoftInput acts on the focused view; with a null
        // context the field still takes focus, but no keyboard opens.
        editText.requestFocus()
        imm(context)?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeKeyBoard(editText: EditText?, context: Context?) {
        editText ?: return
        // Hiding goes by the field's window token, so the field does not need focus.
        imm(context)?.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    fun showSoftInputFromWindow(activity: Activity?, editText: EditText?) {
        openKeyBoard(editText, activity)
    }

    /**
     * Hides the keyboard of the given view, or of the activity's focused view when view is null.
     */
    fun hideSoftInput(activity: Activity?, view: View?) {
        val target = view ?: activity?.currentFocus ?: return
        // The activity supplies the service when one is given; otherwise the target view's own
        // context does.
        imm(activity ?: target.context)?.hideSoftInputFromWindow(target.windowToken, 0)
    }

    private fun imm(context: Context?) =
        context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
