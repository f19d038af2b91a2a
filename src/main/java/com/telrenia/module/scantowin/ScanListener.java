package com.telrenia.module.scantowin;

/**
 * Receives scan results and the stop signal.
 */
public interface ScanListener {
    /**
     * Called with the platform user id produced by a scan.
     */
    void onResult(String platformUserId);
    /**
     * Signals that scanning has ended.
     */
    void onStop();
}
