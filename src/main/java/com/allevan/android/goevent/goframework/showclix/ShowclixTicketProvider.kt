/*
 * Supplies the user's Showclix tickets to callers: when the device is online it fetches them over
 * HTTP, and when offline it reads a JSON copy from SecurePreferences. Each fetch or storage read
 * runs in its own coroutine on the IO dispatcher, and all of them share one Job. Results reach
 * callers through callbacks invoked on that background thread, so callers must switch threads
 * themselves before touching UI. A successful network fetch overwrites the stored copy, and failed
 * fetches yield an empty list. syncTickets builds on loadItems, checking the tickets' event names
 * against a stored registry and dispatching a store update only when an unseen name appears.
 */
package com.allevan.android.goevent.goframework.showclix

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.gcframework.util.ConnectivityHelper
import com.allevan.android.goevent.goframework.authentication.provider.ShowclixAuthenticationProvider
import com.allevan.android.goevent.goframework.binding.LazyHolder
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.AccountManager
import com.allevan.android.goevent.goframework.provider.CallbackDataSource
import com.allevan.android.goevent.goframework.showclix.api.ShowclixMapper
import com.allevan.android.goevent.goframework.showclix.api.ShowclixTicketResponse
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowclixTicketsEndpoint
import com.allevan.android.goevent.goframework.tickets.Ticket
import com.allevan.android.goevent.modules.store.StoreManager
import com.allevan.android.goevent.modules.store.UpdateTicketTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * The constructor is private, so instances come only through the Factory companion, which hands
 * the constructor reference to LazyHolder.
 */
class ShowclixTicketProvider private constructor(private val context: Context) : CallbackDataSource{

    private var job = Job()
    /**
     * A new scope is built per call, but every scope wraps the same job, so cancelling that job
     * would stop all pending loads together.
     */
    private fun coroutineScope() = CoroutineScope(job + Dispatchers.IO)
    private val accountManager = AccountManager.getInstance(context)

    companion object Factory : LazyHolder<ShowclixTicketProvider, Context>(::ShowclixTicketProvider)

    /**
     * These subclasses keep the full generic type at runtime, which Gson needs to rebuild a
     * List<Ticket> or Set<String> despite erasure.
     */
    class TicketListTypeToken: TypeToken<List<Ticket>>() {}
    class TicketRegistryTypeToken: TypeToken<Set<String>>() {}


    /**
     * Attempt to load tickets from offline storage.
     * If it doesn't exist, then return an empty list.
     */
    private fun getLocalTickets(callback: (List<Ticket>) -> Unit) {
        coroutineScope().launch {
            val ret = mutableListOf<Ticket>()

            // The "showlix_tickets" key must stay identical here, in saveTickets and in refresh,
            // or offline reads will miss the saved data.
            val secure = SecurePreferences("goevent", context)
            if (secure.contains("showlix_tickets")) {
                val stringValue = secure.getString("showlix_tickets", null)
                if(stringValue != null) {
                    Gson().fromJson<List<Ticket>>(
                        stringValue,
                        TicketListTypeToken().type
                    )?.let { tickets ->
                        ret.addAll(tickets)
                    }
                }
            }

            // The list stays empty when the key is absent or its stored value is null.
            callback.invoke(ret)
        }
    }

    /**
     * Attempt to load ticket registry from storage.
     * If it doesn't exist, then return an empty set.
     */
    private fun getTicketRegistry(callback: (Set<String>) -> Unit) {
        coroutineScope().launch {
            var ret: Set<String> = emptySet()

            val secure = SecurePreferences("goevent", context)
            if (secure.contains("showlix_tickets_registry")) {
                val stringValue = secure.getString("showlix_tickets_registry", null)
                if(stringValue != null) {
                    Gson().fromJson<Set<String>>(
                        stringValue,
                        TicketRegistryTypeToken().type)?.let { tickets ->
                        ret = tickets
                    }
                }
            }

            callback.invoke(ret)
        }
    }

    /**
     * Get the tickets from Showclix and send them back to the caller.
     */
    private fun getShowclixApiTickets(callback: (List<Ticket>) -> Unit) {
        // Credentials are read on the caller's thread before the coroutine starts, so the request
        // uses the values current at call time.
        val userId = accountManager.userId
        val token = accountManager.token

        val api = ShowclixTicketsEndpoint(userId = userId, token = token)
        val request = api.buildGetRequest()

        coroutineScope().launch {
            // If the request was successful, then build the return value.
            // Otherwise, it's an empty return value.
            val response = try {
                OkHttpClient().newCall(request).execute()
            } catch (e: IOException) {
                // A network failure returns an empty list rather than falling back to the cached
                // tickets.
                callback.invoke(emptyList())
                return@launch
            }
            if (response.isSuccessful) {
                val body = try {
                    response.body?.string()
                } catch (e: IOException) {
                    callback.invoke(emptyList())
                    return@launch
                }
                val showclixTicketResponse =
                    Gson().fromJson(body, ShowclixTicketResponse::class.java)

                val mapper = ShowclixMapper()
                val tickets =
                    mapper.mapShowclixTicketResponseToTicket(showclixTicketResponse)

                // Saving happens before the callback, so a later offline load sees this same
                // result.
                saveTickets(tickets)

                callback.invoke(tickets)
            } else {
                val accountManager = AccountManager.getInstance(context)

                // A 401 logs the user out only when the current account came from the Showclix
                // provider; other providers just get an empty list.
                if (response.code == 401) {
                    if (accountManager.providerType == ShowclixAuthenticationProvider.type) {
                        accountManager.logout()
                    }
                }
                // Set list of tickets back to default value.
                callback.invoke(emptyList())
            }
        }
    }

    fun syncTickets() {
        loadItems { tickets ->
            if(tickets.isNotEmpty()) {
                getTicketRegistry { registry ->
                    val updatedTicketTypes = tickets.mapNotNull { it.eventName }.toSet()

                    // For example, with registry {A,B}, names {A} cause no dispatch, while names
                    // {A,C} dispatch and replace the registry with {A,C}; dropped names alone
                    // never trigger an update.
                    if (registry.containsAll(updatedTicketTypes).not()) {
                        StoreManager.from(context).store.dispatch(UpdateTicketTypes(updatedTicketTypes))
                        saveTicketRegistry(context, updatedTicketTypes)
                    }
                }
            }
        }

    }

    override fun loadItems(callback: (List<Ticket>) -> Unit) {
        // The connectivity check alone decides the source, so a slow or failing network while
        // "online" still ends in the network path.
        if (ConnectivityHelper.isOnline(context))
            getShowclixApiTickets(callback)
        else
            getLocalTickets(callback)
    }

    override fun refresh() {
        // Only the cached ticket list is removed; the registry stays, so syncTickets still
        // compares against earlier event names.
        SecurePreferences("goevent", context).edit().remove("showlix_tickets").apply()
    }

    /**
     * Save tickets to storage.
     */
    private fun saveTickets(tickets: List<Ticket>) {
        val ticketsJson = Gson().toJson(tickets)
        SecurePreferences("goevent", context).putString("showlix_tickets", ticketsJson)
    }

    /**
     * Save ticket registry to storage.
     */
    private fun saveTicketRegistry(context: Context, tickets: Set<String>) {
        val ticketsJson = Gson().toJson(tickets)
        SecurePreferences("goevent", context).putString("showlix_tickets_registry", ticketsJson)
    }
}
