/*
 * Finds, by binary search over a cursor sorted ascending by readValue, the first row whose value
 * is not less than the target from getDefaultValue. Results are cached and cleared when the cursor
 * reports a change or an invalidation, through the observer registered in the constructor. The
 * cursor position is restored after each search. The return values are a row index, -2 when the
 * target precedes the first row, and -1 when every row precedes it.
 */
package com.allevan.android.goevent.goframework.cursor;

import android.database.Cursor;
import android.database.DataSetObserver;

public abstract class SortedCursorIndex<T> extends DataSetObserver {

    private Cursor cursor;

    // -3 means no position is cached
    private int cachedPosition;

    private T defaultValue;

    public SortedCursorIndex(Cursor cursor, T defaultValue) {
        this.cursor = cursor;
        this.defaultValue = defaultValue;

        cachedPosition = -3;

        if (cursor != null) {
            cursor.registerDataSetObserver(this);
        }
    }

    protected abstract T readValue(Cursor cursor);

    protected abstract int compareValues(T referenceValue, T targetValue);

    protected T getDefaultValue() {
        return defaultValue;
    }

    /**
     * For example, with rows [1,2,3,4,5]: a target of 3 returns 2, 0 returns -2, and 6 returns -1.
     * An empty cursor returns 0.
     */
    public final int findPosition() {
        if (cachedPosition != -3) {
            return cachedPosition;
        }

        Cursor cursor = this.cursor;
        T targetValue = getDefaultValue();
        int primitivePosition = cursor.getPosition();

        int size = cursor.getCount();
        int low = 0;
        int high = size;

        int half = size / 2;

        int position = half;
        while (position < high) {
            // Moving the shared cursor is why primitivePosition is restored below.
            cursor.moveToPosition(position);
            T currentValue = readValue(cursor);

            // The row value comes first, so a negative result means the row is still before the
            // target.
            int compare = compareValues(currentValue, targetValue);
            if (compare < 0) {
                if (++position >= size) {
                    // Target is the last index or out of luck
                    position = size;
                    break;
                }
                low = position;
            } else {
                if (compare == 0 && low == position) {
                    // Target found at the lower bound
                    break;
                }
                high = position;
            }
            position = (low + high) / 2;
        }

        // A 0 from the search is only valid if row 0 is not after the target; otherwise -2.
        if (size > 0) {
            if (position <= 0) {
                cursor.moveToPosition(0);
                T currentValue = readValue(cursor);
                if (compareValues(currentValue, targetValue) > 0) {
                    position = -2;
                }
            } else if (position >= size - 1) {
                // A position at or past the last row is re-checked against the last value: if
                // every row precedes the target, the result is -1.
                cursor.moveToPosition(this.cursor.getCount() - 1);
                T currentValue = readValue(cursor);
                if (position >= size || compareValues(currentValue, targetValue) < 0) {
                    position = -1;
                }
            }
        }

        cachedPosition = position;

        cursor.moveToPosition(primitivePosition);

        return position;
    }

    @Override
    public void onChanged() {
        super.onChanged();

        cachedPosition = -3;
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();

        cachedPosition = -3;
    }

}
