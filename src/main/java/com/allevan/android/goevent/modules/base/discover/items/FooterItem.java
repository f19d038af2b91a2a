/*
 * A list item with no data that only reports view type 9.
 */
package com.allevan.android.goevent.modules.base.discover.items;

public final class FooterItem extends DiscoverItem {

    @Override
    public int getViewType() {
        return 9;
    }
}
