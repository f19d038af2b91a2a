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
}
