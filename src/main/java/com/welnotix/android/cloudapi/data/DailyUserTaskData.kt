package com.welnotix.android.cloudapi.data

/**
 * A daily or new-user task was completed (socket actions daily_task, daily_task_newuser); its
 * listeners only need to know that one was.
 */
class DailyUserTaskData
