/*
 * Lets a holder ask whether cancelling is allowed and report cancel or dismiss.
 */
package com.telrenia.g.eventpass.listeners;

public interface ScannerDismissListener {
    boolean isCancelable();

    void onCancel();

    void onDismiss();
}
