/*
 * Loads, for each show FanJourneyManager reports as attended, the artist's fan journey link and
 * six show links, and picks one playable audio url per show. The SQL query is built from the
 * attended show ids. The rows arrive in onDataReady, which fills two maps: show id to url and link
 * type, and url back to show id. audioUrl, linkType, showId and playingShowId only read those
 * maps, so they return null until data has loaded. playingShowId looks up the audio player's
 * current track url among the loaded urls.
 */
package com.allevan.android.goevent.modules.journey

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.binding.LinkResolver
import com.allevan.android.goevent.goframework.binding.PreferenceKeys.IdProvider
import com.allevan.android.goevent.goframework.data.RowCursorLoader
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.goframework.model.ParsedRecord
import com.allevan.android.goevent.goframework.provider.AbstractCursorLoader
import java.util.Locale

/**
 * Maps the attended shows to their audio urls and back
 */
class FanJourneyAudioUrlProvider(activity: FragmentActivity, listener: AbstractCursorLoader.DataListener) :
    AbstractCursorLoader(activity, listener) {

    data class FanJourneyObject(var audioUrl: String?, var linkType: LinkResolver.LinkType?)
    /**
     * Entries in both maps are only added or overwritten, never removed, so after a reload the
     * entries of shows that are no longer attended remain.
     */
    private val showIdToAudioUrl = HashMap<Int, FanJourneyObject>()
    private val audioUrlToShowId = HashMap<String, Int>()

    override fun getLoaderId(): Int {
        return 1025
    }

    fun audioUrl(showId: Int): String? {
        return showIdToAudioUrl[showId]?.audioUrl
    }

    override fun createCursor(): RowCursorLoader {
        return RowCursorLoader(
            context,
            getRequest(),
            tagFormatter,
            getTagFormatterInWhereCondition(),
            "",
            null
        )
    }

    override fun getRequest(): String {
        return String.format(
            Locale.US,
            "SELECT ShowsExtended._id AS Id, Artists.fanjourney_streaming_link AS LinkFanJourney, ShowsExtended.object_link1 AS Link1, ShowsExtended.object_link2 AS Link2, ShowsExtended.object_link3 AS Link3, ShowsExtended.object_link4 AS Link4, ShowsExtended.object_link5 AS Link5, ShowsExtended.object_link6 AS Link6 FROM ShowsExtended LEFT OUTER JOIN Artists ON  ShowsExtended.object_id = Artists._id WHERE ShowsExtended._id IN (%1\$s)",
            FanJourneyManager.from(
                context
            ).fetchAttendedShows().joinToString()
        )
    }

    override fun getDefaultObjectType(): Int {
        return -1
    }

    fun linkType(showId: Int): LinkResolver.LinkType? {
        return showIdToAudioUrl[showId]?.linkType
    }

    /**
     * Loading counts as valid only while the activity reference is set.
     */
    override fun loaderInfoIsValid(): Boolean {
        return activity != null
    }

    override fun onDataReady(data: ArrayList<IdProvider>?) {
        super.onDataReady(data)
        // A new LinkResolver is made for each row and used only to classify the chosen url.
        data?.forEach {
            val linkProcessor = LinkResolver()
            val row = it as ParsedRecord?
            val urlList = arrayListOf<String?>()

            if (row != null) {
                urlList.add(row.getString("LinkFanJourney"))
                urlList.add(row.getString("Link1"))
                urlList.add(row.getString("Link2"))
                urlList.add(row.getString("Link3"))
                urlList.add(row.getString("Link4"))
                urlList.add(row.getString("Link5"))
                urlList.add(row.getString("Link6"))
            }

            val fjObj = FanJourneyObject(null, null)

            // The last recognised link wins; a "label|url" link keeps only its url part
            urlList.forEach { url ->
                if (LinkResolver.detectService(url) != LinkResolver.LinkType.UNKNOWN) {

                    val parsedURLPart = url!!.split("\\|".toRegex())
                    fjObj.audioUrl =
                        if (parsedURLPart.size > 1) parsedURLPart[1] else
                            parsedURLPart[0]
                    // detectService judges the raw entry and classify judges the stripped url, but
                    // both fields are set together, so they always describe the same last
                    // recognised link.
                    fjObj.linkType = linkProcessor.classify(fjObj.audioUrl)
                }
            }

            // Rows without a parsed record or an Id are skipped. A show with no recognised link is
            // still stored, with null fields, but gets no reverse entry. When two shows share a
            // url, the later row owns it in audioUrlToShowId.
            val showId = row?.getInt("Id")
            if (showId != null) {
                showIdToAudioUrl[showId] = fjObj
                fjObj.audioUrl?.apply {
                    audioUrlToShowId[this] = showId
                }
            }
        }
    }

    fun playingShowId(): Int? {
        val audioPlayerManager = AudioPlayerManager.getInstance(context)
        return showId(audioPlayerManager.currentTrack?.url)
    }

    fun showId(audioUrl: String?): Int? {
        return audioUrlToShowId[audioUrl]
    }
}
