/*
 * A list item of view type 2 that carries a public caption string.
 */
package com.allevan.android.goevent.modules.base.discover.items;

public class DividerItem extends DiscoverItem {
    public String caption;

    @Override
    public int getViewType() {
        return 2;
    }
}
