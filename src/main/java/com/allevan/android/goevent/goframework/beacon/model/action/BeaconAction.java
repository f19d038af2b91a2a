package com.allevan.android.goevent.goframework.beacon.model.action;

import com.allevan.android.goevent.goframework.beacon.BeaconFragment;

/**
 * Abstract class to define all type of the Beacon Actions.
 */
public abstract class BeaconAction implements BeaconFragment.BeaconItem {

    /**
     * Protected because the class is abstract; only subclasses are created.
     */
    protected BeaconAction() {

    }

}
