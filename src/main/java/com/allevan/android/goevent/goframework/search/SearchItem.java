/*
 * Serializable wrapper that exposes a Searchable item's texts, rank, count, key and icon through
 * its own getters. Search code therefore handles one type whatever the wrapped class; subclasses
 * reach the item through the protected field.
 */
package com.allevan.android.goevent.goframework.search;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class SearchItem<T extends Searchable> implements Serializable {
    /**
     * Serializing the wrapper also serializes this item, so its class must be serializable.
     */
    protected T item;

    public SearchItem(T item) {
        this.item = item;
    }

    public String getTitle() {
        return item.getTitle();
    }

    public int getCount() {
        return item.getCount();
    }

    public String getSubtitle() {
        return item.getDescription();
    }

    public String getDescription() {
        return item.getSubtitle();
    }

    public int getRank() {
        return item.getRank();
    }

    public String getId() {
        return item.getKey();
    }

    public Drawable loadIcon(Context context) {
        return item.loadIcon(context);
    }

}
