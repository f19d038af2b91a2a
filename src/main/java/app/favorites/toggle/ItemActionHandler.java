/*
 * Base for link click handlers that subclasses complete with performAction.
 */
package app.favorites.toggle;

import android.content.Context;

import com.allevan.android.goevent.goframework.model.ActivityLink;

public abstract class ItemActionHandler {

    public abstract void performAction(Context context, ActivityLink link);

    /**
     * A null link is ignored; any other link is passed to performAction.
     */
    public void handleItemClick(Context context, ActivityLink link) {
        if (link == null) {
            return;
        }

        performAction(context, link);
    }

}
