/*
 * Supplies StyleViewModel with its template loader by returning a new EventPassTemplateConverter
 * built on the given fetcher. The Context argument is not used.
 */
package com.telrenia.eventpass.scanner;

import android.content.Context;

import com.telrenia.eventpass.preload.EventPassTemplateConverter;
import com.telrenia.module.eventpass.models.PTEventPassTemplate;
import com.telrenia.module.ptcore.api.loader.ResourceLoader;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.base.StyleViewModel;

public final class EventPassLoaderFactory extends StyleViewModel<PTEventPassTemplate> {

    @Override
    protected ResourceLoader<PTEventPassTemplate> makeTemplateLoader(Context context, IJsonConfigFetcher fetcher) {
        return new EventPassTemplateConverter(fetcher);
    }
}
