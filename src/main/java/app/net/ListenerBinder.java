/*
 * Registers listener for event on an EventBus2 and returns a Binding whose destroy unregisters
 * that same pair.
 */
package app.net;

public class ListenerBinder {
    public interface Binding{
        public void destroy();
    }

    public static Binding bind(final EventBus2 bus, final String event, final EventBus2.Listener listener){
        bus.register(event, listener);

        return new Binding() {
            @Override
            public void destroy() {
                bus.unregister(event, listener);
            }
        };
    }
}
