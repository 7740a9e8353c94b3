/*
 * Hands the id of a note created from a template to the caller's callback.
 */
package com.fendato.presentation.home

internal fun notifyNoteFromTemplateCreated(onNoteCreated: (String) -> Unit, newNoteId: String) {
    onNoteCreated(newNoteId)
}
