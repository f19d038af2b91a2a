/*
 * Turns each dispatched action into a new RootState. goeventReducer either takes the state carried
 * by a non-null Restore or passes the action to six sub-reducers, each owning one slice of
 * RootState. Each sub-reducer starts from its slice, or from a default-constructed one when that
 * slice is null. It returns a modified copy for the actions it handles and the same object for all
 * others. After building the new state, goeventReducer compares each syncable slice with the
 * previous one and flags changed ones as dirty, or clears the flags on CleanSyncable.
 */
package com.allevan.android.goevent.modules.store

import com.allevan.android.goevent.modules.store.substate.CustomState
import com.allevan.android.goevent.modules.store.substate.FavoriteState
import com.allevan.android.goevent.modules.store.substate.InfoState
import com.allevan.android.goevent.modules.store.substate.OptInsState
import com.allevan.android.goevent.modules.store.substate.SettingsState
import com.allevan.android.goevent.modules.store.substate.TicketState
import org.rekotlin.Action

/**
 * SetCarrier and SetVersion both carry a name but write it to different fields, carrier and
 * versionName.
 */
fun infoStaticReducer(action: Action, oldState: InfoState?): InfoState {
    var state = oldState
        ?: InfoState()
    when (action) {
        is SetCarrier -> {
            state = state.copy(carrier = action.name)
        }
        is SetVersion -> {
            state = state.copy(versionName = action.name)
        }
        is SetGender -> {
            state = state.copy(gender = action.value)
        }
        is SetAgeRange -> {
            state = state.copy(ageRange = action.value)
        }
    }

    return state
}

fun favoritesReducer(action: Action, oldState: FavoriteState?): FavoriteState {
    var state = oldState
        ?: FavoriteState()

    when (action) {
        is AddFavorite -> {
            // 0 = events, 1 = shows, 2 = artists; other types leave the state unchanged
            state = when (action.type) {
                0 -> state.copy(
                    favoriteEvents = state.favoriteEvents.copying {
                        add(action.id)
                    }
                )
                1 -> state.copy(
                    favoriteShows = state.favoriteShows.copying {
                        add(action.id)
                    }
                )
                2 -> state.copy(
                    favoriteArtists = state.favoriteArtists.copying {
                        add(action.id)
                    }
                )
                else -> state
            }
        }
        is RemoveFavorite -> {
            // Uses the same type codes as AddFavorite, so RemoveFavorite(id = 7, type = 2) takes 7
            // out of favoriteArtists, while type 5 returns the state untouched.
            state = when (action.type) {
                0 -> state.copy(
                    favoriteEvents = state.favoriteEvents.copying {
                        remove(action.id)
                    }
                )
                1 -> state.copy(
                    favoriteShows = state.favoriteShows.copying {
                        remove(action.id)
                    }
                )
                2 -> state.copy(
                    favoriteArtists = state.favoriteArtists.copying {
                        remove(action.id)
                    }
                )
                else -> state
            }
        }
        is ClearFavorite -> {
            // Resets every field of the slice to FavoriteState's defaults, not just the collection
            // of one type.
            state = FavoriteState()
        }
    }
    return state
}

fun settingsReducers(action: Action, oldState: SettingsState?): SettingsState {
    var state = oldState
        ?: SettingsState()

    when (action) {
        is UpdateLocationPermission -> {
            state = state.copy(
                locationPermission = action.permission
            )
        }
        is UpdateBluetoothPermission -> {
            state = state.copy(
                bluetoothPermission = action.permission
            )
        }
        is UpdateCameraPermission -> {
            state = state.copy(
                cameraPermission = action.permission
            )
        }
        is UpdateNotificationPermission -> {
            state = state.copy(
                notificationPermission = action.permission
            )
        }
        is UpdateLanguage -> {
            // The identifier indexes the list ["rus", "eng"], so 0 gives "rus" and 1 gives "eng";
            // any other value throws IndexOutOfBoundsException.
            state = state.copy(
                language = "rus,eng".split(",")[action.languageIdentifier]
            )
        }
    }
    return state
}


/**
 * UpdateTicketTypes builds a fresh TicketState instead of copying, so any other field falls back
 * to its constructor default.
 */
fun ticketsReducer(action: Action, oldState: TicketState?): TicketState {
    var state = oldState
        ?: TicketState()
    when (action) {
        is UpdateTicketTypes -> state = TicketState(ticketNames = action.ticketNames)
    }
    return state
}

/**
 * ChangeOptIns replaces the whole slice with a new OptInsState built from the given ids.
 */
fun optInsReducer(action: Action, oldState: OptInsState?): OptInsState {
    var state = oldState
        ?: OptInsState()
    when (action) {
        is ChangeOptIns -> state = OptInsState(optIns = action.ids)
    }
    return state
}

fun customReducers(action: Action, oldState: CustomState?): CustomState {
    var state = oldState
        ?: CustomState()
    when (action) {
        is SetCustomValue -> state = state.copy(custom = state.custom.copying {
            // A key that is already present gets its value overwritten, so only the latest
            // SetCustomValue for a key is kept.
            put(action.key, action.value)
        })
    }
    return state
}

fun goeventReducer(action: Action, state: RootState?): RootState {
    // A Restore holding a state replaces the root without running the sub-reducers. Restore(null)
    // and every other action fall through to the elvis branch, which rebuilds RootState from the
    // six slices in constructor order.
    val newState = action.let {
        when (it) {
            is Restore -> it.state
            else -> null
        }
    } ?: RootState(
        infoStaticReducer(action, state?.infoState),
        favoritesReducer(action, state?.favoritesState),
        optInsReducer(action, state?.optInsState),
        settingsReducers(action, state?.settingsState),
        ticketsReducer(action, state?.ticketsState),
        customReducers(action, state?.customState)
    )

    // Runs after the state is built, so a restored state is also compared against the previous
    // one. On the first dispatch, when there is no previous state, nothing is flagged, and zip
    // stops at the shorter of the two lists.
    when (action) {
        is CleanSyncable -> newState.clean()
        else -> state?.let { old ->
            // mark every syncable sub-state that changed compared to the previous state
            newState.syncableStates.zip(old.syncableStates).forEach { (newVal, oldVal) ->
                if (newVal != oldVal)
                    // A slice that its reducer returned unchanged compares equal and is not
                    // flagged here.
                    newVal.isDirty = true
            }
        }
    }
    return newState
}
