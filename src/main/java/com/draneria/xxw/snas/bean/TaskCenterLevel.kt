/*
 * Ties a numeric level type to the task center title icon and badge icon for that level, and
 * getType turns a nullable type into a level.
 */
package com.draneria.xxw.snas.bean

import com.draneria.xxw.snas.R

/**
 * 任务中心奖励等级信息实体.
 */
enum class TaskCenterLevel(
    val type: Int,
    /**
     * 当前等级达标标题图标资源.
     */
    val iconTitle: Int,

    /**
     * 当前等级达标图标资源.
     */
    val icon: Int
) {
    LEVEL1(20, R.mipmap.ic_task_center_title_level1, R.mipmap.ic_task_center_level_1),
    LEVEL2(10, R.mipmap.ic_task_center_title_level2, R.mipmap.ic_task_center_level_2),
    LEVEL3(0, R.mipmap.ic_task_center_title_level3, R.mipmap.ic_task_center_level_3);

    companion object {
        /**
         * Matches type exactly, so getType(10) gives LEVEL2, while null or an unlisted value such
         * as 15 falls back to LEVEL3.
         */
        fun getType(type: Int?): TaskCenterLevel {
            for (level in values()) {
                if (type != null && level.type == type) {
                    return level
                }
            }
            return LEVEL3
        }
    }
}
