/*
 * Builds a screen that fills its parent with the general background colour and holds a
 * StatefulView. That view gets a title text from TextManager, the image resource name
 * design_general_empty and state 667. An int argument under CUSTOM_TITLE replaces the title.
 */
package com.allevan.android.goevent.goframework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;

public class EmptyStateFragment extends GOFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        root.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(ThemeManager.getInstance(getActivity())
                .getColorValue("application_general_background"));

        StatefulView empty = new StatefulView(getActivity());
        empty.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This default title is set first so that a CUSTOM_TITLE argument checked below can
        // overwrite it.
        empty.setEmptyTitle(TextManager.getInstance(empty.getContext())
                .getText(50700));
        empty.setImageResources("design_general_empty");
        empty.setState(667);

        // The argument is read with getInt and used as a TextManager text id, not as literal title
        // text.
        if(getArguments() != null && getArguments().containsKey("com.allevan.android.goevent.extra.CUSTOM_TITLE")) {
            empty.setEmptyTitle(TextManager.getInstance(empty.getContext())
                    .getText(getArguments().getInt("com.allevan.android.goevent.extra.CUSTOM_TITLE")));
        }

        // The view is added last, after its title, image and state have been set.
        root.addView(empty);

        return root;
    }
}
