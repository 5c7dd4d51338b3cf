/*
 * Search categories, each constant carrying the title string passed to its constructor.
 */
package com.draneria.xxw.snas.bean

enum class SearchCateEnum(val title:String) {
    VOICE("语音"),
    IMAGE_VIDEO("图片&视频"),
    RED_PACKET("红包"),
    BLUE_TICKET("小蓝票"),
    DATE("日期"),
    GROUP_MEMBER("群成员"),
}
