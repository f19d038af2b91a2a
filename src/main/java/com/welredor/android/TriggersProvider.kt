package com.welredor.android

/** The user's current segments and reactions as the engine's query states give them. */
interface TriggersProvider
