package com.fendato.presentation

import androidx.navigation.NavHostController
import com.fendato.presentation.navigation.Screen

private fun NavHostController.navigateToSettings() {
    navigate(Screen.Settings.route) {
        // Drops FendatoCloud from the back stack; single-top prevents duplicate Settings entries.
        popUpTo(Screen.FendatoCloud.route) { inclusive = true }
        launchSingleTop = true
    }
}
