/*
 * Exposes the ArtistEvent alert mode as a shared constant.
 */
package app.artists;

public interface ArtistEventConstants {

    NotificationChannels.AlertMode ARTIST_EVENT = NotificationChannels.AlertMode.ArtistEvent;

}
