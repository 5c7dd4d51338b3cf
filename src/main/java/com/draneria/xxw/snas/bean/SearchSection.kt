/*
 * Section entry that defaults to a header with show-more off.
 */
package com.draneria.xxw.snas.bean

/**
 * section 头部
 */
class SearchSection(val name:String,val isHeader:Boolean=true,val showMore:Boolean=false){
    /**
     * Starts null and, unlike the constructor values, can be reassigned.
     */
    var showMoreLab:String?=null
}
