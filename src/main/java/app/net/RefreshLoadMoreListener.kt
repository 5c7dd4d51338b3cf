package app.net

/** SmartRefreshLayout's refresh and load-more listener, under the name the record list uses. */
typealias RefreshLoadMoreListener = com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
