package com.allevan.android.goevent.modules.store

/**
 * Creates a copy of the set and changes it within [block]. The copy is then returned.
 */
fun <E> Set<E>.copying(block: MutableSet<E>.() -> Unit): Set<E> {
    // Changes go to a fresh copy, so the receiver and anyone holding it keep the old contents.
    val new = toMutableSet()
    block(new)
    return new
}

/**
 * Creates a copy of the list and changes it within [block]. The copy is then returned.
 */
fun <E> List<E>.copying(block: MutableList<E>.() -> Unit): List<E> {
    val new = toMutableList()
    block(new)
    return new
}

/**
 * Creates a copy of the given map and changes it within [block]. The copy is then returned.
 */
fun <K, V> Map<K, V>.copying(block: MutableMap<K, V>.() -> Unit): Map<K, V> {
    val new = toMutableMap()
    block(new)
    return new
}
