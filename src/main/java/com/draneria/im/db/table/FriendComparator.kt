package com.draneria.im.db.table

import kotlin.math.sign

object FriendComparator : Comparator<FriendInfo> {
    /**
     * 如果o1小于o2,返回一个负数，
     * 如果o1大于o2,返回一个正数，
     * 如果o1等于o2,返回0，
     * 默认情况下是升序，如果要降序则加一个负号即可(-i)
     */
    override fun compare(o1: FriendInfo, o2: FriendInfo): Int {
        return when {
            // '@' entries sort first and '#' entries last; a pair that both start with '@' or both
            // with '#' compares as equal.
            o1.firstUpperCase == o2.firstUpperCase && (o1.firstUpperCase == '@' || o1.firstUpperCase == '#') -> {
                0
            }
            o1.firstUpperCase == '@' -> {
                -1
            }
            o2.firstUpperCase == '#' -> {
                -1
            }
            o1.firstUpperCase == '#' -> {
                1
            }
            o2.firstUpperCase == '@' -> {
                1
            }
            else -> o1.firstUpperCase!!.compareTo(o2.firstUpperCase!!).sign
        }

    }
}
