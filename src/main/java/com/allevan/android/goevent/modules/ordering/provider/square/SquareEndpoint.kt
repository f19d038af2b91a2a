/*
 * Builds and runs blocking OkHttp calls against a backend whose URL templates hold &SERVER and
 * &TOKEN placeholders. resolveUrl replaces these with a host chosen by the debug flag and with the
 * API key. buildGetRequest resolves the template itself. The POST paths resolve the base URL first
 * and then append a location segment, because buildPostRequest uses its URL unchanged. Every
 * request carries a signed Authorization header and asks for JSON. Responses are returned unread,
 * and the data source reads their bodies.
 */
package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context

import com.google.gson.Gson
import com.allevan.android.goevent.goframework.binding.DatabaseUtils
import com.allevan.android.goevent.goframework.binding.RequestSigner
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItemsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocationsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifiersResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareOrder
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareResponse

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class SquareEndpoint(private val context: Context, private val hmacOrderingKey: String) {

    companion object

    /**
     * Callers pass the raw template, and the placeholders are filled in here.
     */
    private fun buildGetRequest (url: String, apiKey: String): Request  {
        val finalUrl = resolveUrl(apiKey, url)

        // The header value is RequestSigner's signature made with the HMAC key, or an empty string
        // when signing returns null.
        return Request.Builder()
            .addHeader("Authorization", RequestSigner.sign(context, hmacOrderingKey) ?: "")
            .addHeader("Accept", "application/json")
            .url(finalUrl)
            .build()
    }

    private fun buildPostRequest (url: String, body: String): Request {
        // Declares the body as UTF-8 JSON. toMediaTypeOrNull gives null rather than throwing when
        // it cannot parse the media type.
        val JSON: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        val requestBody: RequestBody = body.toRequestBody(JSON)

        return Request.Builder()
            .addHeader("Authorization", RequestSigner.sign(context, hmacOrderingKey) ?: "")
            .addHeader("Accept", "application/json")
            .url(url)
            .post(requestBody)
            .build()
    }

    // Fills in the API token and picks the backend host
    private fun resolveUrl (apiKey: String, url: String): String {
        // The match is case-sensitive. For example, with key "k1",
        // ".../square/&TOKEN/v2/locations" becomes ".../square/k1/v2/locations".
        var finalUrl = url.replace("&TOKEN", apiKey, false)
        // DatabaseUtils' debug flag decides which host replaces &SERVER.
        finalUrl = when (DatabaseUtils.isDebugEnabled()) {
            true -> finalUrl.replace("&SERVER", "custom-backend.example", false)
            false -> finalUrl.replace("&SERVER", "preprod-custom-backend.example", false)
        }
        return finalUrl
    }

    ///Get Modifiers List this fetches the active mods without the cursor - user repositories to recursively fetch content based on cursor return
    fun fetchModifierLists (apiKey: String): okhttp3.Response {
        // Has no cursor, so it returns only the first page of modifier lists. Later pages come
        // from fetchPage.
        val url = "https://&SERVER/api/ordering/demoevent-2020/square/&TOKEN/v2/catalog/list?types=MODIFIER_LIST"
        val request = buildGetRequest(url, apiKey)
        // A new client is made for each call, so no connection pool is shared between requests.
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    ////Continue fetching content wtih cursor from mod sets for buy item and buy category this same logic
    fun fetchPage(apiKey: String, link: SquareResponse): okhttp3.Response {
        val url: String
        // The response subtype picks the catalog type or the locations path, and that page's
        // cursor is appended as a query parameter.
        when(link) {
            is SquareModifiersResponse -> {
                url = "https://&SERVER/api/ordering/demoevent-2020/square/&TOKEN/v2/catalog/list?types=MODIFIER_LIST&cursor=${(link as SquareModifiersResponse).cursor}"
            }
            is SquareLocationsResponse -> {
                url = "https://&SERVER/api/ordering/demoevent-2020/square/&TOKEN/v2/locations?cursor=${(link as SquareLocationsResponse).cursor}"
            }
            is SquareItemsResponse -> {
                url = "https://&SERVER/api/ordering/demoevent-2020/square/&TOKEN/v2/catalog/list?types=ITEM&cursor=${(link as SquareItemsResponse).cursor}"
            }
            else -> {
                url = ""
            }
        }
        val request = buildGetRequest(url, apiKey)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    //Get Items List this fetches the active items without the cursor - user repositories to recursively fetch content based on cursor return
    fun fetchItems (apiKey: String): okhttp3.Response {
        // Has no cursor, so it returns only the first page of items.
        val url = "https://&SERVER/api/ordering/demoevent-2020/square/&TOKEN/v2/catalog/list?types=ITEM"
        val request = buildGetRequest(url, apiKey)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }


    //Do register transation
    fun postTransaction (apiKey: String, locationId: String, body: String): okhttp3.Response {
        // The base is resolved before the location id and "transactions" are appended. For
        // example, locationId "L1" gives ".../v2/locations/L1/transactions".
        val url = resolveUrl(apiKey, "https://&SERVER/api/ordering/demoevent-2020/square/&TOKEN/v2/locations") + "/$locationId/transactions"
        val request = buildPostRequest(url, body)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    //Get Images
    fun fetchImages (apiKey: String): okhttp3.Response {
        // Lists IMAGE catalog objects. fetchPage has no branch for images.
        val url = "https://&SERVER/api/ordering/demoevent-2020/square/&TOKEN/v2/catalog/list?types=IMAGE"
        val request = buildGetRequest(url, apiKey)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }


    //How we get the generated receipt
    fun getReceiptUrl (apiKey: String): String {
        // Built directly from the given key, with no placeholders and no request.
        return "https://squareup.com/receipt/preview/$apiKey"
    }

    fun fetchLocations(apiKey: String): okhttp3.Response {
        // First page of locations. Later pages go through fetchPage's locations branch.
        val url = "https://&SERVER/api/ordering/demoevent-2020/square/&TOKEN/v2/locations"
        val request = buildGetRequest(url, apiKey)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    fun postOrder(order: SquareOrder, vendorId: Any?, apiKey: String): okhttp3.Response {
        // The vendor id fills the location segment, followed by "orders". The order is serialized
        // to JSON here.
        val url = resolveUrl(apiKey, "https://&SERVER/api/ordering/demoevent-2020/square/&TOKEN/v2/locations") + "/$vendorId/orders"
        val requestBody = Gson().toJson(order)
        val request = buildPostRequest(url, requestBody)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }
}
