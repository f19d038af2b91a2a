/*
 * Creates one instance on the first from() call using double-checked locking, then drops the
 * creator and ignores later arguments.
 */
package com.allevan.android.goevent.goframework.binding

open class LazyHolder<out T, in A>(private var creator: ((A) -> T)?) {
    @Volatile private var instance: T? = null

    fun from(arg: A): T =
            instance ?: synchronized(this) {
                instance ?: creator!!(arg).apply {
                    instance = this
                    creator = null
                }
            }
}
