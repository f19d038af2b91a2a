package com.welredor.android.engine

/** Where query states come from. */
interface QueryEngineSource
