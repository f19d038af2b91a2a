package com.telrenia.module.fancammodule.support;

import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.api.types.raw.Asset;

import kotlin.text.l_2;

public final class AssetUrlUtils {
    public static final String resolveAssetUrl(Asset asset) {
        String url = asset.getURL();
        return url != null ? l_2.a(url, "{MobileAppId}", PTCore.Companion.getInstance().getSubBrandId(), false, 4, null) : null;
    }
}
