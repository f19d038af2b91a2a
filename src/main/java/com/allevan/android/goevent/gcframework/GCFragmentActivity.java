package com.allevan.android.goevent.gcframework;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.allevan.android.goevent.goframework.ActivityDelegate;

/**
 * Base of the app's activities: background, modal transitions, syncs on resume/stop and the app services, all
 * through an {@link ActivityDelegate}.
 */
public abstract class GCFragmentActivity extends AppCompatActivity {

    private ActivityDelegate delegate;

    protected ActivityDelegate getActivityDelegate() {
        if (delegate == null) {
            delegate = new ActivityDelegate(this);
        }
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityDelegate().applyBackground(savedInstanceState);
    }

    /** Hook for activities that have a menu bar; called by the subclass once its layout is set. */
    protected void setupMenuBar() {
    }

    /** @return the app service registered under this name ("audio", "alert", "favorite", "update", "map", "account", "location") */
    public Object getGoeventService(String name) {
        return getActivityDelegate().getService(name);
    }

    /** @return true when the background is drawn as soon as the activity is created */
    public boolean onFastBackgroundDrawingRequested() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getActivityDelegate().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getActivityDelegate().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getActivityDelegate().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getActivityDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getActivityDelegate().clearIfFinishing();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return getActivityDelegate().handleHomeItem(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivityDelegate().applyIntentTransitions(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivityDelegate().applyIntentTransitionsForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        getActivityDelegate().applyModalExitTransition();
    }
}
