/*
 * Gson deserializer for BeaconTrigger that picks the concrete trigger class from the element's
 * "type" and parses the same element again with BeaconFragment.gson. Unknown types, and JSON that
 * fails to parse, fall back to a plain BeaconTrigger.
 */
package com.allevan.android.goevent.goframework.beacons.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.allevan.android.goevent.goframework.beacon.BeaconFragment;
import com.allevan.android.goevent.goframework.beacon.model.trigger.SimpleTrigger;
import com.allevan.android.goevent.goframework.beacon.model.trigger.BeaconTrigger;
import com.allevan.android.goevent.goframework.beacon.model.trigger.DateRangeTrigger;

import java.lang.reflect.Type;

public class GOBeaconTriggerTypeDeserializer extends BeaconDeserializer implements JsonDeserializer<BeaconTrigger> {

    @Override
    public BeaconTrigger deserialize( JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext ) throws JsonParseException {

        try {
            String triggerType = readType( jsonElement );

            switch ( triggerType ) {

                // "always" becomes SimpleTrigger and "datetime" becomes DateRangeTrigger.
                case "always":
                    return BeaconFragment.gson.fromJson( jsonElement, SimpleTrigger.class );

                case "datetime":
                    return BeaconFragment.gson.fromJson( jsonElement, DateRangeTrigger.class );

                default:
                    // Any other type, for example "weekly", gives a bare BeaconTrigger instance.
                    return new BeaconTrigger();

            }
        }
        catch ( JsonSyntaxException | IllegalStateException e ) {
            // Syntax errors and non-object elements give the same bare BeaconTrigger.
            return new BeaconTrigger();
        }
    }

}
