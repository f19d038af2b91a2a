/*
 * Maps a tab position to the fragment class shown there, or to null when no fragment is mapped.
 */
package app.artists;

import app.artist.detail.ArtistDetailFragment;
import app.ui.favorites.AlphabeticalTabFragment;
import app.venue.list.VenueDetailFragment;

import com.allevan.android.goevent.goframework.GOFragment;

public class ArtistTabFragments {

    public static Class<? extends GOFragment> fragmentClassForPosition(int position) {
        switch (position) {
            case 0: return ArtistDetailFragment.class;
            case 2: return AlphabeticalTabFragment.class;
            case 4: return VenueDetailFragment.class;
            // Positions 1 and 3, negative positions and positions past 4 land here, so callers
            // must handle null.
            default: return null;
        }
    }

}
