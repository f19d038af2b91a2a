/*
 * Epoxy model that describes one CaptionViewItem row. Callers chain style, bgColor, text and id,
 * then add the model to a controller, and Epoxy calls bind to push those values into a view made
 * by buildView. Each setter calls onMutation and records itself in assignedFields. equals and
 * hashCode cover every bound property, and handlePreBind and handlePostBind rely on hashCode to
 * check that nothing changed after the model was added. Bind with a previous model of the same
 * type updates only the properties that differ.
 */
package com.telrenia.module.formmodule.form.items;

import android.view.ViewGroup;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.telrenia.module.ptcore.models.PTImage;
import com.telrenia.module.ptcore.models.PTTextStyle;

import java.util.BitSet;

public class CaptionViewItemModel 
    extends com.airbnb.epoxy.EpoxyModel<com.telrenia.module.formmodule.form.items.CaptionViewItem>
    implements com.airbnb.epoxy.GeneratedModel<com.telrenia.module.formmodule.form.items.CaptionViewItem>, CaptionItemBuilder {
    /**
     * Records which setters have run; addTo reads none of its bits, since no property here is
     * mandatory.
     */
    private final BitSet assignedFields = new BitSet(4);
     private PTTextStyle captionStyle = null;
     private PTImage backgroundImage = null;
     private Integer bgColor = null;
     /**
      * Holds the caption as given; it is resolved to text with the view's Context at bind time.
      */
     private StringAttributeData textData = 
            new com.airbnb.epoxy.StringAttributeData(null);

     /**
      * Optional Epoxy callbacks; equals and hashCode look only at whether each one is set, not at
      * which one.
      */
     private OnModelBoundListener<CaptionViewItemModel, CaptionViewItem> boundListener;

     private OnModelUnboundListener<CaptionViewItemModel, CaptionViewItem> unboundListener;

     private OnModelVisibilityChangedListener<CaptionViewItemModel, CaptionViewItem> visibilityListener;

     private OnModelVisibilityStateChangedListener<CaptionViewItemModel, CaptionViewItem> visibilityStateListener;

    
    /**
     * Runs the unbound callback, if any, after Epoxy's own unbind.
     */
    @Override
    public void unbind(CaptionViewItem object) {
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    
    /**
     * onMutation runs before the field changes, so Epoxy can flag edits made after the model was
     * added to a controller.
     */
    @Override
    public CaptionViewItemModel style(PTTextStyle style) {
        assignedFields.set(0);
        onMutation();
        this.captionStyle = style;
        return this;
    }

    /**
     * Not part of CaptionItemBuilder; a null color is stored as is and handed to
     * applyBackgroundColor on bind.
     */
    public CaptionViewItemModel bgColor(Integer bgColor) {
        assignedFields.set(2);
        onMutation();
        this.bgColor = bgColor;
        return this;
    }

    /**
     * The view comes from buildView, so asking for a layout resource throws.
     */
    @Override
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    /**
     * Takes the whole span count of the grid, e.g. 2 of 2 columns, whatever the row.
     */
    @Override
    public int getSpanSize(int width, int margin, int row) {
        return width;
    }

    
    /**
     * Stores the caption only; unlike the text methods of the other models here, it does not
     * change the model id.
     */
    @Override
    public CaptionViewItemModel text(CharSequence text) {
        onMutation();
        assignedFields.set(3);
        this.textData.setValue(text);
        return this;
    }

    /**
     * Built in code with full parent width and content height.
     */
    @Override
    public com.telrenia.module.formmodule.form.items.CaptionViewItem buildView(ViewGroup parent) {
        final CaptionViewItem view = new CaptionViewItem(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Debug validation records the model's state at add time, so the later bind checks can compare
     * against it.
     */
    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController object) {
        super.addTo(object);
        addWithDebugValidation(object);
    }

    /**
     * Throws if hashCode now differs from the one taken when the model was added.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, CaptionViewItem object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    
    /**
     * Runs the bound callback first, then checks again, so a change made during bind or by the
     * callback is caught.
     */
    @Override
    public void handlePostBind(CaptionViewItem object, int position) {
        OnModelBoundListener<CaptionViewItemModel, CaptionViewItem> listener = boundListener;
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
    public void bind(CaptionViewItem object) {
        super.bind(object);
        object.applyTextStyle(captionStyle
        );
        object.applyBackgroundColor(bgColor
        );
        object.setBackgroundImage(backgroundImage);
        object.setCaption(textData.toString(object.getContext()));
    }

    
    /**
     * Diff bind: compares each property with the previous model using null-safe equals and calls
     * only the setters whose value changed. For example, if only bgColor went from 1 to 2, only
     * applyBackgroundColor runs.
     */
    @Override
    public void bind(CaptionViewItem object, com.airbnb.epoxy.EpoxyModel previousModel) {
        if (!(previousModel instanceof CaptionViewItemModel)) {
            bind(object);
            return;
        }
        CaptionViewItemModel that = (CaptionViewItemModel) previousModel;
        super.bind(object);
        if ((captionStyle
         != null ? !captionStyle
        .equals(that.captionStyle
        ) : that.captionStyle
         != null)) {
            object.applyTextStyle(captionStyle
            );
        }
        if ((bgColor
         != null ? !bgColor
        .equals(that.bgColor
        ) : that.bgColor
         != null)) {
            object.applyBackgroundColor(bgColor
            );
        }
        if ((backgroundImage
         != null ? !backgroundImage
        .equals(that.backgroundImage
        ) : that.backgroundImage
         != null)) {
            object.setBackgroundImage(backgroundImage);
        }
        if ((textData != null ? !textData.equals(that.textData) : that.textData != null)) {
            object.setCaption(textData.toString(object.getContext()));
        }
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    public CaptionViewItemModel id(CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public CaptionViewItemModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * Value equality over Epoxy's base state and the four bound properties; the diff bind and the
     * post-add checks depend on it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CaptionViewItemModel)) return false;
        if (!super.equals(o)) return false;

        CaptionViewItemModel that = (CaptionViewItemModel) o;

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
        if (captionStyle
         != null ? !captionStyle
        .equals(that.captionStyle
        ) : that.captionStyle
         != null) {
            return false;
        }
        if (backgroundImage
         != null ? !backgroundImage
        .equals(that.backgroundImage
        ) : that.backgroundImage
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
        if (textData != null ? !textData.equals(that.textData) : that.textData != null) {
            return false;
        }

        return true;
    }

    /**
     * Mixes the same fields as equals with the usual 31 multiplier, each listener adding 1 if set
     * or 0 if not, so equal models hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (captionStyle
                 != null ? captionStyle.hashCode() : 0);
        result = 31 * result + (backgroundImage
                 != null ? backgroundImage.hashCode() : 0);
        result = 31 * result + (bgColor
                 != null ? bgColor.hashCode() : 0);
        result = 31 * result + (textData != null ? textData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CaptionViewItemModel_{" +
                "captionStyle_PTTextStyle=" + captionStyle +
                ", bg_PTImage=" + backgroundImage +
                ", bgColor_Integer=" + bgColor +
                ", text_StringAttributeData=" + textData +
                "}" + super.toString();
    }
}
