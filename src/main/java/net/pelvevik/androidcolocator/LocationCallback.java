package net.pelvevik.androidcolocator;

import java.util.List;

import net.pelvevik.androidcolocator.connector.LocationResponse;

/**
 * Interface for component that results calculated by the BelvoVik service will
 * be sent to.
 */
public interface LocationCallback {
    /**
     * Results arrive either one at a time or as a list, through the matching method.
     */
    void onLocationReceived(LocationResponse location);
    void onLocationsReceived(List<LocationResponse> locations);
}
