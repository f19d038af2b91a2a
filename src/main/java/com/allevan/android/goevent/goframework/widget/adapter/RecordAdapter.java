package com.allevan.android.goevent.goframework.widget.adapter;

import android.content.Context;
import android.os.Handler;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys;

import java.util.List;

/**
 * The records list adapter ({@link com.allevan.android.goevent.goframework.widget.list.RecordAdapter}) under this package's name.
 */
public class RecordAdapter extends com.allevan.android.goevent.goframework.widget.list.RecordAdapter {

	public RecordAdapter(Context context, List<PreferenceKeys.IdProvider> data, Handler handler) {
		super(context, data, handler);
	}
}
