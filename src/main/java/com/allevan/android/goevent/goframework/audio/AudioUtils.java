/*
 * Helpers for audio items: a session id taken from a URL, a clock-style duration string, and a
 * provider name for each audio type.
 */
package com.allevan.android.goevent.goframework.audio;

import android.text.TextUtils;

import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;

public class AudioUtils {

	/**
	 * Equal URLs always give equal ids, since the id is the absolute value of the string hash;
	 * null or empty input gives -1.
	 */
	public static int getStableId(String extraUrl) {

		if(TextUtils.isEmpty(extraUrl)) return -1;

		String trimmedUrl = extraUrl;

		return Math.abs(trimmedUrl.hashCode());
	}

	/**
	 * Appends d milliseconds to the builder as s, m:ss or h:mm:ss and returns the same builder; a
	 * non-positive d appends nothing. In the minute branch, 65000 ms becomes 65 s, so m=1 and s=5
	 * and "1:05" is appended.
	 */
	public static StringBuilder appendDuration(StringBuilder builder, long d) {
		if (d <= 0) return builder;
		final int duration = (int) (d / 1000);

		// sec format
		if (d < TimeConstants.MINUTE_MILLIS) {
			builder.append(duration < 10 ? "0:0" : "0:").append(duration);
		}
		// min, sec format
		else if (d < TimeConstants.HOUR_MILLIS) {
			int m = duration / 60;
			int s = duration % 60;
			builder.append(m)
					.append(s >= 10 ? ":" : ":0")
					.append(s);
		}
		// h, min, sec format
		else {
			int h = duration / 3600;
			int rest = duration % 3600;
			int m = rest / 60;
			int s = rest % 60;
			builder.append(h)
					.append(m >= 10 ? ":" : ":0")
					.append(m)
					.append(s >= 10 ? ":" : ":0")
					.append(s);
		}

		return builder;
	}

	public static String getProviderName(AudioType audioType) {
		switch (audioType) {
			case AudioTypeDeezerLive:
			case AudioTypeDeezerPlaylist:
			case AudioTypeDeezerArtistLive:
				return MetricEvent.StreamingEvents.StreamingProvider.DEEEZER.getProviderName();
			case AudioTypeSoundcloud:
				return MetricEvent.StreamingEvents.StreamingProvider.SOUNDCLOUD.getProviderName();
			case AudioTypeSpotify:
				return MetricEvent.StreamingEvents.StreamingProvider.SPOTIFY.getProviderName();
			case AudioTypeAppleMusic:
				return MetricEvent.StreamingEvents.StreamingProvider.APPLE.getProviderName();
			// Qobuz, Tidal, live, playlist and unknown types get the literal text "null", not a
			// null reference.
			default:
				return "null";
		}
	}
}
