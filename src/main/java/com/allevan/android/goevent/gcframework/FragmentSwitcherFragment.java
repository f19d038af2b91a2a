package com.allevan.android.goevent.gcframework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.signalfestival.R;

/**
 * A fragment that shows one child fragment at a time in its container: the one {@link #getFragment()} gives,
 * once its view is created and again on each {@link #showCurrentFragment()}.
 */
public abstract class FragmentSwitcherFragment extends GOFragment {

    /** @return the id of the container the child fragment is shown in */
    public int getContainerId() {
        return R.id.sub_fragment_switcher;
    }

    /** @return the fragment to show now, or null for none */
    public abstract GOFragment getFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(getContainerId());
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showCurrentFragment();
    }

    /** Shows the fragment {@link #getFragment()} gives in the container. */
    public void showCurrentFragment() {
        GOFragment fragment = getFragment();
        if (fragment == null || !isAdded() || getView() == null) {
            return;
        }
        getChildFragmentManager().beginTransaction().replace(getContainerId(), fragment).commit();
    }
}
