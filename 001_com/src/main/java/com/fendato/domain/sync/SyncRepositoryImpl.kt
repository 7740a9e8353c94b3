/*
 * Turns this device's store into sealed change envelopes for LAN sync and applies a peer's
 * envelopes back. collectLocalChanges reads each kind of entity newer than a given time and
 * encrypts its metadata, content and canvas with the sync key, bound to the entity id.
 * applyRemoteChanges holds SyncCoordinator.mutex for the whole batch and joins earlier failures
 * with the incoming envelopes. It passes each one to AppliedRemoteChange and deletes or upserts
 * its row in the unapplied store by the outcome. applyRemoteCanvasIfPresent opens a canvas payload
 * with the same id binding and merges it into its note.
 */
package com.fendato.domain.sync

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.UnappliedSyncChangeEntity
import com.fendato.domain.ai.external.AiSettingsRepository
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.BookmarkCategoryOrderStore
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.selfhost.sync.ApiConfigSyncEntry
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.util.sync.SyncCoordinator
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

/** The app version a failed change is recorded against, so it is tried again after an update. */
private val APP_VERSION: String = SyncRepositoryImpl::class.java.`package`?.implementationVersion ?: "dev"

/** A change that could not be read is tried again this often on the same app version. */
private const val MAX_ATTEMPTS_ON_ONE_VERSION = 5

/**
 * LAN sync over this device's store: collects local changes as sealed [SyncEnvelope]s and applies
 * a peer's with [AppliedRemoteChange], under the sync lock. Changes that fail are kept in
 * `unapplied_sync_changes` and applied again with the next incoming batch.
 */
class SyncRepositoryImpl(
    val repository: NoteRepository,
    val spaceRepository: SpaceRepository,
    val encryptionManager: SyncEncryptionManager,
    private val settingsManager: SettingsManager,
    private val database: AppDatabase,
    private val canvasRepository: CanvasRepository,
    val aiSettingsRepository: AiSettingsRepository,
    val bookmarkCategoryOrderStore: BookmarkCategoryOrderStore,
    val favoriteNoteOrderStore: FavoriteNoteOrderStore,
    val credentialVault: CredentialVault,
) : SyncRepository {
    /**
     * ignoreUnknownKeys lets a payload with fields this build lacks still decode, and
     * encodeDefaults writes properties that hold their default values instead of dropping them.
     */
    val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    val chatSessionDao = database.chatSessionDao()
    val selfHostDeletedApiConfigDao = database.selfHostDeletedApiConfigDao()
    /**
     * Rows are addressed by entity type name plus entity id, so each entity has at most one change
     * waiting here.
     */
    private val unappliedDao = database.unappliedSyncChangeDao()

    override suspend fun collectLocalChanges(since: Long): List<SyncEnvelope> {
        val syncKey = settingsManager.syncEncryptionKey
        val changes = mutableListOf<SyncEnvelope>()
        // The associated data is the entity id, so a payload only decrypts under the envelope it
        // was sealed for. A null content or canvas becomes an empty string, which the receiving
        // side treats as absent.
        fun add(type: SyncType, id: String, updatedAt: Long, metadata: String, content: String? = null, isDeleted: Boolean = false, canvas: String? = null) {
            val aad = id.encodeToByteArray()
            changes += SyncEnvelope(
                entityId = id,
                entityType = type,
                updatedAt = updatedAt,
                isDeleted = isDeleted,
                metadataJson = encryptionManager.encryptPayload(metadata, syncKey, aad),
                contentJson = content?.let { encryptionManager.encryptPayload(it, syncKey, aad) }.orEmpty(),
                canvasJson = canvas?.let { encryptionManager.encryptPayload(it, syncKey, aad) }.orEmpty(),
            )
        }
        // Spaces and folders first, so the notes that name them land in rows that exist.
        database.spaceDao().getAllSpacesOnce().filter { it.updatedAt > since }
            .forEach { add(SyncType.SPACE, it.spaceId, it.updatedAt, json.encodeToString(it), isDeleted = it.isDeleted) }
        database.folderDao().getFoldersModifiedSince(since)
            .forEach { add(SyncType.FOLDER, it.folderId, it.updatedAt, json.encodeToString(it)) }
        database.categoryDao().getCategoriesModifiedSince(since)
            .forEach { add(SyncType.CATEGORY, it.categoryId, it.updatedAt, json.encodeToString(it)) }
        database.customPropertyDao().getPropertiesModifiedSince(since)
            .forEach { add(SyncType.CUSTOM_PROPERTY, it.propertyId, it.updatedAt, json.encodeToString(it)) }
        database.propertyTagDao().getTagsModifiedSince(since)
            .forEach { add(SyncType.PROPERTY_TAG, it.tagId, it.updatedAt, json.encodeToString(it)) }
        // The id joins block id and occurrence date with a colon, for example block b1 gives "b1:"
        // followed by its date, so each occurrence travels and is sealed on its own.
        database.calendarEventExceptionDao().getExceptionsModifiedSince(since)
            .forEach { add(SyncType.EVENT_EXCEPTION, "${it.blockId}:${it.occurrenceDate}", it.updatedAt, json.encodeToString(it)) }
        // A daily note's entity id is its date string, not its note id. A note with no stored
        // content still sends its metadata with an empty block list.
        for (note in database.noteDao().getAllNotesForBackup().filter { it.updatedAt > since }) {
            if (note.isDaily && note.dateString != null) {
                val content = repository.getDailyNoteInSpace(note.spaceId, note.dateString) ?: NoteContent(blocks = emptyList())
                add(SyncType.DAILY_NOTE, note.dateString, note.updatedAt, json.encodeToString(note), json.encodeToString(content))
            } else {
                val content = repository.getNoteContent(note.noteId) ?: NoteContent(blocks = emptyList())
                // Only canvas notes carry a third payload; for every other kind canvas stays null
                // and canvasJson ends up empty.
                val canvas = if (note.kind == NoteKind.CANVAS) {
                    json.encodeToString(canvasRepository.loadCanvasIncludingDeleted(note.noteId))
                } else {
                    null
                }
                // A trashed note is sent with isDeleted set; notes removed outright go as
                // tombstones below.
                add(SyncType.NOTE, note.noteId, note.updatedAt, json.encodeToString(note), json.encodeToString(content), note.trashedAt != null, canvas)
            }
        }
        // A tombstone's time is its deletedAt, and its payload keeps isDaily and dateString so the
        // peer can find a daily note by date.
        database.selfHostDeletedNoteDao().getAllTombstones().filter { it.deletedAt > since }.forEach {
            val payload = NoteTombstonePayload(it.noteId, it.spaceId, it.isDaily, it.dateString, it.deletedAt)
            add(SyncType.NOTE_TOMBSTONE, it.noteId, it.deletedAt, json.encodeToString(payload), isDeleted = true)
        }
        chatSessionDao.getAllSessionsIncludingDeleted().filter { it.updatedAt > since }
            .forEach { add(SyncType.CHAT_SESSION, it.id, it.updatedAt, json.encodeToString(it), isDeleted = it.isDeleted) }
        for (provider in ExternalAiProvider.entries) {
            val config = aiSettingsRepository.getProviderConfig(provider)
            val tombstone = selfHostDeletedApiConfigDao.getTombstoneByProvider(provider.name)
            // The config wins when it is newer than since and not older than its tombstone, so a
            // tie goes to the config. With config at 200, tombstone at 150 and since at 100 the
            // config is sent; with config at 100, tombstone at 150 and since at 120 the deletion
            // is sent.
            val entry = when {
                config != null && config.updatedAt > since && config.updatedAt >= (tombstone?.deletedAt ?: 0L) ->
                    ApiConfigSyncEntry(provider.name, config.apiKey, config.model, config.baseUrl, config.updatedAt)
                tombstone != null && tombstone.deletedAt > since ->
                    ApiConfigSyncEntry(provider.name, "", "", null, tombstone.deletedAt, isDeleted = true)
                else -> null
            } ?: continue
            // The provider name is the entity id, so each provider has one envelope at most.
            add(SyncType.EXTERNAL_API_CONFIG, provider.name, entry.updatedAt, json.encodeToString(entry), isDeleted = entry.isDeleted)
        }
        // The orders and credential keys carry their own merge rules, so they always go along.
        val now = System.currentTimeMillis()
        // Both orders use a fixed id and the current time, so every collection sends them whatever
        // since is.
        add(SyncType.BOOKMARK_CATEGORY_ORDER, SyncType.BOOKMARK_CATEGORY_ORDER.name, now, json.encodeToString(bookmarkCategoryOrderStore.getAllOrders()))
        add(SyncType.FAVORITE_NOTE_ORDER, SyncType.FAVORITE_NOTE_ORDER.name, now, json.encodeToString(favoriteNoteOrderStore.getAllOrders()))
        // Credential keys are stamped with their creation time and are not filtered by since.
        credentialVault.allReadableKeys().forEach { add(SyncType.CREDENTIAL_KEY, it.id, it.createdAt, json.encodeToString(it)) }
        return changes
    }

    /**
     * Counts every stored row, including those held back until an app update.
     */
    override suspend fun countChangesWaitingToRetry(): Int = unappliedDao.getAll().size

    override suspend fun applyRemoteChanges(changes: List<SyncEnvelope>): Boolean = SyncCoordinator.mutex.withLock {
        val syncKey = settingsManager.syncEncryptionKey
        // Rows waiting for an update are skipped while the version is unchanged; after an update
        // their count restarts at 0. A row whose type and id also arrive in this batch is dropped,
        // so only the new envelope runs. For example, NOTE n1 with 3 failures on this version is
        // retried at 3 unless the batch carries NOTE n1.
        val waiting = unappliedDao.getAll()
            .filter { !it.waitsForAppUpdate || it.failedOnAppVersion != APP_VERSION }
            .map { ChangeWaitingToRetry(json.decodeFromString(SyncEnvelope.serializer(), it.envelopeJson), if (it.failedOnAppVersion == APP_VERSION) it.failedAttempts else 0) }
            .filter { old -> changes.none { it.entityType == old.envelope.entityType && it.entityId == old.envelope.entityId } }
        var allApplied = true
        // Stored failures run before the incoming changes, and incoming ones start with no failed
        // attempts.
        for (change in waiting + changes.map { ChangeWaitingToRetry(it, 0) }) {
            val envelope = change.envelope
            val outcome = AppliedRemoteChange(this, envelope, syncKey, Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef()).applyChange()
            if (outcome == RemoteChangeOutcome.APPLIED) {
                unappliedDao.delete(envelope.entityType.name, envelope.entityId)
                continue
            }
            // A first failure records 1; the fifth on one version reaches
            // MAX_ATTEMPTS_ON_ONE_VERSION and the row then waits for an update, while
            // CANNOT_BE_READ waits at once.
            val attempts = change.failedAttemptsOnThisAppVersion + 1
            unappliedDao.upsert(
                UnappliedSyncChangeEntity(
                    entityType = envelope.entityType.name,
                    entityId = envelope.entityId,
                    envelopeJson = json.encodeToString(SyncEnvelope.serializer(), envelope),
                    failedOnAppVersion = APP_VERSION,
                    failedAt = System.currentTimeMillis(),
                    waitsForAppUpdate = outcome == RemoteChangeOutcome.CANNOT_BE_READ || attempts >= MAX_ATTEMPTS_ON_ONE_VERSION,
                    failedAttempts = attempts,
                )
            )
            // A change that cannot be read waits for an update; asking the peer to resend it
            // would not help.
            if (outcome == RemoteChangeOutcome.TRY_AGAIN) allApplied = false
        }
        // False only when some change answered TRY_AGAIN; an empty batch with nothing stored
        // returns true.
        allApplied
    }

    /**
     * The note's search index is rebuilt from its merged text by [NoteRepository.indexNote] just
     * before this, with the same embedder both devices use, so the peer's embeddings add nothing.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun adoptRemoteEmbeddingsIfNeeded(
        noteId: String,
        spaceId: String,
        localUpdatedAt: Long?,
        remoteUpdatedAt: Long,
        payloadEmbeddedBlocksJson: String,
        syncKey: String,
    ) = Unit

    /** Merges the canvas an envelope carries into its note; returns the canvas's image files. */
    suspend fun applyRemoteCanvasIfPresent(envelope: SyncEnvelope, syncKey: String): Set<String>? {
        // Null here means the envelope carries no canvas, which differs from a canvas whose image
        // set is empty.
        if (envelope.canvasJson.isEmpty()) return null
        // The id must match the associated data collectLocalChanges used, or decryption fails and
        // the exception leaves this method.
        val canvasText = encryptionManager.decryptPayload(envelope.canvasJson, syncKey, envelope.entityId.encodeToByteArray())
        val canvas = json.decodeFromString(CanvasContent.serializer(), canvasText)
        canvasRepository.applyRemoteCanvasWhileSyncLockHeld(envelope.entityId, canvas)
        // Nodes without an image are skipped and repeated paths collapse into one entry.
        return canvas.nodes.mapNotNull { it.imagePath }.toSet()
    }
}
