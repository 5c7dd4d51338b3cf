/*
 * Holds a response made of a nullable Data payload and a request_id, both mutable.
 */
package com.draneria.xxw.snas.bean

data class TbkTpwdCreateResponse(
    var data: Data?,
    var request_id: String?,
)
