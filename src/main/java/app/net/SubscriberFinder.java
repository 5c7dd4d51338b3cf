/*
 * Looks up the subscriber methods and producer methods of an object, keyed by class; DEFAULT
 * passes both lookups to the static methods of SubscriberFinderImpl.
 */
package app.net;

import java.util.Map;
import java.util.Set;

public interface SubscriberFinder {
  SubscriberFinder DEFAULT = new SubscriberFinder() {

    @Override
    public Map<Class<?>, Set<SubscriberMethod>> findSubscribers(Object object) {
      return SubscriberFinderImpl.findSubscribers(object);
    }

    @Override
    public Map<Class<?>, ProducerMethod> findProducers(Object object) {
      return SubscriberFinderImpl.findProducers(object);
    }
  };

  Map<Class<?>, Set<SubscriberMethod>> findSubscribers(Object object);

  Map<Class<?>, ProducerMethod> findProducers(Object object);
}
