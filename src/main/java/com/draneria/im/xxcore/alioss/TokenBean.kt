package com.draneria.im.xxcore.alioss

// token bean
data class TokenBean(var data: TokenBody,
                     var code: String,
                     var message: String)
