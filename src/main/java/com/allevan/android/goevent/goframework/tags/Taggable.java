package com.allevan.android.goevent.goframework.tags;

/**
 * Marker interface for items that carry tags.
 */
public interface Taggable {
}
