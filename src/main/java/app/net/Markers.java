/*
 * Declares only an empty nested marker interface, with no methods.
 */
package app.net;

public interface Markers {

    interface Marker {}
}
