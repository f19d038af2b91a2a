/*
 * Builds a vertical pair of text lines from the same inflated row layout, each tinted with the
 * theme's list-cell text colours. setLine1 and setLine2 fill the lines and collapse any line whose
 * text is empty.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

/**
 * A view which displays two lines of text
 */
public class DetailItemView extends LinearLayout {
	
	private TextView line1View;
	private TextView line2View;
	
	public DetailItemView(final Context context){
		super(context);
		setOrientation(VERTICAL);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with attachToRoot false and then added by hand, so the row layout's own layout
		// params are kept when it is added to this LinearLayout.
		line1View = (TextView) inflater.inflate(R.layout.right_accessory_line, this, false);
		line1View.setTextColor(ThemeManager.getInstance(getContext()).getColorStateListOrNull("list_cell_text", "list_cell_text_pressed","list_cell_text_pressed"));
        addView(line1View);
		
		line2View = (TextView) inflater.inflate(R.layout.right_accessory_line, this, false);
		line2View.setTextColor(ThemeManager.getInstance(getContext()).getColorStateListOrNull("list_cell_text", "list_cell_text_pressed", "list_cell_text_pressed"));
        addView(line2View);
	}
	
	public void setLine1(String title){
		line1View.setText(title);
        // GONE rather than INVISIBLE, so a null or empty line takes no space and the other line
        // moves up into its place.
        line1View.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}
	
	public void setLine2(String content){
		line2View.setText(content);
        line2View.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
	}
	
}
