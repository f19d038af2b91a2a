package com.allevan.android.goevent.goframework.model

import android.content.Context
import android.database.Cursor
import com.allevan.android.goevent.gcframework.database.CursorUtils
import com.allevan.android.goevent.modules.base.discover.items.DiscoverItem
import java.util.Date

/** The artists of an event detail and its speakers are events whose source is the artist. */
typealias ArtistItem = Event3
typealias Speaker = Event3

/**
 * Event that references an Item and carries its own start and end dates and times.
 */
class Event3(
    id: Int,
    var source: Item? = null,
    var dateStart: Date? = null,
    var timeStart: Date? = null,
    var dateEnd: Date? = null,
    var timeEnd: Date? = null

    ) :
    DiscoverItem() {
    /**
     * The custom view type of the item
     */
    private val kind: Int = 3
    /**
     * Fixed at 3 for every Event3, including those used through the ArtistItem and Speaker
     * aliases.
     */
    override val viewType: Int
        get() = kind

    /** The artist the event references. */
    val artist: Item?
        get() = source

    /// --------------------------------------------------------------------------------------------------------------------------------
    /// Default item
    /// --------------------------------------------------------------------------------------------------------------------------------
    constructor(cursor: Cursor, context: Context) : this(CursorUtils.getInt(cursor, "Id")){
        // The Item is read from the same cursor row, so that row must hold the Item's columns as
        // well as the date and time columns below.
        source = Item(cursor, context)
        dateStart = CursorUtils.getDate(cursor, "DateStart")
        timeStart = CursorUtils.getTime(cursor, "TimeStart")
        dateEnd = CursorUtils.getDate(cursor, "DateEnd")
        timeEnd = CursorUtils.getTime(cursor, "TimeEnd")
    }




}
