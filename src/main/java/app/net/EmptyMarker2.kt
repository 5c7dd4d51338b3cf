/*
 * Declares an empty public class with no members, state or behavior.
 */
package app.net

public class EmptyMarker2
