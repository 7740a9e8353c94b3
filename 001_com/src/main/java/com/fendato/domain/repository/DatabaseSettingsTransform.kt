package com.fendato.domain.repository

import com.fendato.domain.model.DatabaseBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
     * Collects [source] and passes each value through a [DatabaseSettingsCollector] for
     * [databaseId] into the given downstream collector.
     */
internal class DatabaseSettingsTransform(private val source: Flow<Any?>, private val repository: NoteRepositoryImpl, private val databaseId: String) {
    suspend operator fun invoke(downstream: FlowCollector<DatabaseBlock?>) {
        // Each invocation collects source again, so a null can prompt note creation once per
        // collection.
        source.collect(DatabaseSettingsCollector(downstream, repository, databaseId))
    }
}
