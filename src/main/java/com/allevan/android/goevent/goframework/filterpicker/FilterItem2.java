package com.allevan.android.goevent.goframework.filterpicker;

/**
 * The name the filter sources (tags, schedule items) implement: one of the options a {@link FilterItem} offers.
 */
public interface FilterItem2 extends FilterOption {
}
