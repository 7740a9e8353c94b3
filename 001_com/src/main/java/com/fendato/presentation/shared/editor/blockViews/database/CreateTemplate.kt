package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.domain.model.DatabaseBlock

/**
 * Creates a database template from [databaseBlock] and passes the new template id to [onCreated].
 */
internal suspend fun DatabaseBlockEditor.createTemplate(
    databaseBlock: DatabaseBlock,
    onCreated: (templateNoteId: String) -> Unit
) {
    // If creating the template throws, onCreated is never called.
    onCreated(repository.createDatabaseTemplate(databaseBlock))
}
