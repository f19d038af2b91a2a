package com.allevan.android.goevent.modules.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.allevan.android.goevent.goframework.search.GOSearchRecentSuggestionsProvider;
import com.allevan.signalfestival.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.ui.Screens;
import standin.content.ContentServer;

/** Search in the content (the search intent the system hands the app's search screen) and the recent queries. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    @Test
    public void searchAndRecentSuggestions() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            Screens.startApp();

            // shows (artists and events) matching in title, subtitle or description; the query's quote stays in the literal
            assertEquals(Arrays.asList("Festival opening"), search("first", 1282));
            assertEquals(Arrays.asList("The Northern Lights"), search("rock", 1283));
            assertEquals(Arrays.asList("Tent"), search("ten", 1285));
            assertEquals(Arrays.asList(), search("o'clock", 1281));

            Cursor recent = Screens.app().getContentResolver().query(
                    Uri.parse("content://" + GOSearchRecentSuggestionsProvider.authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                    null, null, new String[]{""}, null);
            StringBuilder queries = new StringBuilder();
            while (recent.moveToNext()) queries.append(recent.getString(recent.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY))).append(';');
            assertTrue(queries.toString(), queries.toString().contains("rock;") && queries.toString().contains("o'clock;"));
        }
    }

    private static List<Object> search(String query, int type) throws Exception {
        Bundle appData = new Bundle();
        appData.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", type);
        Intent intent = new Intent(Screens.app(), SearchActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, query).putExtra(SearchManager.APP_DATA, appData);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Screens.settle();
        return Screens.rows(activity).stream().filter(r -> r instanceof String).collect(Collectors.toList());
    }
}
