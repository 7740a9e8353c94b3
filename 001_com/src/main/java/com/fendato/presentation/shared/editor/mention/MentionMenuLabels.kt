/*
 * Bundles the resolved labels and note title names that mentionMenuSections reads while building
 * the mention menu.
 */
package com.fendato.presentation.shared.editor.mention

import com.fendato.presentation.shared.components.NoteTitleNames

internal data class MentionMenuLabels(
    val createNewNote: String,
    val noteTitleNames: NoteTitleNames,
    val newNoteForQuery: String,
    val notes: String,
    val people: String,
    val loadMore: String,
)
