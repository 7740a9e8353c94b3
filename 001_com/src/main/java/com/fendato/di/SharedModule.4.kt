package com.fendato.di

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.dao.CalendarTaskDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.canvas.CanvasToolSettingsStore
import com.fendato.domain.canvas.CanvasViewPositionStore
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.movie.TmdbMovieTitleSource
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.reminders.ReminderTargetResolver
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.KtorWebImageFetcher
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.media.WebImageFetcher
import com.fendato.domain.util.voice.AudioRecorder
import com.fendato.presentation.daily.DailyEditorViewModel
import com.fendato.presentation.home.note.NoteEditorViewModel
import com.fendato.presentation.search.SearchViewModel
import com.fendato.presentation.share.ShareViewModel
import com.fendato.presentation.shared.canvas.CanvasViewModel
import com.fendato.presentation.space.SpaceViewModel
import com.fendato.presentation.trash.TrashViewModel
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

// Koin factory functions that build the view models and a few single-instance dependencies.
internal fun createShareViewModel(scope: Scope, params: ParametersHolder): ShareViewModel {
    // The AppScope qualifier is needed: without named("AppScope"), Koin looks for an unqualified
    // CoroutineScope definition instead. Any scope.get whose definition is not registered throws
    // when the view model is created, not at startup.
    return ShareViewModel(
        scope.get<NoteRepository>(),
        scope.get<MediaStorageHelper>(),
        scope.get<CoroutineScope>(named("AppScope")),
    )
}

/**
 * The constructor takes arguments by position. The two scope.get calls for different types only
 * compile in the order the constructor declares them.
 */
internal fun createNoteEditorViewModel(scope: Scope, params: ParametersHolder): NoteEditorViewModel {
    return NoteEditorViewModel(
            scope.get<NoteRepository>(),
            scope.get<MediaStorageHelper>(),
            scope.get<WebImageFetcher>(),
            scope.get<ReminderScheduler>(),
            scope.get<AudioRecorder>(),
            scope.get<CoroutineScope>(named("AppScope")),
            scope.get<DeviceTableLayoutStore>(),
            scope.get<MovieTitleSource>(),
            scope.get<PeopleRepository>(),
        )
    }

/**
 * This uses the same nine dependencies, in the same order, as createNoteEditorViewModel, and then
 * the reminder rescheduler. A change to either constructor must be made here separately.
 */
internal fun createDailyEditorViewModel(scope: Scope, params: ParametersHolder): DailyEditorViewModel {
    return DailyEditorViewModel(
            scope.get<NoteRepository>(),
            scope.get<MediaStorageHelper>(),
            scope.get<WebImageFetcher>(),
            scope.get<ReminderScheduler>(),
            scope.get<AudioRecorder>(),
            scope.get<CoroutineScope>(named("AppScope")),
            scope.get<DeviceTableLayoutStore>(),
            scope.get<MovieTitleSource>(),
            scope.get<PeopleRepository>(),
            scope.get<ReminderRescheduler>(),
        )
    }

/**
 * This goes straight to the DAOs, so both CalendarTaskDao and NoteDao must be registered in the
 * graph.
 */
internal fun createReminderTargetResolver(scope: Scope, params: ParametersHolder): ReminderTargetResolver =
    ReminderTargetResolver(scope.get<CalendarTaskDao>(), scope.get<NoteDao>())

internal fun createCanvasViewModel(scope: Scope, params: ParametersHolder): CanvasViewModel {
    return CanvasViewModel(
            scope.get<CanvasRepository>(),
            scope.get<NoteRepository>(),
            scope.get<CanvasViewPositionStore>(),
            scope.get<CanvasToolSettingsStore>(),
            scope.get<SettingsManager>(),
            scope.get<MediaStorageHelper>(),
            scope.get<CoroutineScope>(named("AppScope")),
        )
    }

internal fun createTrashViewModel(scope: Scope, params: ParametersHolder): TrashViewModel {
    return TrashViewModel(
        scope.get<NoteRepository>(),
    )
}

internal fun createSearchViewModel(scope: Scope, params: ParametersHolder): SearchViewModel {
    return SearchViewModel(
        scope.get<NoteRepository>(),
        scope.get<PeopleRepository>(),
        scope.get<ActiveSpaceStore>(),
        scope.get<SettingsManager>(),
    )
}

internal fun createSpaceViewModel(scope: Scope, params: ParametersHolder): SpaceViewModel {
    return SpaceViewModel(
        scope.get<SpaceRepository>(),
        scope.get<ActiveSpaceStore>(),
    )
}

/**
 * Requests for the WebImageFetcher interface get the Ktor implementation, so MediaStorageHelper
 * must be resolvable first.
 */
internal fun createWebImageFetcher(scope: Scope, params: ParametersHolder): WebImageFetcher =
    KtorWebImageFetcher(scope.get<MediaStorageHelper>())

/**
 * This needs nothing from the scope, so it resolves even when no other definitions are registered.
 */
internal fun createMovieTitleSource(scope: Scope, params: ParametersHolder): MovieTitleSource =
    TmdbMovieTitleSource()
