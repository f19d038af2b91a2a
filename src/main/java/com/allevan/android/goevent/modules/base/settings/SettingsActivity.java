/*
 * Activity that shows the preference layout under a menu bar whose arrow button closes the
 * activity.
 */
package com.allevan.android.goevent.modules.base.settings;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable;
import com.allevan.android.goevent.root.mobile.menubar.MenuBar;
import com.allevan.signalfestival.R;

public class SettingsActivity extends AppCompatActivity {

    protected void setupMenuBar() {
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(new GlobalColorDrawable(this, "menubar_button_modalarrow", "menubar_global"));
        // The button's accessibility description comes from text id 100101, so screen readers have
        // a label for the image-only button.
        imageView.setContentDescription(TextManager.getInstance(this)
                .getText(100101));
        imageView.setOnClickListener(v -> finish());
        new MenuBar(this, imageView, null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preference_activity);

        // This runs after setContentView, so the layout already exists when MenuBar is
        // constructed.
        setupMenuBar();
    }
}
