package com.welnotix.android.hybrid.dsbridge.data

import java.io.Serializable

/**
 *  canEditPrefixcode :: 是否能修改预编码
 */
data class BindPhoneJump(var type: Int,
                         var canEditPrefixcode: Boolean,
                         var BinText: String): Serializable
