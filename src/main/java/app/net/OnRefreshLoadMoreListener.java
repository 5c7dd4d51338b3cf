package app.net;

/**
 * Declares nothing of its own; it is SmartRefreshLayout's listener for both refresh and load more.
 */
public interface OnRefreshLoadMoreListener extends com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
}
