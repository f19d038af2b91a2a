/*
 * Loads vendors from Square for every key name listed in the config and reports the first key's
 * result through a callback. loadVendors checks connectivity and then launches one coroutine per
 * key on the Default dispatcher under a shared supervisor job. Each coroutine fetches modifiers,
 * images and locations concurrently and maps each one with SquareDataMapper. It then fetches items
 * and maps them against all three results. The companion LazyHolder takes the private constructor
 * as its factory.
 */
package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context
import com.allevan.android.goevent.gcframework.util.ConnectivityHelper
import com.allevan.android.goevent.goframework.binding.LazyHolder
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorStore
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import sqip.InAppPaymentsSdk
import java.util.HashMap
import kotlin.coroutines.CoroutineContext

internal class SquareVendorsProvider private constructor(
    val context: Context
) : VendorStore(), CoroutineScope {

    companion object : LazyHolder<SquareVendorsProvider, Context>(::SquareVendorsProvider)

    /**
     * A SupervisorJob keeps a failure in one key's coroutine from cancelling the coroutines of the
     * other keys.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * Comma-separated config value, split in order: for example "a,b" yields two keys and two
     * coroutines, and only "a" is ever reported to the callback.
     */
    private val keyNames = ConfigManager.getInstance(context).getValue("ordering_square_key_names").split(",")
    private val accessToken: String = "YOUR_SQUARE_ACCESS_TOKEN"

    init {
        InAppPaymentsSdk.squareApplicationId = "YOUR_SQUARE_APPLICATION_ID"
    }

    private val converter = SquareDataMapper(context)

    override fun loadVendors(
        callback: (HashMap<String, Vendor>?, String?) -> Unit
    ) {
        if (ConnectivityHelper.isOnline(context)) {
            keyNames.forEach { keyName ->
                launch(CoroutineExceptionHandler { _, e -> if (keyName == keyNames.first()) callback.invoke(null, e.toString()) }) {
                    val dataSource = context?.let { SquareDataSource(it, accessToken) }

                    val storeVariationsAsync = async(Dispatchers.Default) {
                        val locations = dataSource?.fetchModifiers(keyName)
                        if (locations != null) {
                            converter.mapVariations(locations)
                        } else null
                    }
                    val imageMappingAsync = async(Dispatchers.Default) {
                        val locations = dataSource?.fetchImages(keyName)
                        if (locations != null) {
                            converter.mapImageUrls(locations)
                        } else null
                    }

                    val vendorsMapAsync = async(Dispatchers.Default) {
                        val locations = dataSource?.fetchLocations(keyName)
                        if (locations != null) {
                            converter.mapVendors(locations)
                        } else null
                    }

                    // All three fetches were started before any await, so they run concurrently,
                    // and the order of these awaits does not change the results.
                    val imageMapping = imageMappingAsync.await()
                    val vendorsMap = vendorsMapAsync.await()
                    val storeVariations = storeVariationsAsync.await()

                    // Items are fetched only after the three mappings finish, because mapItems
                    // needs all of them; if any input is null, the result is null and the callback
                    // gets (null, null).
                    val result = async(Dispatchers.Default) {
                        val items = dataSource?.fetchItems(keyName)
                        if (imageMapping == null ||
                            vendorsMap == null ||
                            storeVariations == null ||
                            items == null
                        ) {
                            return@async null
                        }
                        // The value mapItems returns is not used; the block's result is
                        // vendorsMap.
                        converter.mapItems(
                            items,
                            imageMapping,
                            vendorsMap,
                            storeVariations
                        )
                        vendorsMap
                    }.await()

                    // Only the first key's result is reported to the callback
                    if (keyName == keyNames.first()) {
                        callback.invoke(result, null)
                    }
                }
            }
        } else {
            // When offline, no coroutine is launched and the callback gets null data with this
            // message.
            callback.invoke(null, "No Network")
        }
    }
}
