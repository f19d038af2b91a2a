/*
 * Specializes StyleViewModel for PTFormStyle by supplying the loader it needs. makeTemplateLoader
 * wraps the given IJsonConfigFetcher in a PTFormStyleConverter and does not use the Context.
 */
package com.telrenia.module.formmodule.form;

import android.content.Context;

import com.telrenia.module.formmodule.form.cache.PTFormStyleConverter;
import com.telrenia.module.formmodule.form.types.PTFormStyle;
import com.telrenia.module.ptcore.api.loader.ResourceLoader;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.base.StyleViewModel;

public final class FormTemplateProvider extends StyleViewModel<PTFormStyle> {

    @Override
    protected ResourceLoader<PTFormStyle> makeTemplateLoader(Context context, IJsonConfigFetcher fetcher) {
        return new PTFormStyleConverter(fetcher);
    }
}
