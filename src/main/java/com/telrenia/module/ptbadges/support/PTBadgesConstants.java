/*
 * Holds one shared string constant, the key named for badge ids.
 */
package com.telrenia.module.ptbadges.support;

public class PTBadgesConstants {
    public static final String DATA_BADGE_ID = "data.badgeId";
}
