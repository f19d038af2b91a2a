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
    public final AppCompatTextView nameText;
    @NonNull
    public final RelativeLayout counterLayout;
    @NonNull
    public final CounterView counter;
    @NonNull
    public final AppCompatTextView priceText;
    @NonNull
    public final AppCompatTextView descriptionText;
    @NonNull
    public final AppCompatImageView iconImage;
    @NonNull
    public final AppCompatTextView totalText;
    @NonNull
    public final AppCompatTextView subtotalText;
    @NonNull
    public final LinearLayout itemsLayout;
    @NonNull
    public final AppCompatImageView chevronImage;

    @Bindable
    protected com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingItemViewData counterItem;

    protected CounterBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView nameText, RelativeLayout counterLayout, CounterView counter, Barrier priceBarrier, ConstraintLayout content, AppCompatTextView priceText, View dash, AppCompatTextView descriptionText, AppCompatImageView iconImage, AppCompatTextView totalText, ConstraintLayout summary, NestedScrollView scroll, AppCompatTextView subtotalText, LinearLayout itemsLayout, AppCompatImageView chevronImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.counterLayout = counterLayout;
        this.counter = counter;
        this.priceText = priceText;
        this.descriptionText = descriptionText;
        this.iconImage = iconImage;
        this.totalText = totalText;
        this.subtotalText = subtotalText;
        this.itemsLayout = itemsLayout;
        this.chevronImage = chevronImage;
    }

    public abstract void setItem(@Nullable com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingItemViewData Item);
}
