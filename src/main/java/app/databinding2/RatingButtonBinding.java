/*
 * Abstract base for a rating layout that keeps its title TextView and button as public final
 * fields, set from constructor arguments; RatingBarBinding supplies these views from its mapped
 * view array.
 */
package app.databinding2;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

public abstract class RatingButtonBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @NonNull
    public final AppCompatButton button;

    protected RatingButtonBinding(Object component, View root, int localFieldCount,RatingBar ratingBar, TextView title, AppCompatButton button) {
        super(component,root,localFieldCount);
        this.title = title;
        this.button = button;
    }

}
