/*
 * Binds cursor rows to ListCell views. newView configures size, padding, subtitle lines and the
 * tag bar once, and attaches a holder of reusable StringBuilders. bindView fills header, title,
 * subtitles, tag colour and thumbnail from the current cursor row. Text comes from overridable
 * CursorAppender factories over the Title, Subtitle and Subtitle2 columns. The optional header
 * grouper is rebuilt whenever the cursor is replaced.
 */
package com.allevan.android.goevent.goframework.widget.list;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.goframework.cursor.CursorGrouper;
import com.allevan.android.goevent.goframework.format.ColumnAppender;
import com.allevan.android.goevent.goframework.format.CursorAppender;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.tags.TagCursorReader;
import com.allevan.android.goevent.goframework.widget.ListCell;
import app.artists.NotificationChannels;

public class CursorItemAdapter extends BaseCursorAdapter implements CursorBacked {

	// DEFAULT SETTINGS
	private static ListCell.CellSize defaultSize = ListCell.CellSize.Large;
	private static boolean defaultFlag = false;
	private static int defaultLines = 1;
	private ListCell.CellSize itemSize;
	/**
	 * Field initialisers call these overridable factories after the base constructor but before
	 * this constructor's body, so an override cannot rely on fields a subclass sets later. A null
	 * binder only skips that line of text in bindView.
	 */
	private CursorAppender titleBinder = createTitleBinder();
	private CursorAppender subtitleBinder = createSubtitleBinder();
	private CursorAppender subtitle2Binder = createSubtitle2Binder();
	private CursorGrouper<?> headerBinder;
	private final TagCursorReader tagColorSource;
	private boolean compact;
	private int subtitleLines;

	public CursorItemAdapter(Context context, Cursor cursor, String parentColumn) {
		this(context, cursor, parentColumn, defaultSize);
	}
	
	public CursorItemAdapter(Context context, Cursor cursor, String parentColumn, ListCell.CellSize size) {
		this(context, cursor, parentColumn, size, null);
	}
	
	public CursorItemAdapter(Context context, Cursor cursor, String parentColumn, ListCell.CellSize size, TagCursorReader tagColorSource) {
		this(context, cursor, parentColumn, size, tagColorSource, defaultFlag);
	}

	public CursorItemAdapter(Context context, Cursor cursor, String parentColumn, ListCell.CellSize size, TagCursorReader tagColorSource, boolean compact) {
		this(context, cursor, parentColumn, size, tagColorSource, compact, defaultLines);
	}

	public CursorItemAdapter(Context context, Cursor cursor, String parentColumn, ListCell.CellSize size, TagCursorReader tagColorSource, boolean compact, int subtitleLines) {
		// getColumnIndexOrThrow throws IllegalArgumentException when parentColumn is absent, so a
		// wrong column name fails at construction.
		super(context, cursor, cursor.getColumnIndexOrThrow(parentColumn));
		headerBinder = createHeaderBinder(cursor);
		itemSize = size;
		this.tagColorSource = tagColorSource;
		this.compact = compact;
		this.subtitleLines = subtitleLines;
	}

	/**
	 * Sub-classes can override to provide a specialised view
	 */
	protected ListCell createItemView(Context context) {
		return new ListCell(context);
	}
	
	protected String getIdColumn() {
		return "Id";
	}

	protected String getTypeColumn() {
		return "ObjectType";
	}
	
	/**
	 * The default returns no grouper, so there are no headers. A subclass can return a grouper to
	 * split rows into sections; it is created again on each cursor swap.
	 */
	@SuppressWarnings("rawtypes")
	public CursorGrouper<?> createHeaderBinder(Cursor cursor) {
		//Return null if no headers are needed
		return null;
	}

	public CursorAppender createTitleBinder() {
		return new ColumnAppender("Title");
	}
	
	public CursorAppender createSubtitleBinder() {
		return new ColumnAppender("Subtitle");
	}
	
	public CursorAppender createSubtitle2Binder() {
		return new ColumnAppender("Subtitle2");
	}

	/**
	 * One holder per cell, so its StringBuilders are reused across binds instead of being
	 * allocated for each row.
	 */
	private static class ViewHolder {
		public StringBuilder headerBuilder = new StringBuilder();
		public StringBuilder titleBuilder = new StringBuilder();
		public StringBuilder subtitleBuilder = new StringBuilder();
		public StringBuilder subtitle2Builder = new StringBuilder();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ListCell listCell = createItemView(context);
		listCell.setSize(itemSize);
		// Space for the tag bar exists only when a colour source was given, which matches the
		// check in bindView.
		listCell.setTagBarEnabled(tagColorSource != null);
    	listCell.setHorizontalPadding(compact);
		listCell.setSubtitleLineCount(subtitleLines);
    	listCell.setTag(new ViewHolder());
		return listCell;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ListCell cell = (ListCell) view;
    	ViewHolder viewHolder = (ViewHolder) view.getTag();
    	
    	//Header
		cell.setDividerVisible(true);
		if (headerBinder != null) {
			StringBuilder header = headerBinder.buildHeader(context, cursor, viewHolder.headerBuilder);
			cell.setHeader(header);
			// A non-empty header already separates this row from the section above, so the divider
			// is turned off.
			if (!TextUtils.isEmpty(header)) {
				cell.setDividerVisible(false);
			}
		} else {
			cell.setHeader(null);
			// Without grouping, the row at cursor position 0 has nothing above it to divide from.
			if (cursor.getPosition() == 0) {
				cell.setDividerVisible(false);
			}
		}
		
		//Title
		if (titleBinder != null) {
			StringBuilder title = viewHolder.titleBuilder;
			titleBinder.append(context, title, cursor);
	    	cell.setTitle(title);
		}
		
		//Subtitle
		if (subtitleBinder != null) {
			StringBuilder subtitle = viewHolder.subtitleBuilder;
			subtitleBinder.append(context, subtitle, cursor);
	    	cell.setSubtitle(subtitle);
		}
		
		//Subtitle2
		if (subtitle2Binder != null) {
			StringBuilder subtitle2 = viewHolder.subtitle2Builder;
			subtitle2Binder.append(context, subtitle2, cursor);
	    	cell.setSubtitle2(subtitle2);
		}
		
		// TAG
		if (tagColorSource != null) {
	    	cell.setTagBarColor(getTagColor(context, cursor));
		}
		
	    //IMAGE
    	loadImage(context, cursor, cell);
    }

	public int getTagColor(Context context, Cursor c) {
		// Only called when tagColorSource is non-null. The tag id read from the row is used
		// directly as the colour value.
		return tagColorSource.readTagId(context, c);
	}
    
    protected void loadImage(Context context, Cursor cursor, ListCell cell) {
    	// -1 marks a missing type. The thumbnail needs both the type and id columns. For example,
    	// ObjectType 4 and Id 17 give loadThumbnail(view, 4, 17, PhotoSuffix).
    	int objectType = -1;
		int typeColumnIndex = cursor.getColumnIndex(getTypeColumn());
		if (typeColumnIndex != -1) {
			objectType = cursor.getInt(typeColumnIndex);
		}
		if (objectType != -1) {
			if (objectType == 4) {
				// only touches the shared constants holder; the object type is passed on unchanged
				NotificationChannels.Constants constants = NotificationChannels.Constants;
			}
			int idColumnIndex = cursor.getColumnIndex(getIdColumn());
            if (idColumnIndex != -1) {
                ImageLoader.getInstance(context).loadThumbnail(cell.getImageView(), objectType,
                        cursor.getInt(idColumnIndex),
                        CursorUtils.getString(cursor, "PhotoSuffix"));
                // Returning here skips hideImage. hideImage runs for a missing type column, a
                // stored type of -1, or a missing id column.
                return;
            }
		}
		cell.hideImage();
    }

	@Override
	public void updateCursor(Cursor newCursor) {
		super.updateCursor(newCursor);
		// The grouper is built again for the new cursor and then handed that cursor through
		// setCursor.
		headerBinder = createHeaderBinder(newCursor);
		if (headerBinder != null) {
			headerBinder.setCursor(newCursor);
		}
	}
}
