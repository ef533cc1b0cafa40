/*
 * Integer task codes that bindLoveGroupTaskInfo branches on for each row.
 */
@file:JvmName("LoveGroupTaskItemLayoutKt")

package com.welnotix.android.widget

val LOVEGROUP_TASK_WATCH: Int = 1

val LOVEGROUP_TASK_SENDMONEYGIFT: Int = 2

val LOVEGROUP_TASK_TALK: Int = 3

val LOVEGROUP_TASK_SENDNORMALGIFT: Int = 4
