package com.allevan.android.goevent.goframework.widget.list;

/**
 * A ListAdapter backed by a Cursor
 */
public interface CursorBacked {
	
}
