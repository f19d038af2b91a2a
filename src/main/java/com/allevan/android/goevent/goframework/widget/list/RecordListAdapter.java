package com.allevan.android.goevent.goframework.widget.list;

import android.content.Context;
import android.os.Handler;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.android.goevent.goframework.widget.ListCell;

import java.util.List;

/**
 * A list of records whose subclasses give the texts as getItemTitle / getItemSubtitle and the cell as createListCell.
 */
public class RecordListAdapter<T extends PreferenceKeys.IdProvider> extends AdAwareAdapter<T> {

	public RecordListAdapter(Context context, List<T> data, Handler handler) {
		super(context, data, handler);
	}

	protected String getItemTitle(ParsedRecord item) {
		return super.getTitle(item);
	}

	protected String getItemSubtitle(ParsedRecord item) {
		return super.getSubtitle(item);
	}

	@Override
	protected String getTitle(ParsedRecord parsedRecord) {
		return getItemTitle(parsedRecord);
	}

	@Override
	protected String getSubtitle(ParsedRecord parsedRecord) {
		return getItemSubtitle(parsedRecord);
	}

	protected ListCell createListCell(Context context, int viewType) {
		return super.createItemView(context, viewType);
	}

	@Override
	protected ListCell createItemView(Context context, int viewType) {
		return createListCell(context, viewType);
	}
}
