package com.allevan.android.goevent.goframework.cursor;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.CharUtils;

/**
 * Groups rows by the first character of a string column. Only A to Z get their own group; every
 * other character falls into the shared '#' group.
 */
public class AlphabeticalGrouper extends CursorGrouper<String> {

    private int columnIndex;

    // Buffer for accessing String values in the cursor
    private CharArrayBuffer buffer;

    public AlphabeticalGrouper(Cursor cursor, String columnName) {
        super(cursor);

        // One buffer is reused for every row, so reading a title does not create a new String each
        // time.
        buffer = new CharArrayBuffer(128);

        columnIndex = cursor.getColumnIndexOrThrow(columnName);
    }

    /**
     * Returns the section letter of the item to display.
     *
     * @param cursor The cursor to obtain the item from
     * @param position The index of the column holding the item's title
     * @return The section letter of the item, or '#' if it is not a letter from A to Z
     */
    private String getSectionLetter(Cursor cursor, int position) {
        // Get title of the item from cursor
        cursor.copyStringToBuffer(position, buffer);
        // Get letter from title and return that as string
        char[] input = { CharUtils.normalize(buffer.data[0]) };
        // The check is against uppercase A to Z only, so any character that CharUtils.normalize
        // leaves outside that range becomes '#'.
        if (!("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(input[0]) >= 0)) {
            input[0] = '#';
        }
        return new String(input);
    }

    @Override
    public String readValue(Cursor cursor) {
        return getSectionLetter(cursor, columnIndex);
    }

    @Override
    public boolean areSameGroup(String l1, String l2) {
        // A null value never matches, so it always starts a new group.
        return l1 != null && l1.equals(l2);
    }

    @Override
    public StringBuilder buildHeader(Context context, Cursor cursor, StringBuilder target) {
        // The target is cleared first, so a row that continues the previous letter gives an empty
        // header.
        target.setLength(0);
        if (isNewGroup()) {

            String label = readValue(cursor);
            if (!TextUtils.isEmpty(label)) {
                target.append(label);
            }
        }

        return target;
    }

}
