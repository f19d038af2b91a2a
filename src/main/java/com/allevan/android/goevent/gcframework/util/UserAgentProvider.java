/*
 * Builds a user-agent string of the form name/version(Android release) from the app name resource,
 * the package's versionName and the OS release. Any empty part is replaced by "Unknown".
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.telrenia.module.ptbadges.R;

public class UserAgentProvider {

	public static String getUserAgent(final Context context) {
		final StringBuilder userAgentBuilder = new StringBuilder();
		
		String appName = context.getString(R.string.app_name);
		if (TextUtils.isEmpty(appName)) {
			appName = "Unknown";
		}
		// The name is HTML-escaped and then trimmed before the slash is added.
		userAgentBuilder.append(Html.escapeHtml(appName).trim()).append("/");
		
		String appVersion = null;
		// Any lookup failure leaves appVersion null, which the next check turns into "Unknown".
		try {
			final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = packageInfo.versionName;
		} catch (Exception e) {}

		if (TextUtils.isEmpty(appVersion)) {
			appVersion = "Unknown";
		}
		// No space is inserted between the version and "(Android".
		userAgentBuilder.append(appVersion).append("(Android ");
		
		String osVersion = Build.VERSION.RELEASE;
		if (TextUtils.isEmpty(osVersion)) {
			osVersion = "Unknown";
		}
		userAgentBuilder.append(osVersion).append(")");
		
		return userAgentBuilder.toString();
	}
}
