/*
 * Callback for audio status changes and for progress given in percent.
 */
package com.allevan.android.goevent.modules.base.audio;

public interface AudioStatusListener {

    public void onAudioStatusChanged(int status);
    public void onAudioStatusProgress(int percent);
}
