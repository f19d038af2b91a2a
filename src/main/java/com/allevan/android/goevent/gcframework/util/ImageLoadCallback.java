/*
 * Glide bitmap transformation that crops the source to its centred largest square and draws that
 * square as an anti-aliased circle. The output side equals the shorter source side, whatever
 * outWidth and outHeight ask for. The output bitmap is reused from Glide's BitmapPool when one is
 * available and is returned wrapped so the pool can reclaim it. A fixed cache-key string and a
 * constant hashCode make all instances equal as far as Glide's caches are concerned.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class ImageLoadCallback implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    public ImageLoadCallback(Context context) {
        // Uses the application-wide Glide pool, so bitmaps are shared with Glide's own loads.
        this(Glide.get(context).getBitmapPool());
    }

    public ImageLoadCallback(BitmapPool instance) {
        bitmapPool = instance;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest md) {
        // These bytes form part of Glide's disk cache key; a different string would store results
        // under separate entries.
        md.update("com.allevan.android.goevent.gcframework.util.ImageLoadCallback.circle".getBytes(Key.CHARSET));
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // For a 300x200 source: size is 200, left is 50 and top is 0, so the middle 200x200 region
        // is kept.
        int size = Math.min(source.getWidth(), source.getHeight());

        int left = (source.getWidth() - size) / 2;
        int top = (source.getHeight() - size) / 2;

        // The pool returns null when it holds no matching bitmap; a fresh one is then allocated.
        Bitmap result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Shifts the shader so the centred square's corner lands at the canvas origin, for example
        // by -50 horizontally. The shift is skipped when there is no offset.
        if (left != 0 || top != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-left, -top);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        // Circle of radius size/2 centred in the square; pixels outside it are not drawn.
        canvas.drawCircle(r, r, r, paint);

        // Wrapping with the pool lets Glide return the bitmap to the pool when the resource is
        // released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public boolean equals(Object obj) {
        // Every hashCode is the same constant, so any two instances of this class compare equal.
        if (obj instanceof ImageLoadCallback) {
            Object o = (Object) obj;
            return o.hashCode() == hashCode();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return "circle".hashCode();
    }
}
