package com.telrenia.module.formmodule.form.items;

import android.widget.CompoundButton;

import com.airbnb.epoxy.g0;
import com.airbnb.epoxy.i0;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.k0;
import com.airbnb.epoxy.u;
import com.telrenia.module.formmodule.form.types.PTMultiItemTemplate;

import java.util.BitSet;

public class CheckBoxSubItemModel 
    extends com.airbnb.epoxy.s<com.telrenia.module.formmodule.form.items.CheckBoxSubItem>
    implements com.airbnb.epoxy.v<com.telrenia.module.formmodule.form.items.CheckBoxSubItem>, CheckBoxSubItemBuilder {
    private final BitSet assignedFields = new BitSet(4);
     private PTMultiItemTemplate style = null;
     private boolean selected = false;
     private CompoundButton.OnCheckedChangeListener listener = null;
     private String option;
    private g0<CheckBoxSubItemModel, CheckBoxSubItem> boundListener;

     private i0<CheckBoxSubItemModel, CheckBoxSubItem> unboundListener;

     private k0<CheckBoxSubItemModel, CheckBoxSubItem> visibilityListener;

     private j0<CheckBoxSubItemModel, CheckBoxSubItem> visibilityStateListener;

    
    @Override
    public void e(CheckBoxSubItem object) {
        super.e(object);
        if (unboundListener != null) {
            unboundListener.a(this, object);
        }
        object.setListener(null);
    }

    @Override
    protected int a() {
        return com.telrenia.form.R.layout.item_checkbox;
    }

    @Override
    public CheckBoxSubItemModel option(String option) {
        if (option == null) {
            throw new IllegalArgumentException("option cannot be null");
        }
        assignedFields.set(0);
        h();
        this.option = option;
        return this;
    }


    @Override
    public CheckBoxSubItemModel style(PTMultiItemTemplate style) {
        assignedFields.set(1);
        h();
        this.style = style;
        return this;
    }


    @Override
    public CheckBoxSubItemModel selected(boolean selected) {
        assignedFields.set(2);
        h();
        this.selected = selected;
        return this;
    }


    @Override
    public CheckBoxSubItemModel checkedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        assignedFields.set(3);
        h();
        this.listener = listener;
        return this;
    }


    
    @Override
    public CheckBoxSubItemModel text(CharSequence text) {
        super.a_6(text);
        return this;
    }

    @Override
    public void a(com.airbnb.epoxy.n_2 object) {
        super.a(object);
        b(object);
        if (!assignedFields.get(0)) {
            throw new IllegalStateException("A value is required for option");
        }    }

    @Override
    public void a(u holder, CheckBoxSubItem object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(CheckBoxSubItem object, int position) {
        g0<CheckBoxSubItemModel, CheckBoxSubItem> listener = boundListener;
        if (listener != null) {
            listener.a(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    @Override
    public void a(CheckBoxSubItem object) {
        super.a(object);
        object.setListener(listener
        );
        object.bindTemplate(style
        );
        object.setCheckedSilently(selected
        );
        object.bindValue(option
        );
    }

    
    @Override
    public void a(CheckBoxSubItem object, com.airbnb.epoxy.s previousModel) {
        if (!(previousModel instanceof CheckBoxSubItemModel)) {
            a(object);
            return;
        }
        CheckBoxSubItemModel that = (CheckBoxSubItemModel) previousModel;
        super.a(object);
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

    @Override
    public CheckBoxSubItemModel a(long id) {
        super.a(id);
        return this;
    }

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
