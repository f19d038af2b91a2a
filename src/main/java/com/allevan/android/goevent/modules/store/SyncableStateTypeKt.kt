/*
 * Uses reflection to find the RootState properties that are SyncableStateType instances, so
 * callers can check whether any of them is dirty or mark them all clean.
 */
package com.allevan.android.goevent.modules.store

import kotlin.reflect.full.memberProperties

/**
 * All properties of the RootState that are syncable states.
 */
val RootState.syncableStates: List<SyncableStateType>
    get() {
        return RootState::class.memberProperties.map {
            it.get(this)
        }.filterIsInstance(SyncableStateType::class.java)
    }

val RootState.isDirty: Boolean
    get() = this.syncableStates.any { it.isDirty }

fun RootState.clean() {
    this.syncableStates.forEach {
        it.isDirty = false
    }
}
