/*
 * Callbacks receiving a deep link Uri with extras, or a scanned code with its CodeType.
 */
package com.telrenia.g.eventpass.listeners;

import android.net.Uri;
import android.os.Bundle;

import com.telrenia.module.eventpass.models.CodeType;

public interface ScanResultListener {
    boolean handleDeepLink(Uri uri, Bundle extras);

    void onCodeScanned(String code, CodeType codeType);
}
