/*
 * Holds one task entry with type, name, hint, icon resource, index, image, click state and extra
 * data, along with shared index and type values in the companion. Equality and hashing both rest
 * on type, name and index alone, so two entries that differ only in hint, icon, image, click state
 * or extData count as the same entry in sets and maps.
 */
package com.valmenix.room.multiroom.data

class UserTaskDetailBean {
    var taskType: Int = 0
    var taskName: String? = null
    var taskHint: String? = null
    var taskDrawable: Int = 0
    var taskIndex: Int = 0
    var taskImg: String? = null
    var isTaskCanClick: Boolean = false
    var extData: Any? = null

    constructor() {}


    /**
     *
     * @param taskType
     * @param taskName     任务名称
     * @param taskHint     任务提示
     * @param taskDrawable 任务图标返传
     * @param taskIndex    同类型任务 索引
     * @param taskCanClick false不能点击，反之同理
     */
    constructor(taskType: Int, taskName: String?, taskHint: String?, taskDrawable: Int, taskIndex: Int, taskCanClick: Boolean) {
        this.taskType = taskType
        this.taskName = taskName
        this.taskHint = taskHint
        this.taskDrawable = taskDrawable
        this.taskIndex = taskIndex
        this.isTaskCanClick = taskCanClick
    }


    /**
     * Because only type, name and index decide equality, changing any of them on an entry already
     * stored in a HashSet or used as a HashMap key makes that entry impossible to find.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is UserTaskDetailBean) return false
        val that = o as UserTaskDetailBean?
        if (taskType != that!!.taskType) return false
        if (taskName != that.taskName) return false
        return taskIndex == that.taskIndex
    }

    override fun hashCode(): Int {
        var result = taskType
        // The hash is seeded with taskType, and a null name adds 0; for example type 1, null name
        // and index 2 gives 31 first, then 31*31+2 = 963.
        result = 31 * result + if (taskName != null) taskName!!.hashCode() else 0
        result = 31 * result + taskIndex
        return result
    }

    companion object {
        var TASK_INDEX = 0      // 从 0 开始
        var BROADCAST_INDEX = 1
        var ROOM_SPACE = 2
        var GAME_INDEX = 100

        var MEMBER_INDEX = 5
        var ACT_INDEX = 6
        var GIFT_COLLECT=7
        var BIND_INVITE_INDEX = 8

        var TASK_TYPE = 0
        var BROADCAST_TYPE = 1
        var MEMBER_BENEFIT_TYPE = 6
        var GAME_TYPE = 11
        var GIFT_COLLECT_TYPE = 9
        var TASK_SPACE_TYPE = -1
        var TASK_SPACE_TYPE2 = -2
        var TASK_SPACE_TYPE3 = -3

        var ACT_TYPE = 10
        var BIND_INVITE_TYPE = 18



    }
}
