/*
 * Starts the Deezer login flow when a view is clicked. onClick asks the shared
 * DeezerSessionManager to authorize with the held activity and the caller's AudioCallback. The
 * activity is held weakly, so a click after it has been collected does nothing. The inner
 * DialogListener saves the returned status in the Deezer secure preferences and then forwards the
 * result to the callback.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.deezer.sdk.network.connect.event.DialogListener;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.modules.base.audio.AudioCallback;

import java.lang.ref.WeakReference;

public class DeezerLoginClickListener implements View.OnClickListener {

    private AudioCallback listener;
    private WeakReference<FragmentActivity> activityRef;

    public DeezerLoginClickListener(final FragmentActivity activity, final AudioCallback listener) {
        this.activityRef = new WeakReference<>(activity);
        new DeezerLoginDialogListener(activity.getApplicationContext(), listener);
		this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        final FragmentActivity activity = this.activityRef.get();
        if (activity != null) {
            DeezerSessionManager deezerSessionManager = DeezerSessionManager.getInstance(activity);
			deezerSessionManager.authorize(activity, listener);
        }
    }

    /**
     * Handles the dialog result. It holds only an application context, and holds it weakly; if
     * that context has been collected the status is not saved, but the callback is still notified.
     */
    private class DeezerLoginDialogListener implements DialogListener {
		private AudioCallback listener;

		private WeakReference<Context> contextRef;

		public DeezerLoginDialogListener(final Context context, final AudioCallback listener) {
			super();
			contextRef = new WeakReference<>(context);
			this.listener = listener;
		}

		@Override
		public void onComplete(Bundle values) {
			final Context context = contextRef.get();
			if(context != null) {
				int status = values.getInt("status");
				SecurePreferences prefs = new SecurePreferences(PreferenceKeys.getDeezer(), context);
				prefs.edit().putInt("status", status).apply();
			}
			listener.onComplete(values);
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onException(Exception exception) {
			// The callback learns of a failure only through onError; the exception itself is not
			// passed on.
			listener.onError();
		}
    }

}
