package com.fendato.di

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.CalendarEventExceptionDao
import com.fendato.data.local.room.dao.CalendarTaskDao
import com.fendato.data.local.room.dao.CanvasDao
import com.fendato.data.local.room.dao.ChatSessionDao
import com.fendato.data.local.room.dao.MediaReferenceDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.SelfHostDeletedApiConfigDao
import com.fendato.data.local.room.dao.UnusedMediaFileDao
import com.fendato.domain.ai.chat.ChatSessionRepository
import com.fendato.domain.ai.chat.ChatSessionRepositoryImpl
import com.fendato.domain.ai.external.AiSettingsRepository
import com.fendato.domain.ai.external.AiSettingsRepositoryImpl
import com.fendato.domain.ai.external.ExternalAiEngine
import com.fendato.domain.ai.external.SecureAiKeyStorage
import com.fendato.domain.ai.tools.NoteToolCallEvents
import com.fendato.domain.ai.NoteIndexer
import com.fendato.domain.ai.tools.NoteToolExecutor
import com.fendato.domain.ai.tools.NoteToolExecutorImpl
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.canvas.CanvasViewPositionStore
import com.fendato.domain.canvas.EmbeddedCanvasCleaner
import com.fendato.domain.database.DatabaseRowCleaner
import com.fendato.domain.database.RepeatingTemplateRowCreator
import com.fendato.domain.media.LocalMediaGarbageCollector
import com.fendato.domain.media.MediaReferenceIndex
import com.fendato.domain.movie.WatchlistCleaner
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.util.media.MediaStorageHelper
import org.koin.core.scope.Scope

// Private factory functions that build the reminder, media, canvas, cleanup,
// and AI-related objects from objects already available in the Koin scope.

internal fun Scope.reminderRescheduler(): ReminderRescheduler =
    ReminderRescheduler(
        get<CalendarTaskDao>(),
        get<CalendarEventExceptionDao>(),
        get<NoteDao>(),
        get<ReminderScheduler>(),
    )

/**
 * Arguments are positional and must follow the constructor's parameter order.
 */
internal fun Scope.mediaReferenceIndex(): MediaReferenceIndex =
    MediaReferenceIndex(
        get<NoteRepository>(),
        get<NoteDao>(),
        get<CanvasDao>(),
        get<MediaReferenceDao>(),
        get<SettingsManager>(),
    )

/**
 * Takes MediaReferenceIndex from the scope instead of calling mediaReferenceIndex(), so it gets
 * whatever instance that definition provides.
 */
internal fun Scope.localMediaGarbageCollector(): LocalMediaGarbageCollector =
    LocalMediaGarbageCollector(
        get<MediaReferenceIndex>(),
        get<MediaStorageHelper>(),
        get<UnusedMediaFileDao>(),
    )

internal fun Scope.embeddedCanvasCleaner(): EmbeddedCanvasCleaner =
    EmbeddedCanvasCleaner(
        get<NoteDao>(),
        get<BlockDao>(),
        get<CanvasRepository>(),
        get<NoteRepository>(),
        get<CanvasViewPositionStore>(),
    )

internal fun Scope.watchlistCleaner(): WatchlistCleaner =
    WatchlistCleaner(
        get<NoteDao>(),
        get<BlockDao>(),
        get<NoteRepository>(),
    )

internal fun Scope.databaseRowCleaner(): DatabaseRowCleaner =
    DatabaseRowCleaner(
        get<NoteDao>(),
        get<BlockDao>(),
        get<NoteRepository>(),
    )

internal fun Scope.repeatingTemplateRowCreator(): RepeatingTemplateRowCreator =
    RepeatingTemplateRowCreator(
        get<NoteDao>(),
        get<BlockDao>(),
        get<NoteRepository>(),
    )

/**
 * The declared return type is the interface, so a definition built from this resolves through
 * get<AiSettingsRepository>(), as externalAiEngine asks, and not through the Impl type.
 */
internal fun Scope.aiSettingsRepository(): AiSettingsRepository =
    AiSettingsRepositoryImpl(
        get<SettingsManager>(),
        get<SecureAiKeyStorage>(),
        get<SelfHostDeletedApiConfigDao>(),
    )

/**
 * Takes no Scope receiver because it needs nothing from the container. Each call returns a new
 * instance, so whether NoteToolExecutor and the event listeners share one depends on how this is
 * registered.
 */
internal fun noteToolCallEvents(): NoteToolCallEvents = NoteToolCallEvents()

internal fun Scope.noteToolExecutor(): NoteToolExecutor =
    NoteToolExecutorImpl(
        get<NoteRepository>(),
        get<NoteIndexer>(),
        get<ActiveSpaceStore>().activeSpaceId,
        get<NoteToolCallEvents>(),
    )

/**
 * Both collaborators are resolved when the engine is built. If either type has no definition in
 * the scope, Koin throws here.
 */
internal fun Scope.externalAiEngine(): ExternalAiEngine =
    ExternalAiEngine(
        get<AiSettingsRepository>(),
        get<NoteToolExecutor>(),
    )

/**
 * Returns the interface type, so callers must ask for ChatSessionRepository.
 */
internal fun Scope.chatSessionRepository(): ChatSessionRepository =
    ChatSessionRepositoryImpl(
        get<ChatSessionDao>(),
        get<ActiveSpaceStore>().activeSpaceId,
    )
