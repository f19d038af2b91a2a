/*
 * Shows a screen with two themed buttons and routes their clicks: one requests camera permission
 * and then opens PhotoFrameTakeActivity, the other opens PhotosFragment. onCreateView inflates the
 * layout, styles both buttons from ThemeManager, sets their labels from TextManager and registers
 * this fragment as their shared click listener. onClick tells the buttons apart by comparing the
 * clicked view with the two fields saved in onCreateView, so those fields must be set before any
 * click arrives.
 */
package com.allevan.android.goevent.modules.photobooth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.binding.PermissionManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.modules.photos.PhotosFragment;
import com.allevan.signalfestival.R;

/**
 * UI Fragment class for the Photobooth module
 */

public class PhotoBoothFragment extends GOFragment implements View.OnClickListener {
    /**
     * Kept as fields so onClick can identify the clicked view by reference; both are assigned in
     * onCreateView.
     */
    private Button takePictureButton;
    private Button galleryButton;
    /**
     * Called whenever the fragment view is created
     * @param inflater            Inflater used to inflate the view
     * @param  container           The container of the Photobooth view
     * @param savedInstanceState  Previous saved state of the PhotoBooth view
     * @return                    The inflated View associated to the PhotoBooth
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photoframe, container, false);
        TextManager textManager = TextManager.getInstance(getActivity());

        takePictureButton = (Button) view.findViewById(R.id.btn_take_picture);
        // Puts the icon in the left compound slot and leaves the top, right and bottom slots
        // empty.
        takePictureButton.setCompoundDrawablesWithIntrinsicBounds(new AutoColorDrawable(getContext(), "photoframe_take_picture", "button_text_pressed", "button_text"), null, null, null);
        takePictureButton.setTextColor(ThemeManager.getInstance(getContext()).getButtonTextColors());
        ViewUtils.setBackgroundCompat(takePictureButton, ThemeManager.getInstance(getContext()).getButtonBackgroundForFlag(true));
        // The label is looked up in TextManager by numeric key rather than taken from the layout.
        takePictureButton.setText(textManager.getText(106000));
        // Both buttons share this fragment as their listener, and onClick dispatches on which
        // instance was clicked.
        takePictureButton.setOnClickListener(this);

        galleryButton = (Button) view.findViewById(R.id.btn_see_gallery);
        galleryButton.setCompoundDrawablesWithIntrinsicBounds(new AutoColorDrawable(getContext(), "photoframe_see_gallery", "button_text_pressed", "button_text"), null, null, null);
        galleryButton.setTextColor(ThemeManager.getInstance(getContext()).getButtonTextColors());
        ViewUtils.setBackgroundCompat(galleryButton, ThemeManager.getInstance(getContext()).getButtonBackgroundForFlag(true));
        galleryButton.setText(textManager.getText(106001));
        galleryButton.setOnClickListener(this);

        return view;
    }
    /**
     * Called on a click on the fragment
     * @param v The clicked View
     *
     */
    @Override
    public void onClick(View v) {
        if (v == takePictureButton) {
            // The launch is deferred into the RationaleCallback, so the activity starts only when
            // PermissionManager calls onRequestPermissions for the CAMERA type.
            PermissionManager.getInstance(getActivity()).requestPermission(new PermissionManager.RationaleCallback(PermissionManager.PermissionType.CAMERA) {
                @Override
                public void onRequestPermissions() {
                    // PhotoBoothFragment.this is needed because a plain this inside the anonymous
                    // callback refers to the callback, not the fragment.
                    final Intent takePictureIntent = new Intent(PhotoBoothFragment.this.getActivity(), PhotoFrameTakeActivity.class);
                    takePictureIntent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
                    PhotoBoothFragment.this.startActivity(takePictureIntent);
                }
            });
        } else if (v == galleryButton) {
            // The gallery title is read from TextManager at click time and passed to
            // PhotosFragment as its album title.
            final String photosTitle = TextManager.getInstance(getActivity()).getText(102100);

            final Bundle args = new Bundle();
            args.putString("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE", photosTitle);
            args.putInt("com.allevan.android.goevent.extra.ALBUM_ID", 0);
            args.putString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID", "");
            // The upload flag is false, so the gallery is opened with its can-upload option turned
            // off.
            args.putBoolean("com.allevan.android.goevent.extra.EXTRA_ALBUM_CAN_UPLOAD", false);
            startFragment(this, PhotosFragment.class, args);
        }
    }
}
