/*
 * Produces a blurred, tinted snapshot of an activity's window and sets it as a view's background.
 * captureBlurredBackground copies the decor view's drawing cache into the shared BitmapCache under
 * the key background_blurred. applyBlurredBackground later starts an AsyncTask that reads that
 * entry, blurs it with RenderScript, crops off the status bar and draws it faintly over a solid
 * color. Capture must therefore run first, or the task falls back to the plain color, and the
 * result fades in from that color on the main thread.
 */
package com.allevan.android.goevent.gcframework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.BitmapCache;

import java.lang.ref.WeakReference;

public class BlurUtils {

    public static void captureBlurredBackground(FragmentActivity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap background = view.getDrawingCache();
        if (background != null && !background.isRecycled()) {
            // A mutable copy is cached because the drawing-cache bitmap is recycled on the next
            // lines. The cache then holds the copy, and the blur task recycles it after reading
            // it.
            Bitmap screenCopy = background.copy(background.getConfig(), true);
            BitmapCache.getInstance().put("background_blurred", screenCopy);
            background.recycle();
            view.setDrawingCacheEnabled(false);
        }
    }

    private static Bitmap blurWithDefaultRadius(Context context, Bitmap bitmap) {
        // 25 is the largest radius that ScriptIntrinsicBlur.setRadius accepts.
        return blurBitmap(context, bitmap, 25);
    }

    /**
     * Blurs from an input allocation wrapping the bitmap into an output allocation of the same
     * type, then copies the result into a mutable copy, so the input bitmap is left unchanged.
     * Only OutOfMemoryError is caught; it yields null, and the caller then shows the plain color.
     */
    @SuppressLint("NewApi")
    private static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        try {
            // Let's create an empty bitmap with the same size of the bitmap (screenshot) we want to blur
            Bitmap outBitmap = bitmap.copy(bitmap.getConfig(), true);

            // Instantiate a new Renderscript
            RenderScript rs = RenderScript.create(context);

            // Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
            Allocation allIn = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation allOut = Allocation.createTyped(rs, allIn.getType());

            // Create an Intrinsic Blur Script using the Renderscript
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            // Set the radius of the blur
            blurScript.setRadius(radius);

            // Perform the Renderscript
            blurScript.setInput(allIn);
            blurScript.forEach(allOut);

            // Copy the final bitmap created by the out Allocation to the outBitmap
            allOut.copyTo(outBitmap);
            allIn.destroy();
            allOut.destroy();
            blurScript.destroy();
            rs.destroy();
            return outBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static void applyBlurredBackground(View root, int fallbackBackground) {
        // The view's background changes only later, in onPostExecute on the main thread.
        new BackgroundBlurTask(root, fallbackBackground).execute();
    }

    /**
     * Holds the view weakly so a pending task does not keep a discarded view alive. If the view
     * has been collected, doInBackground returns null and onPostExecute does nothing.
     */
    public static class BackgroundBlurTask extends AsyncTask<Void, Void, Drawable> {

        private WeakReference<View> viewRef;
        private int color;

        public BackgroundBlurTask(View view, int overlayColor) {
            this.viewRef = new WeakReference<View>(view);
            this.color = overlayColor;
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            View view = viewRef.get();
            if (view == null) return null;

            // The plain color serves as the fallback and also as the first layer of the
            // transition, so the fade starts from what the fallback would have shown.
            Drawable fallback = new ColorDrawable(color);

            Bitmap background = BitmapCache.getInstance().get("background_blurred");

            if (background != null && !background.isRecycled()) {
                Bitmap blurred = blurWithDefaultRadius(view.getContext(), background);
                // The cached bitmap is recycled once it has been blurred. If a later task gets the
                // same bitmap back, the isRecycled check above sends it to the fallback.
                background.recycle();
                if (blurred == null) {
                    return fallback;
                }
                // Crops off the status-bar rows at the top. For example, a 1080x1920 capture with
                // a 63-pixel status bar becomes a 1080x1857 bitmap starting at y=63.
                final int statusBarHeight = StatusBarUtils.getStatusBarHeight(view.getContext());
                Bitmap actualBitmap = Bitmap.createBitmap(blurred, 0, statusBarHeight, blurred.getWidth(),
                        blurred.getHeight() - statusBarHeight);
                blurred.recycle();

                // This blank bitmap of the cropped size receives the composited layers, so the
                // result is a single flattened bitmap.
                Bitmap blankOutput = Bitmap.createBitmap(actualBitmap.getWidth(), actualBitmap.getHeight(),
                        actualBitmap.getConfig());

                BitmapDrawable bd = new BitmapDrawable(view.getContext().getResources(), actualBitmap);
                // An alpha of 40 out of 255 keeps the blurred image faint over the solid color
                // layer beneath it.
                bd.setAlpha(40);

                LayerDrawable output = new LayerDrawable(new Drawable[] {
                        new ColorDrawable(color), bd });
                output.setBounds(0, 0, blurred.getWidth(), blurred.getHeight());
                Canvas canvas = new Canvas(blankOutput);
                output.draw(canvas);
                actualBitmap.recycle();
                // Layer 0 is the plain color and layer 1 the composited blur, so startTransition
                // fades from the color to the blur.
                TransitionDrawable transition = new TransitionDrawable(new Drawable[] { fallback,
                        new BitmapDrawable(view.getContext().getResources(), blankOutput) });
                return transition;
            } else {
                return fallback;
            }
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result == null) return;
            View view = viewRef.get();
            if (view != null) {
                ViewUtils.setBackground(view, result);
                // Cross-fades over 1000 ms. A plain ColorDrawable fallback is set without any
                // animation.
                if (result instanceof TransitionDrawable) {
                    ((TransitionDrawable)result).startTransition(1000);
                }
            }
        }

    }
}
