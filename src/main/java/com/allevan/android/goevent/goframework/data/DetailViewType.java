package com.allevan.android.goevent.goframework.data;

/**
 * The DetailViewType column of venue queries: 0 detail page, 1 schedule of the venue, -1 nothing to open.
 */
public enum DetailViewType {
    DETAIL(0), SCHEDULE(1), NONE(-1);

    private final int type;

    DetailViewType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
