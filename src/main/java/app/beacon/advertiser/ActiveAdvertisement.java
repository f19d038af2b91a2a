/*
 * Holds one scheduled advertisement: its transmitter, beacon and source settings, the timing
 * values the scheduler reads, and a mutable flag that tells whether it is transmitting now.
 */
package app.beacon.advertiser;

import app.control.messages.PowerSettings;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconTransmitter;

public class ActiveAdvertisement {
    
    /**
     * The idle timeout is stored as startTime and the maximum runtime as offDuration, and the
     * scheduler reads them under those field names.
     */
    public ActiveAdvertisement(BeaconTransmitter transmitter, Beacon beacon, Long idleTimeout, Long maxRuntime, final Long syncInterval, final PowerSettings settings) {
        super();
        this.transmitter = transmitter;
        this.beacon = beacon;
        this.startTime = idleTimeout;
        this.offDuration = maxRuntime;
        this.syncInterval = syncInterval;
        this.settings = settings;
    }

    public final Long startTime;
    public final Long syncInterval;
    public final Long offDuration;
    public final PowerSettings settings;
    public final BeaconTransmitter transmitter;
    public final Beacon beacon;
    public boolean advertising = false;

    public boolean isActive() {
        return advertising;
    }
}
