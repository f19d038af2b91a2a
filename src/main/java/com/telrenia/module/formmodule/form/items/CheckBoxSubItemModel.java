/*
 * Epoxy model for one CheckBoxSubItem inflated from the item_checkbox layout. Setters record
 * themselves in assignedFields and call onMutation, and addTo refuses a model whose option was
 * never set. bind pushes the listener, template, checked state and option into the view, and the
 * two-argument bind updates only what changed from the previous model. unbind clears the view's
 * listener so a reused view no longer calls this model's listener.
 */
package com.telrenia.module.formmodule.form.items;

import android.widget.CompoundButton;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.telrenia.module.formmodule.form.types.PTMultiItemTemplate;

import java.util.BitSet;

public class CheckBoxSubItemModel 
    extends com.airbnb.epoxy.EpoxyModel<com.telrenia.module.formmodule.form.items.CheckBoxSubItem>
    implements com.airbnb.epoxy.GeneratedModel<com.telrenia.module.formmodule.form.items.CheckBoxSubItem>, CheckBoxSubItemBuilder {
    /**
     * Bit 0 is option, 1 style, 2 selected and 3 listener; only bit 0 is required, and addTo
     * checks it.
     */
    private final BitSet assignedFields = new BitSet(4);
     private PTMultiItemTemplate style = null;
     private boolean selected = false;
     private CompoundButton.OnCheckedChangeListener listener = null;
     /**
      * Required and without a default, so addTo throws until option is called.
      */
     private String option;
    private OnModelBoundListener<CheckBoxSubItemModel, CheckBoxSubItem> boundListener;

     private OnModelUnboundListener<CheckBoxSubItemModel, CheckBoxSubItem> unboundListener;

     private OnModelVisibilityChangedListener<CheckBoxSubItemModel, CheckBoxSubItem> visibilityListener;

     private OnModelVisibilityStateChangedListener<CheckBoxSubItemModel, CheckBoxSubItem> visibilityStateListener;

    
    /**
     * Detaches the view's listener after the unbound callback, so later check changes on a reused
     * view reach no listener from this model.
     */
    @Override
    public void unbind(CheckBoxSubItem object) {
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
        object.setListener(null);
    }

    @Override
    protected int getDefaultLayout() {
        return com.telrenia.form.R.layout.item_checkbox;
    }

    /**
     * Throws IllegalArgumentException on null, so the stored option is non-null once bit 0 is set.
     */
    @Override
    public CheckBoxSubItemModel option(String option) {
        if (option == null) {
            throw new IllegalArgumentException("option cannot be null");
        }
        assignedFields.set(0);
        onMutation();
        this.option = option;
        return this;
    }


    @Override
    public CheckBoxSubItemModel style(PTMultiItemTemplate style) {
        assignedFields.set(1);
        onMutation();
        this.style = style;
        return this;
    }


    @Override
    public CheckBoxSubItemModel selected(boolean selected) {
        assignedFields.set(2);
        onMutation();
        this.selected = selected;
        return this;
    }


    /**
     * The listener counts only by presence in equals and the diff bind, so swapping one non-null
     * listener for another does not make the models differ.
     */
    @Override
    public CheckBoxSubItemModel checkedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        assignedFields.set(3);
        onMutation();
        this.listener = listener;
        return this;
    }


    
    /**
     * Not stored as a field: the text becomes the model id, so two options with the same text get
     * the same id.
     */
    @Override
    public CheckBoxSubItemModel text(CharSequence text) {
        super.id(text);
        return this;
    }

    /**
     * Validation runs after debug registration; a model built with only style and selected throws
     * IllegalStateException here.
     */
    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController object) {
        super.addTo(object);
        addWithDebugValidation(object);
        if (!assignedFields.get(0)) {
            throw new IllegalStateException("A value is required for option");
        }    }

    /**
     * Throws if the model changed between addTo and bind, judged by hashCode.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, CheckBoxSubItem object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Calls the bound callback, then repeats the check to catch changes made during bind.
     */
    @Override
    public void handlePostBind(CheckBoxSubItem object, int position) {
        OnModelBoundListener<CheckBoxSubItemModel, CheckBoxSubItem> listener = boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Full bind, used on a first bind or when the previous model has another type.
     */
    @Override
    public void bind(CheckBoxSubItem object) {
        super.bind(object);
        object.setListener(listener
        );
        object.bindTemplate(style
        );
        object.setCheckedSilently(selected
        );
        object.bindValue(option
        );
    }

    
    /**
     * Diff bind. The listener is set again only when it goes from set to unset or back, so a
     * different non-null listener leaves the view's current one in place. For example, selected
     * true against a previous false calls only setCheckedSilently.
     */
    @Override
    public void bind(CheckBoxSubItem object, com.airbnb.epoxy.EpoxyModel previousModel) {
        if (!(previousModel instanceof CheckBoxSubItemModel)) {
            bind(object);
            return;
        }
        CheckBoxSubItemModel that = (CheckBoxSubItemModel) previousModel;
        super.bind(object);
        if ((listener
 == null) != (that.listener
 == null)) {
            object.setListener(listener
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
        if (selected
 != that.selected
) {
            object.setCheckedSilently(selected
            );
        }
        if ((option
 != null ? !option
.equals(that.option
) : that.option
 != null)) {
            object.bindValue(option
            );
        }
    }

    /**
     * Returns this for chaining.
     */
    @Override
    public CheckBoxSubItemModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * Equality over Epoxy's base state, the four callback slots by presence, option, style,
     * selected and the change listener by presence.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CheckBoxSubItemModel)) return false;
        if (!super.equals(o)) return false;

        CheckBoxSubItemModel that = (CheckBoxSubItemModel) o;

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
        if (option
 != null ? !option
.equals(that.option
) : that.option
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
        if (selected
 != that.selected
) {
            return false;
        }
        if ((listener
 == null) != (that.listener
 == null)) {
            return false;
        }

        return true;
    }

    /**
     * Follows equals field for field; each boolean or listener presence contributes 1 or 0 before
     * the next multiplication by 31.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (option
 != null ? option
.hashCode() : 0);
        result = 31 * result + (style
 != null ? style
.hashCode() : 0);
        result = 31 * result + (selected
 ? 1 : 0);
        result = 31 * result + (listener
 != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CheckBoxSubItemModel_{" +
                "option_String=" + option +
                ", style_PTMultiItemTemplate=" + style +
                ", selected_Boolean=" + selected +
                ", listener_OnCheckedChangeListener=" + listener +
                "}" + super.toString();
    }
}
