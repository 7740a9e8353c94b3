package com.fendato.presentation.settings.importer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.domain.backup.manual.BackupContentChoice
import com.fendato.domain.backup.manual.FendatoBackupFile
import com.fendato.domain.backup.manual.FendatoBackupFileReader
import com.fendato.domain.backup.manual.FendatoBackupImporter
import com.fendato.domain.backup.manual.FendatoImportProgress
import com.fendato.domain.backup.manual.accountContentIn
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.import_fendato_unknown_error
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.getString

/**
 * The sequence: hold on to the file long enough to show what is in it, then let the
 * importer replay it -- or throw it away if the user changes their mind.
 */
class FendatoImportViewModel(
    private val backupFileReader: FendatoBackupFileReader,
    private val fendatoBackupImporter: FendatoBackupImporter,
) : ViewModel() {
    private val _pickedBackupState = MutableStateFlow<PickedBackupState>(PickedBackupState.NothingPicked)
    val pickedBackupState: StateFlow<PickedBackupState> = _pickedBackupState.asStateFlow()

    /** Passes the importer's progress straight through, so the page shows the one real status. */
    val importProgress: StateFlow<FendatoImportProgress> = fendatoBackupImporter.progress

    /** A picked file is held open until it is imported or released. */
    private var pickedBackupFile: FendatoBackupFile? = null
    private var readingJob: Job? = null
    /**
     * Each read takes the next number; only the read holding the current number may publish, so an
     * older read finishing late can never overwrite a newer result.
     */
    private var latestReadNumber = 0

    /**
     * Reads the file at [location] and shows what is in it.
     *
     * Starting a new read cancels an earlier one that has not finished.
     */
    fun readBackupFile(location: String) {
        // Cancels the previous read and closes its file before this read's number is taken.
        releasePickedBackup()
        // This read is allowed to answer with an error; an earlier one must not.
        latestReadNumber++
        val thisReadNumber = latestReadNumber
        _pickedBackupState.value = PickedBackupState.Reading
        readingJob = viewModelScope.launch {
            val file = try {
                // Runs to the end even when cancelled, so an opened file is never left without an owner.
                withContext(NonCancellable) { backupFileReader.readBackupFile(location) }
            } catch (error: Exception) {
                // Only the latest read, still active, reports its error.
                if (!isActive || thisReadNumber != latestReadNumber) return@launch
                // A problem with no text of its own falls back to the generic line.
                _pickedBackupState.value = PickedBackupState.CouldNotRead(
                    backupProblemText(error) ?: getString(Res.string.import_fendato_unknown_error),
                )
                return@launch
            }
            // A read cancelled by release or by the cleared scope finishes its NonCancellable
            // block, then lands here inactive and closes its own file.
            if (isActive && thisReadNumber == latestReadNumber) {
                pickedBackupFile = file
                val content = accountContentIn(file.backupData)
                _pickedBackupState.value = PickedBackupState.Ready(
                    file.pickedName,
                    file.backupData.spaces.filterNot { it.isDeleted },
                    content.hasDailyNotes,
                    content.hasCalendar,
                )
            } else {
                // Replaced or cancelled while it was being read, so nothing will use it.
                file.close()
            }
        }
    }

    /** Hands the picked file and what the user chose to the importer. */
    fun startImport(choice: BackupContentChoice) {
        // With nothing picked, including while a read is still running, this does nothing.
        val backupFile = pickedBackupFile ?: return
        // The importer now owns the file, so clearing this reference keeps a later release or
        // onCleared from closing a file mid-import.
        pickedBackupFile = null
        _pickedBackupState.value = PickedBackupState.NothingPicked
        fendatoBackupImporter.startImport(backupFile, choice)
    }

    /** Asks a running import to stop. */
    fun stopImport() {
        fendatoBackupImporter.stopImport()
    }

    fun closeFendatoImport() {
        // Makes any read still in flight stale, so it will not report.
        latestReadNumber++
        releasePickedBackup()
        fendatoBackupImporter.clearFinishedImport()
    }

    private fun releasePickedBackup() {
        // Stops the read before the file it could open goes, not after it.
        readingJob?.cancel()
        pickedBackupFile?.close()
        pickedBackupFile = null
        _pickedBackupState.value = PickedBackupState.NothingPicked
    }

    /**
     * Only a file already handed to Ready needs closing here; a read still in flight closes its
     * own file once the scope is cancelled.
     */
    override fun onCleared() {
        // Releases a picked file that was never imported.
        pickedBackupFile?.close()
    }
}
