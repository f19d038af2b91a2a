/*
 * Deeplink handler for the eventpass/badge path that answers every request with a container
 * fragment built from the core hub and the config fetcher it was given.
 */
package com.telrenia.module.eventpass.pass;

import com.telrenia.g.eventpass.FragmentFactoryKt;
import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.base.PTBaseFragment;
import com.telrenia.module.ptcore.deeplink.PathDeeplinkHandler;

import java.util.Map;

public final class BadgeFragmentProvider extends PathDeeplinkHandler {
    private final IJsonConfigFetcher fetcher;

    public BadgeFragmentProvider(IJsonConfigFetcher fetcher) {
        super("eventpass/badge");
        this.fetcher = fetcher;
    }

    /**
     * Path, parent id, id and query parameters are all ignored, so every match yields the same
     * kind of fragment.
     */
    @Override
    public PTBaseFragment getFragment(String path, String parentId, String id, Map<String, String> queryParams) {
        return FragmentFactoryKt.createContainerFragment(PTCore.Companion.getHub(), fetcher);
    }
}
