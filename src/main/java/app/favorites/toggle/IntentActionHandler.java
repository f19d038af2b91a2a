/*
 * Handles a clicked link by launching the link's Intent through the subclass's launchIntent.
 */
package app.favorites.toggle;

import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.goframework.model.ActivityLink;

public abstract class IntentActionHandler extends ItemActionHandler {

    public abstract void launchIntent(Intent intent);

    @Override
    public void handleItemClick(Context context, ActivityLink link) {
        if (link == null) {
            return;
        }

        Intent intent = link.getIntent();
        if (intent == null) {
            return;
        }

        launchIntent(intent);
    }

}
