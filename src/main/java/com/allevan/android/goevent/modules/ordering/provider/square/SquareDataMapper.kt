package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context
import android.database.Cursor
import com.allevan.android.goevent.gcframework.database.CursorUtils
import com.allevan.android.goevent.gcframework.database.DateFormatter as GCSQLiteUtils
import com.allevan.android.goevent.gcframework.util.DateFormatter
import com.allevan.android.goevent.goframework.data.ContentCache as GOSQLiteProvider
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.modules.ordering.model.Choice
import com.allevan.android.goevent.modules.ordering.model.ItemVariation
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.android.goevent.modules.ordering.provider.square.model.LineItem
import com.allevan.android.goevent.modules.ordering.provider.square.model.Modifier
import com.allevan.android.goevent.modules.ordering.provider.square.model.OrderFulfillment
import com.allevan.android.goevent.modules.ordering.provider.square.model.OrderFulfillmentPickupDetails
import com.allevan.android.goevent.modules.ordering.provider.square.model.OrderFulfillmentRecipient
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareImagesResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItem
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItemChoice
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItemModifier
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItemsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocation
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocationsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifier
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifierChoice
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifiersResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareMoney
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareOrder
import com.allevan.android.goevent.modules.ordering.provider.square.model.Tax
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Class handling the mapping of Square's data model to existing internal models
 */
class SquareDataMapper(private val context: Context) {

    /**
     * Return the URLs of all images that exist in the response
     */
    fun mapImageUrls(imagesResponse: SquareImagesResponse):HashMap<String,String> {
        val imageUrlList = HashMap<String,String>()
        imagesResponse.elements?.forEach { elem ->
            val url = elem.imageData?.url
            val id = elem.id
            if (url != null && id != null) {
                // Elements lacking an id or a url are dropped. A repeated image id keeps the last
                // url.
                imageUrlList[id] = url
            }
        }
        return imageUrlList
    }

    /**
     * Map from Square's [SquareLocation] items to internal Vendor model.
     * Location data is instead synchronised with the internal Venue table
     * in order to fill in coordinate data necessary for displaying Vendors on a map
     * @param locationResponse The Square locations response
     * @return a mapping of LocationId -> Vendor
     */
    fun mapVendors(locationResponse: SquareLocationsResponse): HashMap<String, Vendor> {
        val vendors: HashMap<String, Vendor> = HashMap()

        val db = GOSQLiteProvider.getInstance(context).database

        //Map each location to a Vendor. However we use the internal Venue table
        //to look up coordinate locations for all Vendors
        val query = String.format(Locale.US,
                "SELECT " +
                    "Venues._id                 AS Id, " +
                    "Venues.title             AS Title, " +
                    "Venues.subtitle         AS Subtitle, " +
                    "Venues.photo_suffix AS PhotoSuffix, " +
                    "Venues.gps_latitude     AS Latitude, " +
                    "Venues.gps_longitude    AS Longitude, " +
                    "Venues.ordering_location_id AS OrderingLocationId " +
                "FROM Venues")
        val cursor = GCSQLiteUtils.rawQuery(db, query)
        locationResponse.elements?.let { elements ->
            elements.filter { !it.name.isNullOrBlank() && !it.id.isNullOrBlank() }
                .forEach { location ->
                    location.id?.let { id ->
                        buildVendor(location, cursor)?.let {
                            vendors.put(id, it)
                        }
                        //Rewind before the first row so the next scan sees every venue
                        cursor.moveToPosition(-1)
                    }
                }
        }

        cursor.close()

        return vendors
    }

    /**
     * Return a Vendor mapped from a given SquareLocation and a set of values acquired
     * from the Venues table. This is linked by the orderingLocationId field in
     * the Venues table
     */
    private fun buildVendor(location: SquareLocation, venueCursor: Cursor):Vendor? {
        val locationId = location.id
        return if (locationId != null) {
            var locationIdInt:Int? = null
            var photoUrl:String? = null
            var photoSuffix:String? = null
            var lat:Double? = null
            var long:Double? = null
            var description:String? = null

            //Get extra values from the venues table
            while (venueCursor.moveToNext()) {
                val venueLocId = CursorUtils.getStringOrNull(venueCursor, "OrderingLocationId")
                // The loop never breaks, so when several venues share an ordering location id the
                // last matching row wins.
                if (venueLocId != null && venueLocId == locationId) {
                    lat = CursorUtils.getDoubleOrNull(venueCursor, "Latitude")
                    long = CursorUtils.getDoubleOrNull(venueCursor, "Longitude")
                    photoSuffix = CursorUtils.getStringOrNull(venueCursor, "PhotoSuffix")
                    description = CursorUtils.getStringOrNull(venueCursor, "Subtitle")
                    locationIdInt = CursorUtils.getInt(venueCursor, "Id")

                    photoUrl = photoSuffix?.let { ps ->
                        ImageLoader.getInstance(context).buildImageKey(
                                ImageLoader.ImageType.DETAIL_VIEW,
                                4,
                                locationIdInt,
                                ImageLoader.PhotoVariant.PHOTO_1,
                                ps)
                    }
                }
            }
            location.name?.let {
                // If no venue matched, locationIdInt is null and toString() passes the string
                // "null", with description, photo and coordinates all null. The result is null
                // when the location has no name.
                Vendor(
                    locationId,
                    locationIdInt.toString(),
                    it,
                    description,  //description is taken from the Venues table
                    photoUrl, //url is taken from the Venues table
                    photoSuffix,
                    lat, //lat is taken from the Venues table
                    long,
                    items = LinkedHashMap(),
                        isActive = location.status == "ACTIVE")
            }
        } else {
            null
        }
    }

    /**
     * Turn Square ModifierList array into internal ItemVariations.
     * Because some items relations are made by Id, this needs to also be called first.
     */
    fun mapVariations(variationResponse: SquareModifiersResponse): HashMap<String, ItemVariation> {
        val variations = HashMap<String, ItemVariation>()
        variationResponse.elements?.forEach { elem ->
            val variation = buildVariation(elem)
            val id = elem.id
            if (variation != null && id != null) {
                // The map is keyed by modifier list id, the same id that applyModifierRange looks
                // up from each item's modifiers.
                variations[id] = variation
            }
        }
        return variations
    }

    private fun buildVariation(modList: SquareModifier): ItemVariation? {
        val choices = LinkedHashMap<String, Choice>()

        // Choices are kept in ascending price order in the LinkedHashMap. Choices lacking an id or
        // a name are dropped.
        modList.modifierListData?.choices?.sortedWith(ChoicePriceComparator())?.forEach { choice ->
            val choiceData = choice.choiceData
            choice.id?.let { choiceId ->
                choiceData?.name?.let { name ->
                    choices[choiceId] = Choice(
                        choiceId,
                        null,
                        name,
                        toMoney(choiceData?.money))
                }
            }
        }

        // The result is null unless the modifier list has an id, a name and a selection range. The
        // range's first and last become the variation's bounds.
        modList.id?.let { id ->
            modList.modifierListData?.name?.let { name ->
                modList.modifierListData?.selectionRange?.let { selectionRange ->
                    return ItemVariation(
                            id,
                            null,
                            name,
                            choices,
                            selectionRange.first,
                            selectionRange.last)
                }
            }
        }
        return null
    }

    /**
     * Used to build a mapping of variations that are enabled by Items with Square's
     * "enabled" field, applying the item's own range to each of them.
     * Item-level choices are added as one more variation.
     */
    private fun buildItemVariations(item: SquareItem, variations:HashMap<String, ItemVariation>): HashMap<String,ItemVariation> {
        val itemVariations = HashMap<String,ItemVariation>()

        //Grab all modifiers supported by the item
        item.itemData?.itemModifiers?.forEach { mod ->
            val modId = mod.id
            // Only modifiers with enabled == true are kept; a null enabled counts as disabled.
            if (modId != null && mod.enabled == true) {
                applyModifierRange(variations, mod)?.let {
                    itemVariations[modId] = it
                }
            }
        }

        //If at least one ItemChoice is provided at item level, we need to make a specific
        //variation for this option only
        item.itemData?.itemVariation?.let { itemVariationList ->
            if (itemVariationList.size >= 1) {
                // The item-level choices are sorted ascending by price so that the cheapest
                // becomes the base in buildChoiceVariation.
                buildChoiceVariation( itemVariationList.sortedWith(ItemChoicePriceComparator()) ).let { variation ->
                    variation.id?.let { itemVariations[it] = variation }
                }
            }
        }

        return itemVariations
    }

    /**
     * A sub-function of [buildItemVariations]
     * Returns null if the parent [ItemVariation] couldn't be found
     * Returns a copy of the parent [ItemVariation] with the modifier's range applied
     */
    private fun applyModifierRange(allVariations: HashMap<String,ItemVariation>, enabledModifier: SquareItemModifier):ItemVariation? {
        enabledModifier.id?.let { id ->
            allVariations[id]?.let { item ->
                val updatedItem = item.copy()

                if (enabledModifier.range.first >= 0 && enabledModifier.range.last > 0) {
                    updatedItem.range = enabledModifier.range
                } else { //Otherwise leave the available choices intact
                    // A modifier range with a negative first or a last of zero is replaced by
                    // 0..choices.size. For example, 0..0 on a list with three choices becomes
                    // 0..3.
                    updatedItem.range = IntRange(0,item.choices.size)
                }

                return updatedItem
            }
        }

        return null
    }

    /**
     * Builds a single-choice variation from the item-level choices, each priced
     * relative to the first choice of the list
     */
    private fun buildChoiceVariation(itemChoice: List<SquareItemChoice>): ItemVariation {
        val choices = LinkedHashMap<String, Choice>()
        // Callers pass a non-empty list sorted by price, so the base is the cheapest choice; an
        // empty list would throw here.
        val baseItemChoice = itemChoice[0]

        var modId = "-1"
        itemChoice.forEach { choice ->
            val choiceId = choice.id
            val title = choice.choiceData?.name
            if (choiceId != null && title != null) {
                if (baseItemChoice == choice) {
                    choices[choiceId] = Choice(
                            choiceId,
                            "0",
                            title,
                            toMoney(choice.choiceData?.money))
                } else {
                    val itemMoneyAmount = choice.choiceData?.money?.amount ?: 0
                    val priceMoneyAmount = baseItemChoice.choiceData?.money?.amount ?: 0

                    // get the price difference between this choice and the base choice
                    val price = itemMoneyAmount - priceMoneyAmount
                    choices[choiceId] = Choice(
                            choiceId,
                            "0",
                            title,
                            toMoney(SquareMoney(price, choice.choiceData?.money?.currency)))
                }
            }
            // The suffix is added once per item-level choice, including skipped ones, so three
            // choices give "-1-variation-variation-variation". buildLineItems relies on
            // "-variation" in this key to tell it apart from modifier lists.
            modId += "-variation"
        }

        //Set our Choice price to null in order to avoid doubling the item's price
        baseItemChoice.id?.let {
            choices[it]?.price = null
        }

        // Range 1..1 means exactly one of these choices is picked.
        return ItemVariation(modId,
                null,
                "",
                choices,
                1,
                1)
    }

    private fun addItemToVendors(presentAtAll:Boolean?, venueIds:List<String>?, item:VendorItem, vendorItemLists:HashMap<String,Vendor>):HashMap<String,Vendor> {

        //Add item to all available vendors
        if (presentAtAll == true) {
            // Every vendor receives the same VendorItem instance, keyed by item id, so a repeated
            // id replaces the earlier item.
            vendorItemLists.values.toList().forEach { v ->
                v.items?.put(item.id, item)
            }
        } else if (venueIds != null) {
            // Ids that match no vendor are ignored. If presentAtAll is not true and the list is
            // null, the item is added nowhere.
            venueIds.forEach { id ->
                vendorItemLists[id]?.let {
                    it.items?.put(item.id, item)
                }
            }
        }

        return vendorItemLists
    }

    private fun toMoney(square: SquareMoney?): Money? {
        return square?.let {
            val amt = it.amount
            val curr = it.currency
            if (amt != null && curr != null)
                // The result is null when either the amount or the currency is missing.
                Money(amt, curr)
            else
                null
        }
    }

    fun buildSquareOrder(currentOrder:Order):SquareOrder {
        //Translate order objects into lineItems
        var lineItemsArr = buildLineItems(currentOrder)

        //Tax object still needs to be added
        var taxes = ArrayList<Tax>()

        //Pickup time offset read from the ordering_pick_up_time text
        val timeMinutes = GOTextManager.getInstance(context).getText(250074).toIntOrNull() ?: 1
        // A text value that is not an integer falls back to a 1 minute offset.
        val newDate = DateFormatter.addToDate(Date(),timeMinutes,Calendar.MINUTE)
        // The formatter's zone is set to UTC so the literal 'Z' suffix is accurate. For example,
        // 12:00 UTC plus 15 minutes gives "...T12:15:00Z".
        val dateStr = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(newDate)

        // A fresh UUID is generated on every call, so two builds of the same order never share
        // this value.
        var uuid = UUID.randomUUID().toString()

        var fulfillments = ArrayList<OrderFulfillment>()
        fulfillments.add(
                OrderFulfillment(
                type = "PICKUP",
                pickup_details = OrderFulfillmentPickupDetails(
                        recipient = OrderFulfillmentRecipient(
                                display_name = currentOrder.orderId
                        ),
                        pickup_at = dateStr,
                        schedule_type = "ASAP"
                )

        ))

        return SquareOrder(uuid, lineItemsArr, taxes, fulfillments)
    }

    //Our internal models needs to map to Square's set of Order
    private fun buildLineItems(currentOrder: Order):List<LineItem> {
        val lineItems = ArrayList<LineItem>()

        currentOrder.items.forEach { orderItem ->
            val modArray = ArrayList<Modifier>()
            var variationId:String? = null

            orderItem.itemVariations.forEach { variation ->

                //Variation entries hold the catalog object id
                if (variation.key.contains("-variation")) {
                    // The first value of the item-level choice variation is used as the catalog
                    // object id. If several keys contain "-variation", the last one iterated wins,
                    // and the id stays null when none does.
                    variationId = variation.value.firstOrNull()
                } else {
                    variation.value.forEach { modName ->
                        modArray.add(Modifier(modName))
                    }
                }
            }

            // An item counts as custom when its title equals text 250061. Custom items carry their
            // own price and name instead of a catalog id.
            val isCustom = (orderItem.title == GOTextManager.getInstance(context).getText(250061))
            if (isCustom) {
                lineItems.add(LineItem(
                        catalog_object_id = null,
                        modifiers = null,
                        quantity = orderItem.quantity.toString(),
                        base_price_money = SquareMoney(orderItem.price.amount, orderItem.price.currency.currencyCode),
                        name = orderItem.title))
            } else {
                // For catalog items, Square is sent only the catalog id, the modifiers and the
                // quantity.
                lineItems.add(LineItem(
                        catalog_object_id = variationId,
                        modifiers = modArray,
                        quantity = orderItem.quantity.toString(),
                        base_price_money = null, //Modifier data must be stored in catalog
                        name = null)) //Modifier data must be stored in catalog
            }
        }

        return lineItems
    }

    /**
     * Returns the vendors with the [VendorItem]s of the response added to them
     * @param itemResponse the Square catalog items response
     * @param imageUrlList image URLs by image id, as returned by [mapImageUrls]
     * @param vendorItemLists references to existing vendors
     */
    fun mapItems(itemResponse: SquareItemsResponse, imageUrlList:HashMap<String, String>, vendorItemLists: HashMap<String, Vendor>, variationData:HashMap<String, ItemVariation>): HashMap<String, Vendor> {
        // variationData is expected to come from mapVariations, which has to run before this.
        val currencyBase = sumModifierPrices(variationData)

        //For each item, link to the relevant vendors at all available locations
        itemResponse.elements?.forEach { elem ->
            val vendorItem = buildVendorItem(elem, imageUrlList, variationData, currencyBase)
            if (vendorItem != null) {
                // Items lacking an id, item data or a name yield null and are skipped.
                addItemToVendors(elem.presentAtAllLocation, elem.presentAtLocations, vendorItem, vendorItemLists)
            }
        }

        // This is the same map that was passed in, now mutated with the added items.
        return vendorItemLists
    }

    /**
     * Returns the base price to add to all variations of a product before its <i>unique</i>
     * price is set; this ensures we reach an item's correct price.
     */
    private fun sumModifierPrices(modifierData: HashMap<String, ItemVariation>): Int {
        var maxPrice = 0
        val choiceIdToChoiceVariation = HashMap<String, SquareModifierChoice>()
        modifierData.forEach { mapEntry ->
            if (mapEntry.value.range.first > 0) {
                mapEntry.value.choices.forEach { variation ->
                    choiceIdToChoiceVariation[variation.value.id]?.choiceData?.money?.amount.let {
                        maxPrice += it ?: 0
                    }
                }
            }
        }

        return maxPrice
    }

    private fun buildVendorItem(elem:SquareItem, imageUrlList:HashMap<String, String>, modifierData:HashMap<String, ItemVariation>, maxVendorPrice:Int):VendorItem? {
        return elem.id?.let { id ->
            elem.itemData?.let { data ->
                data.name?.let { title ->
                    val imgUrl = elem.imageID?.let {
                        imageUrlList[it]
                    }

                    val sqMoney = data.defaultPrice
                    // A missing default price counts as 0 and its currency becomes "".
                    val basePrice = sqMoney?.amount ?: 0

                    // The item price is the default price amount plus the base from
                    // sumModifierPrices.
                    val itemPrice = basePrice + maxVendorPrice
                    val variations = buildItemVariations(elem, modifierData)

                    return VendorItem(
                            id,
                            null,
                            title,
                            data.description,
                            imgUrl,
                            null,
                            Money(itemPrice, sqMoney?.currency ?: ""),
                            variations)
                }
            }
        }
    }

    /**
     * Used to sort lists of choices by their accoumpanying price
     */
    private class ChoicePriceComparator : Comparator<SquareModifierChoice> {
        override fun compare(list0: SquareModifierChoice, list1: SquareModifierChoice): Int {
            // compareValues orders a null amount before any number, so unpriced choices sort
            // first.
            return compareValues(list0.choiceData?.money?.amount, list1.choiceData?.money?.amount)
        }
    }

    /**
     * Used to sort lists of choices ordered by their accoumpanying price
     */
    private class ItemChoicePriceComparator : Comparator<SquareItemChoice> {
        override fun compare(list0: SquareItemChoice, list1: SquareItemChoice): Int {
            return compareValues(list0.choiceData?.money?.amount, list1.choiceData?.money?.amount)
        }
    }
}
