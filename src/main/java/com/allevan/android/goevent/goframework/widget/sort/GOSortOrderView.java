package com.allevan.android.goevent.goframework.widget.sort;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.allevan.android.goevent.goframework.manager.FontHelper;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.cursor.CursorGrouper;
import com.allevan.android.goevent.goframework.cursor.SortedCursorIndex;
import com.allevan.signalfestival.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Widget similar to a RadioGroup, which displays a button for every possible
 * sort order. The user can only pick one sort order.
 */
public class GOSortOrderView extends SegmentedGroup {

    public interface CellFactory extends Serializable {
        CursorGrouper<?> createCell(Cursor cursor);
    }

    public static interface HeaderFactory extends Serializable {
        SortedCursorIndex<?> createHeader(Cursor cursor);
    }

    // interface used to inform the list view that the sort order has been
    // toggled

    public interface SortOrderListener {
        void onSortOrderSelected(SortOrderItem item);
    }

    /**
     * Serializable so it can be stored in a Bundle. Its factories therefore must be Serializable
     * too, which is why both factory interfaces extend it.
     */
    public static class SortOrderItem implements Serializable {

        public final String analyticsKey;
        /**
         * Also the key in indexByKey, so every item needs a distinct label id.
         */
        public final int labelResId;
        private final HeaderFactory headerFactory;
        private final int descriptionResId;
        private CellFactory cellFactory;

        public SortOrderItem(int labelResId, int audioDescriptionResId, String analyticsKey) {
            this(labelResId, audioDescriptionResId, analyticsKey, null);
        }

        /**
         * Returns null when the item was built without a header factory.
         */
        public SortedCursorIndex<?> createHeader(Cursor cursor) {
            return headerFactory != null ? headerFactory.createHeader(cursor) : null;
        }

        public SortOrderItem(int labelResId, int audioDescriptionResId, String analyticsKey, CellFactory cellFactory) {
            this(labelResId, audioDescriptionResId, analyticsKey, cellFactory, null);
        }

        public CursorGrouper<?> createCell(Cursor cursor) {
            return cellFactory != null ? cellFactory.createCell(cursor) : null;
        }

        public SortOrderItem(int labelResId, int audioDescriptionResId, String analyticsKey, CellFactory cellFactory, HeaderFactory headerFactory) {
            this.labelResId = labelResId;
            this.analyticsKey = analyticsKey;
            this.cellFactory = cellFactory;
            this.headerFactory = headerFactory;
            this.descriptionResId = audioDescriptionResId;
        }
    }

    // listener that's called when the user changes sort order
    private SortOrderListener sortOrderListener;

    // keep track of all the buttons we've created
    // this is used to apply the layout params and typeface to the buttons
    // after creation.
    private ArrayList<RadioButton> buttons;
    // mapping sort order keys to sparse indexes
    private SparseArray<Integer> indexByKey;
    // mapping sparse indexes to sort order items
    private SparseArray<SortOrderItem> itemsByIndex;
    // layout params are created only once, on the first layout pass
    private RadioGroup.LayoutParams buttonLayoutParams = null;
    // the view with the largest text will be used to render the layout params
    private int defaultIndex = 0;
    // broadcasted when the user toggles a new sort order
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        // Button ids equal the sort order indexes, so checkedId maps straight to the item. A
        // cleared check reports -1 and passes null. A listener must be set before the user taps.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            sortOrderListener.onSortOrderSelected(
                    itemsByIndex.get(checkedId));
        }
    };
    
    private Paint separatorPaint;

    public GOSortOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTintColor(ThemeManager.getInstance(getContext()).getColorValue("filterbar_button_selected"), ThemeManager.getInstance(getContext()).getColorValue("filterbar_text_selected"));

        setBackgroundColor(ThemeManager.getInstance(getContext()).getColorValue("transparent"));
        // ViewGroups skip onDraw by default; without this the separator line is never drawn.
        setWillNotDraw(false);
        setGravity(Gravity.CENTER);

        separatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        separatorPaint.setColor(ThemeManager.getInstance(getContext()).getColorValue("list_cell_separator"));
        separatorPaint.setStrokeWidth(getResources().getDimensionPixelSize(
                R.dimen.sort_order_separator_border_width));
        separatorPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * retrieve the currently selected sort order.
     * 
     * @return the item of the checked button, or null if none is checked
     */
    public SortOrderItem getSelectedSortOrderItem() {
        // Returns null when no button is checked (id -1). Requires setSortOrders to have been
        // called, since itemsByIndex is null before that.
        return itemsByIndex.get(getCheckedRadioButtonId());
    }

    /**
     * retrieve the number of sort orders that are currently used by this
     * widget.
     * 
     * @return the number of sort orders, 0 if none were set
     */
    public int getSortOrderCount() {
        return itemsByIndex == null ? 0 : itemsByIndex.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), separatorPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Button sizes are known only after a layout pass, so the shared params are built on the
        // first pass that has buttons.
        super.onLayout(changed, l, t, r, b);
        // create the layout params once
        if (buttonLayoutParams == null && buttons != null && buttons.size() > 0) {
            // defaultIndex points at the button with the longest label. Every button gets its
            // width plus padding, so all segments end up equally wide.
            View view = getChildAt(defaultIndex);
            buttonLayoutParams = new RadioGroup.LayoutParams(
                    // resize the view
                    view.getWidth()
                            + getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.sort_order_button_padding),
                    // preserve view's height
                    view.getHeight()
            );
            // A null typeface leaves the buttons on their default font.
            Typeface typeface = FontHelper.instance.loadTypeface(getContext(), R.font.app_font);
            for (RadioButton button : buttons) {
                button.setLayoutParams(buttonLayoutParams);
                if (typeface != null) {
                    button.setTypeface(typeface);
                }
            }
        }

    }

    /**
     * force fit the given sort order into the checked state of the widget,
     * without notifying the sort order listener.
     * 
     * @param item
     *            the sort order type to select.
     */
    public void setSelectedSortOrder(SortOrderItem item) {
        // The listener is removed while checking, so this programmatic change never reaches
        // sortOrderListener.
        setOnCheckedChangeListener(null);

        // The item must be one passed to setSortOrders. An unknown label id gives a null Integer,
        // and unboxing it throws.
        check(
                indexByKey.get(item.labelResId));

        setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Set the listener to be triggered once the user toggles a sort order.
     * 
     * @param sortOrderListener the sort order listener.
     */
    public void setSortOrderChangeListener(
            SortOrderListener sortOrderListener) {
        this.sortOrderListener = sortOrderListener;
    }

    /**
     * Add the given sort orders to available sort orders, one button each.
     * 
     * @param sortOrders the sort orders to offer
     */
    public void setSortOrders(SortOrderItem... sortOrders) {
        // Index i serves as both the button id and the key of its item in both maps.
        indexByKey = new SparseArray<Integer>(sortOrders.length);
        itemsByIndex = new SparseArray<>(sortOrders.length);
        buttons = new ArrayList<RadioButton>(sortOrders.length);

        // find the largest text
        int lastLargest = 0;

        String label;
        String description;
        for (int i = 0; i < sortOrders.length; i++) {
            label = TextManager.getInstance(getContext()).getText(sortOrders[i].labelResId);
            description = TextManager.getInstance(getContext()).getText(sortOrders[i].descriptionResId);
            // Strict > lets the first of several equally long labels win. With no sort orders,
            // defaultIndex keeps its previous value.
            if (label.length() > lastLargest) {
                lastLargest = label.length();
                defaultIndex = i;
            }
            addSortOrderButton(sortOrders[i], i, label, description);
        }

        // Attached only after all buttons exist, so adding them fires no selection.
        setOnCheckedChangeListener(checkedChangeListener);

        // make sure the appearance is up to date
        updateBackground();
    }

    /**
     * Add a new button that will offer the user the option to toggle the given
     * sort order when pressed.
     * 
     * @param item
     *            the sort order that should be added to the widget.
     * @param index
     *            the id of the new button
     * @param text
     *            the button's label
     * @param description
     *            the button's content description
     */
    private void addSortOrderButton(SortOrderItem item, int index,
            String text, String description) {
        // Inflated without a parent, so the layout's own params are dropped; onLayout later
        // assigns the shared ones.
        RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.sort_order_button, null);
        button.setText(text);
        // The plain index 0..n-1 is used as the view id. getCheckedRadioButtonId and itemsByIndex
        // both rely on it.
        button.setId(index);
        button.setContentDescription(description);

        addView(button);

        // map the type to the new index
        indexByKey.put(
                item.labelResId, index);
        buttons.add(button);
        // append suits this map because indexes arrive in ascending order.
        itemsByIndex.append(index, item);
    }
}
