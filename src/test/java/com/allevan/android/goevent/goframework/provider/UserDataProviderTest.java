package com.allevan.android.goevent.goframework.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Favourites storage: the favourite actions are written through the ContentResolver as AccountManager does;
 * the last action on an object wins, pending actions are found by must_sync, the server list replaces the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues action(int id, int type, boolean added, boolean mustSync) {
        ContentValues values = new ContentValues();
        values.put("object_id", id);
        values.put("type", type);
        values.put("timestamp", System.currentTimeMillis());
        values.put("must_sync", mustSync ? 1 : 0);
        values.put("added", added ? 1 : 0);
        return values;
    }

    private int count(String selection) {
        Cursor c = resolver.query(UserDataContract.FavoriteActionsEntry.CONTENT_URI, new String[]{"_id"}, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void lastActionPerObjectWinsAndSyncStateFollows() {
        resolver.insert(UserDataContract.FavoriteActionsEntry.CONTENT_URI, action(12, 0, true, true));
        resolver.insert(UserDataContract.FavoriteActionsEntry.CONTENT_URI, action(7, 2, true, true));
        resolver.insert(UserDataContract.FavoriteActionsEntry.CONTENT_URI, action(12, 0, false, true));
        // same id, other type: another object
        resolver.insert(UserDataContract.FavoriteActionsEntry.CONTENT_URI, action(12, 2, true, true));
        assertEquals(2, count("added = 1"));
        assertEquals(3, count("must_sync = 1 "));

        // sent to the server
        ContentValues synced = new ContentValues();
        synced.put("must_sync", 0);
        resolver.update(UserDataContract.FavoriteActionsEntry.CONTENT_URI, synced, null, null);
        assertEquals(0, count("must_sync = 1 "));

        // the server list replaces the local one
        resolver.delete(UserDataContract.FavoriteActionsEntry.CONTENT_URI, null, null);
        assertEquals(3, resolver.bulkInsert(UserDataContract.FavoriteActionsEntry.CONTENT_URI, new ContentValues[]{
                action(1, 0, true, false), action(2, 0, true, false), action(1, 0, true, false)}));
        assertEquals(2, count("added = 1"));
    }
}
