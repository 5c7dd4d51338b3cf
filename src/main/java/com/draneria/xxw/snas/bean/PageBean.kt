package com.draneria.xxw.snas.bean

/**
 * 分页
 */
data class PageBean <T> (
    val current: Int,
    val hitCount: Boolean,
    val optimizeCountSql: Boolean,
    val pages: Int,
    val records: List<T>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
