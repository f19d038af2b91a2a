package com.allevan.android.goevent.goframework.beacon.model.trigger;

/**
 * Beacon trigger with no additional fields.
 */
public class SimpleTrigger extends BeaconTrigger {

}
