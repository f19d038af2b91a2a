/*
 * Records recent search queries for the platform's suggestion system under a fixed authority.
 */
package com.allevan.android.goevent.goframework.search;

import android.content.SearchRecentSuggestionsProvider;

public class GOSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {

  public final static String authority = "com.allevan.signalfestival" + ".searchSuggestions";

  public GOSearchRecentSuggestionsProvider() {
    // DATABASE_MODE_QUERIES stores only the query text, with no second display line.
    setupSuggestions(authority, DATABASE_MODE_QUERIES);
  }

}
