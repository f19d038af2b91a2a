/*
 * Holds the session and favorite-toggle listener fields read by a session cell binding; it
 * declares no view references, so the subclass keeps its own.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.model.Show;

public abstract class SessionCellBinding extends ViewDataBinding {

    protected app.favorites.toggle.ItemClickListener listener;

    protected Show session;

    protected SessionCellBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
