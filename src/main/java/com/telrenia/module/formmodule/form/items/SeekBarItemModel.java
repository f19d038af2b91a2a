/*
 * Epoxy list model for a labeled seek bar. Builder setters store two labels, a min offset, a max,
 * a progress value, a style template and a change listener; each setter marks a bit and calls
 * onMutation. On bind the model pushes these values into a SeekBarItemView. Adding the model to a
 * controller requires both labels. A full bind sets every value, while the bind that gets a
 * previous model touches only the values that differ. Unbind clears the view's listener, and the
 * item spans the whole grid row.
 */
package com.telrenia.module.formmodule.form.items;

import android.widget.SeekBar;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.telrenia.module.formmodule.form.types.PTScaleItemTemplate;
import com.telrenia.module.ptbadges.R;

import java.util.BitSet;

/**
 * Each interface setter, typed to return ScaleItemModelBuilder, only forwards to a matching
 * model-typed setter (setLow, setHigh or a name with a 2 suffix) that returns this model.
 */
public class SeekBarItemModel
        extends EpoxyModel<SeekBarItemView>
        implements GeneratedModel<SeekBarItemView>, ScaleItemModelBuilder {

    /**
     * Only whether these Epoxy listeners are present, not which instance they are, counts in
     * equals and hashCode; this class calls the bound and unbound ones, and only compares the two
     * visibility ones.
     */
    private OnModelBoundListener<SeekBarItemModel, SeekBarItemView> onBoundListener;
    private OnModelUnboundListener<SeekBarItemModel, SeekBarItemView> onUnboundListener;
    private OnModelVisibilityChangedListener<SeekBarItemModel, SeekBarItemView> onVisibilityChangedListener;
    private OnModelVisibilityStateChangedListener<SeekBarItemModel, SeekBarItemView> onVisibilityStateChangedListener;
    // Bits mark which attributes have been assigned: 0 low, 1 high, 2 min, 3 max, 4 progress, 5 style, 6 listener
    private final BitSet assignedAttributes = new BitSet(7);
    /**
     * The labels have no default; their setters reject null, and addTo rejects the model until
     * both setters have run.
     */
    private CharSequence low;
    private CharSequence high;
    /**
     * If their setters are never called, min, max and progress stay 0 and style and listener stay
     * null, and bind still pushes these defaults to the view.
     */
    private int min = 0;
    private int max = 0;
    private int progress = 0;
    private PTScaleItemTemplate style = null;
    private SeekBar.OnSeekBarChangeListener listener = null;

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_seekbar;
    }

    @Override
    public ScaleItemModelBuilder setMax(int max) {
        setMax2(max);
        return this;
    }

    @Override
    public ScaleItemModelBuilder setMinLabel(CharSequence minLabel) {
        setLow(minLabel);
        return this;
    }

    @Override
    public ScaleItemModelBuilder setMaxLabel(CharSequence maxLabel) {
        setHigh(maxLabel);
        return this;
    }

    /**
     * Labels, numbers and style are compared by value but every listener only by nullness, so two
     * models that differ only in which listener instance they hold are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SeekBarItemModel)) return false;
        if (!super.equals(o)) return false;

        SeekBarItemModel that = (SeekBarItemModel) o;

        if ((onBoundListener == null) != (that.onBoundListener == null)) {
            return false;
        }
        if ((onUnboundListener == null) != (that.onUnboundListener == null)) {
            return false;
        }
        if ((onVisibilityChangedListener == null) != (that.onVisibilityChangedListener == null)) {
            return false;
        }
        if ((onVisibilityStateChangedListener == null) != (that.onVisibilityStateChangedListener == null)) {
            return false;
        }
        if (low != null ? !low.equals(that.low) : that.low != null) {
            return false;
        }
        if (high != null ? !high.equals(that.high) : that.high != null) {
            return false;
        }
        if (min != that.min) {
            return false;
        }
        if (max != that.max) {
            return false;
        }
        if (progress != that.progress) {
            return false;
        }
        if (style != null ? !style.equals(that.style) : that.style != null) {
            return false;
        }
        return (listener == null) == (that.listener == null);
    }

    @Override
    public int hashCode() {
        // Mirrors equals so both stay consistent: each listener adds 1 when set and 0 when null,
        // so a set onBoundListener turns this step into 31 * result + 1.
        int result = super.hashCode();
        result = 31 * result + (onBoundListener != null ? 1 : 0);
        result = 31 * result + (onUnboundListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (low != null ? low.hashCode() : 0);
        result = 31 * result + (high != null ? high.hashCode() : 0);
        result = 31 * result + min;
        result = 31 * result + max;
        result = 31 * result + progress;
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SeekBarItemViewModel_{" +
                "low_CharSequence=" + low +
                ", high_CharSequence=" + high +
                ", min_Int=" + min +
                ", max_Int=" + max +
                ", progress_Int=" + progress +
                ", style_PTScaleItemTemplate=" + style +
                ", listener_OnSeekBarChangeListener=" + listener +
                "}" +
                super.toString();
    }

    @Override
    public void unbind(SeekBarItemView object) {
        // The unbound callback runs first, and then the view's seek bar listener is cleared so a
        // recycled view no longer calls this model's listener.
        super.unbind(object);
        if (onUnboundListener != null) {
            onUnboundListener.onModelUnbound(this, object);
        }
        object.setListener(null);
    }

    @Override
    public ScaleItemModelBuilder setMin(int min) {
        setMin2(min);
        return this;
    }

    public SeekBarItemModel setLow(CharSequence low) {
        // The null check comes before the bit and onMutation, so a rejected label leaves the model
        // and its assigned bits untouched.
        if (low == null) {
            throw new IllegalArgumentException("low cannot be null");
        }
        assignedAttributes.set(0);
        // onMutation lets the base class notice a change made after the model was added to a
        // controller.
        onMutation();
        this.low = low;
        return this;
    }

    public SeekBarItemModel setHigh(CharSequence high) {
        if (high == null) {
            throw new IllegalArgumentException("high cannot be null");
        }
        assignedAttributes.set(1);
        onMutation();
        this.high = high;
        return this;
    }

    @Override
    public EpoxyModel id(long id) {
        setId(id);
        return this;
    }

    @Override
    public ScaleItemModelBuilder setId(CharSequence key) {
        setIdText(key);
        return this;
    }

    public SeekBarItemModel setProgress2(int progress) {
        assignedAttributes.set(4);
        onMutation();
        this.progress = progress;
        return this;
    }

    @Override
    public ScaleItemModelBuilder setListener(SeekBar.OnSeekBarChangeListener listener) {
        setListener2(listener);
        return this;
    }

    public SeekBarItemModel setMin2(int min) {
        assignedAttributes.set(2);
        onMutation();
        this.min = min;
        return this;
    }

    @Override
    public ScaleItemModelBuilder setProgress(int progress) {
        setProgress2(progress);
        return this;
    }

    @Override
    public ScaleItemModelBuilder setStyle(PTScaleItemTemplate style) {
        setStyle2(style);
        return this;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        // The model is registered with the controller before the required bits are checked; high
        // is tested before low, so a model missing both reports high.
        super.addTo(controller);
        addWithDebugValidation(controller);
        if (!assignedAttributes.get(1)) {
            throw new IllegalStateException("A value is required for high");
        }
        if (!assignedAttributes.get(0)) {
            throw new IllegalStateException("A value is required for low");
        }
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, SeekBarItemView object, int position) {
        // Epoxy compares the model's current state with its state when it was added, so calling a
        // setter in between makes this check fail.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(SeekBarItemView object) {
        // Every attribute is pushed whether or not it was assigned: min goes to the view as its
        // progress offset, and progress goes through setProgressSilently.
        super.bind(object);
        object.setRightLabel(high);
        object.setProgressOffset(min);
        object.setLeftLabel(low);
        object.setMax(max);
        object.setProgressSilently(progress);
        object.setListener(listener);
        object.bindTemplate(style);
    }

    @Override
    public void bind(SeekBarItemView object, EpoxyModel previousModel) {
        // A previous model of another class gives nothing to diff against, so the full bind runs.
        if (!(previousModel instanceof SeekBarItemModel)) {
            bind(object);
            return;
        }
        SeekBarItemModel that = (SeekBarItemModel) previousModel;
        super.bind(object);
        if (high != null ? !high.equals(that.high) : that.high != null) {
            object.setRightLabel(high);
        }
        if (min != that.min) {
            object.setProgressOffset(min);
        }
        if (low != null ? !low.equals(that.low) : that.low != null) {
            object.setLeftLabel(low);
        }
        if (max != that.max) {
            object.setMax(max);
        }
        if (progress != that.progress) {
            object.setProgressSilently(progress);
        }
        // As in equals, the listener is pushed again only when one side is null and the other is
        // not.
        if ((listener == null) != (that.listener == null)) {
            object.setListener(listener);
        }
        if (style != null ? !style.equals(that.style) : that.style != null) {
            object.bindTemplate(style);
        }
    }

    @Override
    public void handlePostBind(SeekBarItemView object, int position) {
        // The bound callback runs before the check, so a callback that changes this model makes
        // the check fail.
        if (onBoundListener != null) {
            onBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public SeekBarItemModel setMax2(int max) {
        assignedAttributes.set(3);
        onMutation();
        this.max = max;
        return this;
    }

    public SeekBarItemModel setStyle2(PTScaleItemTemplate style) {
        assignedAttributes.set(5);
        onMutation();
        this.style = style;
        return this;
    }

    public SeekBarItemModel setListener2(SeekBar.OnSeekBarChangeListener listener) {
        assignedAttributes.set(6);
        onMutation();
        this.listener = listener;
        return this;
    }

    public SeekBarItemModel setId(long id) {
        super.id(id);
        return this;
    }

    public SeekBarItemModel setIdText(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the full span count makes the item fill a whole row, for example 3 of 3 spans
        // in a three-column grid.
        return totalSpanCount;
    }
}
