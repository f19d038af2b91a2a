package com.allevan.android.goevent.goframework.binding;

/**
 * Empty marker interface carrying a type parameter.
 */
public interface TypedMarker<T> {

}
