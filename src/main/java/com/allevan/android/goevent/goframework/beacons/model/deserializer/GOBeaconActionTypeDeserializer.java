/*
 * Gson deserializer for BeaconAction that reads the element's "type" and parses the same element
 * again, as the matching concrete class, with the shared BeaconFragment.gson. An unknown type, a
 * syntax error or a non-object element yields an empty MessageAction instead of an exception.
 */
package com.allevan.android.goevent.goframework.beacons.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.allevan.android.goevent.goframework.beacon.BeaconFragment;
import com.allevan.android.goevent.goframework.beacon.model.action.BeaconAction;
import com.allevan.android.goevent.goframework.beacon.model.action.MessageAction;
import com.allevan.android.goevent.goframework.beacon.model.action.UrlAction;

import java.lang.reflect.Type;

public class GOBeaconActionTypeDeserializer extends BeaconDeserializer implements JsonDeserializer<BeaconAction> {

    @Override
    public BeaconAction deserialize(
            JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext
    ) throws JsonParseException {

        try {
            String actionType = readType( jsonElement );

            switch ( actionType ) {

                case "open_url":
                    return BeaconFragment.gson.fromJson( jsonElement, UrlAction.class );

                case "alert":
                // "alert" and "notify" share MessageAction, while "open_url" above maps to
                // UrlAction.
                case "notify":
                    return BeaconFragment.gson.fromJson( jsonElement, MessageAction.class );

                default:
                    // For example, {"type":"banner"} yields a new, unpopulated MessageAction.
                    return new MessageAction();
            }
        }
        catch ( JsonSyntaxException | IllegalStateException e ) {
            // Syntax errors and non-object elements give the same empty MessageAction as an
            // unknown type.
            return new MessageAction();
        }
    }

}
