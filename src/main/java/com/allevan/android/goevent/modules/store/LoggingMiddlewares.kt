package com.allevan.android.goevent.modules.store

import org.rekotlin.Middleware

const val storeLoggingBaseTag = "GoeventStore"

/**
 * Middleware which formats each dispatched action and passes it on to the next dispatcher.
 */
val actionLoggingMiddleware : Middleware<RootState> = { _, _ ->
    { next ->
        { action ->
            action.toString()

            // Without next(action), the action would never reach the later middleware or the
            // reducer.
            next(action)
        }
    }
}

/**
 * Middleware which formats the [Store]'s state on each dispatch and passes the action on.
 */
val stateLoggingMiddleware : Middleware<RootState> = { _, getState ->
    { next ->
        { action ->
            getState().toString()

            next(action)
        }
    }
}
