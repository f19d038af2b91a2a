package app.artists;

import android.os.Bundle;

import com.allevan.android.goevent.goframework.GOFragment;

/**
 * The router's destination under the top-level name some callers import
 * (web pages, ticket login): a {@link DeepLinkRouter.Destination}.
 */
public class Destination extends DeepLinkRouter.Destination {

    public Destination(final Class<? extends GOFragment> fragmentClass, final Bundle arguments) {
        super(fragmentClass, arguments);
    }

    public Class<? extends GOFragment> getClzz() {
        return fragmentClass;
    }
}
