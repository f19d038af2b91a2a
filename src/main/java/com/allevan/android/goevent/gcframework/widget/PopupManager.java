/*
 * Keeps GCPopup views in a TreeMap keyed by int id and places each one in a single container
 * ViewGroup given at construction. A popup must be registered with addPopup before showPopup is
 * called for its id, or showPopup throws. showPopup acts as a toggle: it hides the popup if it is
 * showing, or else hides every other showing popup through dismissAll and then shows the requested
 * one at the anchor. dismiss and isShowing only delegate to dismissAll and isPopupShowing.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.TreeMap;

public class PopupManager {
    //invariants
    private ViewGroup container;


    //sorted map of managed popups, keyed by popup id
    private TreeMap<Integer,GCPopup> popups;


    public PopupManager(ViewGroup container) {
        super();
        this.popups = new TreeMap<Integer, GCPopup>();

        if (container == null) {
            throw new IllegalArgumentException("popup container is null");
        }
        this.container = container;
    }

    //add popup to be managed
    public void addPopup(GCPopup popup, int id) {
        // The duplicate check runs before the map or the container changes, so a rejected id
        // leaves both untouched.
        if (popups.containsKey(id)) {
            throw new RuntimeException("Trying to manage a popup with duplicate id");
        }
        popups.put(id, popup);

        // The popup is attached to the container and then made GONE, so it takes no layout space
        // until showAt is called.
        container.addView(popup);
        popup.setVisibility(View.GONE);
        popup.setContentFrameId(id);
    }

    public boolean isPopupShowing(int popupId){
        GCPopup popup = popups.get(popupId);
        // An unregistered id gives false here, unlike showPopup, which throws for it.
        return popup != null && popup.isShowing();
    }

    public boolean isShowing(int popupId) {
        return isPopupShowing(popupId);
    }

    public boolean dismiss() {
        return dismissAll();
    }

    public void showPopup(int id, int anchorPosId) {
        if (!popups.containsKey(id)) {
            throw new RuntimeException("Popup id not found");
        }
        //the popup to show
        GCPopup popup = popups.get(id);


        //toggle: hide it if showing, show it otherwise
        if (popup.isShowing()) {
            // Only this toggle path passes true to hide; dismissAll passes false.
            popup.hide(true);
        } else {
            //hide all first
            dismissAll();

            //put popup to be shown
            popup.showAt(anchorPosId);
        }
    }

    public boolean dismissAll() {
        // Becomes true if at least one popup was showing, so dismissAll returns false when nothing
        // was open.
        boolean hidden = false;
        for (GCPopup popup : popups.values()) {
            if (popup.isShowing()) {
                popup.hide(false);
                hidden = true;
            }
        }
        return hidden;
    }

    public GCPopup getPopup(int popupId) {
        return popups.get(popupId);
	}
}
