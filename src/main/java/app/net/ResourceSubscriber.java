/*
 * Reactive Streams subscriber that is also a Disposable. It holds an upstream Subscription that is
 * set once, a pool of extra resources, and demand requested before any subscription exists. Demand
 * requested early is stored in requested and forwarded in onSubscribe. onStart then asks for
 * Long.MAX_VALUE unless a subclass overrides it. Disposing cancels the subscription and disposes
 * the pooled resources only when that cancel succeeds, so they are released at most once.
 */
package app.net;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ResourceSubscriber<T> implements Subscriber<T>, Disposable {
    
    public final AtomicReference<Subscription> subscription = new AtomicReference<>();
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    public final AtomicLong requested = new AtomicLong();
    
    
    public final void addResource(Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        compositeDisposable.add(resource);
    }
    
    
    public void onStart() {
        request(Long.MAX_VALUE);
    }
    
    
    /**
     * deferredRequest passes n straight to the subscription once one is set; before that it adds n
     * to requested, so calls made early are not lost.
     */
    public final void request(long n) {
        SubscriptionHelper.deferredRequest(subscription, requested, n);
    }
    
    
    @Override
    public final void dispose() {
        if (SubscriptionHelper.cancel(subscription)) {
            compositeDisposable.dispose();
        }
    }
    
    
    @Override
    public final boolean isDisposed() {
        // cancel swaps in the shared CANCELLED marker, so comparing by identity is enough.
        return subscription.get() == SubscriptionHelper.CANCELLED;
    }
    
    
    @Override
    public final void onSubscribe(Subscription s) {
        // setOnce returns false when a Subscription is already set, so only the first onSubscribe
        // drains requested and runs onStart.
        if (EndConsumerHelper.setOnce(subscription, s, ResourceSubscriber.class)) {
            // getAndSet(0) hands all demand gathered before subscription to the new Subscription
            // exactly once, before onStart adds its own request.
            long r = requested.getAndSet(0L);
            if (r != 0L) {
                s.request(r);
            }
            onStart();
        }
    }
}
