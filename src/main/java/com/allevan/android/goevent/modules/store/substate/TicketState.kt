package com.allevan.android.goevent.modules.store.substate

import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.allevan.android.goevent.modules.store.SyncableStateKey
import com.allevan.android.goevent.modules.store.SyncableStateType
import java.util.HashSet

data class TicketState(
    val ticketNames: Set<String> = HashSet()
) : SyncableStateType() {

    override fun serializeTo(jsonObject: JsonObject, context: JsonSerializationContext): JsonObject {
        jsonObject.add(SyncableStateKey.TICKET.value, context.serialize(ticketNames))

        return jsonObject
    }
}
