/*
 * Builds the ticket data source for the one provider type in ProviderType and starts a ticket sync
 * for signed-in accounts. refreshTickets checks the account connection first, creates a provider,
 * then posts a RefreshTicketsTask to the main looper, so syncTickets runs later on the main thread
 * rather than inside the caller.
 */
package com.allevan.android.goevent.goframework.tickets

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.allevan.android.goevent.goframework.manager.AccountManager as GOAccountManager
import com.allevan.android.goevent.goframework.provider.CallbackDataSource
import com.allevan.android.goevent.goframework.showclix.ShowclixTicketProvider

object TicketProviderHolder {
	private val provider: ProviderType = ProviderType.Showclix

	fun createProvider(context: Context): CallbackDataSource {
		return when (provider) {
			ProviderType.Showclix -> ShowclixTicketProvider.Factory.from(context)
		}
	}

	fun refreshTickets(context: Context) {
		if (GOAccountManager.from(context).isConnected()) {
			// The safe cast gives null for any source that is not a ShowclixTicketProvider, and
			// the task then does nothing.
			val provider = createProvider(context) as? ShowclixTicketProvider
			val handler = Handler(Looper.getMainLooper())
			handler.post(RefreshTicketsTask(provider))
		}
	}

	enum class ProviderType {
		Showclix
	}

	private class RefreshTicketsTask(private val provider: ShowclixTicketProvider?) : Runnable {
		override fun run() {
			provider?.syncTickets()
		}
	}
}
