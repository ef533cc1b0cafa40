package com.welnotix.android.cloudapi.data

/**
 * 排位赛状态
 */
data class StagePkProgramStatus(
        var type: String//类型增量(add),结束(end），取消（cancel）
        ,var show_id: Int//节目ID
        ,var stage: Int//当前阶段，
        ,var uid: Int//房主ID
        ,var remain: Long//剩余时间，单位：秒
)
