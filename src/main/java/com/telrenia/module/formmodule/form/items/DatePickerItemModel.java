package com.telrenia.module.formmodule.form.items;

import com.airbnb.epoxy.g0;
import com.airbnb.epoxy.i0;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.k0;
import com.airbnb.epoxy.u;
import com.telrenia.module.formmodule.form.types.PTDatePickerTemplate;
import com.telrenia.module.formmodule.form.types.PTFormItem;

import java.util.BitSet;

public class DatePickerItemModel 
    extends com.airbnb.epoxy.s<com.telrenia.module.formmodule.form.items.DatePickerItemView>
    implements com.airbnb.epoxy.v<com.telrenia.module.formmodule.form.items.DatePickerItemView>, DatePickerItemBuilder {
    private final BitSet assignedFields = new BitSet(3);
     private PTDatePickerTemplate style = null;
     private Integer bgColor = null;
     private PTFormItem.Date formItem;
    private g0<DatePickerItemModel, DatePickerItemView> boundListener;

     private i0<DatePickerItemModel, DatePickerItemView> unboundListener;

     private k0<DatePickerItemModel, DatePickerItemView> visibilityListener;

     private j0<DatePickerItemModel, DatePickerItemView> visibilityStateListener;

    
    @Override
    public void e(DatePickerItemView object) {
        super.e(object);
        if (unboundListener != null) {
            unboundListener.a(this, object);
        }
    }

    @Override
    protected int a() {
        return com.telrenia.form.R.layout.item_datepicker;
    }

    @Override
    public DatePickerItemModel formItem(PTFormItem.Date formItem) {
        if (formItem == null) {
            throw new IllegalArgumentException("formItem cannot be null");
        }
        assignedFields.set(0);
        h();
        this.formItem = formItem;
        return this;
    }


    @Override
    public DatePickerItemModel style(PTDatePickerTemplate style) {
        assignedFields.set(1);
        h();
        this.style = style;
        return this;
    }


    
    @Override
    public DatePickerItemModel text(CharSequence text) {
        super.a_6(text);
        return this;
    }

    @Override
    public void a(com.airbnb.epoxy.n_2 object) {
        super.a(object);
        b(object);
        if (!assignedFields.get(0)) {
            throw new IllegalStateException("A value is required for formItem");
        }    }

    @Override
    public void a(u holder, DatePickerItemView object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(DatePickerItemView object, int position) {
        g0<DatePickerItemModel, DatePickerItemView> listener = boundListener;
        if (listener != null) {
            listener.a(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    @Override
    public void a(DatePickerItemView object) {
        super.a((Object) object);
        object.setDateItem(formItem);
        object.applyBackgroundColor(bgColor
        );
        object.bindTemplate(style
        );
    }

    
    @Override
    public void a(DatePickerItemView object, com.airbnb.epoxy.s previousModel) {
        if (!(previousModel instanceof DatePickerItemModel)) {
            a(object);
            return;
        }
        DatePickerItemModel that = (DatePickerItemModel) previousModel;
        super.a((Object) object);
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

    @Override
    public DatePickerItemModel a(long id) {
        super.a(id);
        return this;
    }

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
