/*
 * Runs one contact import at a time on the app scope and publishes its state through progress.
 * Both entry points hand a contact-reading lambda to start, which claims the Importing state
 * before launching, so file decoding runs inside the coroutine. The repository saves the contacts,
 * reporting per-contact progress and storing photos through savePhoto. Finished stays published
 * until takeFinishedResult resets it to Idle.
 */
package com.fendato.domain.people

import com.fendato.domain.importer.TextFileDecoder
import com.fendato.domain.util.media.MediaStorageHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ContactImporter(
    private val peopleRepository: PeopleRepository,
    private val mediaStorageHelper: MediaStorageHelper,
    private val appScope: CoroutineScope
) {

    /**
     * All state changes go through this flow; start and takeFinishedResult use compareAndSet so
     * racing callers cannot both succeed.
     */
    private val _progress = MutableStateFlow<ContactImportProgress>(ContactImportProgress.Idle)
    val progress: StateFlow<ContactImportProgress> = _progress.asStateFlow()

    fun startImport(contacts: List<ContactToImport>): Boolean =
        start { contacts }

    fun startImportFromFiles(fileContents: List<ByteArray>): Boolean =
        start {
            // Contacts from every file are joined into one list; if any file throws while decoding
            // or parsing, the whole import reports couldNotReadFile.
            fileContents.flatMap { bytes ->
                readContactsFromVCardText(TextFileDecoder.decode(bytes))
            }
        }

    fun takeFinishedResult(): ContactImportResult? {
        val finished = _progress.value as? ContactImportProgress.Finished ?: return null
        // Only the caller whose swap succeeds gets the result; if the state changed since it was
        // read, null is returned and the state is left alone.
        return if (_progress.compareAndSet(finished, ContactImportProgress.Idle)) {
            finished.result
        } else {
            null
        }
    }

    private fun start(readContacts: () -> List<ContactToImport>): Boolean {
        val current = _progress.value
        if (current is ContactImportProgress.Importing) return false
        // Importing(0, 0) claims the slot atomically, and a concurrent start that changed the
        // state first makes this call return false.
        if (!_progress.compareAndSet(current, ContactImportProgress.Importing(handledCount = 0, totalCount = 0))) {
            return false
        }

        appScope.launch {
            val contacts = try {
                readContacts()
            } catch (cancellation: CancellationException) {
                // Cancellation is rethrown so the coroutine stops instead of being reported as a
                // failed import.
                throw cancellation
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            val result = if (contacts == null) {
                ContactImportResult(
                    importedPersonNoteIds = emptyList(),
                    copiesSkipped = 0,
                    failures = 0,
                    couldNotReadFile = true
                )
            } else {
                try {
                    addContacts(contacts)
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A repository error marks every contact as failed: for 12 contacts, failures
                    // = 12 with no imported ids.
                    ContactImportResult(
                        importedPersonNoteIds = emptyList(),
                        copiesSkipped = 0,
                        failures = contacts.size,
                        couldNotReadFile = false
                    )
                }
            }
            _progress.value = ContactImportProgress.Finished(result)
        }
        return true
    }

    private suspend fun addContacts(
        contacts: List<ContactToImport>
    ): ContactImportResult =
        peopleRepository.createPeopleFromContacts(
            contacts,
            ::savePhoto,
            { handledCount ->
                _progress.value = ContactImportProgress.Importing(handledCount, contacts.size)
            }
        )

    private suspend fun savePhoto(photoBytes: ByteArray): String? {
        val (extension, mimeType) = contactPhotoExtensionAndMimeType(photoBytes)
        return mediaStorageHelper
            .saveBytesToInternalStorage(photoBytes, extension, mimeType)
            ?.localFileName
    }
}
