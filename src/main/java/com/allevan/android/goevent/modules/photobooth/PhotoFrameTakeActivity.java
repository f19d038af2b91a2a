/*
 * Runs a photo-booth capture screen: a live camera preview on a TextureView, a dimmed mask with a
 * clear square hole, and a framing overlay drawn over that hole. The camera opens only after
 * camera permission is granted and the activity is not paused. The preview starts once the surface
 * texture is also available, from either onResume or onSurfaceTextureAvailable, whichever happens
 * last. The camera is released in onPause. On capture, onTake calls takePicture and sets the
 * capturing flag. The JPEG callback then asks for storage permission and calls saveCapturedPhoto,
 * which records view sizes, camera facing and orientation into a PhotoSaveTask. That task crops,
 * rotates, mirrors and overlays the image in the background, writes it, and then either opens the
 * share page or shows an error and restarts the preview. The flags camera, previewing, paused and
 * capturing are shared by all these paths.
 */
package com.allevan.android.goevent.modules.photobooth;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable;
import com.allevan.android.goevent.gcframework.util.DialogHelper;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.GOFragmentActivity;
import com.allevan.android.goevent.goframework.binding.PermissionManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.signalfestival.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements SurfaceTextureListener so that starting the preview can wait until the TextureView
 * has a surface.
 */
public class PhotoFrameTakeActivity extends GOFragmentActivity implements TextureView.SurfaceTextureListener {

    /**
     * Reused for every takePicture call; only the third callback passed to takePicture (the JPEG
     * one) does any work.
     */
    private final EmptyShutterCallback shutterCallback = new EmptyShutterCallback();
    private final EmptyPictureCallback emptyPictureCallback = new EmptyPictureCallback();
    /**
     * Set as the error callback on each camera opened in startPreview.
     */
    private final CameraErrorHandler errorHandler = new CameraErrorHandler();
    /**
     * Null whenever no camera is open; openCamera opens one only while this is null, and
     * releaseCamera sets it back to null.
     */
    private Camera camera;
    /**
     * Index passed to Camera.open and Camera.getCameraInfo; kept across recreation through the
     * saved instance state.
     */
    private int cameraId;
    /**
     * True only after camera.startPreview succeeds; cleared by stopPreview, releaseCamera and
     * onTake, because takePicture stops the preview.
     */
    private boolean previewing;
    /**
     * Set in onPause and cleared in the camera permission callback; while set, startPreview,
     * onSurfaceTextureAvailable and openSharePage do nothing.
     */
    private boolean paused;
    /**
     * Blocks a second takePicture until PhotoSaveTask reports back in onPostExecute.
     */
    private boolean capturing;
    /**
     * Never empty after onCreate, because a transparent placeholder is added when no overlay is
     * cached.
     */
    private ArrayList<Drawable> overlays;
    /**
     * Always used modulo overlays.size() when advanced.
     */
    private int overlayIndex;
    private ProgressBar progressBar;
    private TextureView previewView;
    private ImageView overlayView;
    private View frameView;
    private ImageView takeButton;
    private ImageView changeCameraButton;
    private ImageView changeOverlayButton;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Reads cached drawables named photoframe_0, photoframe_1 and so on, stopping at the first
        // missing one.
        this.overlays = this.loadOverlays();

        // Adds a transparent square placeholder, so that overlays.get(overlayIndex) and the modulo
        // in onSwitchOverlay have at least one element to work with.
        if (this.overlays.size() <= 0) {
            GradientDrawable d = new GradientDrawable();

            d.setColor(0x00000000);

            int s = this.getResources().getDimensionPixelSize(R.dimen.photoframe_default_image);

            d.setSize(s, s);

            this.overlays.add(d);
        }

        // Restores the camera and overlay choice after recreation, such as a rotation; the keys
        // must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            this.cameraId = savedInstanceState.getInt("CURRENT_CAMERA_ID", 0);
            this.overlayIndex = savedInstanceState.getInt("CURRENT_OVERLAY_INDEX", 0);
        } else {
            this.cameraId = 0;
            this.overlayIndex = 0;
        }

        this.setContentView(R.layout.photoframe_take);
        this.previewView = (TextureView)findViewById(R.id.camera_preview);
        this.previewView.setSurfaceTextureListener(this);
        this.progressBar = (ProgressBar)findViewById(R.id.activity_indicator);
        this.takeButton = (ImageView)findViewById(R.id.btn_take);
        this.changeCameraButton = (ImageView)findViewById(R.id.btn_change_camera);
        this.changeOverlayButton = (ImageView)findViewById(R.id.btn_change_overlay);
        this.frameView = findViewById(R.id.camera_frame);
        this.overlayView = (ImageView)findViewById(R.id.camera_overlay);
        // The overlay square is 80% of the shorter screen side, centered. For example, a 1080x1920
        // screen gives 864x864.
        Point size = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(size);
        final int targetSize = (int)(Math.min(size.x, size.y) * 0.8f);
        final FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(targetSize, targetSize);
        layout.gravity = Gravity.CENTER;
        this.overlayView.setLayoutParams(layout);
        this.takeButton.setImageDrawable(new AutoColorDrawable(this, ImageLoader.getInstance(this).getAutoColorDrawable("photoframe_toolbar_camera_button")));
        this.takeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoFrameTakeActivity.this.onTake(view);
            }
        });
        this.takeButton.setContentDescription(TextManager.getInstance(getApplicationContext()).getText(106000));        
        this.changeOverlayButton.setImageDrawable(new AutoColorDrawable(this, ImageLoader.getInstance(this).getAutoColorDrawable("photoframe_change_overlay")));
        this.changeOverlayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoFrameTakeActivity.this.onSwitchOverlay(view);
            }
        });
        this.changeOverlayButton.setContentDescription(TextManager.getInstance(getApplicationContext()).getText(106002));
        this.changeCameraButton.setImageDrawable(new AutoColorDrawable(this, ImageLoader.getInstance(this).getAutoColorDrawable("photoframe_change_camera")));
        this.changeCameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoFrameTakeActivity.this.onSwitchCamera(view);
            }
        });
        this.changeCameraButton.setContentDescription(TextManager.getInstance(getApplicationContext()).getText(106003));
        // Tapping the frame asks for autofocus only while previewing, when a camera is open and
        // running; the focus result is ignored.
        this.frameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoFrameTakeActivity.this.previewing) {
                    PhotoFrameTakeActivity.this.camera.autoFocus(new Camera.AutoFocusCallback() {

                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // Nothing to do once focused
                        }
                    });
                }
            }
        });

        // With a single overlay, including the placeholder, there is nothing to cycle to, so the
        // switch button is hidden.
        if (this.overlays.size() < 2) {
            this.changeOverlayButton.setVisibility(View.GONE);
        }

        // The mask bitmap needs the laid-out size of the shape view and of overlayView, so it is
        // built on the first global layout.
        final ImageView overlayShape = (ImageView)findViewById(R.id.camera_overlay_shape);

        ViewTreeObserver vto = overlayShape.getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes the listener first so the mask is built only once, not on every
                    // layout pass.
                    overlayShape.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    overlayShape.setImageDrawable(new BitmapDrawable(PhotoFrameTakeActivity.this.getResources(),
                            createOverlayBitmap(overlayShape.getWidth(), overlayShape.getHeight())));
                }
            });
        }

        // Shows the overlay at the current index, which may have been restored from saved state.
        ViewUtils.setImageDrawable(this.overlayView, this.overlays.get(this.overlayIndex));

        GOAnalyticsManager.Companion.from(this).trackEvent(MetricEvent.PhotoframeEvents.trackCaptureView());
    }

    /**
     * Load all preloaded overlays with the ImageLoader.
     * @return An ArrayList of Drawables of available overlays.
     */
    private ArrayList<Drawable> loadOverlays() {
        ArrayList<Drawable> drawables = new ArrayList<Drawable>();
        boolean continueFlag = true;
        // The loop runs until the first null lookup, so overlays after a gap are never loaded. For
        // example, if photoframe_0 and photoframe_1 are cached but photoframe_2 is missing, the
        // result has 2 entries.
        for (int idx = 0; continueFlag; ++idx) {
            Drawable drawable = ImageLoader.getInstance(this).getCachedDrawable(String.format(Locale.US, "photoframe_%d", Integer.valueOf(idx)));

            continueFlag = drawable != null;
            if (continueFlag) {
                drawables.add(drawable);
            }
        }

        return drawables;
    }

    /**
     * @return true if the screen is in landscape mode, false otherwise.
     */
    private boolean isLandscape() {
        Point scrSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(scrSize);

        // A square screen counts as landscape.
        return scrSize.x >= scrSize.y;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        // Sets paused before releasing the camera, so that later surface callbacks or a late save
        // result cannot restart the preview or open the share page.
        this.paused = true;
        this.stopPreview();
        // The camera is fully released here; startPreview opens it again after resume.
        this.releaseCamera();

        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The preview only starts from this permission callback, which also clears the paused flag
        // set in onPause.
        PermissionManager.getInstance(this).requestPermission(new PermissionManager.RationaleCallback(PermissionManager.PermissionType.CAMERA) {

            @Override
            public void onRequestPermissions() {
                PhotoFrameTakeActivity.this.paused = false;
                PhotoFrameTakeActivity.this.progressBar.setVisibility(View.INVISIBLE);

                // If a preview is already running, it is left alone; otherwise any failure to open
                // or start the camera shows the fatal error dialog.
                if (!PhotoFrameTakeActivity.this.previewing) {
                    try {
                        PhotoFrameTakeActivity.this.startPreview();
                    } catch (Exception e) {
                        PhotoFrameTakeActivity.this.showCameraError();
                    }
                }
            }
        }, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves both indices so onCreate can restore the same camera and overlay.
        outState.putInt("CURRENT_OVERLAY_INDEX", this.overlayIndex);
        outState.putInt("CURRENT_CAMERA_ID", this.cameraId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onFastBackgroundDrawingRequested() {
        return false;
    }

    /**
     * Callback called when the SurfaceTexture of the preview is available.
     *
     * @param st SurfaceTexture that is available.
     * @param width Size of the surface in width pixels.
     * @param height Size of the surface in height pixels.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        // Does nothing while no camera is open, for example before camera permission is granted;
        // startPreview then checks isAvailable and uses this surface itself.
        if (this.camera == null) {
            return;
        }

        if (!this.paused && !this.isFinishing()) {
            // If a preview is already running, it is only pointed at the new texture; otherwise
            // the full start sequence runs.
            if (this.previewing) {
                try {
                    this.camera.setPreviewTexture(st);
                } catch (IOException e) {
                    this.showCameraError();
                }
            } else {
                this.startPreviewSafely();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // Stops the preview but keeps the camera open. Returning true lets the TextureView release
        // the SurfaceTexture itself.
        this.stopPreview();

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }

    /**
     * Opens the camera and starts the preview on the texture view.
     * @throws PhotoFrameException
     * @throws IOException
     */
    private void startPreview() throws PhotoFrameException, IOException {
        // No camera is opened while paused or finishing.
        if (this.paused || this.isFinishing()) {
            return;
        }

        // Opens the camera before checking the surface, so that onSurfaceTextureAvailable finds a
        // non-null camera and can finish the start later.
        this.openCamera();

        // Without a surface, the camera stays open and the preview waits for
        // onSurfaceTextureAvailable.
        if (!this.previewView.isAvailable()) {
            return;
        }

        if (this.camera == null) {
            return;
        }

        // Starting again while a preview runs first stops it, so startPreview can also serve as a
        // restart.
        if (this.previewing) {
            this.stopPreview();
        }

        // Sets the display orientation and sizes the preview and frame to the camera's preview
        // aspect ratio before frames are attached to the texture.
        this.updateLayout();

        this.camera.setPreviewTexture(this.previewView.getSurfaceTexture());
        
        this.camera.setErrorCallback(this.errorHandler);
        
        // Any failure to start releases the camera and throws a PhotoFrameException with no cause;
        // callers turn that into the fatal error dialog.
        try {
            this.camera.startPreview();
        } catch (Throwable e) { 
            this.releaseCamera();
            throw new PhotoFrameException(null);
        }
        
        this.previewing = true;
    }

    /**
     * Starts the preview, catching any error.
     */
    private void startPreviewSafely() {
        try {
            this.startPreview();
        } catch (Exception e) {
            this.showCameraError();
        }
    }

    /**
     * Restarts the preview.
     */
    private void restartPreview() {
        try {
            this.startPreview();
        } catch (Exception e) {
            this.showCameraError();
        }
    }

    /**
     * Stops the preview if it is running.
     */
    private void stopPreview() {
        // camera.stopPreview is called only when a preview is flagged as running, for example not
        // after takePicture has cleared the flag; the flag is cleared in every case.
        if (this.camera != null) {
            if (this.previewing) {
                this.camera.stopPreview();
            }
        }

        this.previewing = false;
    }

    /**
     * Update the camera according to its orientation.
     */
    private void updateDisplayOrientation() {
        // Both values come from Camera.getCameraInfo for cameraId, so the camera does not need to
        // be open to read them.
        int cameraOrientation = this.getCameraOrientation();
        int cameraFacing = this.getCameraFacing();

        int radOrientation = 0;

        // Converts the display rotation constant into degrees for the formula below.
        switch (this.getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_0:
            radOrientation = 0;
            break;
        case Surface.ROTATION_90:
            radOrientation = 90;
            break;
        case Surface.ROTATION_180:
            radOrientation = 180;
            break;
        case Surface.ROTATION_270:
            radOrientation = 270;
            break;
        }

        // Front cameras are mirrored, so the sum is negated; back cameras subtract the display
        // rotation. For example, a back camera at 90 with rotation 0 gives 90, and a front camera
        // at 270 with rotation 0 gives (360 - 270) % 360 = 90.
        int realOrientation = (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                ? (360 - ((cameraOrientation + radOrientation) % 360)) % 360
                : (cameraOrientation - radOrientation + 360) % 360;

        // The preview is stopped around the orientation change and started again immediately.
        this.camera.stopPreview();
        this.camera.setDisplayOrientation(realOrientation);
        this.camera.startPreview();
    }

    /**
     * Update preview resolution for display, keeping the camera aspect ratio.
     */
    private void updateLayout() {
        this.updateDisplayOrientation();

        // Reads the preview size the camera is configured with; its width/height ratio drives all
        // sizing below.
        Camera.Size cameraResolution = this.camera.getParameters().getPreviewSize();

        double camAspect = (double)cameraResolution.width / cameraResolution.height;

        Point scrSize = new Point();
        Display display = this.getWindowManager().getDefaultDisplay();
        display.getSize(scrSize);

        // In landscape, the preview fills the screen height and the width follows the aspect
        // ratio. For example, a 1920x1080 screen with a 1280x720 preview gives a width of
        // floor(1080 * 1.777...) = 1920.
        if (this.isLandscape()) {
            int width = (int)Math.floor(scrSize.y * camAspect);
            int height = scrSize.y;
            this.previewView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            // Only when the preview is narrower than the frame are the frame shrunk, the leftover
            // width given to the button group, and the mask rebuilt at the new size. Before the
            // first layout, getWidth() is 0, so this is skipped.
            if (width < this.frameView.getWidth()) {
                this.frameView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                this.findViewById(R.id.buttons_group_frame_layout).setLayoutParams(new LinearLayout.LayoutParams(scrSize.x - width, ViewGroup.LayoutParams.MATCH_PARENT));

                ImageView overlayShape = (ImageView)this.findViewById(R.id.camera_overlay_shape);
                overlayShape.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                overlayShape.setImageDrawable(new BitmapDrawable(this.getResources(), this.createOverlayBitmap(width, height)));
            }
        } else {
            // In portrait, the displayed image is rotated, so the height is the screen width times
            // the aspect ratio. For example, a width of 1080 with 1280x720 gives floor(1080 *
            // 1.777...) = 1920.
            int width = scrSize.x;
            int height = (int)Math.floor(width * camAspect);
            this.previewView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            // The same shrink-and-remask step as in landscape, applied to height; it is also
            // skipped while frameView has a height of 0.
            if (height < this.frameView.getHeight()) {
                this.frameView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                this.findViewById(R.id.buttons_group_frame_layout).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrSize.y - height));

                ImageView overlayShape = (ImageView)this.findViewById(R.id.camera_overlay_shape);
                overlayShape.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                overlayShape.setImageDrawable(new BitmapDrawable(this.getResources(), this.createOverlayBitmap(width, height)));
            }
        }
    }

    /**
     * Switches to a different camera.
     *
     * @param v View triggering the callback (unused).
     */
    public void onSwitchCamera(View v) {
        // Cycles through the camera ids. With a single camera, the new id equals the current one
        // and nothing happens.
        int newCamera = (this.cameraId + 1) % Camera.getNumberOfCameras();

        if (newCamera != this.cameraId) {
            // The old camera must be released so that openCamera, which only opens while camera is
            // null, opens the new id.
            this.stopPreview();
            this.releaseCamera();

            this.cameraId = newCamera;

            this.restartPreview();
        }
    }

    /**
     * Changes the currently displayed overlays.
     *
     * @param v View triggering the callback (unused).
     */
    public void onSwitchOverlay(View v) {
        // Wraps around. For example, with 3 overlays, index 2 goes to 0.
        this.overlayIndex = (this.overlayIndex + 1) % this.overlays.size();
        ViewUtils.setImageDrawable(this.overlayView, this.overlays.get(this.overlayIndex));
    }

    /**
     * Takes a photo.
     *
     * @param v View triggering the callback (unused).
     */
    public void onTake(View v) {
        // Ignores taps while a save is in progress or while no camera is open.
        if (this.capturing) {
            return;
        }

        if (this.camera == null) {
            return;
        }

        // Hides the controls and shows the progress bar until PhotoSaveTask finishes.
        this.setCapturing(true);

        // A new JPEG callback is used for each shot; the shared shutter and raw callbacks do
        // nothing.
        this.camera.takePicture(this.shutterCallback, this.emptyPictureCallback, new PictureTakenCallback());
        // takePicture stops the preview, so the flag is cleared; a later stopPreview then skips
        // camera.stopPreview, and startPreview runs the full sequence again.
        this.previewing = false;
    }

    /**
     * Attempts to open the camera.
     * 
     * @throws PhotoFrameException If camera failed to open.
     */
    private void openCamera() throws PhotoFrameException {
        // Keeps an already open camera; it opens a new one only after a release.
        if (this.camera == null) {
            try {
                // Any exception from Camera.open is wrapped so that callers handle a single
                // checked type.
                this.camera = Camera.open(this.cameraId);
            } catch (Exception e) {
                throw new PhotoFrameException(e);
            }

            if (this.camera == null) {
                throw new PhotoFrameException(null);
            }
        }
    }

    /**
     * Returns information about the current camera.
     * 
     * @return Camera information.
     */
    private Camera.CameraInfo getCameraInfo() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, cameraInfo);
        return cameraInfo;
    }

    /**
     * Returns the camera facing of the current camera.
     * 
     * @return Facing of the current camera (front/back).
     */
    private int getCameraFacing() {
        return this.getCameraInfo().facing;
    }

    /**
     * Returns the orientation of the current camera.
     * 
     * @return Orientation of the current camera.
     */
    private int getCameraOrientation() {
        return this.getCameraInfo().orientation;
    }

    /**
     * Release the camera and mark the preview as stopped.
     */
    private void releaseCamera() {
        // Safe to call repeatedly; only the first call after an open does anything.
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
            this.previewing = false;
        }
    }
 
    /**
     * Asynchronous task used to save a JPEG to the device.
     */
    private final class PhotoSaveTask extends AsyncTask<Void, Void, Integer> implements MediaScannerConnection.MediaScannerConnectionClient {
        /**
         * Holds the application context, not the activity; it is used for resources, storage
         * paths, the scanner and dialogs.
         */
        private final Context context;
        /**
         * The view sizes are taken on the UI thread at capture time, because the task reads them
         * on a background thread.
         */
        private final int overlayWidth;
        private final int overlayHeight;
        private final int previewWidth;
        private final int previewHeight;
        private final int frameWidth;
        private final int frameHeight;
        private final byte[] jpegData;
        /**
         * Used twice: first for a bounds-only decode, then for the sampled decode.
         */
        private final BitmapFactory.Options decodeOptions;
        private final Drawable overlay;
        private final long timestamp;
        /**
         * Holds the camera facing value from getCameraFacing; it is compared against
         * CAMERA_FACING_FRONT to decide on mirroring.
         */
        private final int orientation;
        /**
         * Holds isLandscape() from saveCapturedPhoto; when false, the image is rotated 90 degrees
         * during processing.
         */
        private final boolean mirrored;
        /**
         * Set in saveImage and then read by the media scanner callback and by openSharePage.
         */
        private String filePath;
        private Boolean saveToPublicStorage;
        /**
         * Created by processImage, then compressed and recycled by saveImage.
         */
        private Bitmap resultBitmap;
        /**
         * Created in scanMedia and then used by the two scanner callbacks to scan and disconnect.
         */
        private MediaScannerConnection scanner;

        /**
         * Constructor of the class.
         * 
         * @param context Context to use.
         * @param overlay The overlay we are using.
         * @param overlayWidth Width of the overlay.
         * @param overlayHeight Height of the overlay.
         * @param previewWidth Width of the preview image.
         * @param previewHeight Height of the preview image.
         * @param frameWidth Width of the frame wrapping the preview.
         * @param frameHeight Height of the frame wrapping the preview.
         * @param orientation Facing of the camera that took the picture.
         * @param mirrored True if the screen was in landscape mode.
         * @param jpegData JPEG data byte array.
         * @param timestamp Timestamp of the photo.
         * @param saveToPublicStorage True to save the picture in the public photo location.
         */
        @SuppressWarnings("deprecation")
        public PhotoSaveTask(Context context, Drawable overlay, int overlayWidth, int overlayHeight, int previewWidth,
                int previewHeight, int frameWidth, int frameHeight, int orientation, boolean mirrored, byte[] jpegData, long timestamp,
                Boolean saveToPublicStorage) {
            this.overlay = overlay;
            this.overlayWidth = overlayWidth;
            this.overlayHeight = overlayHeight;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.decodeOptions = new BitmapFactory.Options();
            this.jpegData = jpegData;
            // Stores the application context, not the context that was passed in.
            this.context = context.getApplicationContext();
            this.timestamp = timestamp;
            this.orientation = orientation;
            this.mirrored = mirrored;
            this.saveToPublicStorage = saveToPublicStorage;

        }

        /**
         * Create the JPEG picture from the preview.
         * 
         * @return 51968 on success, 51953 when out of memory.
         */
        @SuppressWarnings("deprecation")
        private Integer processImage() {
            try {
                // Half the overlay size gives the canvas center used as the rotation pivot in the
                // portrait branch.
                final int cx = this.overlayWidth / 2;
                final int cy = this.overlayHeight / 2;

                // Decode the JPEG
                this.decodeOptions.inJustDecodeBounds = true;
                // The bounds-only pass fills outWidth and outHeight without allocating pixels.
                BitmapFactory.decodeByteArray(this.jpegData, 0, this.jpegData.length, this.decodeOptions);
                this.decodeOptions.inJustDecodeBounds = false;
                // The sample size is the JPEG width divided by the overlay height, rounded down.
                // BitmapFactory rounds it down again to a power of two and treats values below 1
                // as 1. For example, 3264 / 864 gives 3, which decodes at half size.
                this.decodeOptions.inSampleSize = (int)Math.floor((float)this.decodeOptions.outWidth / this.overlayHeight);
                Bitmap t1 = BitmapFactory.decodeByteArray(this.jpegData, 0, this.jpegData.length, this.decodeOptions);
                Bitmap t2;
                Bitmap t3;
                
                Canvas canvas;
                Drawable drawable;
                
                // In portrait, the image is later rotated 90 degrees, so preview width and height
                // swap roles in the scaling and cropping below.
                if (!this.mirrored) {
                    // Scale the JPEG according to the preview
                    int targetW = this.previewHeight;
                    int targetH = Math.round(((float)this.previewHeight * this.decodeOptions.outHeight) / this.decodeOptions.outWidth);

                    // If the image would be too short to cover the preview width, it is scaled by
                    // the other axis instead.
                    if (this.previewWidth > targetH) {
                        targetH = this.previewWidth;
                        targetW = Math.round(((float)this.previewWidth * this.decodeOptions.outWidth) / this.decodeOptions.outHeight);
                    }

                    t2 = Bitmap.createScaledBitmap(t1, targetW, targetH, true);

                    // createScaledBitmap may return the source itself when the size does not
                    // change, so t1 is recycled only if it is a different bitmap.
                    if (t2 != t1) {
                        t1.recycle();
                    }

                    // Flips horizontally with a -1 x-scale, so the saved image is mirrored like
                    // the front-camera preview.
                    if (this.orientation == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        // We need to mirror front cameras
                        
                        Matrix matrix = new Matrix();
                        matrix.preScale(-1.f, 1.f);
                        int w = t2.getWidth();
                        int h = t2.getHeight();
                        
                        t1 = t2;
                        t2 = Bitmap.createBitmap(t2, 0, 0, w, h, matrix, true);
                        
                        t1.recycle();
                    }

                    // Cut the center of the bitmap, according to the overlay size.
                    t3 = Bitmap.createBitmap(t2,
                            ((targetW - this.previewHeight) / 2) + ((this.frameHeight - this.overlayHeight) / 2),
                            ((targetH - this.previewWidth) / 2) + ((this.frameWidth - this.overlayWidth) / 2),
                            this.overlayHeight,
                            this.overlayWidth);
                    t2.recycle();

                    // Re-create the bitmap in the right orientation.
                    this.resultBitmap = Bitmap.createBitmap(this.overlayWidth, this.overlayHeight, Bitmap.Config.RGB_565);
                    canvas = new Canvas(this.resultBitmap);
                    canvas.save();
                    // Moves the origin to the output center and rotates 90 degrees clockwise, so
                    // the sideways crop comes out upright.
                    canvas.translate(cx, cy);
                    canvas.rotate(90f);

                    // Re-scale the image to fit the canvas size.
                    drawable = new BitmapDrawable(this.context.getResources(), t3);
                    // The bounds are centered on the origin with swapped half-sizes, so after the
                    // rotation the drawable fills exactly overlayWidth x overlayHeight.
                    drawable.setBounds(-cy, -cx, cy, cx);
                    drawable.setDither(true);
                    drawable.draw(canvas);
                    t3.recycle();

                    // Restores the unrotated canvas so the overlay below is drawn upright.
                    canvas.restore();
                } else {
                    // Scale the JPEG according to the preview
                    int targetW = this.previewWidth;
                    int targetH = Math.round(((float)this.previewWidth * this.decodeOptions.outHeight) / this.decodeOptions.outWidth);

                    if (this.previewHeight > targetH) {
                        targetH = this.previewHeight;
                        targetW = Math.round(((float)this.previewHeight * this.decodeOptions.outWidth) / this.decodeOptions.outHeight);
                    }

                    t2 = Bitmap.createScaledBitmap(t1, targetW, targetH, true);

                    if (t2 != t1) {
                        t1.recycle();
                    }

                    if (this.orientation == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        Matrix matrix = new Matrix();
                        matrix.preScale(-1.f, 1.f);
                        // Mirrors front-camera shots horizontally and then replaces t2 with the
                        // flipped copy.
                        t3 = Bitmap.createBitmap(t2, 0, 0, t2.getWidth(), t2.getHeight(), matrix, true);
                        t2.recycle();
                        t2 = t3;
                    }

                    // Cut the center of the bitmap, according to the overlay size.
                    t3 = Bitmap.createBitmap(t2,
                            ((targetW - this.previewWidth) / 2) + ((this.frameWidth - this.overlayWidth) / 2),
                            ((targetH - this.previewHeight) / 2) + ((this.frameHeight - this.overlayHeight) / 2),
                            this.overlayWidth,
                            this.overlayHeight);

                    t2.recycle();

                    // Re-create the bitmap in the right orientation.
                    this.resultBitmap = Bitmap.createBitmap(this.overlayWidth, this.overlayHeight, Bitmap.Config.RGB_565);

                    canvas = new Canvas(this.resultBitmap);

                    // Re-scale the image to fit the canvas size.
                    drawable = new BitmapDrawable(this.context.getResources(), t3);
                    drawable.setBounds(0, 0, this.overlayWidth, this.overlayHeight);
                    drawable.setDither(true);
                    drawable.draw(canvas);

                    t3.recycle();
                }

                // Draw the transparent overlay on top of the image.
                this.overlay.draw(canvas);
            } catch (OutOfMemoryError e) {
                return Integer.valueOf(51953);
            }

            return Integer.valueOf(51968);
        }

        /**
         * Submits the picture file to be scanned.
         * 
         * @return 51968 always.
         */
        private Integer scanMedia() {
            // connect returns immediately; scanning continues in onMediaScannerConnected. Any
            // failure is ignored and still reported as success.
            try {
                this.scanner = new MediaScannerConnection(this.context, this);
                this.scanner.connect();
            } catch (Exception e) {
            }

            return Integer.valueOf(51968);
        }

        /**
         * Attempts to save the file to the correct location.
         * 
         * @return 51968 on success, 51966 if the file cannot be created, 51953 if it cannot be opened.
         */
        @SuppressWarnings("resource")
        private Integer saveImage() {
            File dstFile;

            // The public photo path is used only when asked for and when external storage is
            // usable; otherwise a temporary file from PhotoStorage is used.
            if (this.saveToPublicStorage && PhotoStorage.isExternalStorageUsable(this.context, true)) {
                this.filePath = PhotoStorage.buildPhotoPath(this.context, this.timestamp);
                dstFile = new File(this.filePath);
            } else {
                try {
                    dstFile = PhotoStorage.createTempPhotoFile(this.context);
                } catch (IOException e) {
                    return Integer.valueOf(51966);
                }

                this.filePath = dstFile.getAbsolutePath();
            }

            OutputStream os = null;

            try {
                // Failing to open the file returns 51953, the same code as running out of memory,
                // so the user sees the same error.
                os = new FileOutputStream(dstFile);
            } catch (FileNotFoundException e) {            
                return Integer.valueOf(51953);
            }
            
            // Writes the image as JPEG at quality 90 and then frees the pixels; resultBitmap
            // cannot be used after this.
            this.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);

            this.resultBitmap.recycle();

            return Integer.valueOf(51968);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onMediaScannerConnected() {
            // Runs once the connection set up in scanMedia is ready, and scans the path chosen by
            // saveImage.
            this.scanner.scanFile(this.filePath, null);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects after a single scan, so each task scans one file.
            this.scanner.disconnect();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Integer doInBackground(Void... params) {
            // Scale the picture
            int res = this.processImage();

            // Stops after a processing failure, so nothing is written.
            if (res != 51968) {
                return res;
            }

            // Save it
            res = this.saveImage();

            // Tell the media scanner about it
            if (res == 51968 && this.saveToPublicStorage) {
                res = this.scanMedia();
            }

            return res;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread. On success, the preview is not restarted here; leaving for
            // the share page pauses the activity, and resuming goes through onResume. Both error
            // codes restart the preview.
            switch (result.intValue()) {
            case 51968:
                if (this.saveToPublicStorage) {
                    DialogHelper.showMessage(this.context, TextManager.getInstance(this.context).getText(106107), "DEFAULT_BACKGROUND");
                }

                PhotoFrameTakeActivity.this.openSharePage(this.filePath);
                break;
            case 51953:
                DialogHelper.showError(this.context, TextManager.getInstance(this.context).getText(112), "ERROR_DEFAULT");
                PhotoFrameTakeActivity.this.restartPreview();
                break;
            case 51966:
                DialogHelper.showError(this.context, TextManager.getInstance(this.context).getText(106106), "ERROR_DEFAULT");
                PhotoFrameTakeActivity.this.restartPreview();
                break;
            }

            // Always clears capturing so the controls return, whatever the result code.
            PhotoFrameTakeActivity.this.setCapturing(false);
        }
    }

    /**
     * Opens the PhotoFrameShareActivity showing the photo frame pointed by path.
     * @param path The location of the photoframe.
     */
    private void openSharePage(String path) {        
        // A result that arrives after pausing or while finishing does not launch the share page.
        if (!this.paused && !this.isFinishing()) {
            Intent intent = new Intent(this, PhotoFrameShareActivity.class);
            intent.putExtra("com.allevan.android.goevent.EXTRA_PHOTO_FRAME", path);
            intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
            startActivity(intent);
        }
    }

    /**
     * Toggles the capture controls and the progress bar together with the capturing flag.
     */
    private void setCapturing(boolean flag) {
        this.capturing = flag;
        
        this.progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.btn_take).setVisibility(flag ? View.GONE : View.VISIBLE);
        // The overlay button stays hidden when there are fewer than two overlays, as set in
        // onCreate.
        this.findViewById(R.id.btn_change_overlay).setVisibility(!flag && this.overlays.size() >= 2 ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.btn_change_camera).setVisibility(flag ? View.GONE : View.VISIBLE);
    }
    
    private Bitmap createOverlayBitmap(int width, int height) {
        // Uses ARGB_8888 so the cleared hole can be fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint();
        
        // Fills the whole bitmap with semi-transparent black.
        c.drawColor(Color.parseColor("#aa000000"));
        p.setAntiAlias(true);
        // CLEAR mode erases the pixels under the shape to transparent instead of painting over
        // them.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        
        // Cuts a hole the size of overlayView, centered. For example, a 1080x1920 bitmap with an
        // 864x864 overlay clears the rectangle from (108, 528) to (972, 1392).
        c.drawRect(
                (width - this.overlayView.getWidth()) / 2,
                (height - this.overlayView.getHeight()) / 2,
                (width + this.overlayView.getWidth()) / 2,
                (height + this.overlayView.getHeight()) / 2,
                p);
        
        return bitmap;
    }
    
    private final class EmptyShutterCallback implements Camera.ShutterCallback {

        @Override
        public void onShutter() {
            // Nothing
        }
        
    }
    
    private final class EmptyPictureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Nothing
        }
        
    }
    
    /**
     * Receives the JPEG bytes; the preview has already stopped by this point.
     */
    private final class PictureTakenCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "photoframe");
            
            // Logs the capture to analytics before asking for permission, so it is counted even if
            // the save never runs.
            GOAnalyticsManager.Companion.from(PhotoFrameTakeActivity.this).trackEventWithBundle("photo_taken", bundle);
            
            GOAnalyticsManager.Companion.from(PhotoFrameTakeActivity.this).trackEvent(MetricEvent.PhotoframeEvents.trackCapture(null, null));
            
            // The save runs only from the permission callback, and the captured bytes are carried
            // into it through the final parameter.
            PermissionManager.getInstance(PhotoFrameTakeActivity.this).requestManifestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionManager.RationaleCallback(PermissionManager.PermissionType.EXTERNAL_STORE) {
                @Override
                public void onRequestPermissions() {
                    PhotoFrameTakeActivity.this.saveCapturedPhoto(data, true);
                }
            });
        }
    }

    /**
     * Saves the captured picture in the background.
     *
     * @param jpegData Picture to store.
     * @param saveToPublicStorage True to save the picture in the public photo location.
     */
    private void saveCapturedPhoto(final byte[] jpegData, Boolean saveToPublicStorage) {
        // Must run on the UI thread: it reads the current view sizes, camera facing and
        // orientation and freezes them into the task.
        new PhotoSaveTask(this,
                this.overlays.get(this.overlayIndex),
                this.overlayView.getWidth(),
                this.overlayView.getHeight(),
                this.previewView.getWidth(),
                this.previewView.getHeight(),
                this.frameView.getWidth(),
                this.frameView.getHeight(),
                this.getCameraFacing(),
                this.isLandscape(),
                jpegData,
                System.currentTimeMillis(),
                saveToPublicStorage).execute();
    }
    
    private final class CameraErrorHandler implements Camera.ErrorCallback {

        @Override
        public void onError(int error, Camera camera) {
            // Only builds a message string; it changes no state.
            String message = "A camera error occured: " + error;
        }
    }
    
    /**
     * Informs the user an unrecoverable error happened and closes the activity.
     */
    private void showCameraError() {
        // The dialog cannot be cancelled, so its only button, which finishes the activity, is the
        // only way out.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                PhotoFrameTakeActivity.this.finish();
            }
            
        };
            
        TextManager textManager = TextManager.getInstance(this);

        new AlertDialog.Builder(this)
            .setCancelable(false)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(textManager.getText(112))
            .setMessage(textManager.getText(106105))
            .setNeutralButton(textManager.getText(100), listener).show();
    }
}
