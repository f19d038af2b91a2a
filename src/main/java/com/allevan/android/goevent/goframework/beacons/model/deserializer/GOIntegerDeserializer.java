/*
 * Integer deserializer that returns null instead of throwing when a value cannot be read as an
 * integer.
 */
package com.allevan.android.goevent.goframework.beacons.model.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GOIntegerDeserializer implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

        try {
            // A fresh Gson has no custom adapters, so the call uses the built-in integer handling
            // and cannot recurse into this class.
            Gson gson = new Gson();

            return gson.fromJson( jsonElement, type );
        }
        catch ( JsonSyntaxException | NumberFormatException jsonException ) {
            // For example, "abc" fails and comes back as null, while 42 comes back as 42.
            return null;
        }
    }

}
