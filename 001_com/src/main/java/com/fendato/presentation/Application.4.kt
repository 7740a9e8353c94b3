package com.fendato.presentation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fendato.presentation.daily.DailyScreen
import com.fendato.presentation.navigation.Screen

/**
 * Declared on AnimatedContentScope, so it can only be called inside animated content such as a
 * navigation destination.
 */
@Composable
private fun AnimatedContentScope.DailyRoute(
    bottomBarHeight: Dp,
    navController: NavHostController,
    selectionActiveState: MutableState<Boolean>,
    searchBarOpenState: MutableState<Boolean>,
    backStackEntry: NavBackStackEntry,
    onPickImage: (String) -> Unit,
    onTakePhoto: (String) -> Unit,
    onPickDocument: (String) -> Unit,
    onOpenFile: (String?, String?) -> Unit,
) {
    // Reading .value here recomposes this route whenever DailyScreen toggles selection mode
    // through onSelectionModeChanged.
    val selectionActive = selectionActiveState.value
    // While selection mode is on, DailyScreen gets 0.dp instead of the bar height.
    val effectiveBottomBarHeight = if (selectionActive) 0.dp else bottomBarHeight
    val searchBarOpen = searchBarOpenState.value
    // Null when no "date" entry is stored on this back stack entry.
    val scrollToDate = backStackEntry.savedStateHandle.get<String>("date")
    DailyScreen(
        onSelectionModeChanged = { selectionActive -> selectionActiveState.value = selectionActive },
        bottomBarHeight = effectiveBottomBarHeight,
        onPickImage = onPickImage,
        onTakePhoto = onTakePhoto,
        onPickDocument = onPickDocument,
        onOpenFile = onOpenFile,
        onOpenNote = { noteId -> navController.navigate(Screen.Note.createRoute(noteId)) },
        onOpenCalendar = { navController.navigate(Screen.Calendar.route) },
        onOpenPeople = { navController.navigate(Screen.People.route) },
        onOpenSettings = { navController.navigate(Screen.Settings.route) },
        onOpenProperties = { navController.navigate("properties_route") },
        onOpenTrash = { navController.navigate("trash_route") },
        searchExpanded = searchBarOpen,
        scrollToDate = scrollToDate,
    )
}
