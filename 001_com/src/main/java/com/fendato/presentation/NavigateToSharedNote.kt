/*
 * Opens the note route for a pending shared note id, then asks the share view model to clear the
 * pending navigation; a null id does nothing.
 */
package com.fendato.presentation

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.fendato.presentation.navigation.Screen
import com.fendato.presentation.share.ShareViewModel

internal fun navigateToSharedNote(
    shareNavigateToNoteId: State<String?>,
    navController: NavHostController,
    shareViewModel: ShareViewModel,
) {
    shareNavigateToNoteId.value?.let { noteId ->
        navController.navigate(Screen.Note.createRoute(noteId))
        shareViewModel.clearNavigation()
    }
}
