/*
 * Draws a bitmap scaled to cover the drawable's bounds and centered in them, with an optional
 * vertical offset. The transform is rebuilt in onBoundsChange and reused by every draw call, so a
 * draw before any bounds are set uses the identity matrix.
 */
package com.allevan.android.goevent.goframework.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CenterCropDrawable extends Drawable {

	private final Bitmap bitmap;
	private final Matrix matrix;
	private final Paint paint = new Paint();

	/**
	 * Pixel offset that shrinks the height used for scaling and shifts the bitmap's vertical
	 * placement; the single-argument constructor passes 0.
	 */
	private final int verticalOffset;

	public CenterCropDrawable(Bitmap bitmap) {
		this(bitmap, 0);
	}

	public CenterCropDrawable(Bitmap bitmap, int verticalOffset) {
		this.bitmap = bitmap;
		this.matrix = new Matrix();
		this.verticalOffset = verticalOffset;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return 1;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);

		// Taking the larger ratio makes the scaled bitmap cover both dimensions. For example, a
		// 200x100 bitmap in 100x100 bounds with offset 0 gives max(0.5, 1.0) = 1.0.
		float scale = Math.max((float) bounds.width() / bitmap.getWidth(),
				(float) bounds.height() / (bitmap.getHeight() - verticalOffset));

		matrix.reset();
		matrix.setScale(scale, scale);

		// Half the overflow is moved off each side. In the 200x100 example tx = (100 - 200) / 2 =
		// -50 and ty = 0; postTranslate applies this after the scale, in bounds coordinates.
		float tx = (bounds.width() - bitmap.getWidth() * scale) / 2.0f,
				ty = (bounds.height() - (bitmap.getHeight() + verticalOffset) * scale) / 2.0f;
		matrix.postTranslate(tx, ty);
	}
}
