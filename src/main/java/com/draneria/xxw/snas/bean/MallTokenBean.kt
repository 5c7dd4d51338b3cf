package com.draneria.xxw.snas.bean

/**
 * Both tokens start null and stay null until assigned after parsing.
 */
class MallTokenBean {

    /**
     * userToken : <user-token>
     * ssoToken : <sso-token>
     */
    var userToken: String? = null
    var ssoToken: String? = null

}
