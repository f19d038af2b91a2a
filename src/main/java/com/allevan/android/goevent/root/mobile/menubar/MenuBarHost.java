package com.allevan.android.goevent.root.mobile.menubar;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.goframework.GOFragment;

/**
 * Activity that has a {@link MenuBar} its fragments may customize.
 */
public interface MenuBarHost {

    MenuBar getMenuBar();

    /** Removes what the current fragment added to the menu bar. */
    void resetMenuBar();

    Fragment replaceSegmentedFragment(Class<? extends GOFragment> fragmentClass, Bundle args);
}
