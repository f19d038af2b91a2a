/*
 * Exposes the ALL target's integer value, 1, as a companion constant.
 */
package com.allevan.android.goevent.goframework.binding

class TargetFlags {

    enum class Target(val targetValue: Int) {
        ALL(1)
    }

    companion object {
            val allTarget: Int =  Target.ALL.targetValue
    }
}
