package com.fendato.di

import com.fendato.domain.backup.manual.FendatoBackupImporter
import com.fendato.domain.importer.MarkdownNotesImporter
import com.fendato.domain.selfhost.sync.SelfHostConnectionState
import com.fendato.domain.selfhost.webdav.WebDavSyncClient
import com.fendato.domain.sync.SyncPairingState
import com.fendato.domain.util.task.HeuristicTaskExtractor
import com.fendato.domain.util.task.TaskExtractor
import com.fendato.presentation.calendar.CalendarViewModel
import com.fendato.presentation.people.PeopleViewModel
import com.fendato.presentation.people.PersonViewModel
import com.fendato.presentation.settings.importer.FendatoImportViewModel
import com.fendato.presentation.settings.importer.ImportViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

// Factory functions for the backup, import, calendar, people and sync-related definitions,
// each one pulling its dependencies from the scope.
internal fun Scope.createFendatoBackupImporter(parameters: ParametersHolder): FendatoBackupImporter {
    // The scope argument must use the "AppScope" qualifier, as in the importer, people and person
    // definitions; an unqualified get would look for a different binding.
    return FendatoBackupImporter(
        appDatabase = get(),
        repository = get(),
        mediaStorageHelper = get(),
        reminderRescheduler = get(),
        credentialVault = get(),
        appScope = get(named("AppScope")),
    )
}

internal fun Scope.createMarkdownNotesImporter(parameters: ParametersHolder): MarkdownNotesImporter {
    return MarkdownNotesImporter(
        repository = get(),
        canvasRepository = get(),
        mediaStorageHelper = get(),
        webImageFetcher = get(),
        reminderRescheduler = get(),
        appScope = get(named("AppScope")),
    )
}


internal fun Scope.createFendatoImportViewModel(parameters: ParametersHolder): FendatoImportViewModel {
    return FendatoImportViewModel(backupFileReader = get(), fendatoBackupImporter = get())
}

internal fun Scope.createImportViewModel(parameters: ParametersHolder): ImportViewModel {
    // importFolderReader uses getOrNull, so a missing binding passes null instead of failing resolution;
    // every other dependency here still throws if it is absent.
    return ImportViewModel(
        spaceRepository = get(),
        activeSpaceStore = get(),
        importFileReader = get(),
        importFolderReader = getOrNull(),
        markdownNotesImporter = get(),
    )
}

internal fun Scope.createCalendarViewModel(parameters: ParametersHolder): CalendarViewModel {
    return CalendarViewModel(
        noteRepository = get(),
        reminderScheduler = get(),
        settingsManager = get(),
        spaceRepository = get(),
        peopleRepository = get(),
        reminderRescheduler = get(),
    )
}

internal fun Scope.createPeopleViewModel(parameters: ParametersHolder): PeopleViewModel {
    return PeopleViewModel(
        peopleRepository = get(),
        contactImporter = get(),
        appScope = get(named("AppScope")),
    )
}

internal fun Scope.createPersonViewModel(parameters: ParametersHolder): PersonViewModel {
    // personNoteId comes from the caller's parameters, not the scope, and is matched by type, so
    // resolving this view model without passing it fails.
    return PersonViewModel(
        personNoteId = parameters.get(),
        peopleRepository = get(),
        noteRepository = get(),
        appScope = get(named("AppScope")),
    )
}

internal fun Scope.createTaskExtractor(parameters: ParametersHolder): TaskExtractor {
    // Takes nothing from the scope, and the declared return type is TaskExtractor, so injection
    // points resolve the interface rather than HeuristicTaskExtractor.
    return HeuristicTaskExtractor()
}

internal fun Scope.createSyncPairingState(parameters: ParametersHolder): SyncPairingState {
    return SyncPairingState(settingsManager = get())
}

internal fun Scope.createSelfHostConnectionState(parameters: ParametersHolder): SelfHostConnectionState {
    return SelfHostConnectionState(keyStorage = get())
}

internal fun Scope.createWebDavSyncClient(parameters: ParametersHolder): WebDavSyncClient {
    return WebDavSyncClient(keyStorage = get(), encryptionManager = get())
}
