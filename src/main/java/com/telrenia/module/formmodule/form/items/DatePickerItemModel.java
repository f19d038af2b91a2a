/*
 * Epoxy model for one DatePickerItemView inflated from item_datepicker, bound to a PTFormItem.Date
 * and an optional template. Setters mark assignedFields and call onMutation, and addTo refuses a
 * model with no formItem. bind sets the date item, background color and template, and the
 * two-argument bind reapplies only those that differ from the previous model. equals and hashCode
 * drive both that diff and Epoxy's checks that the model did not change after being added.
 */
package com.telrenia.module.formmodule.form.items;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.telrenia.module.formmodule.form.types.PTDatePickerTemplate;
import com.telrenia.module.formmodule.form.types.PTFormItem;

import java.util.BitSet;

public class DatePickerItemModel 
    extends com.airbnb.epoxy.EpoxyModel<com.telrenia.module.formmodule.form.items.DatePickerItemView>
    implements com.airbnb.epoxy.GeneratedModel<com.telrenia.module.formmodule.form.items.DatePickerItemView>, DatePickerItemBuilder {
    /**
     * Bit 0 is formItem and bit 1 is style; only bit 0 is checked, in addTo.
     */
    private final BitSet assignedFields = new BitSet(3);
     private PTDatePickerTemplate style = null;
     private Integer bgColor = null;
     /**
      * Required and non-null once set; addTo throws while it is missing.
      */
     private PTFormItem.Date formItem;
    private OnModelBoundListener<DatePickerItemModel, DatePickerItemView> boundListener;

     private OnModelUnboundListener<DatePickerItemModel, DatePickerItemView> unboundListener;

     private OnModelVisibilityChangedListener<DatePickerItemModel, DatePickerItemView> visibilityListener;

     private OnModelVisibilityStateChangedListener<DatePickerItemModel, DatePickerItemView> visibilityStateListener;

    
    /**
     * Runs the unbound callback after Epoxy's own unbind; no view state is cleared.
     */
    @Override
    public void unbind(DatePickerItemView object) {
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    @Override
    protected int getDefaultLayout() {
        return com.telrenia.form.R.layout.item_datepicker;
    }

    /**
     * Rejects null immediately with IllegalArgumentException, so a set bit 0 means a non-null
     * item.
     */
    @Override
    public DatePickerItemModel formItem(PTFormItem.Date formItem) {
        if (formItem == null) {
            throw new IllegalArgumentException("formItem cannot be null");
        }
        assignedFields.set(0);
        onMutation();
        this.formItem = formItem;
        return this;
    }


    /**
     * A null template is allowed and is passed to bindTemplate as is.
     */
    @Override
    public DatePickerItemModel style(PTDatePickerTemplate style) {
        assignedFields.set(1);
        onMutation();
        this.style = style;
        return this;
    }


    
    /**
     * The text is not kept; it sets the model id, so equal text gives an equal id, e.g. two
     * pickers given the same text share one id.
     */
    @Override
    public DatePickerItemModel text(CharSequence text) {
        super.id(text);
        return this;
    }

    /**
     * Registers for debug validation, then throws IllegalStateException if formItem was never set.
     */
    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController object) {
        super.addTo(object);
        addWithDebugValidation(object);
        if (!assignedFields.get(0)) {
            throw new IllegalStateException("A value is required for formItem");
        }    }

    /**
     * Fails if hashCode changed since addTo.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, DatePickerItemView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Runs the bound callback, then checks again to catch changes made during bind.
     */
    @Override
    public void handlePostBind(DatePickerItemView object, int position) {
        OnModelBoundListener<DatePickerItemModel, DatePickerItemView> listener = boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Full bind, used for a first bind or when the previous model has another type; every property
     * is pushed, nulls included.
     */
    @Override
    public void bind(DatePickerItemView object) {
        super.bind(object);
        object.setDateItem(formItem);
        object.applyBackgroundColor(bgColor
        );
        object.bindTemplate(style
        );
    }

    
    /**
     * Diff bind: each property is compared null-safely with the previous model and reapplied only
     * if it differs. For example, a new formItem with the same style and color calls setDateItem
     * alone.
     */
    @Override
    public void bind(DatePickerItemView object, com.airbnb.epoxy.EpoxyModel previousModel) {
        if (!(previousModel instanceof DatePickerItemModel)) {
            bind(object);
            return;
        }
        DatePickerItemModel that = (DatePickerItemModel) previousModel;
        super.bind(object);
        if ((formItem
 != null ? !formItem
.equals(that.formItem
) : that.formItem
 != null)) {
            object.setDateItem(formItem);
        }
        if ((bgColor
 != null ? !bgColor
.equals(that.bgColor
) : that.bgColor
 != null)) {
            object.applyBackgroundColor(bgColor
            );
        }
        if ((style
 != null ? !style
.equals(that.style
) : that.style
 != null)) {
            object.bindTemplate(style
            );
        }
    }

    /**
     * Returns this for chaining.
     */
    @Override
    public DatePickerItemModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * Equality over Epoxy's base state, listener presence, formItem, style and bgColor; the diff
     * bind and the post-add checks depend on it matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DatePickerItemModel)) return false;
        if (!super.equals(o)) return false;

        DatePickerItemModel that = (DatePickerItemModel) o;

        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if (formItem
 != null ? !formItem
.equals(that.formItem
) : that.formItem
 != null) {
            return false;
        }
        if (style
 != null ? !style
.equals(that.style
) : that.style
 != null) {
            return false;
        }
        if (bgColor
 != null ? !bgColor
.equals(that.bgColor
) : that.bgColor
 != null) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same fields as equals in a 31-based chain; each listener adds 1 if set and 0 if
     * not.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (formItem
 != null ? formItem
.hashCode() : 0);
        result = 31 * result + (style
 != null ? style
.hashCode() : 0);
        result = 31 * result + (bgColor
 != null ? bgColor
.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DatePickerItemViewModel_{" +
                "formItem_Date=" + formItem +
                ", style_PTDatePickerTemplate=" + style +
                ", bgColor_Integer=" + bgColor +
                "}" + super.toString();
    }
}
