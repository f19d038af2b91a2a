/*
 * Shows a web form in a WebView and sets up its client with three things: a form URL built from
 * managed texts, a finish URL derived from that form URL, and a script that pre-fills the form
 * from stored profile preferences. After each page finishes loading, the client runs that script.
 * It then reads shows tagged with a managed text from the local database and adds each one to the
 * page's dropdown through a JavaScript call. When the form is finished, a completion flag is saved
 * in secure preferences before the base class handles the finish.
 */
package deezer.vip

import android.database.Cursor
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allevan.android.goevent.gcframework.database.CursorUtils
import com.allevan.android.goevent.gcframework.database.DateFormatter as QueryUtils
import com.allevan.android.goevent.gcframework.util.DateFormatter
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.data.ContentCache
import com.allevan.android.goevent.goframework.manager.TextManager
import java.util.Locale

class DeezerVipLoungeFragment : WebContentFragment() {

    /**
     * Sets this fragment's lounge type as soon as it is constructed.
     */
    init {
        loungeType = LoungeType.DeezerVipLounge
    }

    private fun loadShows(): ArrayList<Array<String?>> {
        val dataCache = ContentCache.getInstance(context)
        val database = dataCache.getDatabase()
        // The tag text sits between % wildcards, so any row whose tags contain it anywhere will
        // match. Each %% in the format string becomes a literal %. Rows are sorted by start date,
        // then start time, then title using localized collation.
        val sql: String = java.lang.String.format(
            Locale.US,
            "SELECT ShowsExtended._id               AS Id, ShowsExtended.object_type       AS ObjectType, ShowsExtended.object_id         AS ObjectId, ShowsExtended.object_title             AS Title, ShowsExtended.date_start        AS DateStart, ShowsExtended.time_start        AS TimeStart, ShowsExtended.ref_date          AS RefDate FROM ShowsExtended WHERE ShowsExtended.tags LIKE '%%%1\$s%%' ORDER BY ShowsExtended.date_start ASC, ShowsExtended.time_start ASC, ShowsExtended.object_title COLLATE LOCALIZED ASC",
            *arrayOf<Any>(TextManager.getInstance(context).getText(502218))
        )
        val cursor: Cursor? = QueryUtils.rawQuery(database, sql)
        // Each entry is a 4-slot array: id, title, RefDate formatted with EEE, and TimeStart
        // formatted with HHmm. The date comes from RefDate, not from DateStart.
        val shows = ArrayList<Array<String?>>()
        // A null cursor gives an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val showId = CursorUtils.getInt(cursor, "Id")
                val showName = CursorUtils.getString(cursor, "Title")
                val showDate = CursorUtils.getDate(cursor, "RefDate")
                val showTime = CursorUtils.getTime(cursor, "TimeStart")
                val showDateString =
                    DateFormatter.format(context, DateFormatter.DatePattern.EEE, showDate)
                val showTimeString = DateFormatter.format(context, DateFormatter.DatePattern.HHmm, showTime)
                val showInfos = arrayOfNulls<String>(4)
                showInfos[0] = showId.toString()
                showInfos[1] = showName
                showInfos[2] = showDateString
                showInfos[3] = showTimeString
                shows.add(showInfos)
            }
            cursor.close()
        }
        return shows
    }

    override fun finishWithResult() {
        val context = context
        if (context != null) {
            // The flag is saved before the base class finishes. If no context is attached, nothing
            // is saved.
            SecurePreferences("goevent", context).edit().putBoolean(PreferenceKeys.getDeezerVipLoungeFormCompleted(), true)?.apply()
        }
        super.finishWithResult()
    }

    override fun getFormUrl(): String? {
        val context = context
        if (context != null) {
            val textManager = TextManager.getInstance(context)
            var projectTag = textManager.getText(502212)
            // isEmpty also covers null, so a missing or blank project tag falls back to the fixed
            // default.
            if (TextUtils.isEmpty(projectTag)) {
                projectTag = "signalfestival-2020"
            }
            var token = textManager.getText(502213)
            // This turns a null token into an empty string.
            if (TextUtils.isEmpty(token)) {
                token = ""
            }
            return buildFormUrl(context, projectTag, token)
        }
        return null
    }

    override fun getPostLoadScript(): String? {
        val context = context
        if (context != null) {
            val deezerPreferences = SecurePreferences(PreferenceKeys.getDeezer(), context)
            // Fills the elements DeezerID, name, prenom and mail, in that order, with the stored
            // id, lastname, firstname and email. Missing preferences default to an empty string.
            // Each value is escaped because it goes inside a single-quoted JavaScript string.
            return java.lang.String.format(
                Locale.US, """
                    javascript:(function() {
                            document.getElementById('DeezerID').value='%s';
                            document.getElementById('name').value='%s';
                            document.getElementById('prenom').value='%s';
                            document.getElementById('mail').value='%s';
                        })();
                """,
                *arrayOf(
                    escapeForJs(deezerPreferences.getString("id", "")), escapeForJs(deezerPreferences.getString(
                        "lastname",
                        ""
                    )),
                    escapeForJs(deezerPreferences.getString("firstname", "")),
                    escapeForJs(deezerPreferences.getString("email", ""))
                )
            )
        }
        // With no context attached, this returns an empty script rather than null.
        return ""
    }

    override fun getFinishUrl(): String? {
        // Recomputes the form URL on every call and appends a managed text to it.
        return getFormUrl() + TextManager.getInstance(context).getText(502208)
    }

    override fun getWebContentViewClient(): WebViewClient {
        // A new client is built on each call, holding the finish URL and script as they are at
        // that moment.
        return VipLoungeWebViewClient(getFinishUrl(), getPostLoadScript())
    }

    private fun addShowsToDropdown(webView: WebView?) {
        val shows = loadShows()
        if (!shows.isEmpty()) {
            for (showInfos in shows) {
                val showId: String? = showInfos[0]
                // The label reads "date, time, title". For example, the entry
                // ["7","Act","Fri","21:00"] gives "Fri, 21:00, Act".
                val showName: String = java.lang.String.format("%s, %s, %s", showInfos[2], showInfos[3], showInfos[1])
                // Each show makes its own call to the page's addItemInDeezerShowsDropdown, in
                // query order. The id and label are escaped because they sit inside double quotes.
                val commandInject = "javascript:addItemInDeezerShowsDropdown(\"${escapeForJs(showId)}\", \"${escapeForJs(showName)}\");"
                webView?.loadUrl(commandInject)
            }
        }
    }

    // Escapes backslashes and quotes so the value can sit inside a quoted JavaScript string.
    private fun escapeForJs(value: String?): String? {
        return value?.replace("\\", "\\\\")?.replace("'", "\\'")?.replace("\"", "\\\"")
    }

    // Does nothing: this fragment always builds its own form url in getFormUrl().
    override fun setFormUrl(url: String?) {}

    override fun getBodyPadding(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class VipLoungeWebViewClient(finishUrl: String?, postLoadScript: String?) : FormPageClient(finishUrl, postLoadScript) {
        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
            // Runs the inherited injected script before the shows are added, so the form fields
            // are filled first.
            webView?.loadUrl(injectedScript)
            addShowsToDropdown(webView)
        }

    }
}
