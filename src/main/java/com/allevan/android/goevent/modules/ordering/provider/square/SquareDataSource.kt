/*
 * Turns the endpoint's raw HTTP responses into parsed models using Gson. For locations, modifiers
 * and items, it parses the first page and then passes it to fetchAllPages. That method follows the
 * cursor through the endpoint's fetchPage and merges every page's elements into one response whose
 * cursor is null. Orders and transactions are a single POST whose reply is parsed, and images are
 * a single GET. Each public fetch or create returns null when its first HTTP response is not
 * successful. All calls block, because the endpoint executes them synchronously.
 */
package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context

import com.google.gson.Gson
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareImagesResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItem
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItemsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocation
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocationsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifier
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifiersResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareOrder
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareReceptionOrder
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareTransaction
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareTransactionResponse

@Suppress("UNCHECKED_CAST")
class SquareDataSource(private val context: Context, private val hmacOrderingKey: String) {

    /**
     * Created on first use and shared by every call made through this instance.
     */
    private val squareEndpoint: SquareEndpoint  by lazy {
        SquareEndpoint(context, hmacOrderingKey)
    }

    //Fetch locations include any pagination or subpaging if needed.
    fun fetchLocations(apiKey: String): SquareLocationsResponse? {

        val initialLink = squareEndpoint.fetchLocations(apiKey)

        return if (initialLink.isSuccessful) {
            val body = initialLink.body
                ?.string()
            // Only the first page is parsed here; its cursor, if present, drives the paging loop.
            val squareLocationResponse: SquareLocationsResponse = Gson().fromJson(body, SquareLocationsResponse::class.java)
            // The cast relies on Gson having built SquareLocation elements for this response type.
            // The merged list comes back as an ArrayList, whether it started from the first page's
            // elements or from the empty fallback.
            val array = fetchAllPages(apiKey, squareLocationResponse) as ArrayList<SquareLocation>
            // The cursor is null because every page has already been merged in.
            SquareLocationsResponse(array.toList(), null)
        } else null
    }

    //Fetch modifiers include any pagination or subpaging if needed.
    fun fetchModifiers(apiKey: String): SquareModifiersResponse? {
        val initialLink = squareEndpoint.fetchModifierLists(apiKey)
        return if (initialLink.isSuccessful) {
            val body = initialLink.body
                ?.string()
            val squareModifiersResponse: SquareModifiersResponse = Gson().fromJson(body, SquareModifiersResponse::class.java)
            // Same paging path as locations, with the modifier-list URL chosen by the response
            // subtype.
            val array = fetchAllPages(apiKey, squareModifiersResponse) as ArrayList<SquareModifier>
            SquareModifiersResponse(array.toList(), null)
        } else null
    }

    fun getReceiptUrl(apiKey: String): String {
        return squareEndpoint.getReceiptUrl(apiKey)
    }

    /**
     * The vendor's vendorId is used as the location segment of the order URL, and the endpoint
     * does the serializing. The result is null when the post fails.
     */
    fun createOrder(order: SquareOrder, vendor: Order, apiKey: String): SquareReceptionOrder? {
        val response = squareEndpoint.postOrder(order, vendor.vendorId, apiKey)
        var squareOrder: SquareReceptionOrder? = null
        if(response.isSuccessful) {
            val body = response.body?.string()
            squareOrder = Gson().fromJson(body, SquareReceptionOrder::class.java)
        }
        return squareOrder
    }


    fun fetchItems(apiKey: String): SquareItemsResponse? {
        val initialLink = squareEndpoint.fetchItems(apiKey)
        return if (initialLink.isSuccessful) {
            val body = initialLink.body
                ?.string()
            val sqaureItemsResponse: SquareItemsResponse = Gson().fromJson(body, SquareItemsResponse::class.java)
            // Items page the same way, using the ITEM catalog type in fetchPage.
            val array = fetchAllPages(apiKey, sqaureItemsResponse) as ArrayList<SquareItem>
            SquareItemsResponse(array.toList(), null)
        } else null
    }

    /**
     * The transaction is serialized here, while createOrder leaves serialization to the endpoint.
     */
    fun createTransaction(apiKey: String, locationId: String, transaction: SquareTransaction): SquareTransactionResponse? {
        val gson = Gson()
        val transactionBody = gson.toJson(transaction)
        val response = squareEndpoint.postTransaction(apiKey, locationId, transactionBody)
        return if(response.isSuccessful) {
            Gson().fromJson(response.body?.string(), SquareTransactionResponse::class.java)
        } else null
    }

    /**
     * Makes a single request and follows no cursor, so only the first page of images is returned.
     */
    fun fetchImages(apiKey: String): SquareImagesResponse? {
        val response = squareEndpoint.fetchImages(apiKey)
        return if(response.isSuccessful) {
            Gson().fromJson(response.body?.string(), SquareImagesResponse::class.java)
        } else null
    }

    //Paging
    private fun fetchAllPages(apiKey: String, response: SquareResponse): List<Any>? {
        var currentResponse  = response
        // Seeds the result with the first page's elements, or with an empty list when that page
        // has none.
        val finalArray: MutableList<Any>? = currentResponse.elements?.toMutableList() ?: ArrayList()
        // For example, page one has cursor "A", so page two is fetched. If page two has a null
        // cursor, the loop ends with the elements of both pages. A failed page stops the loop and
        // keeps whatever has been gathered so far.
        while (currentResponse.cursor != null){
            val newLink = squareEndpoint.fetchPage(apiKey, currentResponse)
            if(newLink.isSuccessful) {
                val body = newLink.body
                    ?.string()
                // Parsing into the current response's runtime class keeps the subtype stable, so
                // fetchPage's type check picks the same URL on the next pass.
                currentResponse = Gson().fromJson(
                    body,
                    currentResponse::class.java
                )
                currentResponse.elements?.forEach { it ->
                    finalArray?.add(it)
                }
            } else break
        }
        return finalArray
    }
}
