/*
 * Records the daily or home route as the active tab and always expands the bottom bar; other
 * routes, including null, keep the tab.
 */
package com.fendato.presentation

import androidx.compose.runtime.MutableState
import com.fendato.presentation.navigation.Screen

internal suspend fun updateActiveTab(
    currentRoute: String?,
    activeTab: MutableState<String>,
    isBottomBarCompact: MutableState<Boolean>,
) {
    if (currentRoute == Screen.Daily.route || currentRoute == Screen.Home.route) {
        activeTab.value = currentRoute
    }
    isBottomBarCompact.value = false
}
