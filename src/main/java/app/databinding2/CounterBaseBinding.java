/*
 * Abstract base for a layout that shows an ordering item with a counter. It holds ten @NonNull
 * view references and one @Bindable OrderingItemViewData in counterItem. A subclass passes the
 * views to the constructor and implements setItem to record the item, while getItem reads
 * counterItem back, so the two agree only if setItem writes that field.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.view.CounterView;

public abstract class CounterBaseBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView addToOrder;
    @NonNull
    public final RelativeLayout counterLayout;
    @NonNull
    public final CounterView counter;
    @NonNull
    public final AppCompatTextView currentPriceText;
    @NonNull
    public final AppCompatTextView itemDetailDescription;
    @NonNull
    public final AppCompatImageView iconImage;
    @NonNull
    public final AppCompatTextView totalText;
    @NonNull
    public final AppCompatTextView subtotalText;
    @NonNull
    public final LinearLayout requiredVariationLinearLayout;
    @NonNull
    public final AppCompatImageView trashButton;

    /**
     * Protected so the subclass's setItem can assign it; it stays null until that happens, and
     * getItem then returns null.
     */
    @Bindable
    protected com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingItemViewData counterItem;

    /**
     * Arguments are positional, so a subclass must pass each view in this exact order. super runs
     * first, then each kept view goes into its final field.
     */
    protected CounterBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView addToOrder, RelativeLayout counterLayout, CounterView counter, Barrier priceBarrier, ConstraintLayout content, AppCompatTextView currentPriceText, View dash, AppCompatTextView itemDetailDescription, AppCompatImageView iconImage, AppCompatTextView totalText, ConstraintLayout summary, NestedScrollView scroll, AppCompatTextView subtotalText, LinearLayout requiredVariationLinearLayout, AppCompatImageView trashButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addToOrder = addToOrder;
        this.counterLayout = counterLayout;
        this.counter = counter;
        this.currentPriceText = currentPriceText;
        this.itemDetailDescription = itemDetailDescription;
        this.iconImage = iconImage;
        this.totalText = totalText;
        this.subtotalText = subtotalText;
        this.requiredVariationLinearLayout = requiredVariationLinearLayout;
        this.trashButton = trashButton;
    }

    /**
     * Abstract: the concrete binding decides how a new item is recorded and when the views rebind.
     * The annotation allows null.
     */
    public abstract void setItem(@Nullable com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingItemViewData Item);

    public com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingItemViewData getItem() {
        return counterItem;
    }
}
