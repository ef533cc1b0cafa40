/*
 * Shows the dialog_bind_phone_jump layout in a BaseDialog that wraps its content in both width and
 * height.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.ViewGroup.LayoutParams

import com.welnotix.android.R

class BindPhoneJumpDialog(context: Context) : BaseDialog(context, R.layout.dialog_bind_phone_jump, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
