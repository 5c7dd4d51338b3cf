/*
 * Does nothing: it takes no arguments and returns Unit.
 */
package app.net

fun noOp() {}
