/*
 * Abstract binding base for a detail layout. It keeps seven @NonNull view references, taken in
 * fixed order from a subclass constructor, and six @Bindable variables that subclasses hold as
 * protected state. It declares no setters and no binding logic, so the code here only stores
 * references.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DetailBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView cover;
    @NonNull
    public final AppCompatButton playButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RecyclerView tagsRecycler;
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView durationText;

    @Bindable
    protected com.allevan.android.goevent.goframework.model.Show detail;
    @Bindable
    protected app.favorites.toggle.ShowActionHandler trackItem;
    @Bindable
    protected Boolean enabled;
    @Bindable
    protected String title;
    @Bindable
    protected Integer count;
    @Bindable
    protected app.favorites.toggle.FavoriteHandler albumItem;

    /**
     * The view arguments must arrive in this parameter order. Each one is stored as it is in the
     * final field of the same name, after super records the binding component, root and local
     * field count.
     */
    protected DetailBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView cover, AppCompatButton playButton, TextView titleText, RecyclerView tagsRecycler, AppCompatButton actionButton, TextView subtitleText, TextView durationText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cover = cover;
        this.playButton = playButton;
        this.titleText = titleText;
        this.tagsRecycler = tagsRecycler;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
    }
}
