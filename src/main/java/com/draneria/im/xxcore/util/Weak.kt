/*
 * A property delegate that holds its value through a WeakReference, so reads return null once the
 * object is collected.
 */
package com.draneria.im.xxcore.util

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

class Weak<T>(initializer: () -> T? = { null }) {
    var ref = WeakReference<T?>(initializer())

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return ref.get()
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Each assignment makes a new reference; assigning null stores an empty one.
        ref = WeakReference(value)
    }
}
