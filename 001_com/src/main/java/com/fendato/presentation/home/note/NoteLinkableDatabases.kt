/*
 * Suspends while fetching linkable databases, delegating entirely to the editor actions.
 */
package com.fendato.presentation.home.note

internal suspend fun linkableDatabases(editorActions: NoteEditorActions) =
    editorActions.getLinkableDatabases()
