/*
 * Feeds each route requested through the widget navigation bus to a RequestedRouteCollector;
 * collect suspends until the flow completes or the calling coroutine is cancelled.
 */
package com.fendato.presentation

import androidx.navigation.NavHostController
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.util.eventbus.WidgetNavigationBus

internal suspend fun observeRequestedRoutes(
    navController: NavHostController,
    settingsManager: SettingsManager,
) {
    WidgetNavigationBus.requestedRoutes.collect(
        RequestedRouteCollector(
            navController = navController,
            settingsManager = settingsManager,
        )
    )
}
