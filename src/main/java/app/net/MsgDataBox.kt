package app.net

import com.draneria.im.db.bean.Message

data class MsgDataBox (
    val data : List<Message>,
    var position: Int, //定位到指定的 position，没有的话就是数据的总长度
    var showScroll: Boolean, //是否显示滚动提示 true 滚动到最底部 false 滚动到最顶部
    var notifyModel : Int,
    var startPosition : Int,
    var count: Int,//更新的条目数
    var loadMore: Boolean = false
        ) {
    /**
     * Some groups share values: POSITION_NONE and SCROLL_NONE are both -1, and NOTIFY_REMOVE and
     * SCROLL_BOTTOM are both -4. Compare each field only with its own group.
     */
    companion object {
        const val POSITION_NONE = -1 //没有定位
        const val NOTIFY_NONE = -2 //当前不刷新
        const val NOTIFY_INSERT = -3 //插入 刷新
        const val NOTIFY_REMOVE = -4 //删除 刷新，删除是前提，所以删除的从position--
        const val SCROLL_NONE = -1 //不会显示
        const val SCROLL_TOP = 0 //边距为0
        const val SCROLL_BOTTOM =  -4 //底部
        const val STATE_ERROR = -6 //状态错误
    }
}
