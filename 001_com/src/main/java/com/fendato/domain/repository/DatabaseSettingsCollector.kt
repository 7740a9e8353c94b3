package com.fendato.domain.repository

import com.fendato.domain.model.DatabaseBlock
import kotlinx.coroutines.flow.FlowCollector

/**
     * Forwards each settings block for [databaseId] downstream. When no block is present, asks the
     * repository to create the missing database note and skips the emission if it did so;
     * otherwise the null block is emitted.
     */
internal class DatabaseSettingsCollector<T>(private val downstream: FlowCollector<DatabaseBlock?>, private val repository: NoteRepositoryImpl, private val databaseId: String) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: a non-null value that is not a DatabaseBlock throws ClassCastException
        // here.
        val settings = value as DatabaseBlock?
        if (settings == null) {
            val created = repository.createMissingDatabaseNote(databaseId)
            // When the note was created, this null is dropped instead of being sent downstream.
            if (created) return
        }
        downstream.emit(settings)
    }
}
