/*
 * Carries one event entry for the discover list: an audio track and stream URL, venue, title and
 * description, four ordering numbers, four timestamps and a featured flag. The setters store
 * values and the getters return them with no checks, so null and any int are accepted. The only
 * logic is getViewType, which picks one of two row types from the featured flag.
 */
package com.allevan.android.goevent.modules.base.discover.items;

import com.allevan.android.goevent.goframework.audio.AudioType;

import java.util.Date;

public final class DiscoverEventItem extends DiscoverItem {
    private AudioType audioTrack;
    private String    streamUrl;
    private String    venue;
    private String    title;
    private String    description;
    /**
     * priority, count, rank and position are plain ints with no range checks, and any that is
     * never set reads as 0.
     */
    private int       priority;
    private int       count;
    private int       rank;
    private int       position;
    /**
     * Each Date is kept as the reference passed in, so changing a Date after setting it also
     * changes what its getter returns.
     */
    private Date      startTime;
    private Date      endTime;
    private Date      scheduledTime;
    private Date      updatedTime;
    /**
     * Has no getter, is read only by getViewType, and defaults to false.
     */
    private boolean   featured;

    /**************************************************
     * GETTERS / SETTERS ******************************
     **************************************************/
    public final void setAudioTrack(final AudioType pAudioTrack) {
        audioTrack = pAudioTrack;
    }

    public final String getVenue() {
        return this.venue;
    }

    public final void setDescription(final String pDescription) {
        description = pDescription;
    }

    public final void setTitle(final String pTitle) {
        title = pTitle;
    }

    public final void setRank(final int pRank) {
        rank = pRank;
    }

    public final void setPosition(final int pPosition) {
        position = pPosition;
    }

    public final Date getUpdatedTime() {
        return this.updatedTime;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final int getCount() {
        return this.count;
    }

    public final Date getStartTime() {
        return this.startTime;
    }

    public final Date getEndTime() {
        return this.endTime;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getRank() {
        return this.rank;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setStreamUrl(final String pStreamUrl) {
        streamUrl = pStreamUrl;
    }

    public final void setVenue(final String pVenue) {
        venue = pVenue;
    }

    public final void setPriority(final int pPriority) {
        priority = pPriority;
    }

    public final AudioType getAudioTrack() {
        return this.audioTrack;
    }

    public final String getStreamUrl() {
        return this.streamUrl;
    }

    public final Date getScheduledTime() {
        return this.scheduledTime;
    }

    public final void setScheduledTime(final Date pScheduledTime) {
        scheduledTime = pScheduledTime;
    }

    public final void setUpdatedTime(final Date pUpdatedTime) {
        updatedTime = pUpdatedTime;
    }

    public final void setStartTime(final Date pStartTime) {
        startTime = pStartTime;
    }

    public final void setCount(final int pCount) {
        count = pCount;
    }

    public final void setFeatured(final boolean pFeatured) {
        featured = pFeatured;
    }

    public final void setEndTime(final Date pEndTime) {
        endTime = pEndTime;
    }

    @Override
    public int getViewType() {
        // Featured events report type 3 and all others report 1. For example, after
        // setFeatured(true) this returns 3, while an item never flagged returns 1.
        return this.featured ? 3 : 1;
    }
}
