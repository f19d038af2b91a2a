package com.telrenia.module.formmodule.form.items;

import android.widget.SeekBar;

import com.airbnb.epoxy.g0;
import com.airbnb.epoxy.i0;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.k0;
import com.airbnb.epoxy.s;
import com.airbnb.epoxy.u;
import com.airbnb.epoxy.v;
import com.telrenia.module.formmodule.form.types.PTScaleItemTemplate;
import com.telrenia.module.ptbadges.R;

import java.util.BitSet;

public class SeekBarItemModel
        extends s<SeekBarItemView>
        implements v<SeekBarItemView>, ScaleItemModelBuilder {

    private g0<SeekBarItemModel, SeekBarItemView> onBoundListener;
    private i0<SeekBarItemModel, SeekBarItemView> onUnboundListener;
    private k0<SeekBarItemModel, SeekBarItemView> onVisibilityChangedListener;
    private j0<SeekBarItemModel, SeekBarItemView> onVisibilityStateChangedListener;
    // Bits mark which attributes have been assigned: 0 low, 1 high, 2 min, 3 max, 4 progress, 5 style, 6 listener
    private final BitSet assignedAttributes = new BitSet(7);
    private CharSequence low;
    private CharSequence high;
    private int min = 0;
    private int max = 0;
    private int progress = 0;
    private PTScaleItemTemplate style = null;
    private SeekBar.OnSeekBarChangeListener listener = null;

    @Override
    protected int a() {
        return R.layout.item_seekbar;
    }

    @Override
    public ScaleItemModelBuilder setMax(int max) {
        setProgress2(max);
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
    public void e(SeekBarItemView object) {
        super.e(object);
        if (onUnboundListener != null) {
            onUnboundListener.a(this, object);
        }
        object.setListener(null);
    }

    @Override
    public ScaleItemModelBuilder setMin(int min) {
        setMin2(min);
        return this;
    }

    public SeekBarItemModel setLow(CharSequence low) {
        if (low == null) {
            throw new IllegalArgumentException("low cannot be null");
        }
        assignedAttributes.set(0);
        h();
        this.low = low;
        return this;
    }

    public SeekBarItemModel setHigh(CharSequence high) {
        if (high == null) {
            throw new IllegalArgumentException("high cannot be null");
        }
        assignedAttributes.set(1);
        h();
        this.high = high;
        return this;
    }

    @Override
    public s a(long id) {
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
        h();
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
        h();
        this.min = min;
        return this;
    }

    @Override
    public ScaleItemModelBuilder setProgress(int progress) {
        setMax2(progress);
        return this;
    }

    @Override
    public ScaleItemModelBuilder setStyle(PTScaleItemTemplate style) {
        setStyle2(style);
        return this;
    }

    @Override
    public void a(com.airbnb.epoxy.n_2 controller) {
        super.a(controller);
        b(controller);
        if (!assignedAttributes.get(1)) {
            throw new IllegalStateException("A value is required for high");
        }
        if (!assignedAttributes.get(0)) {
            throw new IllegalStateException("A value is required for low");
        }
    }

    @Override
    public void a(u holder, SeekBarItemView object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(SeekBarItemView object) {
        super.a(object);
        object.setRightLabel(high);
        object.setProgressOffset(min);
        object.setLeftLabel(low);
        object.setMax(max);
        object.setProgressSilently(progress);
        object.setListener(listener);
        object.bindTemplate(style);
    }

    @Override
    public void a(SeekBarItemView object, s previousModel) {
        if (!(previousModel instanceof SeekBarItemModel)) {
            a(object);
            return;
        }
        SeekBarItemModel that = (SeekBarItemModel) previousModel;
        super.a(object);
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
        if ((listener == null) != (that.listener == null)) {
            object.setListener(listener);
        }
        if (style != null ? !style.equals(that.style) : that.style != null) {
            object.bindTemplate(style);
        }
    }

    @Override
    public void a(SeekBarItemView object, int position) {
        if (onBoundListener != null) {
            onBoundListener.a(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    public SeekBarItemModel setMax2(int max) {
        assignedAttributes.set(3);
        h();
        this.max = max;
        return this;
    }

    public SeekBarItemModel setStyle2(PTScaleItemTemplate style) {
        assignedAttributes.set(5);
        h();
        this.style = style;
        return this;
    }

    public SeekBarItemModel setListener2(SeekBar.OnSeekBarChangeListener listener) {
        assignedAttributes.set(6);
        h();
        this.listener = listener;
        return this;
    }

    public SeekBarItemModel setId(long id) {
        super.a(id);
        return this;
    }

    public SeekBarItemModel setIdText(CharSequence key) {
        super.a_6(key);
        return this;
    }

    @Override
    public int a(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
