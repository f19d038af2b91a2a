/*
 * Flips an artist's favorite state. The current state is read from GOFavoriteManager, and the
 * favorite is then added or removed under type 2 and committed. The new state is copied onto the
 * Item and reported through onFavoriteStateChanged; subclasses supply that callback and
 * onArtistAction.
 */
package app.favorites.toggle;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.model.Item;

public abstract class ArtistFavoriteToggle {

    public final void toggleArtistFavorite(Context context, Item item) {
        // A null item does nothing, and the callback is not called.
        if (item == null) {
            return;
        }

        int id = item.getId();
        String title = item.getTitle();

        if (title == null) {
            // For example, id 42 with no title is stored as "Artist #42".
            title = "Artist #" + id;
        }

        // The state comes from the manager, not from item.isFavorite, so a stale item flag is
        // overwritten with the opposite of the stored state.
        boolean wasFavorite = GOFavoriteManager.Companion.from(context).isArtistFavorite(id);
        GOFavoriteManager.Editor editor = GOFavoriteManager.Companion.from(context).edit();

        if (wasFavorite) {
            editor.removeFavorite(title, 2, id);
        } else if (!wasFavorite) {
            editor.addFavorite(title, 2, id);
        }

        editor.commit();

        item.setFavorite(!wasFavorite);

        onFavoriteStateChanged(item.isFavorite());
    }

    public abstract void onFavoriteStateChanged(boolean favorite);

    public abstract void onArtistAction(Context context, Item item);

}
