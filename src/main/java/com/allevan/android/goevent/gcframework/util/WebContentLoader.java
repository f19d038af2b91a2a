package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.allevan.android.goevent.goframework.binding.AppStorage;
import com.allevan.android.goevent.goframework.manager.FontHelper;
import com.allevan.android.goevent.goframework.manager.ThemeManager;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebContentLoader {

	/**
	 * Default padding, in CSS pixels, for the short loadPage overload and for buildHtml; changing
	 * it affects every later call.
	 */
	public static int padding = 10;
	/**
	 * Shared by colorToCss, which resets it on each call. Each result becomes a String before the
	 * next call reuses the builder, which lets renderHtml evaluate its color arguments one after
	 * another.
	 */
	private static StringBuilder builder = new StringBuilder();

	private static String buildPage(Context context, String content, String bgColorKey, int padding) {
        // Uses a fixed set of theme keys in the order renderHtml expects for template slots 3 to
        // 11: text, link, pressed link, button text, button background, pressed button text,
        // pressed button background, h1, and h2.
        return renderHtml(
                context,
                content,
                bgColorKey,
                padding,
                "text",
                "text_link",
                "text_pressed",
                "button_text",
                "button_background",
                "button_text_pressed",
                "button_background_pressed",
                "list_cell_title",
                "list_cell_text"
        );
	}

	/**
	 * Rebuilt on every call, including the font CSS from FontHelper. Doubled percent signs are
	 * String.format escapes. Slot 1 is the padding, slot 2 the background, slots 3 to 11 the
	 * colors and slot 12 the content. The font CSS is joined in before formatting, so any percent
	 * sign inside it is read as a format specifier.
	 */
	private static String pageTemplate() {
		return "" +
				"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">" +
				"<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
				"<head>" +
				"   <meta http-equiv=\"content-type\" content=\"application/xhtml+xml; charset=utf-8\" />" +
			    "   <meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no, width=device-width\" />" +
				"   <meta name=\"author\" content=\"Acme Media\" />" +
				"   <style type=\"text/css\">" +
				"       * {" +
				"           padding:0;" +
				"           margin:0;" +
				"       }" +
				"       html {" +
                "           height:100%%;" +
                "           position:relative;" +
                "       }" +
				"       body {" +
				"           padding:%1$dpx;" +
				"           background-color:%2$s;" +
				"           font-family:AppFontRegular, sans-serif;" +
				"           font-size:14px;" +
				"           color:%3$s;" +
                "           height:100%%;" +
                "           position:relative;" +
				"       }" +
				"       a, a:visited {" +
				"           color:%4$s;" +
				"           text-decoration:underline;" +
				"           -webkit-tap-highlight-color: rgba(0, 0, 0, 0);" +
				"       }" +
				"       a:hover, a:active {" +
				"           color:%5$s;" +
				"           text-decoration:underline;" +
				"       }" +
				"       img {" +
				"           margin:4px 0;" +
				"       }" +
				"       em {" +
				"           font-style:italic;" +
				"           font-family:AppFontItalic, sans-serif;" +
				"       }" +
				"       strong {" +
				"           font-weight:bold;" +
				"           font-family:AppFontBold, sans-serif;" +
				"       }" +
				"       p, ul, h1, h2 {" +
				"           padding-top:5px;" +
				"           padding-bottom:5px;" +
				"       }" +
				"       p:first-child, ul:first-child, h1:first-child, h2:first-child {" +
				"           padding-top:0;" +
				"       }" +
				"       p:last-child, ul:last-child, h1:last-child, h2:last-child {" +
				"           padding-bottom:0;" +
				"       }" +
				"       h1 {" +
				"           font-size:18px;" +
				"           color:%10$s;" +
				"       }" +
				"       h2 {" +
				"           font-size:16px;" +
				"           color:%11$s;" +
				"       }" +
				"       ul, ol {" +
				"           margin-left:30px;" +
				"       }" +
				"       ul {" +
				"           list-style-type:disc;" +
				"       }" +
				"       ul > li, ol > li {" +
				"           padding-top:2px;" +
				"       }" +
				"       ul > li:first-child, ol > li:first-child {" +
				"           padding-top:0;" +
				"       }" +
				"       div#content{" +
				"           margin: %1$dpx;" +
				"           padding: %1$dpx;" +
				"           color:%3$s;" +
                "           height:100%%;" +
                "           position:relative;" +
				"       }" +
				"       .android {" +
				"       }" +
				"       .iphone, .blackberry {" +
				"           display:none;" +
				"       }" +
				"       .android-blackberry {" +
				"       }" +
				"       .android-iphone {" +
				"       }" +
				"       .blackberry-iphone {" +
				"           display:none;" +
				"       }" +
				"       p.small {" +
				"           font-size:12px;" +
				"       }" +
				"       p.extrasmall {" +
				"           font-size:10px;" +
				"       }" +
                "       /* Button - General style */" +
                "       a.button, a.button:visited {" +
                "           border-radius: 4px;" +
                "           " +
				"           color:%6$s;" +
                "           " +
				"           background: %7$s;" +
                "           background: -webkit-gradient(linear, left top, left bottom, from(%7$s), to(%7$s));" +
                "           " +
				"           padding: 10px 15px;" +
                "           line-height:52px;" +
                "           " +
				"           cursor: pointer;" +
				"           text-decoration: none;" +
                "           vertical-align: middle;" +
				"       }" +
				"       a.button:hover, a.button:active {" +
				"           color:%8$s;" +
				"           text-decoration: none;" +
				"           background: %9$s;" +
				"       }" +
                "       /* Button - Default colors */" +
				"       a.button.light, a.button.grey {" +
				"           border-bottom: 1px solid rgba(0,0,0,.2);" +
				"       }" +
				"       a.button.grey, a.button.grey:visited {" +
				"           background: #eee;" +
				"           background: -webkit-gradient(linear, left top, left bottom, from(#eee), to(#eee));" +
                "           color: #000;" +
                "       }" +
                "       .button.grey:hover, .button.grey:active {" +
				"           background: #ccc;" +
				"       }" +
                "       /* Button - Specific images from font */" +
				"       @font-face {" +
				"           font-family: 'Pictos';" +
				"           src: url('file:///android_asset/fonts/pictos.otf') format('opentype');" +
				"           font-weight: normal;" +
				"           font-style: normal;" +
				"       }" +
                "       a.button:before {" +
				"           font-family: 'Pictos';" +
				"           font-size: 24px;" +
				"           letter-spacing: 0.3em;" +
                "           vertical-align: middle;" +
				"       }" +
                "       a.button.persons:before { content: 'g'; }" +
                "       a.button.info:before { content: 'i'; }" +
                "       a.button.link:before { content: 'j'; }" +
                "       a.button.hearh:before { content: 'h'; }" +
                "       a.button.music:before { content: 'm'; }" +
				"       a.button.bubbles:before { content: 'q'; }" +
                "       a.button.clock:before { content: 't'; }" +
                "       a.button.camera:before { content: 'v'; }" +
                "       a.button.bubble:before { content: 'w'; }" +
				"       a.button.tags:before { content: 'z'; }" +
				"       a.button.twitter:before { content: 'B'; }" +
				"       a.button.cloud:before { content: 'C'; }" +
				"       a.button.web:before { content: 'G'; }" +
				"       a.button.home:before { content: 'H'; }" +
                "       a.button.mail:before { content: 'M'; }" +
				"       a.button.news:before { content: 'N'; }" +
				"       a.button.suitcase:before { content: 'O'; }" +
				"       a.button.star:before { content: 'S'; }" +
				"       a.button.plane:before { content: 'T'; }" +
				"       a.button.person:before { content: 'U'; }" +
				"       a.button.video:before { content: 'V'; }" +
				"       a.button.wifi:before { content: \"'\"; }" +
				"       a.button.localize:before { content: '@'; }" +
				"       a.button.caddy:before { content: '$'; }" +
				"       a.button.flag:before { content: '^'; }" +
				"       a.button.sound:before { content: '>'; }" +
				"       a.button.help:before { content: '?'; }" +
                "       a.button.tel:before { font-family: ''; content: '✆'; font-size: 28px; vertical-align:middle; }" +
				FontHelper.instance.buildFontFaceCss() +
				"   </style>" +
				"</head>" +
				"<body>" +
				"   <div id=\"content\">" +
				"   %12$s" +
				"   </div>" +
				"</body>" +
				"</html>";
	}

	/**
	 * Uses the general background key and the static padding. Like any AsyncTask.execute call, it
	 * must be made from the main thread.
	 */
	public static void loadPage(Context context, String content, WebContentListener listener) {
		new WebContentTask(context, content, "application_general_background", listener, padding).execute(new Void[]{null});
	}

	public static void loadPage(Context context, String content, String bgColorKey, WebContentListener listener, int padding) {
		new WebContentTask(context, content, bgColorKey, listener, padding).execute(new Void[]{null});
	}

    /**
     * Synchronous counterpart that takes caller-chosen color keys. It always uses the static
     * padding and runs on the calling thread.
     */
    public static String buildHtml(
            Context context,
            String content,
            String bgColorKey,
            String textKey,
            String linkTextKey,
            String linkPressedTextKey,
            String buttonTextKey,
            String buttonBackgroundKey,
            String buttonPressedTextKey,
            String buttonPressedBackgroundKey,
            String titleButtonTextKey,
            String subtitleButtonTextKey) {
        return renderHtml(
                context,
                content,
                bgColorKey,
                padding,
                textKey,
                linkTextKey,
                linkPressedTextKey,
                buttonTextKey,
                buttonBackgroundKey,
                buttonPressedTextKey,
                buttonPressedBackgroundKey,
                titleButtonTextKey,
                subtitleButtonTextKey);

    }

	/**
	 * Locale.US keeps the padding digits in plain ASCII whatever the device locale is. The content
	 * is passed as a format argument rather than as part of the template, so any percent signs in
	 * it are inserted unchanged.
	 */
	private static String renderHtml(
            Context context,
			String content,
            String bgColorKey,
			int padding,
			String textKey,
			String linkTextKey,
			String linkPressedTextKey,
			String buttonTextKey,
			String buttonBackgroundKey,
			String buttonPressedTextKey,
			String buttonPressedBackgroundKey,
			String titleButtonTextKey,
			String subtitleButtonTextKey
	) {
		 // Desired behaviours :
		 //  - References 'image://xx.png' to files located in a path which is available dynamically
		 //
         String html = String.format(Locale.US, pageTemplate(),
				 padding,
				 colorToCss(context, bgColorKey),
				 colorToCss(context, textKey),
				 colorToCss(context, linkTextKey),
				 colorToCss(context, linkPressedTextKey),
				 colorToCss(context, buttonTextKey),
				 colorToCss(context, buttonBackgroundKey),
				 colorToCss(context, buttonPressedTextKey),
				 colorToCss(context, buttonPressedBackgroundKey),
				 colorToCss(context, titleButtonTextKey),
				 colorToCss(context, subtitleButtonTextKey),
				 content
		 );

		// Begin of custom treatment
		 StringBuffer newHtml = new StringBuffer();
		 String absoluteResourcesPath = AppStorage.getResourcesPath(context);
		 Pattern pattern = Pattern.compile("image://([^\"]+)");
		 Matcher matcher = pattern.matcher(html);

		 while (matcher.find()) {
			 String group = matcher.group(1);
			 File file = new File(absoluteResourcesPath +
					 File.separator + group);
			 // A file under the resources path takes priority; otherwise the same relative name is
			 // looked up among the bundled assets.
			 if (file.exists()) {
				 matcher.appendReplacement(newHtml, "file://" + file.getAbsolutePath());
			 } else {
				 matcher.appendReplacement(newHtml, "file:///android_asset/" + group);
			 }
		 }
		 // Copies the text after the last match, or the whole page when nothing matched.
		 matcher.appendTail(newHtml);
		 html = newHtml.toString();
		 return html;
     }

	/**
	 * Reads the theme color as packed ARGB and writes it as CSS rgba with alpha scaled to 0..1.
	 * Example: 0x80FF0000 gives rgba(255, 0, 0, 0.5019608).
	 */
	public static String colorToCss(Context context, String key) {
        int colorInt = ThemeManager.getInstance(context).getColorValue(key);
		builder.setLength(0);
		builder.append("rgba(");
		builder.append(Color.red(colorInt));
		builder.append(", ");
		builder.append(Color.green(colorInt));
		builder.append(", ");
		builder.append(Color.blue(colorInt));
		builder.append(", ");
		builder.append(((float)Color.alpha(colorInt)) / 255f);
		builder.append(")");
		return builder.toString();
	}

	/**
	 * Holds the context for the task's lifetime. doInBackground builds the page off the main
	 * thread, and onPostExecute delivers it on the main thread, skipping delivery when the
	 * listener is null.
	 */
	private static class WebContentTask extends AsyncTask<Void, Void, String> {
		private Context context;
		private String content;
		private String backgroundKey;
		private WebContentListener listener;
		private int padding;

		public WebContentTask(Context context, String content, String backgroundKey, WebContentListener listener, int padding) {
			this.context = context;
			this.content = content;
			this.backgroundKey = backgroundKey;
			this.listener = listener;
			this.padding = padding;
		}

		@Override
		protected String doInBackground(Void... params) {
			return buildPage(context, content, backgroundKey, padding);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (listener != null) {
				listener.onWebContentPrepared(result);
			}
		}
	}

	/**
	 * Receives the finished HTML on the main thread, once per loadPage call.
	 */
	public interface WebContentListener {
		void onWebContentPrepared(String html);
	}
}
