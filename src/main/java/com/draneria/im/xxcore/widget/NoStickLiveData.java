/*
 * Event-style broadcaster built on LiveData that delivers only values set after an observer
 * subscribes. Each observe call creates a fresh MutableLiveData for that observer and stores it in
 * observerMap keyed by the observer; setValue writes the value into every stored LiveData, and
 * postValue first moves the call onto the main thread. Observers tied to a lifecycle are dropped
 * from the map on ON_DESTROY, and value keeps the last value for getValue until clear.
 */
package com.draneria.im.xxcore.widget;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 不粘性的LiveData, 无法监听订阅前的数据，类似于EventBus
 */
public class NoStickLiveData<T>{
    final public Handler mainHandler = new Handler(Looper.getMainLooper());
    final public ConcurrentHashMap<Observer<? super T>, MutableLiveData<T>> observerMap = new ConcurrentHashMap<Observer<? super T>, MutableLiveData<T>>();
    public T value;

    private void checkMainThread(String methodName) {
        // Methods guarded by this throw IllegalStateException off the main thread, so postValue is
        // the path for other threads.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("UnFlowLiveData, Cannot invoke " + methodName + " on a background"
                    + " thread");
        }
    }

    @MainThread
    public void removeObserver(@NonNull final Observer<? super T> observer) {
        checkMainThread("removeObserver");
        observerMap.remove(observer);
    }

    /**
     * 避免同一个对象进入的时候， 进入的是上一次值
     */
    public void clear(){
        value = null;
    }

    public T getValue() {
        return value;
    }

    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        checkMainThread("observe");
        Lifecycle lifecycle = owner.getLifecycle();
        // An owner that is already destroyed gets nothing registered, neither lifecycle hook nor
        // LiveData.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            // ignore
            return;
        }
        lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                observerMap.remove(observer);
                lifecycle.removeObserver(this);
            }
        });
        // A new LiveData has never held a value, so the observer receives nothing set before this
        // call, only later setValue calls.
        MutableLiveData<T> flowLiveData = new MutableLiveData<>();
        flowLiveData.observe(owner, observer);
        observerMap.put(observer, flowLiveData);
    }

    @MainThread
    public void observeForever(@NonNull final Observer<? super T> observer) {
        checkMainThread("observeForever");
        MutableLiveData<T> flowLiveData = new MutableLiveData<>();
        flowLiveData.observeForever(observer);
        observerMap.put(observer, flowLiveData);
    }

    public void postValue(T value) {
        // Values are applied on the main thread in the order they were posted.
        mainHandler.post(() -> setValue(value));
    }

    @MainThread
    public void setValue(T value) {
        checkMainThread("setValue");
        this.value = value;
        for (MutableLiveData<T> liveData : observerMap.values()) {
            liveData.setValue(value);
        }
    }
}
