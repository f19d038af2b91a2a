/*
 * Holds start, end and last-modified dates as public Serializable fields, with no behaviour.
 */
package com.allevan.android.goevent.goframework.manager.model;

import java.io.Serializable;
import java.util.Date;

public class Timestamps implements Serializable {
    public Date startDate;
    public Date endDate;
    public Date lastModified;
}
