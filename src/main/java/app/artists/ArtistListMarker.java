/*
 * An empty interface with no members; implementing it adds no behaviour.
 */
package app.artists;

public interface ArtistListMarker {
}
