/*
 * Resolves images by string key across image files scanned from the images directory (primary),
 * files from the design directory (secondary) and drawable resources. It then either decodes them
 * synchronously into Bitmaps and Drawables or hands them to Glide for display in an ImageView. A
 * single instance is created lazily, and init fills both file maps and the decode options. flush
 * runs init again so later lookups see files added or removed on disk. Entity images use keys
 * built by buildImageKey and fall through primary file, resource id, then a remote or default
 * image.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.Dimension;
import com.allevan.android.goevent.gcframework.BitmapCache;
import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable;
import com.allevan.android.goevent.goframework.binding.AppStorage;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageLoader implements Flushable {
    /**
     * Created on the first getInstance call and then reused; flush rescans into this same object.
     */
    private static ImageLoader instance;

    /**
     * Application context when one is available; used for resources, drawable lookups and Glide
     * requests not tied to a view.
     */
    private Context context;

    /**
     * Makes file images decode as if authored at xhigh density and scale to the screen; used by
     * decodeDrawable, getBitmap and createTintedDrawable, but not by loadBitmap.
     */
    private BitmapFactory.Options decodeOptions;
    /**
     * Maps each image file's base name, without extension, to its absolute path in the images
     * directory; entity images look here first.
     */
    private HashMap<String, String> primaryImageFiles;
    /**
     * The same mapping for the design directory; default variants, state drawables, tinted
     * drawables and getBitmap read from it.
     */
    private HashMap<String, String> secondaryImageFiles;

    /**
     * Case-sensitive and applied with find(). The greedy group keeps everything before the last
     * matching extension, so "x.jpg.png" yields "x.jpg" and "a.png.bak" yields "a".
     */
    private static Pattern imageFilePattern = Pattern.compile("(.*)\\.(jpg|jpeg|png|gif)");

    private ImageLoader(Context context) {
        init(context);
    }

    /**
     * Each prefix starts the keys built by buildImageKey.
     */
    public enum ImageType {

        THUMBNAIL("th"),
        DETAIL_VIEW("dt"),
        DISCOVER("ds");


        private final String prefix;

        public String prefix() {
            return prefix;
        }

        ImageType (String prefix) {
            this.prefix = prefix;
        }


    }

    public enum PhotoVariant {

        PHOTO_1(""),
        PHOTO_2("_2");

        private String suffix;

        /**
         * Linear scan over the variants; returns null when no variant has the given suffix.
         */
        public static PhotoVariant getBySuffix(String suffix) {
            for (PhotoVariant el : PhotoVariant.values()) {
                if (el.suffix.equals(suffix)) {
                    return el;
                }
            }
            return null;
        }

        private PhotoVariant(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }


    private HashMap<String, String> scanImageFiles(File dir) {
        HashMap<String, String> files = new HashMap<>();
        // A missing path, or one that is not a directory, gives an empty map, so every lookup
        // simply misses.
        if (dir.exists() && dir.isDirectory()) {
            for (File e : dir.listFiles()) {
                try {
                    Matcher matcher = imageFilePattern.matcher(e.getName());
                    // When two files share a base name, as a.jpg and a.png do, the one listed
                    // later replaces the other; an error on one file only skips that file.
                    if (matcher.find()) {
                        files.put(matcher.group(1), e.getAbsolutePath());
                    }
                } catch (Exception e1) {
                }
            }
        }
        return files;
    }

    private void init(Context context) {
        // The long-lived instance keeps the application context and falls back to the given
        // context only when none is returned.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }

        long t0 = System.currentTimeMillis();

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inDensity = DisplayMetrics.DENSITY_XHIGH;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Bitmaps scale by inTargetDensity/inDensity. On a 1.5 density screen the target is 240
        // against 320, so a 320-pixel-wide file decodes 240 pixels wide.
        decodeOptions.inTargetDensity = (int)(metrics.density * DisplayMetrics.DENSITY_DEFAULT);
        decodeOptions.inScaled = true;

        long visibleImages = Math.round(this.context.getResources().getDisplayMetrics().densityDpi / this.context.getResources().getDisplayMetrics().scaledDensity / 0.66f);

        // Both scans build fresh maps, so a later init through flush replaces whatever was found
        // before.
        primaryImageFiles = scanImageFiles(new File(AppStorage.getImagesPath(context)));
        secondaryImageFiles = scanImageFiles(new File(AppStorage.getDesignPath(context)));
    }

    /**
     * Runs init again with the given context, rebuilding the decode options and rescanning both
     * directories.
     */
    @Override
    public void flush(Context context) {
        init(context);
    }

    /**
     * Decodes the file when bitmapLook holds a scanned path; otherwise it looks up a drawable
     * resource named key. Returns null for an empty key or an unknown resource.
     */
    private Drawable decodeDrawable(String key, String bitmapLook) {

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        Resources res = context.getResources();
        Drawable returnDrawable;

        if (bitmapLook != null) {
            // In cache file
            Bitmap bmp = BitmapFactory.decodeFile(bitmapLook, decodeOptions);
            returnDrawable = new BitmapDrawable(res ,bmp);
        } else {
            int resourceId = res.getIdentifier(key, "drawable", context.getPackageName());
            if (resourceId != 0) {
                returnDrawable = res.getDrawable(resourceId);
            } else {
                return null;
            }
        }

        return returnDrawable;
    }

    /**
     * Looks the key up among primary files, falling back to a drawable resource of that name.
     */
    public Drawable getFileDrawable(String key) {
        String bitmapLook = primaryImageFiles.get(key);
        return decodeDrawable(key, bitmapLook);
    }

    /**
     * Looks the key up among secondary files with the same resource fallback; every state and
     * fallback drawable in this class comes from here.
     */
    public Drawable getCachedDrawable(String key) {
        String bitmapLook = secondaryImageFiles.get(key);
        return decodeDrawable(key, bitmapLook);
    }

    public static ImageLoader from(Context context) {
        return getInstance(context);
    }

    /**
     * Not synchronized. The first caller's context sets up the instance, and contexts passed later
     * are ignored.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }


    /**
     * If the type name is "event", then THUMBNAIL, id 12, PHOTO_2 and key "abc" give
     * "th_event_12_2_abc", and PHOTO_1 gives "th_event_12_abc". The result is matched against
     * scanned base names and DrawableIdCache names.
     */
    public String buildImageKey(ImageType imageType, int entityType, int entityId, PhotoVariant photoVariant, String imageKey) {
        return String.format(Locale.US, "%s_%s_%d%s_%s", imageType.prefix(), PreferenceKeys.getSingularTypeName(entityType), entityId, photoVariant.getSuffix(), imageKey);
    }


    /**
     * Tries the primary file, then a positive resource id from DrawableIdCache, then getBitmap on
     * the default variant, which returns null when defaultVariant is null. The primary file
     * decodes without decodeOptions, so it is not density-scaled.
     */
    public Bitmap loadBitmap(ImageType imageType, int entityType, int entityId, String imageKey, PhotoVariant photoVariant, String defaultVariant) {
        String key = buildImageKey(imageType, entityType, entityId, photoVariant, imageKey);
        String bitmapLook = primaryImageFiles.get(key);
        if (bitmapLook == null) {
            DrawableIdCache drawableIdCache = DrawableIdCache.getInstance(context);
            int resourceId = drawableIdCache.getDrawableId(key);
            if (resourceId > 0) {
                return BitmapFactory.decodeResource(context.getResources(), resourceId);
            } else {
                return defaultVariant!=null ? getBitmap(defaultVariant) : null;
            }
        }
        return BitmapFactory.decodeFile(bitmapLook);
    }



    public void loadThumbnail(ImageView imageView, int entityType, int entityId, String imageKey) {
        // Thumbnails pass preferRemote false, so a missing image goes straight to the default
        // instead of a network request.
        displayImage(imageView, ImageType.THUMBNAIL, entityType, entityId, imageKey, PhotoVariant.PHOTO_1, "default_th", false);
    }

    public void loadDetailImage(ImageView imageView, int entityType, int entityId, String imageKey) {
        displayImage(imageView, ImageType.DETAIL_VIEW, entityType, entityId, imageKey, PhotoVariant.PHOTO_1, "default_dt", true);
    }

    public void loadDiscoverImage(ImageView imageView, int entityType, int entityId, String imageKey) {
        displayImage(imageView, ImageType.DISCOVER, entityType, entityId, imageKey, PhotoVariant.PHOTO_1, "default_ds", true);
    }

    /**
     * Loads through Glide with the view's own context. The order is a primary file, then a
     * DrawableIdCache resource, then a remote image or the default variant, depending on
     * preferRemote.
     */
    private void displayImage(ImageView imageView, ImageType imageType, int entityType, int entityId, String imageKey, PhotoVariant photoVariant, String defaultVariant, boolean preferRemote) {
        String key;
        Context context = imageView.getContext();
        // With no image key there is nothing to build a key from, so the default variant is shown:
        // its design file if scanned, else its drawable id.
        if (TextUtils.isEmpty(imageKey)) {
            // Will load default image
            if (secondaryImageFiles.containsKey(defaultVariant)) {
                loadObject(context, new File(secondaryImageFiles.get(defaultVariant)), imageView);
            } else {
                DrawableIdCache drawableIdCache = DrawableIdCache.getInstance(context);
                loadObject(context, drawableIdCache.getDrawableId(defaultVariant), imageView);
            }
            return;
        } else {
            key = buildImageKey(imageType, entityType, entityId, photoVariant, imageKey);
        }

        String bitmapLook = primaryImageFiles.get(key);
        if (bitmapLook == null) {
            DrawableIdCache drawableIdCache = DrawableIdCache.getInstance(context);
            int resourceId = drawableIdCache.getDrawableId(key);
            if (resourceId > 0) {
                loadObject(context, resourceId, imageView);
            } else {
                // Detail and discover images request a remote JPEG named after the key, and the
                // default variant's drawable is shown if that fails. If the default variant
                // resolves to null, Glide's own failure handling applies.
                if (preferRemote) {
                    String fallback = String.format(Locale.US, "https://media.example/images/mobile/%s.jpg", key);
                    Drawable fallBackDrawable = getCachedDrawable(defaultVariant);
                    loadObjectWithFallback(context, fallback, imageView, fallBackDrawable);
                } else {
                    if (secondaryImageFiles.containsKey(defaultVariant)) {
                        loadObject(context, new File(secondaryImageFiles.get(defaultVariant)), imageView);
                    } else {
                        drawableIdCache = DrawableIdCache.getInstance(context);
                        loadObject(context, drawableIdCache.getDrawableId(defaultVariant), imageView);
                    }
                }
            }
        } else {
            // Primary files go to Glide as a "file:" string built from the absolute path.
            loadObject(context, String.format(Locale.US, "file:%s", bitmapLook), imageView);
        }
    }

    /**
     * Cached lookup keyed by the raw name. It checks the shared BitmapCache, then a
     * design-directory file decoded with decodeOptions, then a drawable resource decoded at its
     * resource density.
     */
    public Bitmap getBitmap(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        BitmapCache cache = BitmapCache.getInstance();
        Bitmap bitmap = cache.get(key);
        // A recycled bitmap can't be drawn, so it counts as a miss and is decoded again.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }

        String bitmapLook = secondaryImageFiles.get(key);

        Resources res = context.getResources();

        if (bitmapLook != null) {
            // In cache file
            bitmap = BitmapFactory.decodeFile(bitmapLook, decodeOptions);
        } else {
            int resourceId = res.getIdentifier(key, "drawable", context.getPackageName());
            if (resourceId != 0)
                bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        }

        // Only successful decodes are cached, so a miss is looked up again on the next call.
        if (bitmap != null) {
            cache.put(key, bitmap);
        }

        return bitmap;
    }

    public Drawable getStateDrawable(String drawableKey, String activeBorderDrawableKey) {
        return buildStateDrawable(drawableKey, activeBorderDrawableKey, null);
    }

    public AutoColorDrawable getTintedDrawable(String drawableKey, String autoColorKey, String activeBorderDrawableKey, String placeholderKey) {
        return createTintedDrawable(drawableKey, autoColorKey, activeBorderDrawableKey, placeholderKey, PorterDuff.Mode.SRC_ATOP);
    }

    public AutoColorDrawable getTintedDrawable(String drawableKey, String autoColorKey, String activeBorderDrawableKey) {
        return getTintedDrawable(drawableKey, autoColorKey, activeBorderDrawableKey, null);
    }

    public AutoColorDrawable getAutoColorDrawable(String drawableKey) {
        return getTintedDrawable(drawableKey, "autocolor_pressed",null);
    }

    public AutoColorDrawable getLeftMenuDrawable(String drawableKey) {
        return getTintedDrawable(drawableKey, "leftmenu_item_autocolor_pressed",null);
    }

    /**
     * Returns null for an empty key or when neither a design file nor a drawable resource exists.
     * A design file is decoded here and passed as a bitmap.
     */
    public AutoColorDrawable createTintedDrawable(String drawableKey, String autoColorKey, String activeBorderDrawableKey, String placeholderKey, PorterDuff.Mode mode) {
        if (TextUtils.isEmpty(drawableKey)) {
            return null;
        }

        String bitmapLook = secondaryImageFiles.get(drawableKey);
        Bitmap bitmap;
        Resources res = context.getResources();

        if (bitmapLook != null) {
            // In cache file
            bitmap = BitmapFactory.decodeFile(bitmapLook, decodeOptions);
            return new AutoColorDrawable(context, bitmap, autoColorKey, activeBorderDrawableKey, placeholderKey, mode);
        } else {
            int resourceId = res.getIdentifier(drawableKey, "drawable", context.getPackageName());
            if (resourceId != 0) {
                // The resource id only confirms that the drawable exists; AutoColorDrawable is
                // given the key rather than a bitmap.
                return new AutoColorDrawable(context, drawableKey, autoColorKey, activeBorderDrawableKey, placeholderKey, mode);
            } else {
                return null;
            }
        }
    }

    public Drawable buildStateDrawable(String drawableKey, String activeBorderDrawableKey, String placeholderKey) {
        return buildStateDrawable(drawableKey, activeBorderDrawableKey, placeholderKey, null);
    }

    /**
     * Order matters because a StateListDrawable uses the first state set that matches. Pressed
     * therefore wins over selected, selected over focused, and the wildcard added last covers
     * every other state. All four images resolve through getCachedDrawable.
     */
    public Drawable buildStateDrawable(String drawableKey, String activeBorderDrawableKey, String placeholderKey, String selectedKey) {
        if (drawableKey == null) {
            return null;
        }

        StateListDrawable sld = new StateListDrawable();

        if (activeBorderDrawableKey != null) {
            sld.addState(new int[] {android.R.attr.state_pressed}, getCachedDrawable(activeBorderDrawableKey));
        }

        if (placeholderKey != null) {
            sld.addState(new int[] {android.R.attr.state_selected}, getCachedDrawable(placeholderKey));
        }

        if (selectedKey != null) {
            sld.addState(new int[] {android.R.attr.state_focused}, getCachedDrawable(selectedKey));
        }

        sld.addState(StateSet.WILD_CARD, getCachedDrawable(drawableKey));

        return sld;
    }

    public void loadImage(String imageUrl, ImageView imageView, Transformation transformation) {
        loadSizedRequest(imageUrl, imageView, transformation, null, null);
    }

    public void loadTarget(String imageUrl, CustomTarget<Bitmap> target) {
        loadSizedRequest(imageUrl, null, null, target, null);
    }

    public void loadResized(String imageUrl, ImageView imageView, int width, int height) {
        loadSizedRequest(imageUrl, imageView, null, null, new Dimension(width, height));
    }

    public void loadPlaceholder(String url, ImageView img, String placeholder) {
        int placeholderRId = DrawableIdCache.getInstance(context).getDrawableId(placeholder);
        loadWithPlaceholder(url, img, null, null, placeholderRId);
    }

    /**
     * Both names resolve through DrawableIdCache; the first is shown while loading and the second
     * if the load fails.
     */
    public void loadWithPlaceholders(String url, ImageView img, String placeholder, String fallback) {
        int placeholderRId = DrawableIdCache.getInstance(context).getDrawableId(placeholder);
        int fallbackRId = DrawableIdCache.getInstance(context).getDrawableId(fallback);
        loadWithSize(url, img, null, null, placeholderRId, fallbackRId);
    }

    private void loadWithSize(String url, ImageView img, Transformation<Bitmap> transform, CustomTarget<Bitmap> target, int placeholderRId, int fallbackRId) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRId)
                .error(fallbackRId);
        loadRequest(url, img, transform, target, options);
    }

    private void loadWithPlaceholder(String url, ImageView img, Transformation<Bitmap> transform, CustomTarget<Bitmap> target, int placeholderRId) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholderRId);
        loadRequest(url, img, transform, target, requestOptions);
    }

    /**
     * Shared by the placeholder loaders. It adds any transformation, builds a bitmap request with
     * the options and starts it on the target or the view.
     */
    private void loadRequest(String url, ImageView img, Transformation<Bitmap> transform, CustomTarget<Bitmap> target, RequestOptions requestOptions) {
        applyTransform(requestOptions, transform);
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(context)
                .asBitmap()
                .apply(requestOptions);
        bitmapRequest.load(url);
        setTarget(img, target, bitmapRequest);
    }

    private void loadSizedRequest(String url, ImageView img, Transformation<Bitmap> transform, CustomTarget<Bitmap> target, Dimension dim) {
        RequestOptions requestOptions = new RequestOptions();
        if (dim != null) {
            // With a size, the bitmap is scaled to exactly width by height and center-cropped to
            // fill it.
            requestOptions.override(dim.getWidth(), dim.getHeight()).centerCrop();
        }

        applyTransform(requestOptions, transform);
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(context)
                .asBitmap()
                .apply(requestOptions);
        bitmapRequest.load(url);
        setTarget(img, target, bitmapRequest);
    }

    private void applyTransform(RequestOptions requestOptions, Transformation<Bitmap> transform) {
        if (requestOptions != null && transform != null) {
            requestOptions.transform(transform);
        }
    }

    /**
     * A custom target takes precedence over the view. With neither, the request is built but never
     * started.
     */
    private void setTarget(ImageView img, CustomTarget<Bitmap> target, RequestBuilder bitmapRequest) {
        if (target != null) {
            bitmapRequest.into(target);
        } else if (img != null) {
            bitmapRequest.into(img);
        }
    }

    /**
     * Treats imageKey in turn as a drawable id from DrawableIdCache, a design-file base name, and
     * finally a string model handed straight to Glide, such as a URL or path.
     */
    public void loadAuto(String imageKey, ImageView imageView){
        Context context = imageView.getContext();

        int resourceId = DrawableIdCache.getInstance(context).getDrawableId(imageKey);
        if (resourceId > 0) {
            loadObject(context, resourceId, imageView);
        } else {
            if (secondaryImageFiles.containsKey(imageKey)) {
                loadObject(context, new File(secondaryImageFiles.get(imageKey)), imageView);
            }
            else {
                loadObject(context, imageKey, imageView);
            }
        }
    }

    private void loadObject(final Context context, Object object, final ImageView imageView) {
        loadObjectWithFallback(context, object, imageView, null);
    }

    /**
     * Only String, Integer and File models are loaded; any other object leaves the view untouched.
     * Images load at original size with no transformation.
     */
    private void loadObjectWithFallback(final Context context, Object object, final ImageView imageView, final Drawable fallback) {
        if (object instanceof String || object instanceof Integer || object instanceof File) {
            RequestOptions requestOptions = new RequestOptions()
                    .dontTransform()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(context)
                    .asBitmap()
                    .apply(requestOptions);
            bitmapRequest.load(object);
            bitmapRequest.listener(new RequestListener<Bitmap>(){
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning true marks the failure as handled, so the fallback set here stays.
                    // Without a fallback, false lets Glide's own error handling run.
                    if (fallback != null) {
                        imageView.setImageDrawable(fallback);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide put the bitmap into the view as usual.
                    return false;
                }});
            bitmapRequest.into(imageView);
        }
    }

    public void clearImage(ImageView imageView) {
        // Cancels any pending request for the view before emptying it, so a late result can't fill
        // it again.
        Glide.with(context).clear(imageView);
        imageView.setImageDrawable(null);
    }

    /**
     * Both methods act on Glide's shared in-memory caches; trimMemory expects a
     * ComponentCallbacks2 trim level.
     */
    public void clearMemory() {
        Glide.get(context).clearMemory();
    }

    public void trimMemory(int trimLevel) {
        Glide.get(context).trimMemory(trimLevel);
    }

}
