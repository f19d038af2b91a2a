package com.allevan.android.goevent.goframework;

/**
 * Host for Functionality common to Goevent and that we don't want to put in "static"
 *
 */
public interface GoeventHost {
    //get service object
    public Object getGoeventService(String name);

    /**
     * Determines if the background should be applied immediately
     * @return true if it should be applied immediately
     */
    public boolean onFastBackgroundDrawingRequested();
}
