/*
 * Deeplink handler that builds the check-in fragment. It passes "checkin" and "platformModuleId"
 * to its path handler base. On each request it fetches the hub and requires a platform module id.
 * It then creates the fragment with the stored enabled flag and config fetcher.
 */
package com.telrenia.module.ptcheckin;

import com.telrenia.module.ptcore.Hub;
import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.base.PTBaseFragment;
import com.telrenia.module.ptcore.deeplink.PathDeeplinkHandler;

import java.util.Map;

public final class CheckinFragmentFactory extends PathDeeplinkHandler {
    private final boolean enabled;
    private final IJsonConfigFetcher configFetcher;

    public CheckinFragmentFactory(boolean enabled, IJsonConfigFetcher configFetcher) {
        super("checkin", "platformModuleId");
        this.enabled = enabled;
        this.configFetcher = configFetcher;
    }

    @Override
    public PTBaseFragment getFragment(String lastPathSegment, String deeplinkUrl, String platformModuleId, Map<String, String> uriParams) {
        // The hub is fetched before the null check. Only platformModuleId is read, so the last
        // path segment, URL and other parameters do not affect the fragment.
        Hub hub = PTCore.Companion.getHub();
        if (platformModuleId == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        // The -1L argument is passed the same on every call.
        return PTCheckInFragmentFactoryKt.newInstance(hub, platformModuleId, -1L, this.enabled, configFetcher);
    }
}
