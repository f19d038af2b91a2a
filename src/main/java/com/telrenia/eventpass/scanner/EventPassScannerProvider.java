/*
 * Deep link handler bound to the path "eventpass/scanner" that answers with a container fragment
 * built from the PTCore hub and the fetcher given at construction.
 */
package com.telrenia.eventpass.scanner;

import com.telrenia.g.eventpass.FragmentFactoryKt;
import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.base.PTBaseFragment;
import com.telrenia.module.ptcore.deeplink.PathDeeplinkHandler;

import java.util.Map;

public final class EventPassScannerProvider extends PathDeeplinkHandler {

    private final IJsonConfigFetcher fetcher;

    public EventPassScannerProvider(IJsonConfigFetcher fetcher) {
        super("eventpass/scanner");
        this.fetcher = fetcher;
    }

    @Override
    public PTBaseFragment getFragment(
            String path,
            String title,
            String content,
            Map<String, String> params
    ) {
        // Path, title, content and params are all ignored, so every matching link gets the same
        // kind of fragment.
        return FragmentFactoryKt.createContainerFragment(PTCore.Companion.getHub(), fetcher, true);
    }
}
