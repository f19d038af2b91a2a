/*
 * Binds ParsedRecord items to ListCell rows for the array-backed adapters. bindView sets a header
 * from the record title, the three text lines from the Title, Subtitle and Subtitle2 fields, a tag
 * bar keyed by the record type, and a thumbnail. Subclasses change the text or id by overriding
 * the getters, and change the cell class through createItemView.
 */
package com.allevan.android.goevent.goframework.widget.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.android.goevent.goframework.widget.ListCell;
import app.artists.NotificationChannels;

import java.util.List;

public class ItemAdapter<T extends PreferenceKeys.IdProvider> extends TypedArrayAdapter<T> {
	
	protected static ListCell.CellSize defaultSize = ListCell.CellSize.Large;
	protected static boolean defaultFlag = false;
	protected static int defaultLines = 1;
	protected ListCell.CellSize itemSize;
	protected boolean compact;
	protected int subtitleLineCount;

	public ItemAdapter(Context context, List<T> data, ListCell.CellSize size, boolean compact, int subtitleLineCount) {
		super(context, data);
		this.itemSize = size;
		this.compact = compact;
		this.subtitleLineCount = subtitleLineCount;
	}

	/**
	 * Sub-classes can override to provide a specialised view
	 */
	protected ListCell createItemView(final Context context, int viewType) {
		return new ListCell(context);
	}

	protected String getTitle(ParsedRecord parsedRecord) {
		return parsedRecord.get("Title");
	}
	
	protected String getSubtitle(ParsedRecord parsedRecord) {
		return parsedRecord.get("Subtitle");
	}

	protected String getSubtitle2(ParsedRecord parsedRecord) {
		return parsedRecord.get("Subtitle2");
	}

	/**
	 * Provides the value to be passed to ImageLoader in the call to loadThumbnail(...)
	 */
	protected int getItemId(ParsedRecord parsedRecord) {
		String objectId = parsedRecord.get("ObjectId");
		// Prefers ObjectId and falls back to Id, e.g. ObjectId "" with Id "42" gives 42. A missing
		// or non-numeric value makes Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(TextUtils.isEmpty(objectId) ? parsedRecord.get("Id"): objectId);
	}

	protected String getPhotoSuffix(ParsedRecord parsedRecord) {
		return parsedRecord.get("PhotoSuffix");
	}

	public void bindView(final Context context, View view, int position, int viewType) {
		Object object = getItem(position);
		// Rows that are not a ListCell holding a ParsedRecord, such as ad rows, are left
		// untouched.
		if (view instanceof ListCell && object instanceof ParsedRecord) {
			ListCell cell = (ListCell) view;
			ParsedRecord parsedRecord = (ParsedRecord) object;
			cell.setDividerVisible(true);
			// The record's own title becomes the section header. This is separate from the Title
			// field used for the cell's title line.
			String tmpTitle = parsedRecord.getTitle();
			if (!TextUtils.isEmpty(tmpTitle)) {
				cell.setHeader(tmpTitle);
				cell.setDividerVisible(false);
			} else {
				cell.setHeader(null);
				if (position == 0) {
					cell.setDividerVisible(false);
				}
			}
			cell.setTitle(getTitle(parsedRecord));
			cell.setSubtitle(getSubtitle(parsedRecord));
			cell.setSubtitle2(getSubtitle2(parsedRecord));
			int objectType = parsedRecord.getType();
			// only touches the shared constants holder
			NotificationChannels.Constants constants = NotificationChannels.Constants;
			// Type 0 turns the tag bar off. Any other type is passed directly as the bar's colour
			// value.
			cell.setTagBarEnabled(objectType != 0);
			cell.setTagBarColor(objectType);
			loadImage(context, parsedRecord, cell);
		}
	} 
	
	private void loadImage(Context context, ParsedRecord parsedRecord, ListCell cell){
		int objectType = parsedRecord.getType();

		// Type -1 hides the image. Every other type loads a thumbnail using getItemId and
		// getPhotoSuffix.
		if (objectType != -1) {
			if (objectType == 4) {
				// only touches the shared constants holder; the object type is passed on unchanged
				NotificationChannels.Constants constants = NotificationChannels.Constants;
			}
			ImageLoader.getInstance(context).loadThumbnail(cell.getImageView(), objectType,
					getItemId(parsedRecord),
					getPhotoSuffix(parsedRecord));
		} else {
			cell.hideImage();
		}
	}
}
