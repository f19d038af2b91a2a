/*
 * Describes one text-input row of a form for an Epoxy list and drives an EditTextItemView from it.
 * Setters call onMutation, mark their slot in assignedFlags and store the value, and addTo insists
 * on an input kind. Binding sends the listener, template, input kind and text to the view: all of
 * them at once, or just the changed ones when there is a previous model of this class.
 * handlePostBind then attaches the watcher, and unbind clears the listener and calls refresh.
 * equals and hashCode fix which fields count as a change.
 */
package com.telrenia.module.formmodule.form.items;

import android.text.TextWatcher;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.telrenia.module.formmodule.form.types.PTFormItem;
import com.telrenia.module.formmodule.form.types.PTTextItemTemplate;
import com.telrenia.resources.R;

import java.util.BitSet;

public class EditTextItemModel extends EpoxyModel<EditTextItemView> implements GeneratedModel<EditTextItemView>, EditTextItemModelBuilder {
    // Which attributes have been assigned, by index; index 1 (inputType) is required
    private final BitSet assignedFlags = new BitSet(4);
    private PTTextItemTemplate style;
    /**
     * Null until assignInputType, which rejects null; addTo throws if it was never assigned.
     */
    private PTFormItem.Text.InputKind inputType;
    /**
     * Created in the constructor and updated in place by applyText, then resolved with the view's
     * Context during bind.
     */
    private StringAttributeData text;
    private TextWatcher listener;
    /**
     * Optional callbacks: the bound one runs in handlePostBind and the unbound one in unbind;
     * equals tests all four only for presence.
     */
    private OnModelBoundListener<EditTextItemModel, EditTextItemView> boundListener;
    private OnModelUnboundListener<EditTextItemModel, EditTextItemView> unboundListener;
    private OnModelVisibilityStateChangedListener<EditTextItemModel, EditTextItemView> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<EditTextItemModel, EditTextItemView> visibilityChangedListener;

    public EditTextItemModel() {
        this.style = null;
        this.text = new StringAttributeData(null);
        this.listener = null;
    }

    @Override
    public EditTextItemModelBuilder setText(CharSequence text) {
        applyText(text);
        return this;
    }

    public EditTextItemModel applyText(CharSequence text) {
        // onMutation comes first so Epoxy can flag edits to a model already held by a controller;
        // null text is accepted.
        this.onMutation();
        this.assignedFlags.set(2);
        this.text.setValue(text);
        return this;
    }

    public EditTextItemModelBuilder setListener(TextWatcher listener) {
        this.assignListener(listener);
        return this;
    }

    public EditTextItemModel assignListener(TextWatcher listener) {
        // Null is allowed and still marks bit 3.
        this.assignedFlags.set(3);
        this.onMutation();
        this.listener = listener;
        return this;
    }

    public EditTextItemModelBuilder setStyle(PTTextItemTemplate style) {
        this.assignStyle(style);
        return this;
    }

    public EditTextItemModel assignStyle(PTTextItemTemplate style) {
        assignedFlags.set(0);
        this.onMutation();
        this.style = style;
        return this;
    }

    public EditTextItemModelBuilder setInputType(PTFormItem.Text.InputKind inputType) {
        this.assignInputType(inputType);
        return this;
    }

    public EditTextItemModel assignInputType(PTFormItem.Text.InputKind inputType) {
        // Null is rejected before the flag or the field changes, so a failed call leaves the model
        // as it was.
        if (inputType == null) {
            throw new IllegalArgumentException("inputType cannot be null");
        }
        this.assignedFlags.set(1);
        this.onMutation();
        this.inputType = inputType;
        return this;
    }

    @Override
    public EpoxyModel id(long id) {
        this.assignId(id);
        return this;
    }

    public EditTextItemModel assignId(long id) {
        super.id(id);
        return this;
    }

    /**
     * Epoxy turns the text into a numeric id, so equal strings yield equal ids.
     */
    public EditTextItemModelBuilder setId(CharSequence id) {
        this.assignIdText(id);
        return this;
    }

    public EditTextItemModel assignIdText(CharSequence id) {
        super.id(id);
        return this;
    }

    protected int getDefaultLayout() {
        return R.layout.item_edittext;
    }

    /**
     * Hands the model to the controller with debug validation, then throws if assignInputType
     * never ran; bit 1 is the only flag checked.
     */
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        this.addWithDebugValidation(controller);
        if (!assignedFlags.get(1)) {
            throw new IllegalStateException("A value is required for inputType");
        }
    }

    public void handlePreBind(EpoxyViewHolder holder, EditTextItemView view, int position) {
        // Throws if a field feeding hashCode changed between addTo and this bind.
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Pushes every attribute; the text goes last, after the input kind has been applied.
     */
    public void bind(EditTextItemView view) {
        super.bind(view);
        view.setListener(listener);
        view.bindTemplate(style);
        view.applyInputKind(inputType);
        view.setTextIfChanged(text.toString(view.getContext()));
    }

    /**
     * Falls back to a full bind unless the previous model is also an EditTextItemModel, and then
     * updates only the attributes that differ.
     */
    public void bind(EditTextItemView view, EpoxyModel previousModel) {
        if (!(previousModel instanceof EditTextItemModel)) {
            this.bind(view);
            return;
        }
        EditTextItemModel that = (EditTextItemModel) previousModel;
        super.bind(view);
        // Only a switch between a null and a non-null watcher is pushed, matching how equals
        // treats it.
        if ((listener == null) != (that.listener == null)) {
            view.setListener(listener);
        }
        if (style != null ? !style.equals(that.style) : that.style != null) {
            view.bindTemplate(style);
        }
        if (inputType != null ? !inputType.equals(that.inputType) : that.inputType != null) {
            view.applyInputKind(inputType);
        }
        if (text != null ? !text.equals(that.text) : that.text != null) {
            view.setTextIfChanged(text.toString(view.getContext()));
        }
    }

    /**
     * Fires the bound callback and validates again before attachWatcher runs, so the watcher is
     * attached only after every attribute is bound.
     */
    public void handlePostBind(EditTextItemView view, int position) {
        OnModelBoundListener<EditTextItemModel, EditTextItemView> boundListener = this.boundListener;
        if (boundListener != null) {
            boundListener.onModelBound(this, view, position);
        }
        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        view.attachWatcher();
    }

    /**
     * Always the full span count, so the row fills a whole grid row.
     */
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Runs the unbound callback after the base unbind, then clears the listener and calls refresh
     * on the view.
     */
    public void unbind(EditTextItemView editTextItemView) {
        super.unbind(editTextItemView);
        OnModelUnboundListener<EditTextItemModel, EditTextItemView> unboundListener = this.unboundListener;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, editTextItemView);
        }
        editTextItemView.setListener(null);
        editTextItemView.refresh();
    }

    public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof EditTextItemModel)) return false;
        // The base comparison comes first and covers shared state such as the id.
        if (!super.equals(object)) return false;
        EditTextItemModel that = (EditTextItemModel) object;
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
        if (inputType != null ? !inputType.equals(that.inputType) : that.inputType != null) {
            return false;
        }
        if (text != null ? !text.equals(that.text) : that.text != null) {
            return false;
        }
        // The watcher counts only by presence, so models with different non-null watchers compare
        // equal.
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the same fields as equals by 31. Example: base 0, no callbacks, style hash 2,
     * inputType hash 3, text hash 0 and no listener give 2, 65, 2015, then 62465.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + (inputType != null ? inputType.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    public String toString() {
        return "EditTextItemViewModel_{" +
                "style_PTTextItemTemplate=" + style +
                ", inputType_Type=" + inputType +
                ", text_StringAttributeData=" + text +
                ", listener_TextWatcher=" + listener +
                "}" + super.toString();
    }
}
