/*
 * Decides whether the cursor's current row starts a new section by comparing its group value with
 * the previous row's value. The value and the comparison come either from an attached
 * GroupResolver or from subclass overrides of readValue and areSameGroup. Subclasses build their
 * section header text in buildHeader.
 */
package com.allevan.android.goevent.goframework.cursor;

import android.content.Context;
import android.database.Cursor;

public class CursorGrouper<T> {

    public static interface GroupResolver<T> {
        public T readValue(Cursor c);

        public boolean areSameGroup(T v1, T v2);
    }

    protected Cursor cursor;

    /**
     * When set, this takes precedence over the overridable readValue and areSameGroup.
     */
    private GroupResolver<T> resolver;

    public CursorGrouper(Cursor cursor) {
        this(cursor, null);
    }

    public CursorGrouper(Cursor cursor, GroupResolver<T> resolver) {
        this.cursor = cursor;
        this.resolver = resolver;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    private T getCurrentValue() {
        return (resolver != null) ? resolver.readValue(cursor) : readValue(cursor);
    }

    /**
     * Default used when there is no resolver and no override.
     */
    public T readValue(Cursor cursor) {
        return null;
    }

    /**
     * With this default, every row after the first counts as a new group.
     */
    public boolean areSameGroup(T t1, T t2) {
        return false;
    }

    /**
     * Reads the value at the current row, then compares it with the row before.
     */
    public boolean isNewGroup() {
        return isNewGroup(getCurrentValue());
    }

    /**
     * Peeks at the previous row and then moves back, so the caller's position is unchanged. Row 0
     * always starts a group, and a null cursor never does.
     */
    public boolean isNewGroup(T currentValue) {
        if (cursor == null) {
            return false;
        }

        boolean result = true;

        int initialPosition = cursor.getPosition();

        if (initialPosition != 0) {
            cursor.moveToPosition(initialPosition - 1);

            // Read after the move, so this is the previous row's value.
            T previousValue = getCurrentValue();

            boolean areEqual =
                    (resolver != null) ? resolver.areSameGroup(currentValue, previousValue) : areSameGroup(currentValue, previousValue);

            result = !areEqual;
            cursor.moveToPosition(initialPosition);
        }

        return result;
    }

    /**
     * Same test on a raw int column: true when this row's int differs from the row above it, and
     * always true at row 0.
     */
    public static boolean isIntColumnChanged(Cursor cursor, int columnNb) {
        return isIntValueChanged(cursor, columnNb, cursor.getInt(columnNb));
    }

    public static boolean isIntValueChanged(Cursor cursor, int columnNb, int newValue) {
        if (cursor == null) {
            return false;
        }

        boolean result = true;

        int initialPosition = cursor.getPosition();

        if (initialPosition != 0) {
            cursor.moveToPosition(initialPosition - 1);
            int previousValue = cursor.getInt(columnNb);
            result = previousValue != newValue;
            cursor.moveToPosition(initialPosition);
        }

        return result;
    }

    /**
     * Subclasses must override this; on the base class `throw null` raises a NullPointerException.
     */
    public StringBuilder buildHeader(Context context, Cursor cursor, StringBuilder target) {
        throw null;
    }

}
