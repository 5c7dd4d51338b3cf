/*
 * Routes named events to listeners kept in a concurrent map from event name to a queue, so
 * register, unregister and emit can run from several threads. emit calls each listener of that
 * name in queue order with the given arguments. registerOnce wraps a listener in OnceListener,
 * which removes itself before it delegates. isSameListener lets the plain listener be used to
 * remove that wrapper.
 */
package app.net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

public class EventBus2 {
    public ConcurrentMap<String,ConcurrentLinkedQueue<Listener>> listeners = new ConcurrentHashMap<>();

    public interface Listener {
        public void call(Object... args);
    }

    /**
     * An inner class, so it can reach the enclosing bus's unregister.
     */
    public class OnceListener implements Listener {
        public final EventBus2.Listener listener;
        public final String eventName;

        public OnceListener(String eventName, EventBus2.Listener listener) {
            this.eventName = eventName;
            this.listener = listener;
        }

        @Override
        public void call(Object... args) {
            // Removing first means that an emit of the same event made from inside the listener
            // does not reach this wrapper again.
            unregister(eventName, this);
            listener.call(args);
        }
    }

    /**
     * Matches by equals, or, when the stored entry is a OnceListener, against the listener it
     * wraps; argument order matters because only listener2 is unwrapped.
     */
    public static boolean isSameListener(Listener listener1, Listener listener2) {
        if (listener1.equals(listener2)) {
            return true;
        }
        if (listener2 instanceof OnceListener) {
            return listener1.equals(((OnceListener)listener2).listener);
        }
        return false;
    }

    public EventBus2 register(String eventName, Listener listener) {
        ConcurrentLinkedQueue<Listener> set = listeners.get(eventName);
        if (set == null) {
            set = new ConcurrentLinkedQueue<>();
            // If two threads race to create the queue, putIfAbsent keeps one and both add to it.
            ConcurrentLinkedQueue<Listener> old = listeners.putIfAbsent(eventName, set);
            set = old != null ? old : set;
        }
        set.add(listener);
        return this;
    }

    public EventBus2 registerOnce(String eventName, Listener listener) {
        register(eventName, new OnceListener(eventName, listener));
        return this;
    }

    public EventBus2 unregister(String eventName, Listener listener) {
        ConcurrentLinkedQueue<Listener> listeners = this.listeners.get(eventName);
        if (listeners != null) {
            for (Iterator<Listener> iter = listeners.iterator(); iter.hasNext();) {
                Listener tmpListener = iter.next();
                if (isSameListener(listener, tmpListener)) {
                    // Only the first match is removed, so a listener registered twice stays
                    // registered once.
                    iter.remove();
                    break;
                }
            }
        }
        return this;
    }

    public EventBus2 removeEvent(String eventName) {
        listeners.remove(eventName);
        return this;
    }

    public EventBus2 emit(String eventName, Object... args) {
        ConcurrentLinkedQueue<Listener> listeners = this.listeners.get(eventName);
        if (listeners != null) {
            // Iterates the live queue, so listeners added or removed during the loop may or may
            // not be called.
            for (Listener listener : listeners) {
                listener.call(args);
            }
        }
        return this;
    }

    public boolean hasListeners(String eventName) {
        ConcurrentLinkedQueue<Listener> listeners = this.listeners.get(eventName);
        return listeners != null && !listeners.isEmpty();
    }

    public List<Listener> getListeners(String eventName) {
        ConcurrentLinkedQueue<Listener> listeners = this.listeners.get(eventName);
        // Returns a copy, so changing it does not affect the registrations.
        return listeners != null ? new ArrayList<>(listeners) : new ArrayList<Listener>(0);
    }

    public EventBus2 clearAll() {
        listeners.clear();
        return this;
    }

}
