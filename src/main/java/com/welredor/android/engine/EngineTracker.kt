package com.welredor.android.engine

/** Hook the app may hand in to follow the engine. */
interface EngineTracker
