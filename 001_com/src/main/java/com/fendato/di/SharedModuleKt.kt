package com.fendato.di

import com.fendato.domain.ai.DisableAiFeaturesUseCase
import com.fendato.domain.ai.NoteIndexer
import com.fendato.domain.ai.ReindexAllNotesUseCase
import com.fendato.domain.ai.chat.ChatSessionRepository
import com.fendato.domain.ai.models.ModelDownloadManager
import com.fendato.domain.canvas.CanvasToolSettingsStore
import com.fendato.domain.canvas.CanvasViewPositionStore
import com.fendato.domain.cover.DeviceCoverPositionStore
import com.fendato.domain.repository.BookmarkCategoryOrderStore
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.presentation.shared.editor.blockViews.property.PropertyTagColorStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Every definition here is a single without createdAtStart, so each instance is built on its first
 * request and then shared.
 */
val sharedModule = module {

    // ── Application scope ──────────────────────────────────────────────────
    // Single app-lifetime CoroutineScope for non-ViewModel background work.
    // SupervisorJob so a child failure doesn't cancel siblings.
    single(named("AppScope")) {
        // Only get(named("AppScope")) resolves this; an unqualified CoroutineScope lookup does not
        // match it.
        CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    // ── PropertyTagColorStore ──────────────────────────────────────────────
    // Cross-platform single backed by NoteRepository, running its work on the
    // app scope.
    single {
        PropertyTagColorStore(
            noteRepository = get(),
            scope = get(named("AppScope")),
        )
    }

    // ── Spaces ──────────────────────────────────────────────────────────────
    // ActiveSpaceStore is process-lived — keep it a single so every consumer
    // sees the same active space.
    single { ActiveSpaceStore(get()) }
    // The fourth argument's type is stated explicitly; the other three are inferred from
    // SpaceRepository's constructor.
    single { SpaceRepository(get(), get(), get(), get<ChatSessionRepository>()) }

    // ── AI subsystem ────────────────────────────────────────────────────────
    // The first dependency is injected lazily and only resolved on first use.
    single { NoteIndexer(inject(), get(), get()) }
    single {
        // engine receives a Lazy, as in NoteIndexer, resolved when first read; the other five are
        // resolved when this single is first created.
        DisableAiFeaturesUseCase(
            engine = inject(),
            settingsManager = get(),
            aiSettingsRepository = get(),
            secureAiKeyStorage = get(),
            localAiEngine = get(),
            modelDownloadScheduler = get(),
        )
    }
    // Takes no dependencies; one instance is shared by all consumers.
    single { ModelDownloadManager() }

    // ── Bookmark category order store ─────────────────────────────────────
    // Backed by SettingsManager + ActiveSpaceStore, like FavoriteNoteOrderStore.
    single { BookmarkCategoryOrderStore(get(), get()) }

    single { CanvasViewPositionStore(get()) }

    // Per-device canvas tool prefs, persisted via SettingsManager.
    single { CanvasToolSettingsStore(get()) }

    // ── Device-local table layout ──────────────────────────────────────────
    // Persisted via SettingsManager.
    single<DeviceTableLayoutStore> { DeviceTableLayoutStore(get()) }

    single { DeviceCoverPositionStore(get()) }

    single { FavoriteNoteOrderStore(get(), get()) }

    single { ReindexAllNotesUseCase(get()) }
}
