package app.net;

/**
 * Declares nothing of its own; it only joins ReadableSource and WritableSink.
 */
public interface OnRefreshLoadMoreListener extends ReadableSource, WritableSink {
}
