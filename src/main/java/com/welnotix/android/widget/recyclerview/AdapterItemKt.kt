/*
 * Item-type constants, title 1 and normal 2, exposed to Java as AdapterItemKt.
 */
@file:JvmName("AdapterItemKt")

package com.welnotix.android.widget.recyclerview

const val ITEM_TYPE_TITLE = 0x1

const val ITEM_TYPE_NORMAL = 0x2
