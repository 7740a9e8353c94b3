/*
 * Tests the custom properties screen view model against a real database. A TAGS property and two
 * tags are created in the active space before the view model exists. The test then deletes one tag
 * and then the property, and checks both the property list and the per-property tag map after each
 * step. Work the view model launches runs on appScope, a supervisor scope on the default
 * dispatcher. close cancels and joins appScope before the database closes.
 */
package com.fendato.presentation.properties

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job

class PropertiesViewModelTest {
    private val dir = Files.createTempDirectory("fendato_properties_").toFile()
    /**
     * SupervisorJob keeps one failed launch from cancelling the others; the view model receives
     * this scope for its work.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
    private val spaces = ActiveSpaceStore(SettingsManager(dir.resolve("settings.properties")))
    private val repository = testNoteRepository(db, spaces)

    @AfterTest
    fun close() {
        // Writes still running end before the database closes.
        runBlocking { appScope.coroutineContext.job.cancelAndJoin() }
        db.close()
        dir.deleteRecursively()
    }

    /**
     * Polls every 20 ms and gives up after 10 seconds with a timeout exception, because the view
     * model's state flows update on another dispatcher.
     */
    private suspend fun until(check: () -> Boolean) = withTimeout(10_000) { while (!check()) delay(20) }

    @Test
    fun customPropertiesAndTheirTagsAreListedAndDeleted() = runBlocking {
        val space = spaces.activeSpaceId.value
        // The name is given with surrounding spaces; the assertion below expects it listed trimmed
        // as "Mood".
        val mood = repository.createCustomPropertyInSpace(space, " Mood ", PropertyValueType.TAGS)
        repository.createPropertyTagsInSpace(space, mood.propertyId, listOf("Happy", "Tired"))
        // Built after the data exists, so its first load already sees the property and its tags.
        val viewModel = PropertiesViewModel(repository, appScope)

        // Both conditions are needed because the property list and the tag map are separate flows
        // that can fill at different times.
        until { viewModel.customProperties.value.isNotEmpty() && viewModel.tagsByProperty.value[mood.propertyId]?.size == 2 }
        assertEquals(listOf("Mood"), viewModel.customProperties.value.map { it.name })

        // getValue throws if the property has no entry in the tag map.
        val tired = viewModel.tagsByProperty.value.getValue(mood.propertyId).first { it.name == "Tired" }
        viewModel.deleteTag(tired.tagId)
        until { viewModel.tagsByProperty.value[mood.propertyId]?.map { it.name } == listOf("Happy") }

        // Deleting the property takes its remaining tags with it.
        viewModel.deleteProperty(mood.propertyId)
        // After deletion the property's key is gone from the map altogether, not kept with an
        // empty list.
        until { viewModel.customProperties.value.isEmpty() && viewModel.tagsByProperty.value[mood.propertyId] == null }
    }
}
