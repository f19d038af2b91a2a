/*
 * Stores a set of named tabs in a fragment argument bundle and later rebuilds them as a segmented
 * bar that swaps fragments when a segment is tapped. createTabFragment packs tab names, fragment
 * classes and per-tab bundles into the arguments of a destination for the first tab.
 * createSegmentedControl reads those same keys back, creates one segment per name once the bar is
 * attached, selects the current one and asks the hosting activity to replace its fragment. Both
 * sides rely on the names, classes and bundles arrays sharing the same index order.
 */
package com.allevan.android.goevent.goframework.binding;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.artists.DeepLinkRouter;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.gcframework.widget.segmented.SegmentTab;
import com.allevan.android.goevent.gcframework.widget.segmented.SegmentedBar;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.GoeventHost;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import java.util.LinkedHashMap;

public class SegmentedTabHelper {

    /**
     * Names and classes come from the same LinkedHashMap, so their arrays line up in insertion
     * order and index i names the class at index i. When bundles is non-null, the first tab's
     * bundle is also copied into the top level so the first fragment sees its own arguments
     * directly; bundles must then hold at least one element.
     */
    private static Bundle buildTabArguments(
            LinkedHashMap<String, Class> tabs, int currentId, Bundle[] bundles) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("com.allevan.android.goevent.activity.fragment.TAB_ENABLED", true);
        arguments.putInt("com.allevan.android.goevent.activity.fragment.CURRENT_ID", currentId);
        arguments.putStringArray(
                "com.allevan.android.goevent.goframework.util.TAB_NAMES",
                tabs.keySet().toArray(new String[tabs.keySet().size()]));
        arguments.putSerializable(
                "com.allevan.android.goevent.goframework.util.TAB_CLASSES",
                tabs.values().toArray(new Class[tabs.keySet().size()]));
        arguments.putParcelableArray("com.allevan.android.goevent.goframework.util.TAB_BUNDLES", bundles);
        if (bundles != null) {
            arguments.putAll(bundles[0]);
        }
        return arguments;
    }

    public static DeepLinkRouter.Destination createTabFragment(
            LinkedHashMap<String, Class> tabs, int currentId, Bundle[] bundles) {
        // Always starts from the first inserted entry regardless of currentId, so tabs must not be
        // empty; once the bar is attached it replaces this with the currentId tab.
        Class fragmentClass = tabs.entrySet().iterator().next().getValue();
        DeepLinkRouter.Destination destination = new DeepLinkRouter.Destination(fragmentClass);
        destination.arguments = buildTabArguments(tabs, currentId, bundles);
        return destination;
    }

    /**
     * False when arguments is null or the flag was never set, since getBoolean defaults to false.
     */
    public static boolean isTabEnabled(final Bundle arguments) {
        return arguments != null && arguments.getBoolean("com.allevan.android.goevent.activity.fragment.TAB_ENABLED");
    }

    /**
     * Returns null unless the activity is a GoeventHost. args must be non-null, since CURRENT_ID
     * is read from it straight away with a default of 0.
     */
    public static SegmentedBar createSegmentedControl(
            final FragmentActivity activity, final Bundle args) {
        if (!(activity instanceof GoeventHost)) {
            return null;
        }

        int currentId = args.getInt("com.allevan.android.goevent.activity.fragment.CURRENT_ID", 0);

        // Create the Segmented bar
        return new SegmentedBar(
                activity,
                new SegmentedBar.OnItemSelectedListener() {

                    @Override
                    public void onBarAttached(SegmentedBar bar) {
                        if (args != null) {
                            SegmentTab selectedTab = null;
                            String tabs[] =
                                    args.getStringArray("com.allevan.android.goevent.goframework.util.TAB_NAMES");
                            if (tabs != null) {
                                // Each segment's id is its position in the names array, which is
                                // what replaceTab uses to index the classes and bundles arrays.
                                int i = 0;
                                for (String tab : tabs) {
                                    SegmentTab segment = (SegmentTab) bar.createSegment(tab, i, tab);
                                    if (i == currentId) {
                                        selectedTab = segment;
                                    }
                                    i++;
                                }
                                // currentId must be a valid index into the names array, otherwise
                                // no segment was remembered and selectedTab is still null here.
                                selectedTab.setSelected(true);

                                // Loads the fragment for the selected tab once the bar exists, so
                                // the segment highlight and the shown fragment agree from the
                                // start.
                                replaceTab(currentId);
                            }
                        }
                    }

                    // Rebuilds a full tab argument bundle so the replacement fragment carries
                    // every tab key with CURRENT_ID set to the new id; that tab's own bundle, if
                    // any, is merged on top.
                    public void replaceTab(int id) {
                        Object[] tabs =
                                (Object[])
                                        args.getSerializable(
                                                "com.allevan.android.goevent.goframework.util.TAB_CLASSES");
                        Parcelable[] tabArguments =
                                args.getParcelableArray(
                                        "com.allevan.android.goevent.goframework.util.TAB_BUNDLES");
                        String[] tabNames =
                                args.getStringArray("com.allevan.android.goevent.goframework.util.TAB_NAMES");

                        Bundle arguments = new Bundle();
                        arguments.putBoolean("com.allevan.android.goevent.activity.fragment.TAB_ENABLED", true);
                        arguments.putInt("com.allevan.android.goevent.activity.fragment.CURRENT_ID", id);
                        arguments.putStringArray(
                                "com.allevan.android.goevent.goframework.util.TAB_NAMES", tabNames);
                        arguments.putSerializable(
                                "com.allevan.android.goevent.goframework.util.TAB_CLASSES", tabs);
                        arguments.putParcelableArray(
                                "com.allevan.android.goevent.goframework.util.TAB_BUNDLES", tabArguments);

                        // Per-tab bundles are optional both as a whole and one by one; a null
                        // entry leaves only the tab keys in the arguments.
                        if (tabArguments != null && tabArguments[id] != null) {
                            arguments.putAll((Bundle) tabArguments[id]);
                        }

                        // Matches the exact class, so a subclass of GOOneFragmentActivity takes
                        // the else branch; every host other than GOOneFragmentActivity itself must
                        // be a MainMobileActivity for the cast to succeed.
                        if (activity
                                .getClass()
                                .equals(
                                        GOOneFragmentActivity.class)) {
                            ((GCOneFragmentActivity) activity)
                                    .replaceSegmentedFragment(
                                            (Class) tabs[id],
                                            arguments);
                        } else {
                            ((MainMobileActivity) activity)
                                    .replaceSegmentedFragment(
                                            (Class) tabs[id],
                                            arguments);
                        }
                    }

                    @Override
                    public void onSegmentClicked(View view, int id) {
                        if (currentId != id) {
                            replaceTab(id);
                        }
                    }
                });
    }
}
