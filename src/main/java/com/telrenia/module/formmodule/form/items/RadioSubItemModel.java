/*
 * Describes one radio option row of a form for an Epoxy list and pushes it into a RadioSubItem.
 * Setters call onMutation, mark their slot in assignedFlags and store the value, and addTo demands
 * an option string. Binding sets the listener, template, checked state and option text: all of
 * them at once, or only those that differ from a previous model of this class. handlePostBind
 * fires the bound callback and checks the model, and unbind clears the listener.
 */
package com.telrenia.module.formmodule.form.items;

import android.widget.CompoundButton;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.telrenia.module.formmodule.form.types.PTMultiItemTemplate;
import com.telrenia.resources.R;

import java.util.BitSet;

public class RadioSubItemModel extends EpoxyModel<RadioSubItem> implements GeneratedModel<RadioSubItem>, RadioSubItemModelBuilder {
    // Which attributes have been assigned, by index; index 0 (option) is required
    private final BitSet assignedFlags = new BitSet(4);
    /**
     * Required: null until assignOption, which rejects null, and addTo throws if it was never set.
     */
    private String option;
    private PTMultiItemTemplate style;
    /**
     * Compared by value in equals and in the diff bind, and adds 1 to the hash when true.
     */
    private boolean selected;
    /**
     * Counts in equals, hashCode and the diff bind only by being null or not.
     */
    private CompoundButton.OnCheckedChangeListener listener;
    /**
     * Optional callbacks: the bound one runs in handlePostBind and the unbound one in unbind;
     * equals checks all four for presence only.
     */
    private OnModelBoundListener<RadioSubItemModel, RadioSubItem> boundListener;
    private OnModelUnboundListener<RadioSubItemModel, RadioSubItem> unboundListener;
    private OnModelVisibilityStateChangedListener<RadioSubItemModel, RadioSubItem> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<RadioSubItemModel, RadioSubItem> visibilityChangedListener;

    public RadioSubItemModel() {
        this.style = null;
        this.selected = false;
        this.listener = null;
    }

    @Override
    public void unbind(RadioSubItem object) {
        // The unbound callback sees the view before its listener is cleared, so a recycled row
        // keeps no listener from this model.
        super.unbind(object);
        OnModelUnboundListener<RadioSubItemModel, RadioSubItem> unboundListener = this.unboundListener;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
        object.setListener(null);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RadioSubItemModel)) return false;
        // The base comparison comes first and covers shared state such as the id.
        if (!super.equals(o)) return false;
        RadioSubItemModel that = (RadioSubItemModel) o;
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if (option != null ? !option.equals(that.option) : that.option != null) {
            return false;
        }
        if (style != null ? !style.equals(that.style) : that.style != null) {
            return false;
        }
        // A change in selection alone makes two models unequal, so Epoxy rebinds the row.
        if (selected != that.selected) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields of equals by 31, with a true selection or a set listener adding 1.
        // Example: base 0, no callbacks, option hash 7, no style, selected true and no listener
        // give 7, 217, 6728, then 208568.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (option != null ? option.hashCode() : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + (selected ? 1 : 0);
        result = 31 * result + (listener != null ? 1 : 0);

        return result;
    }

    @Override
    public String toString() {
        return "RadioSubItemModel_{" +
                "option_String=" + option +
                ", style_PTMultiItemTemplate=" + style +
                ", selected_Boolean=" + selected +
                ", listener_OnCheckedChangeListener=" + listener +
                "}" + super.toString();
    }

    @Override
    public EpoxyModel id(long id) {
        this.assignId(id);
        return this;
    }

    /**
     * Epoxy turns the text into the numeric id, so equal strings give equal ids.
     */
    public RadioSubItemModelBuilder setId(CharSequence id) {
        this.assignIdText(id);
        return this;
    }

    public RadioSubItemModel assignId(long id) {
        super.id(id);
        return this;
    }

    public RadioSubItemModel assignIdText(CharSequence id) {
        super.id(id);
        return this;
    }

    public RadioSubItemModelBuilder setListener(CompoundButton.OnCheckedChangeListener listener) {
        this.assignListener(listener);
        return this;
    }

    /**
     * Null is allowed and still marks bit 3.
     */
    public RadioSubItemModel assignListener(CompoundButton.OnCheckedChangeListener listener) {
        assignedFlags.set(3);
        this.onMutation();
        this.listener = listener;
        return this;
    }

    public RadioSubItemModelBuilder setOption(String option) {
        this.assignOption(option);
        return this;
    }

    /**
     * Null is rejected before the flag or the field changes; bit 0 is the flag that addTo checks.
     */
    public RadioSubItemModel assignOption(String option) {
        if (option == null) {
            throw new IllegalArgumentException("option cannot be null");
        }
        this.assignedFlags.set(0);
        this.onMutation();
        this.option = option;
        return this;
    }

    public RadioSubItemModelBuilder setSelected(boolean selected) {
        this.assignSelected(selected);
        return this;
    }

    /**
     * Marks bit 2 even when the value equals the default false.
     */
    public RadioSubItemModel assignSelected(boolean selected) {
        this.assignedFlags.set(2);
        this.onMutation();
        this.selected = selected;
        return this;
    }

    public RadioSubItemModelBuilder setStyle(PTMultiItemTemplate style) {
        this.assignStyle(style);
        return this;
    }

    public RadioSubItemModel assignStyle(PTMultiItemTemplate style) {
        assignedFlags.set(1);
        this.onMutation();
        this.style = style;
        return this;
    }

    /**
     * Adds the model with debug validation first, then throws if assignOption never ran; only bit
     * 0 is checked.
     */
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        this.addWithDebugValidation(controller);
        if (!assignedFlags.get(0)) {
            throw new IllegalStateException("A value is required for option");
        }
    }

    protected int getDefaultLayout() {
        return R.layout.item_radiobutton;
    }

    /**
     * Throws if a field feeding hashCode changed since addTo.
     */
    public void handlePreBind(EpoxyViewHolder holder, RadioSubItem view, int position) {
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The full bind sets the listener first, then the template, the checked state and the option
     * text.
     */
    public void bind(RadioSubItem view) {
        super.bind(view);
        view.setListener(listener);
        view.bindTemplate(style);
        view.setCheckedSilently(selected);
        view.bindValue(option);
    }

    /**
     * With a previous RadioSubItemModel only the attributes that differ are pushed; any other
     * previous model gets the full bind.
     */
    public void bind(RadioSubItem view, EpoxyModel previousModel) {
        if (!(previousModel instanceof RadioSubItemModel)) {
            this.bind(view);
            return;
        }
        RadioSubItemModel that = (RadioSubItemModel) previousModel;
        super.bind(view);
        // Only a switch between a null and a non-null listener reaches the view.
        if ((listener == null) != (that.listener == null)) {
            view.setListener(listener);
        }
        if (style != null ? !style.equals(that.style) : that.style != null) {
            view.bindTemplate(style);
        }
        if (selected != that.selected) {
            view.setCheckedSilently(selected);
        }
        if (option != null ? !option.equals(that.option) : that.option != null) {
            view.bindValue(option);
        }
    }

    /**
     * Fires the bound callback, then validates again so a change made during bind or during the
     * callback is reported.
     */
    public void handlePostBind(RadioSubItem view, int position) {
        OnModelBoundListener<RadioSubItemModel, RadioSubItem> boundListener = this.boundListener;
        if (boundListener != null) {
            boundListener.onModelBound(this, view, position);
        }
        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Always the full span count, so each option takes a whole grid row.
     */
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

}
