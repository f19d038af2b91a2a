/*
 * A trigger with start_date and end_date fields, parsed as Date using the pattern set on
 * BeaconFragment's Gson.
 */
package com.allevan.android.goevent.goframework.beacon.model.trigger;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DateRangeTrigger extends BeaconTrigger {

    @SerializedName("start_date")
    Date startDate;

    @SerializedName("end_date")
    private Date endDate;

}
