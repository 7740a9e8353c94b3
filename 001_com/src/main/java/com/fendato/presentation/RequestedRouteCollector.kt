/*
 * Turns each route from the widget navigation bus into a navigation call. For each value it
 * consumes the pending request, checks whether that destination is already shown, then either
 * resets the whole back stack for daily routes or navigates above the start destination.
 */
package com.fendato.presentation

import androidx.navigation.NavHostController
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.util.eventbus.WidgetNavigationBus
import com.fendato.presentation.navigation.Screen
import kotlinx.coroutines.flow.FlowCollector

internal class RequestedRouteCollector(
    private val navController: NavHostController,
    private val settingsManager: SettingsManager,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Consumed before any navigation attempt, so this happens even if navigating throws below.
        WidgetNavigationBus.consumeRequestedRoute()
        try {
            val currentEntry = navController.currentBackStackEntry
            val currentRoute = currentEntry?.destination?.route
            // The note route is a pattern, so compare against the route built from the open note's id
            val isAlreadyOnThisTarget = if (currentRoute == Screen.Note.route) {
                val currentId = currentEntry.savedStateHandle.get<String>("noteId") ?: ""
                value == Screen.Note.createRoute(currentId)
            } else {
                currentRoute == value
            }
            // Prefix match, so daily routes with arguments appended after createRoute() still
            // count.
            val isDailyTarget = value.startsWith(Screen.Daily.createRoute())

            // With daily notes disabled, a daily route falls through to the ordinary branch below.
            if (isDailyTarget && settingsManager.isDailyNotesEnabled()) {
                // Daily notes replace the whole back stack
                navController.navigate(value) {
                    popUpTo(navController.graph.id) {
                        inclusive = true
                    }
                    launchSingleTop = true
                }
            } else if (!isAlreadyOnThisTarget) {
                navController.navigate(value) {
                    // popUpTo is not inclusive here, so the start destination stays below the
                    // target and repeated requests don't pile screens up.
                    popUpTo(navController.graph.startDestinationId)
                    launchSingleTop = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
