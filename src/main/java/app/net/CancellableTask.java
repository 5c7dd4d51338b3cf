/*
 * Declares a task that accepts completion listeners and can be cancelled.
 */
package app.net;

/**
 * 描述   :可取消任务
 */
public interface CancellableTask<TResult> {
    
    void addListener(OnCompleteListener<TResult> listener);
    
    void cancel();
    
}
