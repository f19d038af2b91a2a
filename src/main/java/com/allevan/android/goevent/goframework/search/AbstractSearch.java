package com.allevan.android.goevent.goframework.search;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * items is kept by reference; the query and comparator stay fixed for the life of the search.
 */
public abstract class AbstractSearch<T extends SearchItem, V> {
  private List<T> items;
  private V query;
  private Comparator<T> comparator;

  public AbstractSearch(List<T> items, V query, Comparator<T> comparator) {
    this.items = items;
    this.comparator = comparator;
    this.query = query;
  }

  /**
   * Returns the list of items filtered and sorted
   *
   * @return the list of items filtered with the query and sorted with the comparator
   */
  public List<T> getSortedItems() {
    List<T> filteredList = filter(items, query);
    // Sorts the filter's result in place, so filter must return a modifiable list; equal items
    // keep their filtered order.
    Collections.sort(filteredList, comparator);
    return filteredList;
  }

  /**
   * Defines a method that filters a list of items using the filter query
   *
   * @return the items filtered
   */
  protected abstract List<T> filter(List<T> allItems, V query);

}
