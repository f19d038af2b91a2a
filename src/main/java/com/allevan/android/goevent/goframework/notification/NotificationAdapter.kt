package com.allevan.android.goevent.goframework.notification

import com.allevan.android.goevent.goframework.notification.model.notification.BaseNotification
import com.allevan.android.goevent.goframework.notification.model.notification.GCAdvancedNotification
import com.allevan.android.goevent.goframework.notification.model.notification.GoManagerNotification
import com.allevan.android.goevent.goframework.notification.model.notification.ReminderNotification
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Reads and writes every kind of [BaseNotification]: stored notifications carry their kind under "kind";
 * an alert of the alerts server (advanced notification, "pk") becomes a [GoManagerNotification].
 */
class NotificationAdapter(private val gson: Gson) : JsonSerializer<BaseNotification>, JsonDeserializer<BaseNotification> {

    override fun serialize(src: BaseNotification, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val tree = gson.toJsonTree(src, src.javaClass).asJsonObject
        tree.addProperty(KIND, if (src is ReminderNotification) REMINDER else GOMANAGER)
        return tree
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): BaseNotification? {
        val obj = json.asJsonObject
        return when {
            obj.has(KIND) && obj.get(KIND).asString == REMINDER -> gson.fromJson(obj, ReminderNotification::class.java)
            obj.has(KIND) -> gson.fromJson(obj, GoManagerNotification::class.java)
            obj.has("pk") -> gson.fromJson(obj, GCAdvancedNotification::class.java).let {
                GoManagerNotification(it.key, it.message, it.date?.time ?: System.currentTimeMillis(), it, true)
            }
            else -> null
        }
    }

    private companion object {
        const val KIND = "kind"
        const val REMINDER = "reminder"
        const val GOMANAGER = "gomanager"
    }
}
