/*
 * Suspends while fetching linkable canvases, delegating entirely to the editor actions.
 */
package com.fendato.presentation.home.note

internal suspend fun linkableCanvases(editorActions: NoteEditorActions) =
    editorActions.getLinkableCanvases()
