package com.telrenia.module.ptcore.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
Creates image requests for each supported result type.
*/
public interface RequestFactory {
    ImageRequest<Drawable> asDrawable();

    ImageRequest<File> asFile();

    ImageRequest<Bitmap> asBitmap();

    // the names the modules start a request by
    default ImageRequest<Drawable> start() { return asDrawable(); }

    /**
     * start, execute and build all return asDrawable(), so overriding asDrawable changes all
     * three.
     */
    default ImageRequest<Drawable> execute() { return asDrawable(); }

    default ImageRequest<Drawable> build() { return asDrawable(); }

    /**
     * Bitmap requests have no alias here and must go through asBitmap().
     */
    default ImageRequest<File> fetchFile() { return asFile(); }
}
