package com.fendato.di

import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.canvas.CanvasRepositoryImpl
import com.fendato.domain.people.BirthdayReminderScheduler
import com.fendato.domain.people.BirthdaysCategoryKeeper
import com.fendato.domain.people.ContactImporter
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.people.PeopleRepositoryImpl
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.repository.NoteRepositoryImpl
import com.fendato.domain.sample.SampleNotesSeeder
import com.fendato.domain.template.DefaultTemplateSeeder
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

// Factory functions that build repositories, importers, schedulers and seeders from the Koin scope.

internal fun createNoteRepository(scope: Scope, params: ParametersHolder): NoteRepository =
    NoteRepositoryImpl(
        activeSpaceStore = scope.get(),
        noteDao = scope.get(),
        folderDao = scope.get(),
        blockDao = scope.get(),
        noteIndexer = scope.get(),
        calendarTaskDao = scope.get(),
        calendarEventExceptionDao = scope.get(),
        imageBlockDao = scope.get(),
        documentBlockDao = scope.get(),
        bookmarkBlockDao = scope.get(),
        categoryDao = scope.get(),
        propertyTagDao = scope.get(),
        customPropertyDao = scope.get(),
        selfHostDeletedNoteDao = scope.get(),
        mediaReferenceDao = scope.get(),
        canvasDao = scope.get(),
        movieBlockDao = scope.get(),
    )

/**
 * Takes NoteRepository as well as raw DAOs, so a NoteRepository definition must exist for this to
 * resolve.
 */
internal fun createPeopleRepository(scope: Scope, params: ParametersHolder): PeopleRepository =
    PeopleRepositoryImpl(
        noteDao = scope.get(),
        blockDao = scope.get(),
        noteRepository = scope.get(),
    )

/**
 * The CoroutineScope is looked up under the "AppScope" qualifier. An unqualified get would resolve
 * a different definition, so this name must match the one used where that scope is registered.
 */
internal fun createContactImporter(scope: Scope, params: ParametersHolder): ContactImporter =
    ContactImporter(
        peopleRepository = scope.get(),
        mediaStorageHelper = scope.get(),
        appScope = scope.get<CoroutineScope>(named("AppScope")),
    )

/**
 * Uses the same "AppScope" scope as the contact importer and the birthday reminder scheduler.
 */
internal fun createBirthdaysCategoryKeeper(scope: Scope, params: ParametersHolder): BirthdaysCategoryKeeper =
    BirthdaysCategoryKeeper(
        peopleRepository = scope.get(),
        categoryDao = scope.get(),
        appScope = scope.get<CoroutineScope>(named("AppScope")),
    )

internal fun createBirthdayReminderScheduler(scope: Scope, params: ParametersHolder): BirthdayReminderScheduler =
    BirthdayReminderScheduler(
        peopleRepository = scope.get(),
        settingsManager = scope.get(),
        reminderScheduler = scope.get(),
        appScope = scope.get<CoroutineScope>(named("AppScope")),
    )

internal fun createCanvasRepository(scope: Scope, params: ParametersHolder): CanvasRepository =
    CanvasRepositoryImpl(
        canvasDao = scope.get(),
        noteDao = scope.get(),
    )

/**
 * params is never read here or in the other factories. Every dependency is resolved from the scope
 * by its declared type.
 */
internal fun createDefaultTemplateSeeder(scope: Scope, params: ParametersHolder): DefaultTemplateSeeder =
    DefaultTemplateSeeder(
        noteRepository = scope.get(),
        activeSpaceStore = scope.get(),
        settingsManager = scope.get(),
    )

/**
 * Pulls in CanvasRepository, so the canvas and note DAOs must both resolve before this seeder can
 * be built.
 */
internal fun createSampleNotesSeeder(scope: Scope, params: ParametersHolder): SampleNotesSeeder =
    SampleNotesSeeder(
        noteRepository = scope.get(),
        settingsManager = scope.get(),
        canvasRepository = scope.get(),
        canvasViewPositionStore = scope.get(),
        favoriteNoteOrderStore = scope.get(),
    )
