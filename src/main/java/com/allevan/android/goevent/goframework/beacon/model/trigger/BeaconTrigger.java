/*
 * Gson model for a beacon trigger: an id, an onEnter or onExit mode, a list of actions and a
 * range_time Integer. Gson cannot instantiate an abstract class by itself, so parsing the action
 * list relies on the BeaconAction adapter registered on BeaconFragment's Gson.
 */
package com.allevan.android.goevent.goframework.beacon.model.trigger;

import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.goframework.beacon.BeaconFragment;
import com.allevan.android.goevent.goframework.beacon.model.action.BeaconAction;

import java.util.ArrayList;

/**
 * Base class for all types of Beacon Triggers.
 */
public class BeaconTrigger implements BeaconFragment.BeaconItem {

    //
    // Enum
    //

    public enum TriggerMode {
        onEnter,
        onExit
    }

    //
    // Members.
    //

    @SerializedName("id")
    private String id;

    /**
     * Gson matches enum constants by name, so the JSON value must be exactly onEnter or onExit.
     */
    @SerializedName("mode")
    protected TriggerMode mode;

    @SerializedName("actions")
    private ArrayList<BeaconAction> actions;

    @SerializedName("range_time")
    protected Integer rangeTime;

}
