/*
 * Builds a map from note id to heading for the tasks overview. It resolves shown names for the
 * given spaces, then loads a localized fallback label and the note title names. It passes all of
 * these, with the notes, to taskHeadingsByNoteId.
 */
package com.fendato.presentation.home.overview.tasks

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.presentation.shared.components.loadNoteTitleNames
import com.fendato.presentation.shared.components.loadShownSpaceName

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.overview_tasks_note

import org.jetbrains.compose.resources.getString

internal class NoteHeadingsCombiner {
    suspend operator fun invoke(
        notes: List<NoteMetadataEntity>,
        spaces: List<SpaceEntity>
    ): Map<String, String> {
        // Keyed by spaceId, and associate keeps the last space when two share an id.
        val spaceNames = spaces.associate { space ->
            space.spaceId to loadShownSpaceName(space.displayName)
        }
        val untitledLabel = getString(Res.string.overview_tasks_note)
        val titleNames = loadNoteTitleNames()
        return taskHeadingsByNoteId(
            notes,
            spaceNames,
            untitledLabel,
            titleNames
        )
    }
}
