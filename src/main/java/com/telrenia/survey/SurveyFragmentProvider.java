/*
 * Deeplink handler for the survey path that builds a survey form fragment from the core hub, the
 * parent id, the required id and its config fetcher. The base is also given the string
 * platformModuleId.
 */
package com.telrenia.survey;

import com.telrenia.survey.launcher.SurveyFormLauncherKt;
import com.telrenia.module.ptcore.Hub;
import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.base.PTBaseFragment;
import com.telrenia.module.ptcore.deeplink.PathDeeplinkHandler;

import java.util.Map;

public final class SurveyFragmentProvider extends PathDeeplinkHandler {
    private final IJsonConfigFetcher fetcher;

    public SurveyFragmentProvider(IJsonConfigFetcher fetcher) {
        super("survey", "platformModuleId");
        this.fetcher = fetcher;
    }

    @Override
    public PTBaseFragment getFragment(String path, String parentId, String id, Map<String, String> queryParams) {
        Hub hub = PTCore.Companion.getHub();
        // A null id throws before any fragment is built; path and query parameters are not used.
        if (id == null) throw new IllegalArgumentException("Required value was null.".toString());
        return SurveyFormLauncherKt.newInstance(hub, parentId, id, fetcher);
    }
}
