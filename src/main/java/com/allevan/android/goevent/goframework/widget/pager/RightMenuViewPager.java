package com.allevan.android.goevent.goframework.widget.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the right menu's pages.
 */
public class RightMenuViewPager extends ViewPager {

	public RightMenuViewPager(Context context) {
		super(context);
	}

	public RightMenuViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
