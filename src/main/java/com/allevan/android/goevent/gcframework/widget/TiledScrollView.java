/*
 * Displays a large image as a grid of tiles across several zoom levels, with scrolling, fling,
 * pinch and double-tap zoom, while also laying out child views over the image. A TileProvider
 * supplies tile bitmaps, level sizes and zoom limits. TileLoadTask fetches the tiles visible at
 * the current position off the UI thread into an LruCache keyed "zoom/x/y", which onDraw reads.
 * Gestures and scaling update the shared offsetX/offsetY (top-left of the viewport in scaled level
 * pixels), zoomScale and zoomLevel. Each of these updates then recomputes scroll limits,
 * repositions children, invalidates and calls loadVisibleTiles. Most zoom and fit paths require
 * setListener to have supplied a provider.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.allevan.android.goevent.goframework.manager.ImageLoader;
import generated.resources.values.attrs.R;

public class TiledScrollView extends ViewGroup {

	/**
	 * Source of tile bitmaps and level geometry; zoom levels are integers between getMinZoomLevel
	 * and getMaxZoomLevel, and tiles are addressed by column and row within a level.
	 */
	public static interface TileProvider {

		public Bitmap getTile(int level, int xIndex, int yIndex);

		public int getTileSize2();

		public int getRowCount(int zoom);

		public int getColumnCount(int zoom);

		public int getBackgroundColor();

		public int getMinZoomLevel();

		public int getMaxZoomLevel();

		public int getLevelWidth(int zoom);

		public int getLevelHeight(int zoom);
	}

	/**
	 * Loads every tile in an inclusive column/row rectangle of one zoom level that is not already
	 * cached. The provider is called on the background thread, while cache inserts and
	 * invalidation happen on the UI thread through publishProgress.
	 */
	private static class TileLoadTask extends AsyncTask<Void, Object, Void> {

		private int zoom;
		private int minColumn;
		private int minRow;
		private int maxColumn;
		private int maxRow;
		private TiledScrollView theView;

		/**
		 * Two builders because doInBackground and onProgressUpdate run on different threads;
		 * sharing one would let a key built on one thread be overwritten mid-build by the other.
		 */
		private StringBuilder keyBuilder = new StringBuilder();
		private StringBuilder publishKeyBuilder = new StringBuilder();

		public TileLoadTask(int zoom, int minColumn, int maxColumn, int minRow, int maxRow, TiledScrollView theView) {
			super();
			this.zoom = zoom;
			this.minColumn = minColumn;
			this.minRow = minRow;
			this.maxColumn = maxColumn;
			this.maxRow = maxRow;
			this.theView = theView;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Walks from the highest row and column down to the lowest, the same order onDraw
			// uses. A null bitmap from the provider is simply not published, so that tile stays a
			// placeholder.
			for (int y = this.maxRow; y >= this.minRow; y--)
				for (int x = this.maxColumn; x >= this.minColumn; x--) {

					Bitmap b = this.theView.getCache().get(buildTileKey(this.keyBuilder, this.zoom, x, y));
					if (b == null) {
						b = this.theView.getListener().getTile(this.zoom, x, y);
						if (b != null)
							this.publishProgress(b, x, y);
					}
				}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {

			Bitmap bmp = (Bitmap) values[0];
			int x = (Integer) values[1];
			int y = (Integer) values[2];

			// Cached under the zoom captured at task creation, so tiles that arrive after a zoom
			// change land under the old level's keys and are not drawn for the new level.
			this.theView.getCache().put(buildTileKey(this.publishKeyBuilder, this.zoom, x, y), bmp);
			this.theView.invalidate();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Clears the view's reference to this task first, so any load requested while it ran
			// can start now.
			this.theView.onTileLoaded();
			this.theView.invalidate();
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The detector's factor is relative to the previous scale event, so successive calls
			// compound on zoomScale.
			TiledScrollView.this.scaleAround(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}
	}

	/**
	 * Child placement data. layoutMode picks fixed, scrolled or padded placement; xOffset/yOffset
	 * are the anchor point, and a gravity of zero or less disables gravity adjustment.
	 */
	public static class LayoutParams extends MarginLayoutParams {

		public int gravity = -1;
		public int layoutMode = LAYOUT_MODE_OFFSET;
		public int xOffset;

		public int yOffset;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);

			// Styleable indices: 0 gravity, 1 layout mode, 2 x offset, 3 y offset; absent
			// attributes fall back to these defaults.
			TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.ScrollView_Layout);
			this.xOffset = a.getDimensionPixelOffset(2, 0);
			this.yOffset = a.getDimensionPixelOffset(3, 0);

			this.gravity = a.getInteger(0, 51);
			this.layoutMode = a.getInteger(1, LAYOUT_MODE_OFFSET);

			a.recycle();
		}

		public LayoutParams(int w, int h) {
			this(w, h, 0, 0, -1, LAYOUT_MODE_OFFSET);
		}

		public LayoutParams(int w, int h, int x, int y, int gravity, int layoutMode) {
			super(w, h);
			this.xOffset = x;
			this.yOffset = y;
			this.gravity = gravity;
			this.layoutMode = layoutMode;
		}

		/**
		 * Copies only the size and margin data, leaving gravity at -1, mode at offset and both
		 * offsets at 0.
		 */
		public LayoutParams(ViewGroup.LayoutParams layout) {
			super(layout);
		}
	}

	public static class GestureListener extends GestureDetector.SimpleOnGestureListener {

		public GestureListener(TiledScrollView view) {
			this.view = view;
		}

		private TiledScrollView view;

		/**
		 * One fling step per run: moves the view to the scroller's current position and reposts
		 * itself until computeScrollOffset reports the animation finished.
		 */
		private final Runnable flingRunnable = new Runnable() {
			@Override
			public void run() {
				Scroller scroller = TiledScrollView.GestureListener.this.view.scroller;
				if (scroller.computeScrollOffset()) {
					TiledScrollView.GestureListener.this.view.offsetX = scroller.getCurrX();
					TiledScrollView.GestureListener.this.view.offsetY = scroller.getCurrY();
					TiledScrollView.GestureListener.this.view.postInvalidate();
					TiledScrollView.GestureListener.this.view.requestLayout();
					TiledScrollView.GestureListener.this.view.loadVisibleTiles();
					// Removing before posting ensures at most one pending copy of this runnable in
					// the queue.
					TiledScrollView.handler.removeCallbacks(this);
					TiledScrollView.handler.post(this);
				}
			}
		};

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			this.view.zoomIn();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Any new touch stops a running fling by dropping its next step.
			TiledScrollView.handler.removeCallbacks(this.flingRunnable);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			final float ADJUSTMENT = 1.5f;
			// Velocities are negated because dragging content left moves the offset right;
			// dividing by 1.5 slows the fling. Example: a velocity of -3000 px/s becomes 2000. The
			// end position is bounded to 0..maxOffsetX and 0..maxOffsetY.
			this.view.scroller.fling(this.view.offsetX, this.view.offsetY, (int) (-velocityX / ADJUSTMENT), (int) (-velocityY / ADJUSTMENT), 0, this.view.maxOffsetX, 0, this.view.maxOffsetY);
			TiledScrollView.handler.post(this.flingRunnable);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			this.view.scrollBy(e1, e2, distanceX, distanceY);
			// Relayout is needed so scrolled-mode children follow the new offset.
			this.view.requestLayout();
			return true;
		}
	}

	/**
	 * Parcelled view state. writeToParcel and the Parcel constructor must read and write the six
	 * fields in the same order.
	 */
	static class SavedState extends View.BaseSavedState {
		float zoom;
		int zoomLevel;
		int offsetX;
		int offsetY;
		int viewWidth;
		int viewHeight;

		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<TiledScrollView.SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeFloat(this.zoom);
			out.writeInt(this.zoomLevel);
			out.writeInt(this.offsetX);
			out.writeInt(this.offsetY);
			out.writeInt(this.viewWidth);
			out.writeInt(this.viewHeight);
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			this.zoom = in.readFloat();
			this.zoomLevel = in.readInt();
			this.offsetX = in.readInt();
			this.offsetY = in.readInt();
			this.viewWidth = in.readInt();
			this.viewHeight = in.readInt();
		}
	};

	/**
	 * Values of LayoutParams.layoutMode: offset lays a child out inside the padding with gravity
	 * and margins, pos scrolls and scales it with the image, fixed pins it to the view.
	 */
	static final int LAYOUT_MODE_OFFSET = 1;
	static final int LAYOUT_MODE_POS = 2;
	static final int LAYOUT_MODE_FIXED = 3;

	private static String keySeparator = "/";
	/**
	 * Shared by all instances; runs the fling steps. It is bound to the looper of the thread that
	 * first loads this class.
	 */
	private static final Handler handler = new Handler();

	protected TileProvider tileProvider;
	private Scroller scroller;
	private Bitmap firstTile, blankTile;
	private Rect tileRect;

	/**
	 * Measured in pixels, not bytes, because sizeOf returns width times height: 4,194,304 pixels,
	 * e.g. 64 tiles of 256 by 256.
	 */
	int cacheSize = 1024 * 4096;

	private StringBuilder keyBuilder = new StringBuilder();

	private LruCache<String, Bitmap> tileCache = new LruCache<String, Bitmap>(this.cacheSize) {
		@Override
		protected int sizeOf(String k, Bitmap v) {
			return v.getHeight() * v.getWidth();
		}
	};

	public LruCache<String, Bitmap> getCache() {
		return this.tileCache;
	}

	TileProvider getListener() {
		return this.tileProvider;
	}

	private final Paint paint = new Paint();
	private boolean redrawPending = false;
	/**
	 * Largest scroll offsets, set by updateScrollLimits; zero when the scaled level fits inside
	 * the view.
	 */
	private int maxOffsetY = 0, maxOffsetX = 0;

	// View on the background
	private int offsetX, offsetY;
	/**
	 * Scale within the current level. scaleAround keeps it between 0.75 and 1.5 by switching
	 * levels, except where clamped at the lowest or highest level.
	 */
	private float zoomScale = 1;

	/**
	 * Stays -1 until zoomToFit or a restored state sets a real level.
	 */
	private int zoomLevel = -1;

	private GestureDetector gestureDetector;
	private TileLoadTask loadTask;

	/**
	 * True until setListener receives a non-null provider; every provider read checks it except in
	 * scaleAround.
	 */
	private boolean noProvider = true;

	/**
	 * View size when last laid out or saved; onSizeChanged uses it to tell a restored centre from
	 * an unscrolled view.
	 */
	private int lastWidth = 0;
	private int lastHeight = 0;

	private ScaleGestureDetector scaleDetector;

	public TiledScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private static int clamp(int i, int min, int max) {
		if (i < min)
			return min;
		if (i > max)
			return max;
		return i;
	}

	private int getTileSize() {
		// Zero without a provider, which makes onDraw's tile arithmetic degenerate and lets
		// onAttachedToWindow fall back to a drawable's width.
		return this.noProvider ? 0 : this.tileProvider.getTileSize2();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Reuses the caller's builder to avoid allocations; each thread must pass its own builder.
	 * Example: zoom 3, column 5, row 2 gives "3/5/2".
	 */
	protected static String buildTileKey(StringBuilder keyBuilder, int zoom, int x, int y) {
		keyBuilder.setLength(0);
		keyBuilder.append(zoom);
		keyBuilder.append(keySeparator);
		keyBuilder.append(x);
		keyBuilder.append(keySeparator);
		keyBuilder.append(y);

		return keyBuilder.toString();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Get the maximum zoom scale the provider supports.
	 */
	public float getMaxZoomScale() {
		// Level n corresponds to scale 2^(n-1), so level 1 is scale 1 and level 4 is scale 8.
		return this.noProvider ? 0 : (float) Math.pow(2, this.tileProvider.getMaxZoomLevel() - 1);
	}

	/**
	 * Get the minimum zoom scale the provider supports.
	 */
	public float getMinZoomScale() {
		return this.noProvider ? 0 : (float) Math.pow(2, this.tileProvider.getMinZoomLevel() - 1);
	}

	public int getOffsetX() {
		return this.offsetX;
	}

	public int getOffsetY() {
		return this.offsetY;
	}

	public float getZoomScale() {
		if (this.noProvider)
			return this.zoomScale;
		// Combined scale relative to level 1. Example: level 3 with zoomScale 1.2 gives 1.2 × 4 =
		// 4.8.
		return (float) (this.zoomScale * Math.pow(2, this.zoomLevel - 1));
	}

	private void initPaint() {
		this.paint.setDither(true);
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
	}

	private void layoutChild(View child, int leftOffset, int topOffset, int rightOffset, int bottomOffset) {

		final LayoutParams lp = (LayoutParams) child.getLayoutParams();

		int childLeft;
		int childTop;

		final int width = rightOffset - leftOffset;
		final int height = bottomOffset - topOffset;

		childLeft = getPaddingLeft();
		childTop = getPaddingTop();

		// Available area is the view's own width and height minus padding on each side, with
		// coordinates relative to this view.
		int childRight = width - getPaddingRight();
		int childBottom = height - getPaddingBottom();

		final int childWidth = child.getMeasuredWidth();
		final int childHeight = child.getMeasuredHeight();

		final int gravity = lp.gravity;
		if (gravity > 0) {
			final int absoluteGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

			switch (absoluteGravity) {
			case Gravity.CENTER_HORIZONTAL:
				// Centres in the padded area, then shifts by the difference between left and right
				// margins.
				childLeft = childLeft + (childRight - childLeft - childWidth) / 2 + lp.leftMargin - lp.rightMargin;
				break;
			case Gravity.RIGHT:
				childLeft = childRight - childWidth - lp.rightMargin;
				break;
			case Gravity.LEFT:
			default:
				childLeft += lp.leftMargin;
			}

			switch (verticalGravity) {
			case Gravity.CENTER_VERTICAL:
				childTop = childTop + (childBottom - childTop - childHeight) / 2 + lp.topMargin - lp.bottomMargin;
				break;
			case Gravity.BOTTOM:
				childTop = childBottom - childHeight - lp.bottomMargin;
				break;
			case Gravity.TOP:
			default:
				childTop += lp.topMargin;
				break;
			}
		}

		child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
	}

	/**
	 * Places the child so its anchor point (l + xOffset, t + yOffset) sits at the edge or centre
	 * chosen by gravity, ignoring scroll and zoom.
	 */
	private void layoutFixedChild(View child, int l, int t, int r, int b) {

		final LayoutParams lp = (LayoutParams) child.getLayoutParams();

		float left = l;
		float top = t;

		left += lp.xOffset;
		top += lp.yOffset;

		final int gravity = lp.gravity;
		if (gravity > 0) {
			final int absoluteGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

			switch (absoluteGravity) {
			case Gravity.CENTER_HORIZONTAL:
				// Horizontal centring places the child's middle on the anchor; right gravity makes
				// the anchor its right edge.
				left -= child.getMeasuredWidth() / 2f;
				break;
			case Gravity.RIGHT:
				left -= child.getMeasuredWidth();
				break;
			case Gravity.LEFT:
			default:
			}

			switch (verticalGravity) {
			case Gravity.CENTER_VERTICAL:
				top -= child.getMeasuredHeight() / 2f;
				break;
			case Gravity.BOTTOM:
				top -= child.getMeasuredHeight();
				break;
			case Gravity.TOP:
			default:
				break;
			}
		}

		float right = left + child.getMeasuredWidth();
		float bottom = top + child.getMeasuredHeight();

		// Adding 0.5 before truncation rounds non-negative coordinates to the nearest pixel.
		int i_l = (int) (left + 0.5f);
		int i_t = (int) (top + 0.5f);
		int i_r = (int) (right + 0.5f);
		int i_b = (int) (bottom + 0.5f);

		child.layout(i_l, i_t, i_r, i_b);
	}

	private void layoutScrolledChild(View child, int l, int t, int r, int b) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();

		// Subtracting the scroll offset makes the child move with the tiles.
		float left = l - this.offsetX;
		float top = t - this.offsetY;

		// Offsets are multiplied by getZoomScale, so a child keeps its place on the image across
		// zoom. Example: xOffset 100 at absolute scale 2 lands 200 pixels from the image origin.
		left += lp.xOffset * getZoomScale();
		top += lp.yOffset * getZoomScale();

		final int gravity = lp.gravity;
		if (gravity > 0) {
			final int absoluteGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

			switch (absoluteGravity) {
			case Gravity.CENTER_HORIZONTAL:
				left -= child.getMeasuredWidth() / 2f;
				break;
			case Gravity.RIGHT:
				left -= child.getMeasuredWidth();
				break;
			case Gravity.LEFT:
			default:
			}

			switch (verticalGravity) {
			case Gravity.CENTER_VERTICAL:
				top -= child.getMeasuredHeight() / 2f;
				break;
			case Gravity.BOTTOM:
				top -= child.getMeasuredHeight();
				break;
			case Gravity.TOP:
			default:
				break;
			}
		}

		float right = left + child.getMeasuredWidth();
		float bottom = top + child.getMeasuredHeight();

		int i_l = (int) (left + 0.5f);
		int i_t = (int) (top + 0.5f);
		int i_r = (int) (right + 0.5f);
		int i_b = (int) (bottom + 0.5f);

		child.layout(i_l, i_t, i_r, i_b);
	}

	private void layoutViews(boolean changed, int l, int t, int r, int b) {

		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() != GONE) {

				final LayoutParams lp = (LayoutParams) child.getLayoutParams();

				// Any unrecognised mode falls back to padded layout; GONE children are skipped
				// entirely.
				switch (lp.layoutMode) {
				case LAYOUT_MODE_FIXED:
					layoutFixedChild(child, l, t, r, b);
					break;
				case LAYOUT_MODE_POS:
					layoutScrolledChild(child, l, t, r, b);
					break;
				default:
					layoutChild(child, l, t, r, b);
				}
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// The offsets restored here are the saved viewport centre, not the top-left; onSizeChanged
		// converts them back using the new size.
		this.zoomScale = ss.zoom;
		this.zoomLevel = ss.zoomLevel;
		this.offsetX = ss.offsetX;
		this.offsetY = ss.offsetY;

		this.lastWidth = ss.viewWidth;
		this.lastHeight = ss.viewHeight;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		ss.zoom = this.zoomScale;
		ss.zoomLevel = this.zoomLevel;

		// Stores the content point at the centre of the view so a rotated or resized view can
		// recentre on it. Example: offsetX 300 with width 400 saves 500.
		ss.offsetX = this.offsetX + getWidth() / 2;
		ss.offsetY = this.offsetY + getHeight() / 2;

		ss.viewWidth = getWidth();
		ss.viewHeight = getHeight();

		return ss;
	}

	private void updateScrollLimits() {
		float localZoom = this.zoomScale;

		if (!this.noProvider) {
			// Scaled level size minus view size, floored at 0. Example: level height 2048 at
			// zoomScale 1.2 in a 1080-pixel view gives 1377.
			this.maxOffsetY = (int) (this.tileProvider.getLevelHeight(this.zoomLevel) * localZoom - getHeight());
			this.maxOffsetY = this.maxOffsetY < 0 ? 0 : this.maxOffsetY;
			this.maxOffsetX = (int) (this.tileProvider.getLevelWidth(this.zoomLevel) * localZoom - getWidth());
			this.maxOffsetX = this.maxOffsetX < 0 ? 0 : this.maxOffsetX;
		}
	}

	@Override
	protected void onAttachedToWindow() {

		int tileSize = getTileSize();

		// Without a provider, the placeholder tiles take the width of the cached "default_tile"
		// drawable.
		if (tileSize == 0) {
			ImageLoader imageLoader = ImageLoader.getInstance(getContext());
			tileSize = imageLoader.getCachedDrawable("default_tile").getIntrinsicWidth();
		}

		int bgColor = -16777216;
		if (this.noProvider == false)
			bgColor = this.tileProvider.getBackgroundColor();

		// Placeholders drawn where no cached tile exists: firstTile inside the level's grid and
		// blankTile, filled with the background colour, outside it.
		this.firstTile = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.RGB_565);
		this.blankTile = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.RGB_565);
		this.blankTile.eraseColor(bgColor);

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Frees cached tiles and placeholders; nulling them makes onDraw skip drawing until the
		// next attach.
		this.tileCache.evictAll();
		if (this.firstTile != null) {
			this.firstTile.recycle();
			this.firstTile = null;
		}
		if (this.blankTile != null) {
			this.blankTile.recycle();
			this.blankTile = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		boolean loadNeeded = false;

		int xOffset, yOffset;
		float scale, targetDim;
		int strtX, strtY, firstColumn, firstRow, minXtile, minYtile, maxXtile, maxYtile;
		int tileSize, levelColumns, levelRows;

		xOffset = this.offsetX;
		yOffset = this.offsetY;
		scale = this.zoomScale;

		int zoom = this.zoomLevel;
		levelColumns = this.noProvider ? 0 : this.tileProvider.getColumnCount(zoom);
		levelRows = this.noProvider ? 0 : this.tileProvider.getRowCount(zoom);

		tileSize = getTileSize();
		targetDim = tileSize * scale;

		// strtX is minus the part of the first visible column hidden left of the view. Example:
		// tileSize 256, scale 1.25 gives targetDim 320; xOffset 700 gives strtX -60 and
		// firstColumn 2, so column 2 starts at -60 and column 3 at 260.
		strtX = (int) (-xOffset % targetDim);
		firstRow = (int) (yOffset / targetDim);

		// minXtile equals firstColumn computed separately; both are the truncated quotient of
		// offset by targetDim.
		minXtile = tileColumn(xOffset, scale, tileSize);
		minYtile = tileRow(yOffset, scale, tileSize);

		int rightEdge = xOffset + getWidth();

		strtY = (int) (-yOffset % targetDim);
		firstColumn = (int) (xOffset / targetDim);

		maxXtile = tileColumn(rightEdge, scale, tileSize);
		maxYtile = tileRow(yOffset + getHeight(), scale, tileSize);

		for (int y = maxYtile; y >= minYtile; y--) {

			for (int x = maxXtile; x >= minXtile; x--) {

				Bitmap bmp = this.tileCache.get(buildTileKey(this.keyBuilder, zoom, x, y));

				if (bmp == null) {
					// Missing tiles get a full targetDim square. A load is only requested when the
					// tile lies within the provider's column and row counts.
					this.tileRect.top = strtY + (y - firstRow) * ((int) targetDim);
					this.tileRect.bottom = this.tileRect.top + ((int) targetDim);

					this.tileRect.left = strtX + (x - firstColumn) * ((int) targetDim);
					this.tileRect.right = this.tileRect.left + ((int) targetDim);

					if (levelColumns > x && levelRows > y)
						loadNeeded = true;
				} else {
					this.tileRect.top = strtY + (y - firstRow) * ((int) targetDim);
					// Loaded tiles are sized from the bitmap itself, so a smaller edge tile is not
					// stretched to a full square.
					this.tileRect.bottom = this.tileRect.top + ((int) (((float) bmp.getHeight() * scale)));

					this.tileRect.left = strtX + (x - firstColumn) * ((int) targetDim);
					this.tileRect.right = this.tileRect.left + ((int) (((float) bmp.getWidth() * scale)));
				}

				if (this.blankTile == null || this.firstTile == null)
					continue;

				// Recycled bitmaps still in the cache are replaced by a placeholder rather than
				// drawn.
				if (bmp == null || bmp.isRecycled())
					bmp = levelColumns > x && levelRows > y ? this.firstTile : this.blankTile;

				canvas.drawBitmap(bmp, null, this.tileRect, this.paint);
			}
		}

		// Triggered only when an in-grid tile was missing; a load already running sets
		// redrawPending instead.
		if (loadNeeded)
			loadVisibleTiles();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutViews(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		int maxWidth = 0;
		int maxHeight = 0;

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		for (int i = 0; i < count; i++) {

			final View child = getChildAt(i);

			if (child.getVisibility() != View.GONE) {
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();

				// Each child's extent includes its unscaled offsets, so the view wants room for
				// the farthest child.
				int width = child.getMeasuredWidth() + lp.xOffset;
				int height = child.getMeasuredHeight() + lp.yOffset;

				maxWidth = Math.max(maxWidth, width);
				maxHeight = Math.max(maxHeight, height);
			}
		}

		maxWidth += getPaddingLeft() + getPaddingRight();
		maxHeight += getPaddingTop() + getPaddingBottom();

		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (h > 0 && w > 0) {
			// Offsets of 0,0 mean a fresh view. Offsets equal to half the last size mean the saved
			// centre came from an unscrolled view. Either case refits the image instead of
			// restoring a position.
			if (this.offsetX == 0 && this.offsetY == 0
					|| this.offsetX == this.lastWidth / 2 && this.offsetY == this.lastHeight / 2)
				zoomToFit(w, h);
			else {
				updateScrollLimits();
				// Converts the stored centre back to a top-left for the new size. Example: saved
				// centre 500 in a new 800-wide view gives 100, then clamped to the new limits.
				this.offsetX = clamp(this.offsetX - w / 2, 0, this.maxOffsetX);
				this.offsetY = clamp(this.offsetY - h / 2, 0, this.maxOffsetY);
				loadVisibleTiles();
			}
			this.lastWidth = w;
			this.lastHeight = h;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (this.scaleDetector != null) {
			// While a pinch is in progress the gesture detector is not fed, so scrolling and
			// flinging pause during scaling.
			this.scaleDetector.onTouchEvent(event);

			if (this.scaleDetector.isInProgress())
				return super.onTouchEvent(event);
		}

		if (this.gestureDetector.onTouchEvent(event))
			return true;

		return super.onTouchEvent(event);
	}

	public void onTileLoaded() {
		// Called from TileLoadTask.onPostExecute on the UI thread.
		this.loadTask = null;

		if (this.redrawPending)
			loadVisibleTiles();
	}

	/**
	 * Rounds down the index of the column for a given offset, zoom and
	 * tile size. The returned index can be negative/out of bounds.
	 */
	public static int tileColumn(double xOffset, float zoom, int tileWidth) {
		// Truncates toward zero. Example: offset 700, zoom 1.25, tile 256 gives column 2.
		return (int) (xOffset / (tileWidth * zoom));
	}

	/**
	 * Rounds down the index of the row for a given offset, zoom and
	 * tile size. The returned index can be negative/out of bounds.
	 */
	public static int tileRow(double yOffset, float zoom, int tileHeight) {
		return (int) (yOffset / (tileHeight * zoom));
	}

	public void scrollBy(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// GestureDetector distances are previous minus current position, so dragging left gives a
		// positive distance and a larger offset.
		this.offsetY = clamp((int) (this.offsetY + distanceY), 0, this.maxOffsetY);
		this.offsetX = clamp((int) (this.offsetX + distanceX), 0, this.maxOffsetX);
		loadVisibleTiles();
		invalidate();
	}

	private synchronized void scaleAround(float factor, float centerX, float centerY) {

		float absZoom = this.zoomScale;
		// Requires a provider. absZoom keeps the old scale so factor can be recomputed as the
		// ratio actually applied when clamping.
		this.zoomScale *= factor;

		// Clamps at 1.5 on the highest level and 1 on the lowest, recalculating factor so the
		// offset update matches the clamped zoom.
		if (this.zoomLevel == this.tileProvider.getMaxZoomLevel() && this.zoomScale >= 1.5f) {
			this.zoomScale = 1.5f;
			factor = this.zoomScale / absZoom;
		}

		if (this.zoomLevel == this.tileProvider.getMinZoomLevel() && this.zoomScale <= 1) {
			this.zoomScale = 1;
			factor = this.zoomScale / absZoom;
		}

		// Switching levels halves or doubles zoomScale, leaving getZoomScale unchanged. Example:
		// 0.7 on level 3 (absolute 2.8) becomes 1.4 on level 2 (absolute 2.8). The offset update
		// below therefore uses factor alone.
		if (this.zoomScale < 0.75) {
			this.zoomScale *= 2;
			this.zoomLevel--;
		} else if (this.zoomScale > 1.5f) {
			this.zoomScale /= 2;
			this.zoomLevel++;
		}

		updateScrollLimits();

		// Keeps the content point under the focus fixed on screen. Example: offsetX 100, focus
		// 200, factor 1.5 gives (300 × 1.5) - 200 = 250. Limits must be updated first because they
		// depend on the new zoom.
		int newOffsetX = (int) ((this.offsetX + centerX) * factor - centerX);
		int newOffsetY = (int) ((this.offsetY + centerY) * factor - centerY);

		this.offsetX = clamp(newOffsetX, 0, this.maxOffsetX);
		this.offsetY = clamp(newOffsetY, 0, this.maxOffsetY);

		invalidate();
		requestLayout();
		loadVisibleTiles();
	}

	private void loadVisibleTiles() {
		// Only one load task runs at a time; requests during a run set redrawPending and are
		// served by onTileLoaded with the viewport current at that moment.
		if (this.loadTask == null) {
			this.redrawPending = false;

			int xOffset = this.offsetX, yOffset = this.offsetY;
			float scale = this.zoomScale;

			int zoom = this.zoomLevel;
			int maxColumn = this.noProvider ? 0 : this.tileProvider.getColumnCount(zoom) - 1;
			int maxRow = this.noProvider ? 0 : this.tileProvider.getRowCount(zoom) - 1;

			int tileSize = getTileSize();

			// Ranges are capped at the last column and row. Example: 10 columns gives maxColumn 9,
			// so a viewport reaching column 12 loads up to 9.
			int minXtile = Math.min(tileColumn(xOffset, scale, tileSize), maxColumn);
			int minYtile = Math.min(tileRow(yOffset, scale, tileSize), maxRow);

			int maxXtile = Math.min(tileColumn(xOffset + getWidth(), scale, tileSize), maxColumn);
			int maxYtile = Math.min(tileRow(yOffset + getHeight(), scale, tileSize), maxRow);

			this.loadTask = new TileLoadTask(zoom, minXtile, maxXtile, minYtile, maxYtile, this);
			this.loadTask.execute();
		} else
			this.redrawPending = true;
	}

	private void zoomToFit(int w, int h) {

		if (this.noProvider)
			return;

		// Find the first zoom level that covers the whole view
		int baseZoom = this.tileProvider.getMinZoomLevel();
		int heightDiff = h - this.tileProvider.getLevelHeight(baseZoom);
		int widthDiff = w - this.tileProvider.getLevelWidth(baseZoom);

		// Steps up from the lowest level until the level is at least as large as the view in both
		// dimensions, or the highest level is reached.
		while ((widthDiff > 0 || heightDiff > 0) && baseZoom != this.tileProvider.getMaxZoomLevel()) {
			baseZoom++;
			heightDiff = h - this.tileProvider.getLevelHeight(baseZoom);
			widthDiff = w - this.tileProvider.getLevelWidth(baseZoom);
		}

		// Zoom out to the previous level if the screen is much smaller.
		if (this.tileProvider.getLevelWidth(baseZoom) * .75 > w && this.tileProvider.getLevelHeight(baseZoom) * .75 > h) {
			// Steps back one level when the chosen level exceeds the view by more than a third in
			// both dimensions, but not below the lowest level.
			if (baseZoom > this.tileProvider.getMinZoomLevel()) {
				baseZoom--;
			}
		}

		float scale = 1f;
		heightDiff = h - this.tileProvider.getLevelHeight(baseZoom);
		widthDiff = w - this.tileProvider.getLevelWidth(baseZoom);

		// When the level is larger both ways, the two diffs normalised by level size and view size
		// pick the fitted side. Example: level 1000×800, view 900×600 gives -0.000111 against
		// -0.000417, so scale = 900/1000 = 0.9, which still covers the height.
		if (widthDiff < 0 && heightDiff < 0) {

			float widthScale = widthDiff / (float) this.tileProvider.getLevelWidth(baseZoom);
			float heightScale = heightDiff / (float) this.tileProvider.getLevelHeight(baseZoom);

			float wDiffScale = widthScale / w;
			float hDiffScale = heightScale / h;

			if (wDiffScale > hDiffScale)
				scale = w / (float) this.tileProvider.getLevelWidth(baseZoom);
			else
				scale = h / (float) this.tileProvider.getLevelHeight(baseZoom);
		} else if (widthDiff > 0)
			scale = w / (float) this.tileProvider.getLevelWidth(baseZoom);
		else
			scale = h / (float) this.tileProvider.getLevelHeight(baseZoom);

		// scaleAround with factor 1 at the origin keeps offsets at 0. It moves zoomScale into its
		// level range, updates limits and loads the visible tiles.
		this.zoomLevel = Math.max(1, baseZoom);
		this.offsetX = 0;
		this.offsetY = 0;
		this.zoomScale = scale;
		scaleAround(1, 0, 0);
	}

	public TiledScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.scroller = new Scroller(context);
		this.tileRect = new Rect();
		setGestureListener(new GestureListener(this));

		setBackgroundColor(Color.WHITE);

		this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		initPaint();
		// ViewGroups skip onDraw by default; this enables tile drawing.
		setWillNotDraw(false);
	}

	public void setGestureListener(GestureListener gestureListener) {
		// Replaces the detector that handles taps, scrolls and flings; the scale detector is
		// unaffected.
		this.gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	public void setListener(TileProvider tileProvider) {
		this.tileProvider = tileProvider;
		// Call before attachment so onAttachedToWindow sizes the placeholders from the provider's
		// tile size and background colour.
		this.noProvider = this.tileProvider == null;
	}

	public void zoomIn() {
		// Zooms by 1.3 around the view centre, used by double tap; like all scaleAround calls it
		// needs a provider.
		scaleAround(1.3f, getWidth() / 2, getHeight() / 2);
	}
}
