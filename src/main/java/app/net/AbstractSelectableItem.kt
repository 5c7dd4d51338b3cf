/*
 * Empty base type that joins the ThrowableCallback superclass with the Marker tag.
 */
package app.net

abstract class AbstractSelectableItem : ThrowableCallback(), Marker {

}
