package com.allevan.android.goevent.gcframework.widget.segmented;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

/**
 * This class allows to use a segmented control,
 * which is a more iOS alternative to a tab control.
 * Its aim is to provide a clean way to switch between a view and another.
 */
public class SegmentedBar extends LinearLayout implements View.OnClickListener {
	//constants
	public static final String TAG = SegmentedBar.class.getSimpleName();
	
	//callback
	public interface OnItemSelectedListener {
		public void onSegmentClicked(View anchor, int featureId);
        public void onBarAttached(SegmentedBar container);
	}
	
	/**
	 * May be null for clicks and notifySelected, but attachTo calls it without a check, so it must
	 * be set before attaching.
	 */
	private OnItemSelectedListener listener;
	
	public SegmentedBar(Context context, OnItemSelectedListener listener) {
		super(context);
        this.listener = listener;
        this.init();
	}
	
	
	private void init() {
		//we set up this bar as a horizontal container
		this.setOrientation(HORIZONTAL);
		this.setLayoutParams(
                new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                                            getResources().getDimensionPixelSize(
                                                R.dimen.filterbar_height))
		);
        this.setBackgroundColor(ThemeManager.getInstance(this.getContext()).getColorValue("barcontainer_background"));
	}

    /**
     * optionally override this in order to return your own view
     * @return new instance of view to be used as a menu item
     */
    protected View getSegmentedViewItem() {
        return new SegmentTab(getContext());
    }

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The clicked view's id is the tabId given to addSegment.
			listener.onSegmentClicked(v, v.getId());
		}
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}
	
	
	protected View addSegment(View segmentedTab, String name, int tabId, String contentDescription) {
		segmentedTab.setContentDescription(contentDescription);
		segmentedTab.setId(tabId);
		segmentedTab.setOnClickListener(this);
		segmentedTab.setPadding(0, 0, 0, 0);
		
		//we add this segment
		LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		params.gravity = Gravity.CENTER;
        // Only SegmentTab items get text, colour and size here. For SegmentTab items, name must be
        // non-null.
        if (segmentedTab instanceof SegmentTab) {
            ((SegmentTab)segmentedTab).setText(name.toUpperCase());
            ((SegmentTab)segmentedTab).setTextColor(
                    ThemeManager.getInstance(getContext()).
                            getColorStateList("barcontainer_text"));
            ((SegmentTab)segmentedTab).setGravity(Gravity.CENTER);
            ((SegmentTab)segmentedTab).setTextSize(
                    getResources().getDimensionPixelSize(R.dimen.text_small_alt));
        }
		this.addView(segmentedTab, params);
		return segmentedTab;
	}
	

    public View createSegment(String name,
                               int tabId,
                               String contentDescription) {
       return addSegment(getSegmentedViewItem(), name, tabId, contentDescription);
    }
	
	
	/**
	 * Notify selection with simple id
	 * @param tabId
	 */
	public void notifySelected(int tabId) {
		if (listener != null) {
			// The anchor is null on this path, so onSegmentClicked must accept a null view.
			listener.onSegmentClicked(null, tabId);
		}
	}
	
	
	/**
	 * Attach this container to a parent view at the top
	 * @param container
	 */
	public void attachTo(View container) {
		// Any other container type is ignored and the bar is not added.
		if (container instanceof FrameLayout) {
			this.attachToFrame((FrameLayout)container);
		}
		else if (container instanceof LinearLayout) {
			this.attachToLinear((LinearLayout)container);
		}
	}
	
	
	private void attachToFrame(FrameLayout container) {
        // onBarAttached runs before the child count is checked, so segments created in that
        // callback still count. A bar with no segments is never added.
        listener.onBarAttached(this);
        if (getChildCount() > 0) {
			int height = this.getContext().getResources().getDimensionPixelSize(R.dimen.filterbar_height);
			int count = container.getChildCount();
		
			
			// Existing children are pushed down by the bar height so the top-gravity bar does not
			// cover them. This assumes they all carry FrameLayout.LayoutParams. It is done before
			// the bar itself is added, so the bar keeps a zero margin.
			for (int i = 0; i < count; ++i) {
				((FrameLayout.LayoutParams)container.getChildAt(i).
						getLayoutParams()).topMargin = height;
			}
			
			container.addView(this,
					new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
								height,
									Gravity.TOP)
			);
		}
	}
	
	
	private void attachToLinear(LinearLayout container) {
        listener.onBarAttached(this);
        if (getChildCount() > 0) {
			int height = this.getContext().getResources().getDimensionPixelSize(R.dimen.filterbar_height);
           		
			//first index as we are at top
				container.addView(this, 0,
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
	}
}
