package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

/** Base binding of ordering_landing_view (the ordering intro), as OrderingLandingFragment inflates it. */
public abstract class OrderingLandingBinding extends ViewDataBinding {
    public final Guideline guideline;
    public final AppCompatButton button;
    public final AppCompatImageView landingHeader;
    public final AppCompatTextView subtitle;
    public final AppCompatTextView title;
    public final AppCompatTextView text;
    public final AppCompatTextView heading;
    public final AppCompatTextView body;
    public final AppCompatTextView subheading;
    public final AppCompatTextView value;
    public final AppCompatTextView caption;
    public final NestedScrollView scrollView;

    protected OrderingLandingBinding(Object _bindingComponent, View _root, int _localFieldCount, Guideline guideline,
            AppCompatButton button, AppCompatImageView landingHeader, AppCompatTextView subtitle, AppCompatTextView title,
            AppCompatTextView text, AppCompatTextView heading, AppCompatTextView body, AppCompatTextView subheading,
            AppCompatTextView value, AppCompatTextView caption, NestedScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guideline = guideline;
        this.button = button;
        this.landingHeader = landingHeader;
        this.subtitle = subtitle;
        this.title = title;
        this.text = text;
        this.heading = heading;
        this.body = body;
        this.subheading = subheading;
        this.value = value;
        this.caption = caption;
        this.scrollView = scrollView;
    }
}
