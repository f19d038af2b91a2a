/*
 * Holds the single title text view of a data-bound title layout; the class declares no variables
 * or setters.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class TitleBinding extends ViewDataBinding {
	public final AppCompatTextView title;

	/**
	 * Of the five views passed in, only the last text view is kept, as title.
	 */
	protected TitleBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatTextView appCompatTextView, androidx.appcompat.widget.AppCompatTextView appCompatTextView2, FrameLayout frameLayout, ConstraintLayout constraintLayout, androidx.appcompat.widget.AppCompatTextView appCompatTextView3) {
		super(_bindingComponent, _root, _localFieldCount);
		this.title = appCompatTextView3;
	}
}
