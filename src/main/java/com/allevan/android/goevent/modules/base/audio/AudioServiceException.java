/*
 * Carries an error code and two TextManager text ids, so AbstractAudioPlaylistService.sendFailure
 * can report a coded error with a title and subtitle. The texts are looked up only when getTitle
 * or getSubtitle is called, using the context passed in at that point.
 */
package com.allevan.android.goevent.modules.base.audio;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.TextManager;

/**
 * Audio Streaming Service Exception - to report about Audio Streaming Service situation
 */
public class AudioServiceException extends Exception {

    private final int errorCode;
    /**
     * These are ids, not texts; TextManager resolves them again on each getter call.
     */
    private final int titleResId;
    private final int subtitleResId;

    public AudioServiceException(String message, int errorCode, int titleResId, int subtitleResId) {
        super(message);
        this.errorCode = errorCode;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getTitle(Context context) {
        return TextManager.getInstance(context).getText(titleResId);
    }

    public String getSubtitle(Context context) {
        return TextManager.getInstance(context).getText(subtitleResId);
    }
}
