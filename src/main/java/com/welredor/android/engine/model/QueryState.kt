package com.welredor.android.engine.model

/** The state of one query of the user: whether the user is in its segment, and the reactions it activates. */
data class QueryState(val segmentId: Int, val result: Boolean, val activations: List<String> = emptyList())
