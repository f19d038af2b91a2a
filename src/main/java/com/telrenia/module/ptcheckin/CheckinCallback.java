/*
 * Two callbacks that signal when a check-in starts and when it completes.
 */
package com.telrenia.module.ptcheckin;

public interface CheckinCallback {
    void onCheckinStarted();

    void onCheckinCompleted();
}
