/*
 * Wraps an image response: a code string and a nested ImageItemEntity payload.
 */
package com.draneria.im.xxcore.bean

class   ImageEntity{
    var code: String? = null
    var data: ImageItemEntity? = null
}
