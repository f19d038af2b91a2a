/*
 * List placeholder with no data whose id is always the constant 9.
 */
package app.ads2;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys.IdProvider;

public final class SpacerItem implements IdProvider {
    @Override
    public int getId() {
        return 9;
    }
}
