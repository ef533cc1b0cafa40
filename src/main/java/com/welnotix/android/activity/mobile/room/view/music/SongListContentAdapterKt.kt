/*
 * Top-level TAG constant naming the adapter, compiled into class SongListContentAdapterKt.
 */
@file:JvmName("SongListContentAdapterKt")

package com.welnotix.android.activity.mobile.room.view.music

const val TAG = "SongListContentAdapter"
