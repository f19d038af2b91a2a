/*
 * A list item of view type 0 that carries its header text in a public field.
 */
package com.allevan.android.goevent.modules.base.discover.items;

public class SectionHeaderItem extends DiscoverItem {
    public String text;

    @Override
    public int getViewType() {
        return 0;
    }
}
