package com.fendato.presentation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.produceState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fendato.domain.repository.NoteRepository
import com.fendato.presentation.home.note.NoteScreen
import com.fendato.presentation.home.overview.tasks.TasksScreen
import com.fendato.presentation.navigation.Screen
import com.fendato.presentation.shared.canvas.CanvasScreen

/*
 * Part of the application's top-level route code: the note route that picks a
 * screen by note kind, the tasks route, and the slide transitions used between them.
 */

@Composable
private fun AnimatedContentScope.NoteRoute(
    noteRepository: NoteRepository,
    navController: NavHostController,
    onExitApp: () -> Unit,
    onPickImage: (com.fendato.presentation.shared.editor.blocks.PickImageCallback) -> Unit,
    onTakePhoto: (com.fendato.presentation.shared.editor.blocks.PickImageCallback) -> Unit,
    onPickDocument: (com.fendato.presentation.shared.editor.blocks.PickDocumentCallback) -> Unit,
    onOpenFile: (String, String) -> Unit,
    onExportMarkdown: (String) -> Unit,
    onExportPdf: (String, String, String) -> Unit,
    openedPersonNoteId: MutableState<String?>,
    isSearchBarOpen: MutableState<Boolean>,
    isSelectionActive: MutableState<Boolean>,
    backStackEntry: NavBackStackEntry,
) {
    val noteId = backStackEntry.savedStateHandle.get<String>("noteId").orEmpty()
    // The lookup re-runs only when noteId changes, and kind stays null until it finishes, so
    // nothing is drawn meanwhile; a note that is not found also leaves kind null and the route
    // stays blank.
    val kind = produceState<com.fendato.data.local.room.entity.NoteKind?>(
        initialValue = null,
        key1 = noteId,
    ) {
        val note = noteRepository.getNote(noteId)
        value = note?.kind
    }.value

    // popBackStack returns false when there is nothing to pop, so back on the last entry exits the
    // app instead of leaving an empty host.
    val onBack = { if (!navController.popBackStack()) onExitApp() }
    when (kind) {
        com.fendato.data.local.room.entity.NoteKind.CANVAS -> {
            CanvasScreen(noteId = noteId, onNavigateBack = onBack)
        }
        com.fendato.data.local.room.entity.NoteKind.PERSON -> {
            // Keyed on noteId so the load runs once per note, not on every recomposition; this
            // route draws nothing for person notes.
            LaunchedEffect(noteId) { loadPersonNote(navController, noteId, openedPersonNoteId) }
        }
        com.fendato.data.local.room.entity.NoteKind.NOTE,
        com.fendato.data.local.room.entity.NoteKind.DATABASE -> {
            NoteScreen(
                noteId = noteId,
                onNavigateBack = onBack,
                onSelectionActiveChanged = { active -> setSelectionActive(isSelectionActive, active) },
                onPickImage = onPickImage,
                onTakePhoto = onTakePhoto,
                onPickDocument = onPickDocument,
                onOpenFile = onOpenFile,
                onNavigateToSubNote = { subNoteId -> openSubNote(navController, subNoteId) },
                onExportMarkdown = onExportMarkdown,
                onExportPdf = onExportPdf,
                searchMode = searchBarOpened(isSearchBarOpen),
            )
        }
        // Nothing is shown while the kind is unknown.
        null -> {}
    }
}

/**
 * Forward navigation slides left over 300 ms; the return pair below slides right so a pop mirrors
 * the push.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.noteEnterTransition() =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.noteExitTransition() =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.noteReturnEnterTransition() =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.noteReturnExitTransition() =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

/**
 * Pushes the note on top of the current entry, so back from the note returns here.
 */
private fun navigateToNote(navController: NavHostController, noteId: String) {
    navController.navigate(Screen.Note.createRoute(noteId))
}

@Composable
private fun AnimatedContentScope.TasksRoute(
    navController: NavHostController,
    onExitApp: () -> Unit,
    backStackEntry: NavBackStackEntry,
) {
    // Same back rule as the note route: exit the app when the stack cannot pop.
    TasksScreen(
        onNavigateBack = { if (!navController.popBackStack()) onExitApp() },
        onOpenNote = { noteId -> navigateToNote(navController, noteId) },
    )
}

private fun AnimatedContentTransitionScope<NavBackStackEntry>.tasksEnterTransition() =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.tasksExitTransition() =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
