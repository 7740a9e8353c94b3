package com.fendato.domain.util.eventbus

import kotlinx.coroutines.flow.MutableStateFlow

/** The compose request waiting for its screen. */
object WidgetComposeRequestBus {
    private val pending = MutableStateFlow<WidgetComposeRequest?>(null)

    fun request(request: WidgetComposeRequest) {
        pending.value = request
    }

    /** Whether [request] was waiting; it no longer is. */
    fun consume(request: WidgetComposeRequest): Boolean = pending.compareAndSet(request, null)
}
