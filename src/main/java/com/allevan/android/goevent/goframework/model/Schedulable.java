package com.allevan.android.goevent.goframework.model;

/**
 * A {@link Schedulable} is an item with an id, a kind, a title and a subtitle.
 */
public interface Schedulable {

    /**
     * @return The Id of the {@link Schedulable}
     */
    public int getId();

    /**
     * @return The kind of the {@link Schedulable}.
     */
    public int getKind();

    /**
     * @return The {@link Schedulable}'s title.
     */
    public String getTitle();

    /**
     * @return The {@link Schedulable}'s subtitle.
     */
    public String getSubtitle();

}
