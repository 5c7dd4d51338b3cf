/*
 * Wraps the tbk_tpwd_create_response payload, matched by its snake_case property name.
 */
package com.draneria.xxw.snas.bean

data class AliTKLBean(
    var tbk_tpwd_create_response: TbkTpwdCreateResponse?
)
