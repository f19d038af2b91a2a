/*
 * Holds the whole store state as six nullable slices, one per sub-reducer. It is the StateType
 * that goeventReducer builds and that Restore carries.
 */
package com.allevan.android.goevent.modules.store

import com.allevan.android.goevent.modules.store.substate.CustomState
import com.allevan.android.goevent.modules.store.substate.FavoriteState
import com.allevan.android.goevent.modules.store.substate.InfoState
import com.allevan.android.goevent.modules.store.substate.OptInsState
import com.allevan.android.goevent.modules.store.substate.SettingsState
import com.allevan.android.goevent.modules.store.substate.TicketState
import org.rekotlin.StateType

data class RootState(
    val infoState: InfoState?,
    val favoritesState: FavoriteState?,
    val optInsState: OptInsState?,
    val settingsState: SettingsState?,
    val ticketsState: TicketState?,
    val customState: CustomState?
) : StateType {
    /**
     * Prints each slice on its own line inside a trimmed multi-line template. Each slice is
     * rendered by its own toString, and a null slice appears as null.
     */
    override fun toString(): String {
        return """
            RootState(
                $infoState,
                $favoritesState,
                $optInsState,
                $settingsState,
                $ticketsState,
                $customState
            )
        """.trimIndent()
    }
}
