/*
 * Declares a final class with no members.
 */
package app.net;

public final class Placeholder {
}
