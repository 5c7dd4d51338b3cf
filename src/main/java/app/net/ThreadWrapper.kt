/*
 * ThreadBase that exposes the Thread given to its constructor.
 */
package app.net

class ThreadWrapper(override val thread: Thread) : ThreadBase() {
}
