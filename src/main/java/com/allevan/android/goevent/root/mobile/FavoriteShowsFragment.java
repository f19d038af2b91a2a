/*
 * Builds the loader behind the favourite-shows list. When an activity is attached, it formats one
 * SQL query over ShowsExtended joined to Venues, restricted to the show ids held by
 * GOFavoriteManager, and hands the query to a RowCursorLoader.
 */
package com.allevan.android.goevent.root.mobile;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.Loader;

import com.allevan.android.goevent.goframework.data.RowCursorLoader;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;

import java.util.Locale;

/**
 * Fragment designed to display favorited shows
 */

public class FavoriteShowsFragment extends GOFavoritesFragment
{

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        String tmpQuery = null;

        if(getActivity() != null)
        {
            // The favourite ids are joined with ", " into the IN list. Locale.US keeps the
            // formatting independent of the device locale, and "%%" is the escaped percent sign
            // that LIKE needs. A show with no time_end ends 75 minutes after it starts, and
            // DATETIME carries the date over, so a 23:00 start gives 00:15 on the next day.
            // TitleOrder drops "the " so those titles sort by their next word.
            tmpQuery = String.format(Locale.US, "SELECT ShowsExtended._id AS Id, ShowsExtended.object_type AS ObjectType, ShowsExtended.object_id AS ObjectId, ShowsExtended.ref_date AS ShowDateStart, ShowsExtended.date_start AS DateStart, ShowsExtended.time_start AS TimeStart, CASE WHEN ShowsExtended.time_end IS NULL THEN DATE(DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes')) ELSE ShowsExtended.date_end END AS DateEnd, CASE WHEN ShowsExtended.time_end IS NULL THEN TIME(ShowsExtended.time_start, '+75 minutes') ELSE ShowsExtended.time_end END AS TimeEnd, ShowsExtended.object_title AS Title, Venues.title AS Subtitle, ShowsExtended.object_photo_suffix AS PhotoSuffix, ShowsExtended.tags AS Tags, 1 AS TagType, CASE WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') ELSE LOWER(ShowsExtended.object_title) END AS TitleOrder FROM ShowsExtended, Venues WHERE ShowsExtended._id IN (%1$s) AND ShowsExtended.venue_id = Venues._id ORDER BY ShowDateStart ASC, CASE WHEN DateStart IS NULL THEN ShowDateStart ELSE DateStart END ASC, TimeStart ASC, TitleOrder COLLATE LOCALIZED ASC", TextUtils.join(", ", GOFavoriteManager.from(getContext()).getShowIds()));

            return new RowCursorLoader(getContext(), tmpQuery, null);
        }
        // Without an activity no query is built and no loader is returned.
        return null;
    }
}
