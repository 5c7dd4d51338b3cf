/*
 * Immutable record of one activation: an integer activation value plus nullable strings for code,
 * times, ids, deletion flag and red-packet statuses and amounts.
 */
package app.net

data class Activation(
    val activation: Int, val authCode: String?, val beginTime: String?,
    val createTime: String?, val days: String?, val endTime: String?,
    val id: String?, val isDel: String?, val limitRedpktStatus: String?,
    val mamRedpktStatus: String?, val randomRedpktStatus: String?, val sendRedpktStatus: String?,
    val updateTime: String?, val userId: String?,
    val openRedpktAmount: String?, val openRedpktTime: String?
)
