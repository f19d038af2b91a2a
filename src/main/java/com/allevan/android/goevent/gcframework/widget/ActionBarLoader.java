/*
 * Inflates the action_bar_loader layout from the given context when constructed, with no parent
 * view and without attaching it.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.allevan.signalfestival.R;

public class ActionBarLoader {

    public ActionBarLoader(Context context, boolean invoke) {
        //inflate loader
        LayoutInflater.from(context).inflate(R.layout.action_bar_loader, null, false);
    }

    public void setLoading(boolean loading) {
    }
}
