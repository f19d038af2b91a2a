/*
 * Field-free rekotlin action known only by its class; instances compare by identity.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

class CleanSyncable : Action
