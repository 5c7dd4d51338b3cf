/*
 * Base class declaring prepare and complete steps over an AtomicOp, plus its lateinit atomicOp.
 */
package app.net

internal abstract class AtomicOpDescriptor {
    lateinit var atomicOp: AtomicOp<*>
    abstract fun prepare(affected: AtomicOp<*>): Any?
    abstract fun complete(affected: AtomicOp<*>, failure: Any?)
}
