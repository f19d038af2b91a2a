package com.telrenia.module.ptcore.base;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.api.Session;
import com.telrenia.module.ptcore.api.loader.ResourceLoader;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.media.MediaLoader;

import kotlin.coroutines.Continuation;

public abstract class StyleViewModel<StyleTemplate> extends ViewModel {
    private final PTCore core = PTCore.Companion.getInstance();
    private ResourceLoader<StyleTemplate> templateLoader;
    private IJsonConfigFetcher templateFetcher;

    public StyleViewModel() {
    }

    protected final Context context() {
        return this.core.getContext();
    }

    protected final Session getApi() {
        return PTCore.getSession$default(this.core, null, 1, null);
    }

    protected final PTCore getCore() {
        return this.core;
    }

    protected final MediaLoader ml() {
        return this.core.getMediaProvider();
    }

    public final IJsonConfigFetcher getTemplateFetcher() {
        return this.templateFetcher;
    }

    public final Object getStyleTemplate(Continuation<? super StyleTemplate> continuation) {
        ResourceLoader<StyleTemplate> resourceLoader = this.templateLoader;
        if (resourceLoader != null) {
            return resourceLoader.load(continuation);
        }
        return null;
    }

    protected abstract ResourceLoader<StyleTemplate> makeTemplateLoader(Context context, IJsonConfigFetcher jsonConfigFetcher);

    public final IJsonConfigFetcher getTemplateFetcher$ptcore_release() {
        return this.templateFetcher;
    }

    public final ResourceLoader<StyleTemplate> getTemplateLoader$ptcore_release() {
        return this.templateLoader;
    }

    /** Stores the fetcher and rebuilds the template loader from it (null clears the loader). */
    public final void setTemplateFetcher$ptcore_release(IJsonConfigFetcher value) {
        ResourceLoader<StyleTemplate> makeTemplateLoader;
        if (value != null) {
            makeTemplateLoader = makeTemplateLoader(context(), value);
        } else {
            makeTemplateLoader = null;
        }
        this.templateLoader = makeTemplateLoader;
        this.templateFetcher = value;
    }

    public final void setTemplateLoader$ptcore_release(ResourceLoader<StyleTemplate> resourceLoader) {
        this.templateLoader = resourceLoader;
    }
}
