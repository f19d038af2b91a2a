package app.artists;

public interface ArtistEventConstants {

    ArtistListConfig.EventType ARTIST_EVENT = ArtistListConfig.EventType.ArtistEvent;

}
