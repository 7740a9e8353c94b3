package com.fendato.presentation.settings.importer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.importer.ImportFileReader
import com.fendato.domain.importer.ImportFolderReader
import com.fendato.domain.importer.ImportProgress
import com.fendato.domain.importer.ImportSummary
import com.fendato.domain.importer.MarkdownNotesImporter
import com.fendato.domain.importer.PickedImportFiles
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.space.SpaceRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Runs the import screen: reads the files or folder the user picked,
 * describes what they contain, and starts the import itself.
 *
 * It has no idea whether the user picked them individually or as a whole
 * folder — it only ever works with a [PickedImportFiles], whatever produced
 * it. [importFolderReader] is nullable; without it folder picks are ignored.
 */
class ImportViewModel(
    spaceRepository: SpaceRepository,
    private val activeSpaceStore: ActiveSpaceStore,
    private val importFileReader: ImportFileReader,
    private val importFolderReader: ImportFolderReader?,
    private val markdownNotesImporter: MarkdownNotesImporter
) : ViewModel() {

    /**
     * Starts empty and keeps observing for five seconds after the last collector leaves, so a
     * brief gap such as a configuration change does not restart the query.
     */
    val spaces: StateFlow<List<SpaceEntity>> = spaceRepository.observeSpaces()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    private val _selectedSpaceId = MutableStateFlow(activeSpaceStore.currentActiveSpaceId())
    val selectedSpaceId: StateFlow<String> = _selectedSpaceId.asStateFlow()

    private val _pickedFilesState =
        MutableStateFlow<PickedFilesState>(PickedFilesState.NothingPicked)
    val pickedFilesState: StateFlow<PickedFilesState> = _pickedFilesState.asStateFlow()

    val importProgress: StateFlow<ImportProgress> = markdownNotesImporter.progress

    /**
     * The exact files behind the picked state, kept open so the import can
     * use them a moment later. Not part of [PickedFilesState]: that is a
     * plain value describing the screen, and this holds open handles that
     * must be closed whenever they are released without being imported.
     */
    private var pickedImportFiles: PickedImportFiles? = null

    private var readingJob: Job? = null
    private var latestReadNumber = 0

    fun prepareMarkdownImport() {
        // Each new import starts on the currently active space, dropping a choice left over from
        // an earlier visit.
        _selectedSpaceId.value = activeSpaceStore.currentActiveSpaceId()
    }

    fun selectSpace(spaceId: String) {
        _selectedSpaceId.value = spaceId
    }

    /**
     * [pickedPaths] is what a file picker returned; an empty list is ignored.
     */
    fun readPickedFiles(pickedPaths: List<String>) {
        if (pickedPaths.isEmpty()) return
        readPicked { importFileReader.readPickedFiles(pickedPaths) }
    }

    /**
     * [folderLocation] is the platform's own identifier for what was picked.
     * Does nothing when no folder reader is available.
     */
    fun readPickedFolder(folderLocation: String) {
        val folderReader = importFolderReader ?: return
        readPicked { folderReader.readPickedFolder(folderLocation) }
    }

    private fun readPicked(read: suspend () -> PickedImportFiles) {
        // Cancels any earlier read and closes files not yet imported before this pick replaces
        // them.
        releasePickedFiles()

        // Each pick takes a new number; a read only publishes its result if no later pick or close
        // has bumped the number since. For example, read 2 finishing after read 3 started closes
        // its own files.
        val thisReadNumber = ++latestReadNumber
        _pickedFilesState.value = PickedFilesState.Reading

        readingJob = viewModelScope.launch {
            try {
                val files = read()
                if (thisReadNumber != latestReadNumber) {
                    // A newer pick or a close has already replaced this one,
                    // so nothing else will ever close these files.
                    files.close()
                    return@launch
                }
                pickedImportFiles = files
                _pickedFilesState.value = PickedFilesState.Ready(ImportSummary.of(files))
            } catch (cancellation: CancellationException) {
                // Rethrown so cancellation is not swallowed by the catch below.
                throw cancellation
            } catch (e: Exception) {
                if (thisReadNumber == latestReadNumber) {
                    // Only the latest read may report a failure.
                    _pickedFilesState.value = PickedFilesState.CouldNotRead
                }
            }
        }
    }

    /**
     * Hands the picked files over to the importer, targeting the selected
     * space.
     */
    fun startImport() {
        val files = pickedImportFiles ?: return
        // Cleared before handing over: the importer now owns these files, so a later close or
        // onCleared must not close them.
        pickedImportFiles = null
        _pickedFilesState.value = PickedFilesState.NothingPicked
        markdownNotesImporter.startImport(files, _selectedSpaceId.value)
    }

    /**
     * Stops an in-progress import.
     */
    fun stopImport() {
        markdownNotesImporter.stopImport()
    }

    /**
     * Dismisses the import flow: invalidates any read still in flight,
     * releases the picked files and clears a finished import.
     */
    fun closeMarkdownImport() {
        // Bumping the read number makes a read that still completes close its
        // own files instead of publishing them.
        latestReadNumber++
        releasePickedFiles()
        // Runs after the picked files are released, so dismissing leaves neither a picked state
        // nor a finished import behind.
        markdownNotesImporter.clearFinishedImport()
    }

    private fun releasePickedFiles() {
        readingJob?.cancel()
        pickedImportFiles?.close()
        pickedImportFiles = null
        _pickedFilesState.value = PickedFilesState.NothingPicked
    }

    override fun onCleared() {
        // Closes only files still held here; files already passed to the importer are not touched.
        pickedImportFiles?.close()
    }
}
