/*
 * Maps each FavoritesRequest constant, by ordinal, to a small int: SYNC to 1, LIST to 2,
 * FRIENDS_FAVORITE to 3, and any other constant to 0. Both arrays hold the same mapping and are
 * filled once, when the class loads.
 */
package com.allevan.android.goevent.modules.base.favorites;

public final class FavoritesSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[FavoritesRequest.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[FavoritesRequest.SYNC.ordinal()] = 1;
        $EnumSwitchMapping$0[FavoritesRequest.LIST.ordinal()] = 2;
        $EnumSwitchMapping$0[FavoritesRequest.FRIENDS_FAVORITE.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[FavoritesRequest.values().length];
        $EnumSwitchMapping$1[FavoritesRequest.SYNC.ordinal()] = 1;
        $EnumSwitchMapping$1[FavoritesRequest.LIST.ordinal()] = 2;
        $EnumSwitchMapping$1[FavoritesRequest.FRIENDS_FAVORITE.ordinal()] = 3;
    }
}
