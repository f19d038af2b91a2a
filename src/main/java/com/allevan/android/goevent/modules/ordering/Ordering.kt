package com.allevan.android.goevent.modules.ordering

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.gcframework.database.DateFormatter
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.binding.LazyHolder
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.data.ContentCache
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.Flushable
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent.OrderingEvents
import com.allevan.android.goevent.goframework.model.Venue
import com.allevan.android.goevent.modules.ordering.model.Choice
import com.allevan.android.goevent.modules.ordering.model.ItemVariation
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import com.allevan.android.goevent.modules.ordering.model.OrderingIntegration
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.android.goevent.modules.ordering.model.VendorStore
import com.allevan.android.goevent.modules.ordering.model.sum
import com.allevan.android.goevent.modules.ordering.provider.square.SquareOrderingPaymentProvider
import com.allevan.android.goevent.modules.ordering.provider.square.SquareVendorsProvider
import com.allevan.android.goevent.modules.ordering.sample.SampleVendorProvider
import java.util.Locale

object Ordering {

    enum class ProviderType(val stringValue: String) {
        Square("square")
    }

    private var cachedVendorsProvider: VendorStore? = null
    private var cachedPaymentProvider: OrderingIntegration? = null

    fun getPaymentProvider(context: Context): OrderingIntegration? {
        if (cachedPaymentProvider == null) {
            val paymentProviderName = ConfigManager.getInstance(context).getValue("ordering_provider")
            cachedPaymentProvider = when (paymentProviderName) {
                ProviderType.Square.stringValue -> SquareOrderingPaymentProvider.from(context)
                else -> null
            }

            val analytics = GOAnalyticsManager.from(context)
            analytics.trackEvent(OrderingEvents.trackCheckoutProgress(paymentProviderName ?: ""))
        }

        return cachedPaymentProvider
    }

    fun getVendorsProvider(context: Context): VendorStore {
        if (cachedVendorsProvider == null) {
            cachedVendorsProvider = when (ConfigManager.getInstance(context).getValue("ordering_provider")) {
                ProviderType.Square.stringValue -> SquareVendorsProvider.from(context)
                else -> SampleVendorProvider()
            }
        }

        return cachedVendorsProvider as VendorStore
    }

    fun clearCache() {
        cachedVendorsProvider = null
        cachedPaymentProvider = null
    }

    /**
     * Retrieves a GCFramework venue object associated with the vendor's venueId
     *
     * @param context The application context
     * @param vendor The vendor object to retrieve the venue from
     *
     * @return A GCFramework venue object or null if not found
     */
    fun loadVendorDetails(context: Context, vendor: Vendor): Venue? {
        var venue: Venue? = null

        vendor.venueId?.let {
            val query = String.format(Locale.US,
                    "SELECT Venues._id             AS Id, " +
                            "Venues.title            AS Title, " +
                            "Venues.subtitle        AS Subtitle, " +
                            "Venues.photo_credit    AS PhotoCredit, " +
                            "Venues.photo_credit2    AS PhotoCredit2, " +
                            "Venues.photo_suffix   AS PhotoSuffix, " +
                            "Venues.photo_suffix2  AS PhotoSuffix2, " +
                            "Venues.gps_latitude    AS Latitude, " +
                            "Venues.gps_longitude   AS Longitude, " +
                            "Venues.title            AS VenueTitle, " +
                            "Venues.subtitle        AS VenueSubtitle, " +
                            "Venues.description        AS Description, " +
                            "Venues.link1            AS Link1, " +
                            "Venues.link2            AS Link2, " +
                            "Venues.link3            AS Link3, " +
                            "Venues.link4            AS Link4, " +
                            "Venues.link5            AS Link5, " +
                            "Venues.link6            AS Link6, " +
                            "Venues.generic1       AS Generic1, " +
                            "Venues.generic2       AS Generic2, " +
                            "Venues.generic3       AS Generic3, " +
                            "Venues.generic4       AS Generic4, " +
                            "Venues.generic5       AS Generic5, " +
                            "Venues.generic6       AS Generic6, " +
                            "Venues.tags         AS Tags, " +
                            "Venues.pin_image     AS PinImage, " +
                            "Venues.pin_color     AS PinColor, " +
                            "Venues.is_rateable   AS Rateable, " +
                            "4                   AS TagType " +
                            "FROM Venues " +
                            "WHERE Venues._id = %1\$d",
                    it.toInt()
            )
            DateFormatter.rawQuery(ContentCache.getInstance(context).database, query).apply {
                if (moveToFirst()) {
                    venue = Venue(this, context)
                }
                close()
            }
        }

        return venue
    }

    /**
     * A data class that holds pieces of an order's price information. Not everything is always available.
     *
     * @property total The total order price
     * @property base The total price of the order without tip or taxes
     * @property tax The tax part of the order's price
     * @property tip The tip part of the order's price
     * @property tipPercentage The tip as a percentage of the order after tax
     */
    data class OrderingFinalPrice(
            val total: Money?,
            val base: Money?,
            val tax: Money?,
            val tip: Money?,
            val tipPercentage: Float
    )

    /**
     * Holds an order shared between various ordering related screens/fragments
     */
    object OrderBasket {
        private val liveOrder: MutableLiveData<Order> = MutableLiveData()

        val order: LiveData<Order>
            get() = liveOrder

        val mutableOrder: MutableLiveData<Order>
            get() = liveOrder

        fun setOrder(order: Order?) {
            liveOrder.value = order
        }

        /**
         * Adds an item to the basket. If the existing basket is from a different vendor, it will be replaced by a new basket
         */
        fun addItem(vendorId: String, item: OrderItem) {
            val basket = order.value
            // Create a new basket if there is none yet or it is from another vendor.
            if (basket == null || basket.vendorId != vendorId) {
                setOrder(Order(
                        vendorId,
                        mutableListOf(item),
                        null,
                        System.currentTimeMillis(),
                        0f,
                        Order.generateCode(),
                        null
                ))
                return
            }

            // Add new item or increase the quantity of the matching one
            val existingItem = basket.items?.firstOrNull { item.isSameItem(it) }

            if (existingItem == null) {
                basket.items?.add(item)
            } else {
                existingItem.quantity = item.quantity + existingItem.quantity
            }

            setOrder(order.value?.copy())
        }

        fun removeItem(item: OrderItem) {
            order.value?.items?.remove(item)

            if (order.value?.items?.size == 0)
                setOrder(null)

            setOrder(order.value?.copy())
        }

        fun setTip(tip: Float) {
            mutableOrder.value?.tipPercentage = tip
            mutableOrder.postValue(mutableOrder.value)
        }
    }

    class BasketPersistence private constructor(private val context: Context) : Flushable {

        init {
            try {
                val storedValue = SecurePreferences("goevent", context)
                        .getString(PreferenceKeys.getOrderingCurrentBasket(), null)
                OrderBasket.mutableOrder.value = Gson().fromJson(storedValue, Order::class.java)
            } catch (e: Exception) {
                // Failed to load basket. Always proceed.
            }
        }

        /**
         * Saves the current basket
         */
        fun saveBasket() {
            SecurePreferences("goevent", context).migrateEntry(
                    PreferenceKeys.getOrderingCurrentBasket(),
                    Gson().toJson(OrderBasket.order.value))
        }

        override fun flush(context: Context) {
            // Nothing to flush
        }

        fun addToHistory(order: Order) {
            val preferences = SecurePreferences("goevent", context)
            val history: MutableList<Order> = Gson().fromJson(
                    preferences.getString(PreferenceKeys.getOrderingHistory(), null),
                    OrderHistoryType().getType()) ?: mutableListOf()

            OrderBasket.mutableOrder.value = null
            history.add(order)

            preferences.migrateEntry(
                    PreferenceKeys.getOrderingHistory(),
                    Gson().toJson(history))
        }

        private class OrderHistoryType : TypeToken<MutableList<Order>>()

        companion object : LazyHolder<BasketPersistence, Context>(::BasketPersistence)
    }

    object PriceCalculator {
        /**
         * Calculates an order's final price based on the item total, tax rate and tip percentage (tip is calculated on the taxed price)
         *
         * @param base The basket's pre-tax price
         * @param taxRate The current tax rate
         * @param tipPercentage The tip percentage based on the taxed price
         *
         * @return An [OrderingFinalPrice] object containing the base, tax, tip and final price.
         */
        fun calculateFinalPrice(base: Money, taxRate: Float, tipPercentage: Float): OrderingFinalPrice {
            val tax = base * taxRate
            val taxedPrice = tax + base
            val tip = taxedPrice * tipPercentage
            val total = tip + taxedPrice

            return OrderingFinalPrice(total, base, tax, tip, tipPercentage)
        }

        /**
         * Returns the total price for the sequence of order item choices
         */
        fun sumChoicePrices(items: Sequence<Choice?>) =
                items
                        .map { it?.price }
                        .sum()

        /**
         * Returns the total price for the sequence of order items
         */
        fun sumItemPrices(items: Iterable<OrderItem>) =
                items.asSequence()
                        .map { it.price * it.quantity }
                        .filterNotNull()
                        .sum()
    }

    object VendorCache {
        private var vendors: MutableLiveData<HashMap<String, Vendor>>? = null

        fun setVendors(vendors: HashMap<String, Vendor>?) {
            if (vendors != null) {
                this.vendors = MutableLiveData<HashMap<String, Vendor>>().apply { value = vendors }
            }
        }

        fun getVendor(vendorId: String?): Vendor? {
            return vendorId?.let { vendors?.value?.get(it) }
        }

        fun getVendorItem(vendorId: String?, itemId: String?): VendorItem? {
            return itemId?.let { getVendor(vendorId)?.getItem(it) }
        }

        fun getItemVariation(vendorId: String?, itemId: String?, variationId: String?): ItemVariation? {
            return variationId?.let { getVendorItem(vendorId, itemId)?.variations?.get(it) }
        }

        fun getChoice(vendorId: String?, itemId: String?, variationId: String?, choiceId: String?): Choice? {
            return choiceId?.let { getItemVariation(vendorId, itemId, variationId)?.choices?.get(it) }
        }
    }
}
