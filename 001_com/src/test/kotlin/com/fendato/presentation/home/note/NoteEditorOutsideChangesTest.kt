package com.fendato.presentation.home.note

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.database.RepeatingTemplateRowCreator
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.editableTextOrNull
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.template.DefaultTemplateSeeder
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.sync.SyncEventBus
import com.fendato.domain.util.voice.AudioRecorder
import com.fendato.presentation.home.HomeViewModel
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/** The open note editor follows changes made outside it: a rename in the sidebar, a note changed by sync. */
class NoteEditorOutsideChangesTest {
    private val dir = Files.createTempDirectory("fendato_outside_").toFile()
    private val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
    private val settings = SettingsManager(dir.resolve("settings.properties"))
    private val spaces = ActiveSpaceStore(settings)
    private val repository = testNoteRepository(db, spaces)
    private val scope = CoroutineScope(Dispatchers.Default)

    @AfterTest
    fun deleteFiles() {
        scope.cancel()
        dir.deleteRecursively()
    }

    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("${m.name} not expected") } as T

    private fun openedEditor(): NoteEditorViewModel = runBlocking {
        repository.saveNote(NoteMetadataEntity("n1", "Trip", createdAt = 1L, updatedAt = 1L), NoteContent(blocks = listOf(TextBlock("b1", "Pack"))))
        val vm = NoteEditorViewModel(
            repository, MediaStorageHelper(dir.resolve("media")), unused(), unused(), AudioRecorder(),
            scope, DeviceTableLayoutStore(settings), unused(), unused(),
        )
        vm.loadNote("n1")
        vm.isLoading.first { it == false }
        vm
    }

    @Test
    fun aNoteRenamedInTheSidebarShowsItsNewNameInTheOpenEditorAndKeepsIt() = runBlocking {
        val vm = openedEditor()
        // As NoteScreen follows the stored metadata of the note it shows.
        scope.launch { flow { emitNoteMetadata("n1", repository) }.collect(MetadataCollector(vm)) }
        val home = HomeViewModel(
            repository, settings, spaces, FavoriteNoteOrderStore(settings, spaces),
            DefaultTemplateSeeder(repository, spaces, settings), RepeatingTemplateRowCreator(db.noteDao(), db.blockDao(), repository),
        )

        home.renameNote("n1", "Lisbon")
        withTimeout(10_000) { vm.noteTitle.first { it == "Lisbon" } }
        vm.updateBlockText("b1", "Pack light")
        vm.flushPendingSave()

        assertEquals("Lisbon", repository.getNoteById("n1")!!.title)
    }

    @Test
    fun aNoteChangedBySyncReloadsInTheOpenEditor() = runBlocking {
        val vm = openedEditor()
        scope.launch(start = CoroutineStart.UNDISPATCHED) { SyncEventBus.events.collect(NoteSyncCollector(vm, repository)) }

        // What applying a change from another device leaves in storage, then tells the open screens.
        val stored = repository.getNoteById("n1")!!
        repository.saveNote(stored.copy(title = "Trip (phone)", updatedAt = 2L), NoteContent(blocks = listOf(TextBlock("b1", "Pack"), TextBlock("b2", "Tickets", updatedAt = 2L))))
        SyncEventBus.emitSyncCompleted("n1", stored.spaceId)

        withTimeout(10_000) { vm.blocks.first { blocks -> blocks.map { it.editableTextOrNull() } == listOf("Pack", "Tickets") } }
        assertEquals("Trip (phone)", vm.noteTitle.value)
    }
}
