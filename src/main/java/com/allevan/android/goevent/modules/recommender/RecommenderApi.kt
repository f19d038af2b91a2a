/*
 * Sends a recommendation request and parses the reply. buildSeedJson turns like names, favourite
 * ids and extra names into a JSON seed. requestRecommendations posts that seed as the form field
 * "data" to a per-user or global URL. parseRecommendations turns the reply into
 * MusicRecommendations with Gson. The caller's ResultReceiver gets code 1 with the parsed object,
 * or code 0 with no bundle on any exception.
 */
package com.allevan.android.goevent.modules.recommender

import android.os.Bundle
import android.os.ResultReceiver
import com.google.gson.GsonBuilder
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.goframework.addAuthFields
import com.allevan.android.goevent.goframework.binding.ApiUrls
import com.allevan.android.goevent.goframework.data.ContentCache
import com.allevan.android.goevent.goframework.manager.AccountManager
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

object RecommenderApi {

    private const val TYPE_KEY = "type"
    private const val ID_KEY = "id"
    private const val NAME_KEY = "name"
    private const val FACEBOOK_LIKES_KEY = "facebook_likes"
    private const val FAVORITES_KEY = "favorites"

    /**
     * Exposes the private keys so code outside this object can use the same names as the seed
     * JSON.
     */
    val facebookLikesKey: String
        get() = FACEBOOK_LIKES_KEY

    val nameKey: String
        get() = NAME_KEY

    /**
     * Likes ["A"], favourites ["12"] and extra ["B"] give
     * {"facebook_likes":[{"name":"A"},{"name":"B"}],"favorites":[{"type":2,"id":12}]}; empty lists
     * give empty arrays, not missing keys.
     */
    fun buildSeedJson(
        service: MusicRecommenderService, facebookLikes: List<String>,
        favoriteIds: List<String>, extraNames: List<String>
    ): String {

        // facebook likes
        val likesArray = JSONArray()
        facebookLikes.forEach {
            val likeObject = JSONObject().put(NAME_KEY, it)
            likesArray.put(likeObject)
        }

        // favorites
        val favoritesArray = JSONArray()
        favoriteIds.forEach {
            // Every favourite gets type 2. toInt throws NumberFormatException on an id that is not
            // a whole number, which requestRecommendations turns into result code 0.
            val favoriteObject = JSONObject().put(TYPE_KEY, 2).put(ID_KEY, it.toInt())
            favoritesArray.put(favoriteObject)
        }

        // extra artists, sent by name with the likes
        extraNames.forEach {
            val nameObject = JSONObject().put(NAME_KEY, it)
            likesArray.put(nameObject)
        }

        val seedObject = JSONObject()
        seedObject.put(FACEBOOK_LIKES_KEY, likesArray)
        seedObject.put(FAVORITES_KEY, favoritesArray)

        val result = seedObject.toString()
        return result
    }

    /**
     * execute() blocks the calling thread until the reply arrives, so this must run off the main
     * thread. JvmStatic lets Java call it as a static method.
     */
    @JvmStatic
    fun requestRecommendations(
        service: MusicRecommenderService, receiver: ResultReceiver,
        facebookLikes: List<String>, favoriteIds: List<String>, extraArtistsNames : List<String>
    ) {
        val upid = AccountManager.getInstance(service).upid
        val formBodyBuilder = FormBody.Builder()

        val apiUrl : String
        // Both conditions must hold to take the per-user path. Only that path adds auth fields and
        // puts upid into the URL. Formatting with Locale.US keeps the digits ASCII. With upid 0 or
        // useFacebook false, the global URL is used without auth.
        val hasAuthInfo = if (service.useFacebook && upid > 0) {
            addAuthFields(formBodyBuilder, service)
            apiUrl = String.format(Locale.US, ApiUrls.recommendationsUrl, upid)
            true
        } else {
            apiUrl = ApiUrls.globalRecommendationsUrl
            false
        }


        try {

            // Building the seed inside the try means bad favourite ids are reported as code 0
            // instead of escaping the method.
            val seedJson = buildSeedJson(service, facebookLikes, favoriteIds, extraArtistsNames)
            formBodyBuilder.add("data", seedJson)

            // synchronous request
            val request = Request.Builder()
                .url(apiUrl)
                .post(formBodyBuilder.build())
                .build()
            val client = GCSyncService.getHttpClient(service)
            val response = client.newCall(request).execute()

            // A non-2xx reply throws, and the catch below turns it into code 0.
            if (response.isSuccessful) {
                println("TODO Dispatch parsing state")
            } else if (!response.isSuccessful) {
                throw RuntimeException("Http error " + response.code + " " + response.message)
            }

            // When the body is null, neither code 1 nor code 0 is sent.
            var jsonStr = response.body?.string()

            if(jsonStr != null){
                val responseObject = parseRecommendations(service, jsonStr)

                val bundle = Bundle()
                // Receivers must read the parcelable under this exact key.
                bundle.putParcelable("com.allevan.android.goevent.result.RECOMMENDATIONS", responseObject)
                receiver.send(1, bundle)
            }

        } catch (ex: Exception) {
            // Every Exception lands here, whether from the network, the HTTP status, the seed or
            // Gson parsing, and each gets the same code 0 with a null bundle.
            receiver.send(0, null)

        }

    }

    /**
     * A new Gson is built on each call. Each MusicRecommendation in the reply goes through
     * CustomDeserializer, which gets the cache database; other types use Gson's default mapping.
     */
    fun parseRecommendations(service: MusicRecommenderService, json: String): MusicRecommendations {
        val cache = ContentCache.getInstance(service)
        val rtdb = cache.database

        val gson = GsonBuilder()
        gson.registerTypeAdapter(MusicRecommendation::class.java, MusicRecommendation.CustomDeserializer(rtdb))

        return gson.create().fromJson<MusicRecommendations>(json, MusicRecommendations::class.java)
    }

}
