/*
 * Resolves an asset's URL by replacing every {MobileAppId} placeholder with the core instance's
 * sub-brand id; a null URL yields null.
 */
package com.telrenia.module.fancammodule.support;

import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.api.types.raw.Asset;


public final class AssetUrlUtils {
    public static final String resolveAssetUrl(Asset asset) {
        String url = asset.getURL();
        return url != null ? url.replace("{MobileAppId}", PTCore.Companion.getInstance().getSubBrandId()) : null;
    }
}
