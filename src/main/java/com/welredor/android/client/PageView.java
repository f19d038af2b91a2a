/*
 * Page display that can navigate, load URIs or URL strings, and set its title.
 */
package com.welredor.android.client;

import android.net.Uri;

public interface PageView {
    void navigateTo(Uri uri);
    void loadUri(Uri uri);
    void loadUrl(String urlString);
    void setTitle(String title);
}
