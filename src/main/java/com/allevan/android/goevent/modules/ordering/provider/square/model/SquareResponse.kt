/*
 * Abstract base whose subclasses must supply a nullable cursor and element list.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

abstract class SquareResponse
{
    abstract val cursor: String?
    abstract val elements: List<Any>?
}
