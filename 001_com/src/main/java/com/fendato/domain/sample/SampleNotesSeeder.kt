/*
 * Seeds a fresh install in one call. seedIfFirstStart checks and sets a settings flag, saves a
 * welcome note and favourites it, then saves a canvas note. It stores the canvas's two cards
 * through the canvas repository and saves a view position for it. The flag is the only state this
 * class keeps.
 */
package com.fendato.domain.sample

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.canvas.CanvasViewPosition
import com.fendato.domain.canvas.CanvasViewPositionStore
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.TextBlock
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.repository.NoteRepository
import java.util.UUID
import kotlinx.coroutines.flow.first

/**
 * Gives a first start something to look at: a welcome note, favourited, and a small canvas
 * centred on its cards. Runs once, and only while there are no notes yet.
 */
class SampleNotesSeeder(
    private val noteRepository: NoteRepository,
    private val settingsManager: SettingsManager,
    private val canvasRepository: CanvasRepository,
    private val canvasViewPositionStore: CanvasViewPositionStore,
    private val favoriteNoteOrderStore: FavoriteNoteOrderStore,
) {
    suspend fun seedIfFirstStart() {
        if (settingsManager.isSampleNotesSeeded()) return
        // The flag is set before the note check and before any save. A start that finds notes, or
        // one whose seeding fails partway, still counts as seeded, and no later start tries again.
        settingsManager.saveSampleNotesSeeded(true)
        // first() reads the note list as it stands now instead of waiting for changes.
        if (noteRepository.getAllNotes().first().isNotEmpty()) return
        val now = System.currentTimeMillis()

        val welcomeId = id()
        noteRepository.saveNote(
            NoteMetadataEntity(welcomeId, "Welcome to Fendato", createdAt = now, updatedAt = now, filePath = "note_$welcomeId.json"),
            NoteContent(
                blocks = listOf(
                    TextBlock(id(), "Notes are made of blocks. Type / in an empty line to pick another kind of block."),
                    HeadingBlock(id(), "Try it out"),
                    CheckboxBlock(id(), "Tick this task"),
                    CheckboxBlock(id(), "Open the canvas below"),
                ),
            ),
        )
        noteRepository.addNoteToFavorites(welcomeId)
        // The order holds only the welcome note, because no other note exists at this point.
        favoriteNoteOrderStore.setOrder(listOf(welcomeId))

        val canvasId = id()
        noteRepository.saveNote(
            NoteMetadataEntity(canvasId, "Ideas", createdAt = now, updatedAt = now, kind = NoteKind.CANVAS),
            NoteContent(blocks = emptyList()),
        )
        // The canvas note itself has no blocks; its cards are stored separately here. The two
        // cards span x -260..-40 and 40..260 and y -60..60, so together they are centred on the
        // origin.
        canvasRepository.saveChanges(
            canvasId,
            CanvasContent(
                nodes = listOf(
                    CanvasNodeEntity(id(), canvasId, x = -260f, y = -60f, width = 220f, height = 120f, text = "Double-click to add a card", createdAt = now, updatedAt = now),
                    CanvasNodeEntity(id(), canvasId, x = 40f, y = -60f, width = 220f, height = 120f, text = "Drag cards to move them", createdAt = now, updatedAt = now),
                ),
            ),
        )
        // Centre (0, 0) at zoom 1 opens the canvas on the point the two seeded cards are centred
        // on.
        canvasViewPositionStore.save(canvasId, CanvasViewPosition(centerX = 0f, centerY = 0f, zoom = 1f))
    }

    private fun id() = UUID.randomUUID().toString()
}
