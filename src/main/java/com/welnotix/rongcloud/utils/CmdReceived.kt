package com.welnotix.rongcloud.utils

/**
 * Command name for deleting history. It is a plain top-level val, not const.
 */
val CMD_DEL_HISTORY = "cmd_del_history" //删除历史记录
