package com.syrodex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Callbacks through which a video view interacts with the component hosting it.
 */
public interface BaseVideoViewControllerListener {
	
    /** 
     * Tells the BaseVideoViewControllerListener to launch a new Activity for result.
     * 
     * @param intentClass The Class that defines the Activity to launch.
     * @param requestCode A unique ID used to identify the Activity being launched.
     * @param extras Optional: A Bundle to pass data to the launched Activity.
     */
    void onStartActivityForResult(Class<? extends Activity> intentClass, int requestCode, Bundle extras);

    /** 
     * Tells the Listener that the VideoView needs to be closed.
     */
    void onFinish();

    /**
     * Sets the content to the given View.
     * 
     * For a VideoView, this View will generally consist of the View that renders the video, as well
     * as a View to display a progress spinner.
     */
    void onSetContentView(View view);

    /**
     * Sets the requested orientation.
     * @param requestedOrientation the requested orientation value.
     */
    void onSetRequestedOrientation(int requestedOrientation);
}
