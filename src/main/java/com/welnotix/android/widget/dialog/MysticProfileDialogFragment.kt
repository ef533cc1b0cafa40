/*
 * Holds a single file-private string constant and nothing else.
 */
package com.welnotix.android.widget.dialog

private const val CHATUSER_INFO = "chatuser_info"
