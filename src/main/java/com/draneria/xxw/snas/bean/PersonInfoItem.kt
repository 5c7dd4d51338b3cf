/*
 * Holds one named row's value, clickability, head URL, resource ids and description.
 */
package com.draneria.xxw.snas.bean

class PersonInfoItem(val name: String, var rightValue: String = "",val clickable :Boolean = true,var headUrl:String = "",val codeImageResId :Int = 0,val desc:String="" ,val bgResId:Int = 0) {

}
