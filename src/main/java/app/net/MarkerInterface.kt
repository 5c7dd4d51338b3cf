package app.net

/**
 * An empty marker interface.
 */
public interface MarkerInterface
