/*
 * Callback that receives a player's state code, session id and extras.
 */
package com.allevan.android.goevent.goframework.audio;

import android.os.Bundle;

public interface AudioListener {
	void onStateChanged(int status, int sessionId, Bundle extras);
}
