/*
 * Style view model for fan cam styles whose template loader is a FanCamTemplateConverter over the
 * given fetcher.
 */
package com.telrenia.module.fancammodule.gallery.support;

import android.content.Context;

import com.telrenia.module.fancammodule.support.FanCamTemplateConverter;
import com.telrenia.module.fancammodule.types.PTFanCamStyle;
import com.telrenia.module.ptcore.api.loader.ResourceLoader;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.base.StyleViewModel;

public final class FanCamStyleLoaderFactory extends StyleViewModel<PTFanCamStyle> {
    /**
     * The context argument is ignored; only the fetcher reaches the converter.
     */
    @Override
    protected ResourceLoader<PTFanCamStyle> makeTemplateLoader(Context context, IJsonConfigFetcher fetcher) {
        return new FanCamTemplateConverter(fetcher);
    }
}
