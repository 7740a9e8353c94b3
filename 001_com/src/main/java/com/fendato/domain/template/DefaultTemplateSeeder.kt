/*
 * Adds two default templates to the active space once. The space is looked up in the seeded list;
 * if it is absent, templates are saved only when none already belong to it, and the space is then
 * recorded either way, so deleted defaults are not created again.
 */
package com.fendato.domain.template

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.TextBlock
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import java.util.UUID
import kotlinx.coroutines.flow.first

/** Puts the default templates into each space once, the first time the space is shown. */
class DefaultTemplateSeeder(
    private val noteRepository: NoteRepository,
    private val activeSpaceStore: ActiveSpaceStore,
    private val settingsManager: SettingsManager,
) {
    suspend fun seedIfMissing() {
        val spaceId = activeSpaceStore.currentActiveSpaceId()
        // The seeded list is the only guard that lasts across launches.
        if (spaceId in settingsManager.getSeededTemplateSpaceIds()) return
        // Both templates share one timestamp for creation and update.
        val now = System.currentTimeMillis()
        // A space that already holds templates, such as one a backup import brought, keeps its own.
        if (noteRepository.getAllTemplates().first().none { it.spaceId == spaceId }) {
            defaultTemplates().forEach { (title, blocks) ->
                val metadata = NoteMetadataEntity(UUID.randomUUID().toString(), title, createdAt = now, updatedAt = now, isTemplate = true)
                noteRepository.saveNoteInSpace(spaceId, metadata, NoteContent(blocks = blocks))
            }
        }
        // The space is recorded even when nothing was saved, so the template check above runs once
        // per space.
        settingsManager.saveSeededTemplateSpaceIds(settingsManager.getSeededTemplateSpaceIds() + spaceId)
    }

    /**
     * defaultTemplates is built anew on each seeding, so every block gets a fresh id.
     */
    private fun id() = UUID.randomUUID().toString()

    private fun defaultTemplates(): List<Pair<String, List<NoteBlock>>> = listOf(
        "Meeting notes" to listOf(
            HeadingBlock(id(), "Agenda", level = 2),
            TextBlock(id()),
            HeadingBlock(id(), "Notes", level = 2),
            TextBlock(id()),
            HeadingBlock(id(), "Action items", level = 2),
            CheckboxBlock(id()),
        ),
        "Weekly plan" to listOf(
            HeadingBlock(id(), "Goals", level = 2),
            CheckboxBlock(id()),
            HeadingBlock(id(), "Notes", level = 2),
            TextBlock(id()),
        ),
    )
}
