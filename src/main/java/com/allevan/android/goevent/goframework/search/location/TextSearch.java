/*
 * Filters located search items by text. It keeps an item when its title, subtitle or description
 * contains the query after both are lowercased and stripped of accents. AbstractSearch then sorts
 * the kept items with the comparator.
 */
package com.allevan.android.goevent.goframework.search.location;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.allevan.android.goevent.goframework.search.AbstractSearch;

public class TextSearch<T extends LocatedSearchItem> extends AbstractSearch<T, String> {

  public TextSearch(List<T> entities, String query, Comparator<T> comparator) {
    // The query is lowercased here, so a null query throws NullPointerException at construction.
    super(entities, query.toLowerCase(), comparator);
  }

  private String normalize(String term) {
    // NFD splits accented letters into a base letter plus combining marks, which the regex
    // removes; for example, "Café" becomes "cafe".
    return Normalizer.normalize(term.toLowerCase(), Normalizer.Form.NFD)
        .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
  }

  /**
   * Returns the entities whose description, subtitle or title contains the query,
   * ignoring case and accents.
   */
  @Override
  protected List<T> filter(List<T> entities, String query) {

    List<T> filteredEntities = new ArrayList<T>();

    final String normalized = normalize(query);

    // An empty query matches every item, and a null title, subtitle or description throws in
    // normalize.
    for (T note : entities) {
      String description = normalize(note.getDescription());
      String subtitle = normalize(note.getSubtitle());
      String title = normalize(note.getTitle());
      if (description.contains(normalized) ||
          subtitle.contains(normalized) ||
          title.contains(normalized)) {
        filteredEntities.add(note);
      }
    }

    return filteredEntities;
  }

}
