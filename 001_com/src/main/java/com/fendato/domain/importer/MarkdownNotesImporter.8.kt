package com.fendato.domain.importer

import kotlinx.coroutines.flow.MutableStateFlow

class MarkdownNotesImporter {
    /**
     * Starts Idle; a StateFlow always holds a current value.
     */
    private val _progress = MutableStateFlow<ImportProgress>(ImportProgress.Idle)

    /**
     * Pairs an import file with the note id assigned to it.
     */
    private class PlannedNote(val file: ImportFile, val noteId: String)

    // Records everything an import creates.
    internal class ItemsCreatedByImport {
        val noteIds = mutableListOf<String>()
        val folderIds = mutableListOf<String>()
        val customPropertyIds = mutableListOf<String>()
        val propertyTagIds = mutableListOf<String>()
        val mediaFileNames = mutableListOf<String>()
    }
}
