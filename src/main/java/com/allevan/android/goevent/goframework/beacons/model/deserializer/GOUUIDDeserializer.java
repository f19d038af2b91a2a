/*
 * UUID deserializer that returns null when the string is not a valid UUID.
 */
package com.allevan.android.goevent.goframework.beacons.model.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.UUID;

public class GOUUIDDeserializer implements JsonDeserializer<UUID> {

    @Override
    public UUID deserialize( JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext ) throws JsonParseException {

        try {
            Gson gson = new Gson();

            // A fresh Gson with no custom adapters parses the element as UUID, whatever type was
            // requested.
            return gson.fromJson( jsonElement, UUID.class );
        }
        catch ( IllegalArgumentException e ) {
            // Only IllegalArgumentException maps to null; other failures still propagate.
            return null;
        }
    }

}
