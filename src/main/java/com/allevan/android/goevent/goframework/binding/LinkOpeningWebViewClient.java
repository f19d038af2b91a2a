/*
 * Intercepts every link a WebView tries to load and turns it into an app action instead. A URL is
 * first offered to the internal resolver; if that finds no target, tel and sms links become view
 * intents, mailto links become view or send intents (with device details added for a fixed set of
 * addresses), and other links go through LinkOpener. Any intent that results is started once at
 * the end, and a missing handler shows an error dialog.
 */
package com.allevan.android.goevent.goframework.binding;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.util.DeviceIdHelper;
import com.allevan.android.goevent.gcframework.util.DialogHelper;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.modules.journey.FanJourneyManager;

import java.util.Locale;

public class LinkOpeningWebViewClient extends WebViewClient {
    /**
     * True for URLs with the scheme tel, sms, mailto, http or https; null gives false.
     */
    public static boolean isExternalLink(String src) {
        return src != null &&
                (src.startsWith("tel:") ||
                        src.startsWith("sms:") ||
                        src.startsWith("mailto:") ||
                        src.startsWith("http:") ||
                        src.startsWith("https:"));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // try opening the link internally.
        Intent intent = null;
        LinkOpener opener = new LinkOpener();
        Context context = view.getContext();

        // An internal match wins; all scheme handling below runs only when this returns null.
        intent = InternalLinkResolver.resolveIntent(context, url);

        if (intent == null) {
            // Reached for mailto and for any scheme not in this list, such as custom schemes.
            if (!url.startsWith("tel:")
                    && !url.startsWith("sms:")
                    && !url.startsWith("http:")
                    && !url.startsWith("https:")) {

                if (url.startsWith("mailto:")) {

                    String emailAddress = url.substring(7);

                    // mails to the support addresses get the device details appended
                    if (emailAddress.equals("support@eventapp.example")
                            || emailAddress.equals("privacy@eventapp.example")
                            || emailAddress.equals("info@eventapp.example")) {

                        String subject = String.format(
                                Locale.US,
                                "%s (Android)",
                                AppInfo.shared.getProjectName(context)
                        );

                        // The body starts with two blank lines and a separator so the user can
                        // type above it; each empty build field is printed as "#", and the debug
                        // info and stored user id end the last line.
                        Spanned message = Html.fromHtml(String.format(
                                Locale.US,
                                "<br /><br />--" +
                                        "<br />%s %s (%s) - %s (%s)" +
                                        "<br />App: %s" +
                                        "<br />goevent: %s" +
                                        "<br />DeviceId: %s" +
                                        "<br />%s%s",
                                TextUtils.isEmpty(Build.MANUFACTURER) ? "#" : Build.MANUFACTURER,
                                TextUtils.isEmpty(Build.MODEL) ? "#" : Build.MODEL,
                                TextUtils.isEmpty(Build.DEVICE) ? "#" : Build.DEVICE,
                                TextUtils.isEmpty(Build.VERSION.RELEASE) ? "#" : Build.VERSION.RELEASE,
                                TextUtils.isEmpty(Build.DISPLAY) ? "#" : Build.DISPLAY,
                                AppInfo.shared.getVersionName(context),
                                AppInfo.shared.getAppVersion(),
                                DeviceIdHelper.INSTANCE.getAndroidId(context),
                                AppInfo.shared.getDebugInfo(context),
                                new SecurePreferences("goevent", context).getString(
                        PreferenceKeys.getGcUserId(), "")
                        ));

                        // With log attachment on, a send-multiple intent is handed to the journey
                        // manager, which adds the attachment and starts the activity itself, so
                        // the method returns here and skips the shared start below; the WebView's
                        // context must be a FragmentActivity for the cast.
                        if (FanJourneyManager.Companion.from(context).shouldAttachLog()) {
                            intent = new Intent(Intent.ACTION_SEND_MULTIPLE, Uri.parse(url));
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            intent.putExtra(Intent.EXTRA_TEXT, message);
                            FanJourneyManager.Companion.from(context).addAttachmentAndStartActivity((FragmentActivity) view.getContext(), intent);
                            return true;
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            intent.putExtra(Intent.EXTRA_TEXT, message);
                        }
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                } else {
                    // Custom schemes other than mailto are opened only if LinkOpener classes them
                    // as external; otherwise no action is taken.
                    if (opener.isExternalUrl(url)) {
                        opener.openLink(context, url);
                    }
                }
            } else if (url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else if (url.startsWith("sms:")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                // http and https links with no internal match go to LinkOpener and produce no
                // intent here.
                opener.openLink(context, url);
            }
        }
        // start the intent resolved above, if any.
        if (intent != null) {
            try {
                // ActivityNotFoundException means no installed app handles the intent, for example
                // no mail client for mailto; the user sees the generic error text instead of a
                // crash.
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DialogHelper.showMessage(context, TextManager.getInstance(context).getText(112), "ERROR_DEFAULT");
            }
        }


        // the WebView never loads the URL itself.
        return true;

    }
}
