/*
 * Describes one dropdown row of a form for an Epoxy list and pushes its data into a
 * DropDownItemView. Each setter calls onMutation, marks its slot in assignedFlags and stores the
 * value, and addTo refuses a model that never got a form item. Epoxy then calls handlePreBind, one
 * of the bind methods, handlePostBind and later unbind, in that order. The two bind methods push
 * the form item, listener, template and prompt: the full form pushes all of them, the diff form
 * only those that changed. equals and hashCode decide which fields count as a change.
 */
package com.telrenia.module.formmodule.form.items;

import android.widget.AdapterView;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.telrenia.module.formmodule.form.types.PTDropdownItemTemplate;
import com.telrenia.module.formmodule.form.types.PTFormItem;
import com.telrenia.resources.R;

import java.util.BitSet;

public class DropdownItemModel extends EpoxyModel<DropDownItemView> implements GeneratedModel<DropDownItemView>, DropdownItemModelBuilder {
    // Which attributes have been assigned, by index; index 1 (formItem) is required
    private final BitSet assignedFlags = new BitSet(4);
    private PTDropdownItemTemplate style;
    /**
     * Null until assignFormItem, which rejects null; addTo throws while it has never been
     * assigned.
     */
    private PTFormItem.Dropdown formItem;
    /**
     * Made once in the constructor and updated in place by applyPrompt; bind resolves it to text
     * with the view's Context.
     */
    private StringAttributeData prompt;
    private AdapterView.OnItemSelectedListener listener;
    /**
     * Optional callbacks: boundListener runs in handlePostBind and unboundListener in unbind, and
     * all four count in equals and hashCode only by being null or not.
     */
    private OnModelBoundListener<DropdownItemModel, DropDownItemView> boundListener;
    private OnModelUnboundListener<DropdownItemModel, DropDownItemView> unboundListener;
    private OnModelVisibilityStateChangedListener<DropdownItemModel, DropDownItemView> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<DropdownItemModel, DropDownItemView> visibilityChangedListener;

    public DropdownItemModel() {
        this.style = null;
        this.prompt = new StringAttributeData(null);
        this.listener = null;
    }

    @Override
    public void unbind(DropDownItemView object) {
        // The callback runs after the base unbind, and the view's listener is cleared last, so a
        // recycled view keeps no listener from this model.
        super.unbind(object);
        OnModelUnboundListener<DropdownItemModel, DropDownItemView> unboundListener = this.unboundListener;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
        object.setListener(null);
    }

    @Override
    public DropdownItemModelBuilder setPrompt(CharSequence prompt) {
        applyPrompt(prompt);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DropdownItemModel)) return false;
        // The base comparison covers shared state such as the id before this model's own fields
        // are checked.
        if (!super.equals(o)) return false;
        DropdownItemModel that = (DropdownItemModel) o;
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
        if (style != null ? !style.equals(that.style) : that.style != null) {
            return false;
        }
        if (formItem != null ? !formItem.equals(that.formItem) : that.formItem != null) {
            return false;
        }
        if (prompt != null ? !prompt.equals(that.prompt) : that.prompt != null) {
            return false;
        }
        // The selection listener counts only by presence, so two models holding different non-null
        // listeners are equal.
        if ((listener == null) != (that.listener == null)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals with the usual multiply-by-31, and a set listener adds
        // 1. Example: base 0, no callbacks or style, formItem hash 5, prompt hash 0 and listener
        // set gives 5, then 155, then 31*155+1 = 4806.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + (formItem != null ? formItem.hashCode() : 0);
        result = 31 * result + (prompt != null ? prompt.hashCode() : 0);
        result = 31 * result + (listener != null ? 1 : 0);

        return result;
    }

    @Override
    public String toString() {
        return "DropDownItemViewModel_{" +
                "style_PTDropdownItemTemplate=" + style +
                ", formItem_Dropdown=" + formItem +
                ", prompt_StringAttributeData=" + prompt +
                ", listener_OnItemSelectedListener=" + listener +
                "}" + super.toString();
    }

    /**
     * onMutation runs before the change so Epoxy can report edits to a model that a controller
     * already holds; a null prompt is accepted.
     */
    public DropdownItemModel applyPrompt(CharSequence prompt) {
        this.onMutation();
        this.assignedFlags.set(2);
        this.prompt.setValue(prompt);
        return this;
    }

    public DropdownItemModelBuilder setFormItem(PTFormItem.Dropdown formItem) {
        this.assignFormItem(formItem);
        return this;
    }

    /**
     * Null is rejected before any state changes; bit 1 is the flag that addTo checks.
     */
    public DropdownItemModel assignFormItem(PTFormItem.Dropdown formItem) {
        if (formItem == null) {
            throw new IllegalArgumentException("formItem cannot be null");
        }
        this.assignedFlags.set(1);
        this.onMutation();
        this.formItem = formItem;
        return this;
    }

    @Override
    public EpoxyModel id(long id) {
        this.assignId(id);
        return this;
    }

    /**
     * Epoxy derives the numeric id from the text, so equal strings give equal ids.
     */
    public DropdownItemModelBuilder setId(CharSequence id) {
        this.assignIdText(id);
        return this;
    }

    public DropdownItemModel assignId(long id) {
        super.id(id);
        return this;
    }

    public DropdownItemModel assignIdText(CharSequence id) {
        super.id(id);
        return this;
    }

    public DropdownItemModelBuilder setListener(AdapterView.OnItemSelectedListener listener) {
        this.assignListener(listener);
        return this;
    }

    /**
     * Null is allowed and still marks bit 3 as assigned.
     */
    public DropdownItemModel assignListener(AdapterView.OnItemSelectedListener listener) {
        assignedFlags.set(3);
        this.onMutation();
        this.listener = listener;
        return this;
    }

    public DropdownItemModelBuilder setStyle(PTDropdownItemTemplate style) {
        this.assignStyle(style);
        return this;
    }

    public DropdownItemModel assignStyle(PTDropdownItemTemplate style) {
        assignedFlags.set(0);
        this.onMutation();
        this.style = style;
        return this;
    }

    /**
     * Registers with the controller and records state for the later checks, then throws if
     * assignFormItem was never called; no other flag is checked.
     */
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        this.addWithDebugValidation(controller);
        if (!assignedFlags.get(1)) {
            throw new IllegalStateException("A value is required for formItem");
        }
    }

    protected int getDefaultLayout() {
        return R.layout.item_dropdown;
    }

    /**
     * Throws if a field that feeds hashCode changed after addTo, so setters must not run once the
     * model is added.
     */
    public void handlePreBind(EpoxyViewHolder holder, DropDownItemView view, int position) {
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The full bind pushes every attribute, and the prompt is resolved with the view's Context and
     * selected last.
     */
    public void bind(DropDownItemView view) {
        super.bind(view);
        view.setDropdown(formItem);
        view.setListener(listener);
        view.bindTemplate(style);
        view.selectValue(prompt.toString(view.getContext()));
    }

    /**
     * A previous model of another class gets the full bind; otherwise only the attributes that
     * differ reach the view, in the same order as the full bind.
     */
    public void bind(DropDownItemView view, EpoxyModel previousModel) {
        if (!(previousModel instanceof DropdownItemModel)) {
            this.bind(view);
            return;
        }
        DropdownItemModel that = (DropdownItemModel) previousModel;
        super.bind(view);
        if (formItem != null ? !formItem.equals(that.formItem) : that.formItem != null) {
            view.setDropdown(formItem);
        }
        // Only a switch between a null and a non-null listener resets the view's listener.
        if ((listener == null) != (that.listener == null)) {
            view.setListener(listener);
        }
        if (style != null ? !style.equals(that.style) : that.style != null) {
            view.bindTemplate(style);
        }
        if (prompt != null ? !prompt.equals(that.prompt) : that.prompt != null) {
            view.selectValue(prompt.toString(view.getContext()));
        }
    }

    /**
     * Runs the bound callback, validates again so changes made during bind are reported, then
     * calls applyListener on the view.
     */
    public void handlePostBind(DropDownItemView view, int position) {
        OnModelBoundListener<DropdownItemModel, DropDownItemView> boundListener = this.boundListener;
        if (boundListener != null) {
            boundListener.onModelBound(this, view, position);
        }
        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        view.applyListener();
    }

    /**
     * The row spans the whole width; in a 2-column grid this returns 2.
     */
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

}
