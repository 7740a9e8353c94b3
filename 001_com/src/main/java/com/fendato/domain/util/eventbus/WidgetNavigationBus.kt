package com.fendato.domain.util.eventbus

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull

/** A route asked for from outside the window (a widget, a notification), kept until consumed. */
object WidgetNavigationBus {
    private val requestedRoute = MutableStateFlow<String?>(null)
    val requestedRoutes = requestedRoute.filterNotNull()

    fun requestRoute(route: String) {
        requestedRoute.value = route
    }

    fun consumeRequestedRoute() {
        requestedRoute.value = null
    }
}
