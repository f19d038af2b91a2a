/*
 * Flips an event's favorite state. The current state is read from GOFavoriteManager, and the
 * favorite is then added or removed under type 0 and committed. The new state is copied onto the
 * Event2 and reported through onFavoriteStateChanged; subclasses supply that callback and
 * onEventAction.
 */
package app.favorites.toggle;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.model.Event2;

public abstract class EventFavoriteToggle {

    public final void toggleEventFavorite(Context context, Event2 event) {
        // A null event does nothing, and the callback is not called.
        if (event == null) {
            return;
        }

        int id = event.getId();
        String title = event.getTitle();

        if (title == null) {
            // For example, id 7 with no title is stored as "Event #7".
            title = "Event #" + id;
        }

        // The state comes from the manager, not from the event's own flag.
        boolean wasFavorite = GOFavoriteManager.Companion.from(context).isEventFavorite(id);
        GOFavoriteManager.Editor editor = GOFavoriteManager.Companion.from(context).edit();

        if (wasFavorite) {
            editor.removeFavorite(title, 0, id);
        } else if (!wasFavorite) {
            editor.addFavorite(title, 0, id);
        }

        editor.commit();

        event.setFavorite(!wasFavorite);

        onFavoriteStateChanged(event.isFavorite());
    }

    public abstract void onFavoriteStateChanged(boolean favorite);

    public abstract void onEventAction(Context context, Event2 event);

}
