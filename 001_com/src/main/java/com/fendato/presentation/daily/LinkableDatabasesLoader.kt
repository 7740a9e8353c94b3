/*
 * Callable wrapper that returns the linkable databases by forwarding the suspend call to the
 * shared editor actions.
 */
package com.fendato.presentation.daily

import com.fendato.presentation.shared.editor.EditorActions
import com.fendato.domain.database.LinkableDatabase

internal class LinkableDatabasesLoader(
    private val sharedEditorActions: EditorActions
) {
    suspend operator fun invoke(): List<LinkableDatabase> = sharedEditorActions.getLinkableDatabases()
}
