package com.telrenia.module.formmodule.form.items;

import android.view.ViewGroup;

import com.airbnb.epoxy.g0;
import com.airbnb.epoxy.i0;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.k0;
import com.airbnb.epoxy.l0;
import com.airbnb.epoxy.u;
import com.telrenia.module.ptcore.models.PTImage;
import com.telrenia.module.ptcore.models.PTTextStyle;

import java.util.BitSet;

public class CaptionViewItemModel 
    extends com.airbnb.epoxy.s<com.telrenia.module.formmodule.form.items.CaptionViewItem>
    implements com.airbnb.epoxy.v<com.telrenia.module.formmodule.form.items.CaptionViewItem>, CaptionItemBuilder {
    private final BitSet assignedFields = new BitSet(4);
     private PTTextStyle captionStyle = null;
     private PTImage backgroundImage = null;
     private Integer bgColor = null;
     private l0 textData = 
            new com.airbnb.epoxy.l0(null);

     private g0<CaptionViewItemModel, CaptionViewItem> boundListener;

     private i0<CaptionViewItemModel, CaptionViewItem> unboundListener;

     private k0<CaptionViewItemModel, CaptionViewItem> visibilityListener;

     private j0<CaptionViewItemModel, CaptionViewItem> visibilityStateListener;

    
    @Override
    public void e(CaptionViewItem object) {
        super.e(object);
        if (unboundListener != null) {
            unboundListener.a(this, object);
        }
    }

    
    @Override
    public CaptionViewItemModel style(PTTextStyle style) {
        assignedFields.set(0);
        h();
        this.captionStyle = style;
        return this;
    }

    @Override
    protected int a() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public int a(int width, int margin, int row) {
        return width;
    }

    
    @Override
    public CaptionViewItemModel text(CharSequence text) {
        h();
        assignedFields.set(3);
        this.textData.a(text);
        return this;
    }

    @Override
    protected com.telrenia.module.formmodule.form.items.CaptionViewItem a(ViewGroup parent) {
        final CaptionViewItem view = new CaptionViewItem(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void a(com.airbnb.epoxy.n_2 object) {
        super.a(object);
        b(object);
    }

    @Override
    public void a(u holder, CaptionViewItem object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    
    @Override
    public void a(CaptionViewItem object, int position) {
        g0<CaptionViewItemModel, CaptionViewItem> listener = boundListener;
        if (listener != null) {
            listener.a(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    @Override
    public void a(CaptionViewItem object) {
        super.a(object);
        object.applyTextStyle(captionStyle
        );
        object.applyBackgroundColor(bgColor
        );
        object.setBackgroundImage(backgroundImage);
        object.setCaption(textData.a(object.getContext()));
    }

    
    @Override
    public void a(CaptionViewItem object, com.airbnb.epoxy.s previousModel) {
        if (!(previousModel instanceof CaptionViewItemModel)) {
            a(object);
            return;
        }
        CaptionViewItemModel that = (CaptionViewItemModel) previousModel;
        super.a(object);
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
            object.setCaption(textData.a(object.getContext()));
        }
    }

    @Override
    protected int c() {
        return 0;
    }

    @Override
    public CaptionViewItemModel id(CharSequence id) {
        super.a_6(id);
        return this;
    }

    @Override
    public CaptionViewItemModel a(long id) {
        super.a(id);
        return this;
    }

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
