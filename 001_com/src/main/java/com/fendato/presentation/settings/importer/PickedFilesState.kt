/*
 * Models the stages of reading user-picked import files; only Ready carries the resulting
 * ImportSummary.
 */
package com.fendato.presentation.settings.importer

import com.fendato.domain.importer.ImportSummary

sealed interface PickedFilesState {
    data object NothingPicked : PickedFilesState
    data object Reading : PickedFilesState
    data class Ready(val summary: ImportSummary) : PickedFilesState
    data object CouldNotRead : PickedFilesState
}
