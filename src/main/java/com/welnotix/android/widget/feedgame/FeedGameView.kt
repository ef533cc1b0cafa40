package com.welnotix.android.widget.feedgame

import com.welnotix.android.widget.dialog.FeedGameRewardDialog

/**
 * One top-level reference shared by every caller in the process, not one per view.
 */
var currentDialog: FeedGameRewardDialog? = null
