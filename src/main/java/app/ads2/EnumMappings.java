/*
 * Lookup tables for switch statements: indexing with an enum constant's ordinal yields a case
 * number starting at 1, and because the tables are filled through ordinal() they stay correct if
 * the enums are reordered. Any ad section left unassigned reads as 0. Every Ad.Screen value has an
 * entry, from Schedule at 1 to Undefined at 6.
 */
package app.ads2;

import app.ads.Ad;

public final class EnumMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[AdSettings.AdSection.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[AdSettings.AdSection.Discover.ordinal()] = 1;
        $EnumSwitchMapping$0[AdSettings.AdSection.Shows.ordinal()] = 2;
        $EnumSwitchMapping$0[AdSettings.AdSection.Events.ordinal()] = 3;
        $EnumSwitchMapping$0[AdSettings.AdSection.Artists.ordinal()] = 4;
        $EnumSwitchMapping$0[AdSettings.AdSection.Venues.ordinal()] = 5;
        $EnumSwitchMapping$1 = new int[Ad.Screen.values().length];
        $EnumSwitchMapping$1[Ad.Screen.Schedule.ordinal()] = 1;
        $EnumSwitchMapping$1[Ad.Screen.Discover.ordinal()] = 2;
        $EnumSwitchMapping$1[Ad.Screen.Artists.ordinal()] = 3;
        $EnumSwitchMapping$1[Ad.Screen.Events.ordinal()] = 4;
        $EnumSwitchMapping$1[Ad.Screen.Venues.ordinal()] = 5;
        $EnumSwitchMapping$1[Ad.Screen.Undefined.ordinal()] = 6;
    }
}
