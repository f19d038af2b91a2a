/*
 * Serves deep links for the "scantowin" route by returning the scan to win fragment built from
 * PTCore's Hub, the branch id the base handler passes in, and the config fetcher given at
 * construction.
 */
package com.telrenia.module.scantowin;

import com.telrenia.module.ptcore.Hub;
import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.base.PTBaseFragment;
import com.telrenia.module.ptcore.deeplink.PathDeeplinkHandler;

import java.util.Map;

/**
 * Deep-link handler for "scantowin" paths.
 */
public final class ScanToWinRoute extends PathDeeplinkHandler {
    private final IJsonConfigFetcher configFetcher;

    /**
     * @param configFetcher passed on to the scan to win fragment.
     */
    public ScanToWinRoute(IJsonConfigFetcher configFetcher) {
        super("scantowin", "platformEventId", "platformModuleId");
        this.configFetcher = configFetcher;
    }

    @Override
    public PTBaseFragment getFragment(String route, String eventId, String branchId, Map<String, String> params) {
        Hub hub = PTCore.Companion.getHub();
        // A null branch id throws IllegalArgumentException, so no fragment is built without one;
        // eventId and params are not used.
        if (branchId == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return PTScanToWinFragmentKtKt.newInstance(hub, branchId, this.configFetcher);
    }
}
