package com.allevan.android.goevent.modules.timeline.model;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * A span of whole hours of the timeline, from {@link #getStart()} to {@link #getEnd()}.
 */
public class TimeRange {

    private final Date start;
    private final Date end;

    public TimeRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public long getHourCount() {
        return TimeUnit.MILLISECONDS.toHours(end.getTime() - start.getTime());
    }

    /** The start of the hour at the index within the range. */
    public Date getHour(int index) {
        return new Date(start.getTime() + TimeUnit.HOURS.toMillis(index));
    }

    public boolean contains(Date date) {
        return date != null && !date.before(start) && date.before(end);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimeRange)) {
            return false;
        }
        TimeRange other = (TimeRange) o;
        return start.equals(other.start) && end.equals(other.end);
    }

    @Override
    public int hashCode() {
        return 31 * start.hashCode() + end.hashCode();
    }
}
