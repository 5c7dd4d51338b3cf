/*
 * Holds a nullable list of strings that ImageEntity carries in its data field.
 */
package com.draneria.im.xxcore.bean

class ImageItemEntity {
    var info: List<String>? = null
}
