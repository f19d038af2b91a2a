/*
 * Holds one static Gson instance that every caller shares for parsing beacon data. It has custom
 * deserializers for beacon triggers, beacon actions, UUIDs and Integers, and a fixed
 * year-to-seconds date pattern. The nested BeaconItem interface is the common supertype that both
 * trigger and action models implement.
 */
package com.allevan.android.goevent.goframework.beacon;

import android.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allevan.android.goevent.goframework.beacons.model.deserializer.GOBeaconActionTypeDeserializer;
import com.allevan.android.goevent.goframework.beacons.model.deserializer.GOBeaconTriggerTypeDeserializer;
import com.allevan.android.goevent.goframework.beacons.model.deserializer.GOIntegerDeserializer;
import com.allevan.android.goevent.goframework.beacons.model.deserializer.GOUUIDDeserializer;
import com.allevan.android.goevent.goframework.beacon.model.action.BeaconAction;
import com.allevan.android.goevent.goframework.beacon.model.trigger.BeaconTrigger;

import java.util.UUID;

/**
 * Fragment holding the shared Gson instance used to parse beacon triggers and actions.
 */
public class BeaconFragment<T> extends Fragment {

    //
    // Static members.
    //

    public static Gson gson = new GsonBuilder()
            .registerTypeAdapter(BeaconTrigger.class, new GOBeaconTriggerTypeDeserializer())
            .registerTypeAdapter(BeaconAction.class, new GOBeaconActionTypeDeserializer())
            .registerTypeAdapter(UUID.class, new GOUUIDDeserializer())
            .registerTypeAdapter(Integer.class, new GOIntegerDeserializer())
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    /**
     * Marker interface with no methods, so triggers and actions can be handled through one type.
     */
    public interface BeaconItem {

    }

}
