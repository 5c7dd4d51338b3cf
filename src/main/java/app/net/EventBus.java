/*
 * Process-wide publish/subscribe channel built on a serialized RxJava PublishSubject. post pushes
 * any object into it. register subscribes a consumer to one type, filtering with ofType,
 * subscribing on the io scheduler and delivering on the Android main thread. Each resulting
 * Disposable goes into a CompositeDisposable keyed by the registering object's identity, and
 * unregister disposes and drops that group. Events are delivered only to subscribers present at
 * post time; nothing is replayed to later ones.
 */
package app.net;

import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;

public class EventBus {

    //volatile保证了其在多线程下的可见性
    public volatile static EventBus instance;
    public final Subject<Object> bus;
    public HashMap<String, CompositeDisposable> subscriptionMap;

    public EventBus() {
        // toSerialized lets post be called from several threads without overlapping onNext calls
        // on the subject.
        bus = PublishSubject.create().toSerialized();
    }

    public static EventBus getInstance() {
        //双重检查锁定,先检查实例是否存在,如果不存在才进入下面的同步块
        if (instance == null) {
            //同步块,线程安全的创建实例
            synchronized (EventBus.class) {
                //再次检查实例是否存在,如果不存在才真正的创建实例
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public static EventBus getDefault() {
        return getInstance();
    }

    private <T> Flowable<T> toObservable(Class<T> clazz) {
        // BUFFER queues events that the main thread has not consumed yet instead of dropping them;
        // ofType passes instances of clazz and of its subclasses.
        return bus.toFlowable(BackpressureStrategy.BUFFER).ofType(clazz);
    }

    private boolean hasObservers() {
        return bus.hasObservers();
    }

    // Keyed per instance, so unregistering one instance disposes only its own subscriptions.
    private static String keyOf(Object o) {
        return o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
    }

    //添加订阅到Map中
    private void addSubscription(Object o, Disposable disposable) {
        if (subscriptionMap == null) {
            // Created lazily on the first register, which is why unregister has to tolerate a null
            // map.
            subscriptionMap = new HashMap<>(20);
        }
        String key = keyOf(o);
        if (subscriptionMap.get(key) != null) {
            subscriptionMap.get(key).add(disposable);
        } else {
            //一次性容器,可以持有多个 Disposable
            CompositeDisposable disposableGroup = new CompositeDisposable();
            disposableGroup.add(disposable);
            subscriptionMap.put(key, disposableGroup);
        }

    }

    /*
     * 取消订阅
     *
     * @param o
     */

    public void unregister(Object o) {
        if (subscriptionMap == null) {
            return;
        }
        String key = keyOf(o);
        if (!subscriptionMap.containsKey(key)) {
            return;
        }
        if (subscriptionMap.get(key) != null) {
            try {
                subscriptionMap.get(key).dispose();
            } catch (Exception e) {
            }
        }
        // Removing the key matters: a disposed CompositeDisposable immediately disposes anything
        // added to it later, so keeping the group would cancel the same object's next
        // registrations at once.
        subscriptionMap.remove(key);
    }

    //发送消息
    public <T> void post(T obj) {
        // A PublishSubject with no subscriber would drop the event anyway; the check only skips
        // the call.
        if (hasObservers()) {
            bus.onNext(obj);
        }
    }

    /**
     * 订阅
     *
     * @param clazz            class对象
     * @param onNext           onNext
     * @param onErrorConsumer: onError
     */
    private <T> Disposable subscribe(Class<T> clazz, Consumer<T> onNext, Consumer<Throwable> onErrorConsumer) {
        /*在 io 线程订阅,在主线程回调 onNext,出错时回调 onError*/
        return toObservable(clazz)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onErrorConsumer);
    }


    /*订阅某种类型的消息
     *
     * @param o
     * @param clazz
     * @param onNext
     * @param <T>
     */

    public <T> void register(Object o, Class<T> clazz, Consumer<T> onNext) {
        // String.valueOf guards against a null message. An exception thrown by onNext is routed to
        // this logger and ends only that one subscription.
        addSubscription(o, subscribe(clazz, onNext, (throwable) -> Log.e("RxBus", String.valueOf(throwable.getMessage()), throwable)));
    }

}
