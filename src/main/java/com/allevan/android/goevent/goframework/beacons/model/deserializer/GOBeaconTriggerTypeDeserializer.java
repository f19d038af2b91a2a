package com.allevan.android.goevent.goframework.beacons.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.allevan.android.goevent.goframework.beacon.BeaconJson;
import com.allevan.android.goevent.goframework.beacon.model.trigger.AlwaysTrigger;
import com.allevan.android.goevent.goframework.beacon.model.trigger.BeaconTrigger;
import com.allevan.android.goevent.goframework.beacon.model.trigger.DateTimeTrigger;

import java.lang.reflect.Type;

public class GOBeaconTriggerTypeDeserializer extends BeaconDeserializer implements JsonDeserializer<BeaconTrigger> {

    @Override
    public BeaconTrigger deserialize( JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext ) throws JsonParseException {

        try {
            String triggerType = readType( jsonElement );

            switch ( triggerType ) {

                case "always":
                    return BeaconJson.gson.fromJson( jsonElement, AlwaysTrigger.class );

                case "datetime":
                    return BeaconJson.gson.fromJson( jsonElement, DateTimeTrigger.class );

                default:
                    return new BeaconTrigger();

            }
        }
        catch ( JsonSyntaxException | IllegalStateException e ) {
            return new BeaconTrigger();
        }
    }

}
