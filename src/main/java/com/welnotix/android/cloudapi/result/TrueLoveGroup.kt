package com.welnotix.android.cloudapi.result

import java.io.Serializable

/**
 * @param group_intimate_value  贴亲密度
@param group_name  贴名称
@param describe  贴描述
@param is_member  是否加入贴
@param exist_love_group  是否存在贴
@param love_group_level  当前贴等级
 */
data class TrueLoveGroup(
        val is_member: Boolean?,
        val exist_love_group: Boolean?,
        val love_group_level: Int?,
        val level: Int?,
        val group_intimate_value: Long?,
        val _id: Int?,
        val group_name: String?,
        val name: String?,
        val describe: String?
): Serializable
