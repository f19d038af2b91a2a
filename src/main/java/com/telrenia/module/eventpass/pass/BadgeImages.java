/*
 * Holds the two local badge images, background and frame, as static constants created once at
 * class load, so each getter returns the same instance every time.
 */
package com.telrenia.module.eventpass.pass;

import com.telrenia.g.eventpass.BadgeResources;
import com.telrenia.module.ptcore.models.PTImage;

public final class BadgeImages {
    private static final PTImage.Local badgeBackground = new PTImage.Local(BadgeResources.badgeqr_bg);
    private static final PTImage.Local badgeFrame = new PTImage.Local(BadgeResources.badgeqr_frame);

    public static final PTImage.Local getBadgeBackground() {
        return badgeBackground;
    }

    public static final PTImage.Local getBadgeFrame() {
        return badgeFrame;
    }
}
