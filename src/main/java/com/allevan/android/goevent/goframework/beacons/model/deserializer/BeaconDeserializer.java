/*
 * Base for the beacon deserializers. readType returns the "type" string of a JSON object and
 * throws IllegalStateException for a non-object element, which the action and trigger
 * deserializers catch.
 */
package com.allevan.android.goevent.goframework.beacons.model.deserializer;

import com.google.gson.JsonElement;

public abstract class BeaconDeserializer {

    protected String readType( JsonElement jsonElement ) {

        return jsonElement.getAsJsonObject().get( "type" ).getAsString();
    }

}
