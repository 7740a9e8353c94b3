/*
 * Applies one encrypted remote sync envelope to local storage and reports whether it was applied,
 * could not be read, or should be retried. applyChange first decrypts the metadata payload and,
 * when present, the content payload, then dispatches on the envelope's entity type to a branch
 * that decodes the JSON and merges or writes it through the repositories, DAOs and stores held by
 * SyncRepositoryImpl. Note branches also hand results back to the caller through the three shared
 * Ref holders, which the caller reads after applyChange returns. Exceptions are sorted into
 * outcomes at the end, and only cancellation escapes.
 */
package com.fendato.domain.sync

import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.ChatSessionEntity
import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.PropertyTagEntity
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.ai.chat.ChatSessionMerge
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.domain.ai.external.ExternalAiProviderConfig
import com.fendato.domain.model.BookmarkCategoryOrderBySpace
import com.fendato.domain.model.CredentialKey
import com.fendato.domain.model.FavoriteNoteOrderBySpace
import com.fendato.domain.model.NoteContent
import com.fendato.domain.selfhost.sync.ApiConfigSyncEntry
import com.fendato.domain.util.sync.ChatSyncEventBus
import com.fendato.domain.util.sync.SyncEventBus
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.serialization.SerializationException

/**
 * One remote change that's being written here. Each [SyncType] branch decrypts, decodes and
 * merges the incoming entity into the local store.
 *
 * Unreadable payloads yield [RemoteChangeOutcome.CANNOT_BE_READ], other failures
 * [RemoteChangeOutcome.TRY_AGAIN]; both are returned by [applyChange].
 */
internal class AppliedRemoteChange(
    private val syncRepository: SyncRepositoryImpl,
    private val envelope: SyncEnvelope,
    private val syncKey: String,
    private val pendingMediaContent: Ref.ObjectRef<NoteContent?>,
    private val pendingCoverImagePath: Ref.ObjectRef<String?>,
    private val pendingCanvasImageFileNames: Ref.ObjectRef<Set<String>?>,
) {
    /**
     * Returns APPLIED, CANNOT_BE_READ for decode failures, or TRY_AGAIN for any other exception.
     * Only cancellation is rethrown to the caller.
     */
    suspend fun applyChange(): RemoteChangeOutcome {
        // The whole body is one try expression, so each branch that finishes without throwing
        // falls through to APPLIED, and any exception thrown by decryption, decoding or a
        // repository call is turned into an outcome by the catch clauses below.
        return try {
            // Both payloads are decrypted with the same sync key and the entity id's UTF-8 bytes.
            // Metadata is always decrypted, so a failure here stops every entity type before its
            // branch runs.
            val metaJson = syncRepository.encryptionManager.decryptPayload(envelope.metadataJson, syncKey, envelope.entityId.encodeToByteArray())
            // An empty content string skips decryption and gives null. Only the two note branches
            // read contentJson, and both treat null the same as an empty string.
            val contentJson = if (envelope.contentJson.isNotEmpty()) {
                syncRepository.encryptionManager.decryptPayload(envelope.contentJson, syncKey, envelope.entityId.encodeToByteArray())
            } else {
                null
            }

            // Each branch decodes metaJson into its own entity type. A payload that does not match
            // that type throws SerializationException and ends as CANNOT_BE_READ.
            when (envelope.entityType) {
                SyncType.NOTE -> {
                    val remoteMeta = syncRepository.json.decodeFromString<NoteMetadataEntity>(metaJson)
                    // Missing content becomes a note with no blocks rather than null, so the
                    // insert and merge paths below always get a NoteContent.
                    val remoteContent = if (!contentJson.isNullOrEmpty()) {
                        syncRepository.json.decodeFromString<NoteContent>(contentJson)
                    } else {
                        NoteContent(blocks = emptyList())
                    }
                    // Make sure the incoming note's space exists locally.
                    syncRepository.spaceRepository.ensureSpaceExists(remoteMeta.spaceId)
                    // The local row is looked up by entity id alone, not by space. A null result
                    // takes the insert path, and anything else takes the merge path.
                    val localMeta = syncRepository.repository.getNoteById(envelope.entityId)
                    if (localMeta == null) {
                        val tombstone =
                            syncRepository.repository.getNoteTombstoneInSpace(remoteMeta.spaceId, envelope.entityId)
                        // The tombstone wins ties. For example, with deletedAt = 500, an envelope
                        // at updatedAt 500 is dropped, while one at 501 is inserted.
                        val tombstoneBlocksResurrection =
                            tombstone != null && tombstone.deletedAt >= envelope.updatedAt
                        // Both skip cases leave the pending Refs untouched, and the branch still
                        // goes on to the canvas step and returns APPLIED.
                        if (envelope.isDeleted || tombstoneBlocksResurrection) {
                            // never resurrect a note we already deleted
                        } else {
                            // selfHostSyncedAt and cloudSyncedAt are reset to 0 instead of being taken from the
                            // sender's row.
                            val newMeta = remoteMeta.copy(selfHostSyncedAt = 0L, cloudSyncedAt = 0L)
                            // The space id is passed explicitly here, while the merge path below
                            // calls saveNote with only the metadata. Both note save calls in this
                            // method pass runCleanup = false.
                            syncRepository.repository.saveNoteInSpace(
                                remoteMeta.spaceId,
                                newMeta,
                                remoteContent,
                                runCleanup = false,
                            )
                            // Indexing uses newMeta, so it sees the zeroed sync timestamps rather
                            // than the sender's values.
                            syncRepository.repository.indexNote(newMeta, remoteContent)
                            // localUpdatedAt is null because no local copy existed. The merge path
                            // passes the local row's updatedAt instead.
                            syncRepository.adoptRemoteEmbeddingsIfNeeded(
                                noteId = remoteMeta.noteId,
                                spaceId = remoteMeta.spaceId,
                                localUpdatedAt = null,
                                remoteUpdatedAt = envelope.updatedAt,
                                payloadEmbeddedBlocksJson = envelope.embeddedBlocksJson,
                                syncKey = syncKey
                            )
                            // The event is emitted only after the save, indexing and embedding
                            // calls have all returned. An exception in any of them skips it and
                            // yields TRY_AGAIN.
                            SyncEventBus.emitSyncCompleted(envelope.entityId, remoteMeta.spaceId)
                            // The inserted content and cover path are handed to the caller through
                            // the Refs only when a note was actually written on this path.
                            pendingMediaContent.element = remoteContent
                            pendingCoverImagePath.element = remoteMeta.coverImagePath
                        }
                    } else {
                        val localContent = syncRepository.repository.getNoteContent(envelope.entityId)
                        // The merge result carries the merged metadata and content plus a
                        // hasChanges flag. The Refs below are filled from it whether or not
                        // anything is saved.
                        val merged = IncomingNoteMerge.merge(
                            localMeta = localMeta,
                            localContent = localContent,
                            remoteMeta = remoteMeta,
                            remoteContent = remoteContent,
                            remoteUpdatedAt = envelope.updatedAt,
                        )
                        pendingMediaContent.element = merged.content
                        pendingCoverImagePath.element = merged.metadata.coverImagePath
                        // When the merge finds no changes, nothing is saved, indexed or emitted,
                        // but the Refs above still hold the merged content and cover.
                        if (merged.hasChanges) {
                            // The move runs only when the merged space differs from the space the
                            // local row is in now. Both calls use the same note id.
                            if (merged.metadata.spaceId != localMeta.spaceId) {
                                // Move the note to the merged space before saving it.
                                syncRepository.repository.applyRemoteSpaceChangeWhileSyncLockHeld(
                                    noteId = localMeta.noteId,
                                    targetSpaceId = merged.metadata.spaceId
                                )
                            }
                            // Saving happens after any space move, so the save works on the row as
                            // it is after the move.
                            syncRepository.repository.saveNote(merged.metadata, merged.content, runCleanup = false)
                            // The row's spaceId is re-read after the save so indexing and
                            // embeddings use the stored value.
                            val saved = syncRepository.repository.getNoteById(merged.metadata.noteId)
                            // If the re-read returns null, the merged metadata's spaceId is used
                            // instead.
                            val effectiveSpaceId = saved?.spaceId ?: merged.metadata.spaceId
                            // Only spaceId is replaced. Every other field indexed and passed to
                            // embedding adoption comes from the merge result.
                            val indexMetadata = merged.metadata.copy(spaceId = effectiveSpaceId)
                            syncRepository.repository.indexNote(indexMetadata, merged.content)
                            syncRepository.adoptRemoteEmbeddingsIfNeeded(
                                noteId = indexMetadata.noteId,
                                spaceId = indexMetadata.spaceId,
                                localUpdatedAt = localMeta.updatedAt,
                                remoteUpdatedAt = envelope.updatedAt,
                                payloadEmbeddedBlocksJson = envelope.embeddedBlocksJson,
                                syncKey = syncKey
                            )
                            SyncEventBus.emitSyncCompleted(envelope.entityId, indexMetadata.spaceId)
                        }
                    }

                    // The canvas step runs for every NOTE envelope, including deleted, blocked and
                    // unchanged ones, and its result always overwrites the canvas Ref.
                    val canvasImageFileNames = syncRepository.applyRemoteCanvasIfPresent(envelope, syncKey)
                    pendingCanvasImageFileNames.element = canvasImageFileNames
                }

                // Daily notes are keyed by date string instead of note id. They use a simpler
                // merge than regular notes: content merge plus two metadata fields.
                SyncType.DAILY_NOTE -> {
                    val incomingMetaRaw = syncRepository.json.decodeFromString<NoteMetadataEntity>(metaJson)
                    // The sender's spaceId is discarded. Every daily note is looked up, created
                    // and tombstone-checked under the fixed space id "account".
                    val incomingMeta = incomingMetaRaw.copy(spaceId = "account")
                    val remoteContent = if (!contentJson.isNullOrEmpty()) {
                        syncRepository.json.decodeFromString<NoteContent>(contentJson)
                    } else {
                        NoteContent(blocks = emptyList())
                    }
                    // The envelope's entity id is used as the date string for lookup, tombstone
                    // check, save, indexing and the completion event.
                    val dateString = envelope.entityId
                    syncRepository.spaceRepository.ensureSpaceExists(incomingMeta.spaceId)
                    // The lookup is by space and date, so a daily note from another device for the
                    // same date merges into the local row for that date.
                    val localMeta = syncRepository.repository.getDailyNoteMetadataInSpace(incomingMeta.spaceId, dateString)
                    if (localMeta == null) {
                        val tombstone =
                            syncRepository.repository.getNoteTombstoneInSpace(incomingMeta.spaceId, dateString)
                        val tombstoneBlocksResurrection =
                            tombstone != null && tombstone.deletedAt >= envelope.updatedAt
                        // With no local row, a deleted envelope or the tombstone stops the
                        // insert here.
                        if (envelope.isDeleted || tombstoneBlocksResurrection) {
                            // never resurrect a daily note we already deleted
                        } else {
                            // On insert, the envelope's updatedAt is stored as the note's
                            // timestamp, and the incoming metadata is stored with its space id
                            // replaced.
                            syncRepository.repository.saveDailyNote(
                                date = dateString,
                                content = remoteContent,
                                updatedAt = envelope.updatedAt,
                                metadata = incomingMeta,
                            )
                            // The row is re-read after saving so indexing and embeddings use the
                            // stored metadata. If the read returns null, the incoming metadata is
                            // used instead.
                            val savedMetadata = syncRepository.repository.getDailyNoteMetadataInSpace(incomingMeta.spaceId, dateString) ?: incomingMeta
                            syncRepository.repository.indexDailyNote(dateString, remoteContent, savedMetadata)
                            syncRepository.adoptRemoteEmbeddingsIfNeeded(
                                noteId = savedMetadata.noteId,
                                spaceId = savedMetadata.spaceId,
                                localUpdatedAt = null,
                                remoteUpdatedAt = envelope.updatedAt,
                                payloadEmbeddedBlocksJson = envelope.embeddedBlocksJson,
                                syncKey = syncKey
                            )
                            SyncEventBus.emitSyncCompleted(dateString, savedMetadata.spaceId)
                            pendingMediaContent.element = remoteContent
                        }
                    } else {
                        // Merge the content and the syncable metadata fields, keeping the
                        // local row's other fields.
                        val localContent =
                            syncRepository.repository.getDailyNoteInSpace(incomingMeta.spaceId, dateString)
                        // The content merge is given both timestamps so it can decide between the
                        // local and remote blocks. A result equal to the local content counts as
                        // no content change.
                        val mergedContent = NoteMergeHelper.mergeNoteContent(
                            localContent = localContent,
                            localUpdatedAt = localMeta.updatedAt,
                            remoteContent = remoteContent,
                            remoteUpdatedAt = envelope.updatedAt
                        )
                        pendingMediaContent.element = mergedContent
                        // The change check compares merged content against local content with
                        // equals, so a merge that returns the local content unchanged does not
                        // force a save.
                        val contentChanged = mergedContent != localContent

                        // Favorite is OR-ed, the cover is last-write-wins.
                        val mergedFavorite = localMeta.isFavorite || incomingMeta.isFavorite
                        // The cover is taken from the remote side only when its timestamp is
                        // strictly newer. For example, remote 200 against local 100 takes the
                        // incoming cover, and equal timestamps keep the local cover.
                        val mergedCoverImagePath = if (envelope.updatedAt > localMeta.updatedAt) {
                            incomingMeta.coverImagePath
                        } else {
                            localMeta.coverImagePath
                        }
                        // This compares local against incoming, not against the merged values. A
                        // difference in either field triggers a save even when both merged fields
                        // equal the local ones, such as local favorite true against incoming
                        // false.
                        val metaChanged =
                            localMeta.isFavorite != incomingMeta.isFavorite ||
                                localMeta.coverImagePath != incomingMeta.coverImagePath

                        if (contentChanged || metaChanged) {
                            // updated_at never goes past the later of the two clocks.
                            val resolvedUpdatedAt = maxOf(localMeta.updatedAt, envelope.updatedAt)
                            // The merged row copies the local row, so noteId, spaceId and every
                            // other field stay local. Only favorite and cover come from the merge.
                            val mergedMeta = localMeta.copy(
                                isFavorite = mergedFavorite,
                                coverImagePath = mergedCoverImagePath,
                            )
                            // The resolved timestamp is passed separately from the metadata. For
                            // example, local 300 with remote 250 saves 300.
                            syncRepository.repository.saveDailyNote(
                                date = dateString,
                                content = mergedContent,
                                updatedAt = resolvedUpdatedAt,
                                metadata = mergedMeta,
                            )
                            syncRepository.repository.indexDailyNote(dateString, mergedContent, mergedMeta)
                            syncRepository.adoptRemoteEmbeddingsIfNeeded(
                                noteId = mergedMeta.noteId,
                                spaceId = mergedMeta.spaceId,
                                localUpdatedAt = localMeta.updatedAt,
                                remoteUpdatedAt = envelope.updatedAt,
                                payloadEmbeddedBlocksJson = envelope.embeddedBlocksJson,
                                syncKey = syncKey
                            )
                            SyncEventBus.emitSyncCompleted(dateString, mergedMeta.spaceId)
                        }
                    }
                }

                // Spaces are handed whole to applyRemoteSpace. This method does no timestamp or
                // tombstone check for them.
                SyncType.SPACE -> {
                    val remoteSpace = syncRepository.json.decodeFromString<SpaceEntity>(metaJson)
                    syncRepository.spaceRepository.applyRemoteSpace(remoteSpace)
                }

                // For folders, categories, property tags and custom properties, the owning space
                // is ensured before the entity is applied, and any conflict handling is left to
                // the apply call.
                SyncType.FOLDER -> {
                    val incomingFolder = syncRepository.json.decodeFromString<FolderEntity>(metaJson)
                    syncRepository.spaceRepository.ensureSpaceExists(incomingFolder.spaceId)
                    syncRepository.repository.applyRemoteFolder(incomingFolder)
                }

                SyncType.CATEGORY -> {
                    val incomingCategory = syncRepository.json.decodeFromString<CategoryEntity>(metaJson)
                    syncRepository.spaceRepository.ensureSpaceExists(incomingCategory.spaceId)
                    syncRepository.repository.applyRemoteCategory(incomingCategory)
                }

                SyncType.PROPERTY_TAG -> {
                    val incomingTag = syncRepository.json.decodeFromString<PropertyTagEntity>(metaJson)
                    syncRepository.spaceRepository.ensureSpaceExists(incomingTag.spaceId)
                    syncRepository.repository.applyRemotePropertyTag(incomingTag)
                }

                SyncType.CUSTOM_PROPERTY -> {
                    val incomingProperty = syncRepository.json.decodeFromString<CustomPropertyEntity>(metaJson)
                    syncRepository.spaceRepository.ensureSpaceExists(incomingProperty.spaceId)
                    syncRepository.repository.applyRemoteCustomProperty(incomingProperty)
                }

                // Event exceptions go straight to the repository, with no space check first.
                SyncType.EVENT_EXCEPTION -> {
                    val incomingException = syncRepository.json.decodeFromString<CalendarEventExceptionEntity>(metaJson)
                    syncRepository.repository.applyRemoteEventException(incomingException)
                }

                // The tombstone payload has its own space, note id, daily flag, date and deletion
                // time, so it does not rely on the envelope's entity id.
                SyncType.NOTE_TOMBSTONE -> {
                    val tombstone = syncRepository.json.decodeFromString<NoteTombstonePayload>(metaJson)
                    syncRepository.repository.applyRemoteNoteTombstone(
                        spaceId = tombstone.spaceId,
                        noteId = tombstone.noteId,
                        isDaily = tombstone.isDaily,
                        dateString = tombstone.dateString,
                        deletedAt = tombstone.deletedAt,
                    )
                    // For a daily tombstone, the event key is the date string when present, else
                    // the note id. Regular notes always use the note id.
                    SyncEventBus.emitSyncCompleted(
                        if (tombstone.isDaily) tombstone.dateString ?: tombstone.noteId else tombstone.noteId,
                        tombstone.spaceId
                    )
                }

                SyncType.CHAT_SESSION -> {
                    val incomingSession = syncRepository.json.decodeFromString<ChatSessionEntity>(metaJson)
                    val chatDao = syncRepository.chatSessionDao
                    val localSession = chatDao.getSession(incomingSession.id)
                    // A missing local session counts as timestamp 0, so any envelope with a
                    // positive updatedAt is applied on the else path.
                    val localUpdatedAt = localSession?.updatedAt ?: 0L

                    // A field-level merge runs only when both sides are live. Every case involving
                    // a deletion falls to plain last-write-wins on the envelope timestamp.
                    if (localSession != null && !localSession.isDeleted && !envelope.isDeleted) {
                        val merged = ChatSessionMerge.merge(localSession, incomingSession)
                        // The merged session is written and announced only when it differs from
                        // the local one by equals.
                        if (merged != localSession) {
                            chatDao.upsertSession(merged)
                            ChatSyncEventBus.emitSessionChanged(incomingSession.id)
                        }
                    } else if (envelope.updatedAt > localUpdatedAt) {
                        // A remote deletion soft-deletes by id and stamps the envelope time. It
                        // does not upsert the incoming row.
                        if (envelope.isDeleted) {
                            chatDao.softDeleteSession(incomingSession.id, envelope.updatedAt)
                            ChatSyncEventBus.emitSessionChanged(incomingSession.id)
                        } else {
                            // A newer live session is written whole, after its space is ensured.
                            // This also replaces a locally deleted session.
                            syncRepository.spaceRepository.ensureSpaceExists(incomingSession.spaceId)
                            chatDao.upsertSession(incomingSession)
                            ChatSyncEventBus.emitSessionChanged(incomingSession.id)
                        }
                    }
                }

                SyncType.EXTERNAL_API_CONFIG -> {
                    val incoming = syncRepository.json.decodeFromString<ApiConfigSyncEntry>(metaJson)
                    // The provider is matched by exact enum constant name. An unknown name skips
                    // the entry, and it still returns APPLIED.
                    val provider = ExternalAiProvider.entries.find { it.name == incoming.provider }
                    if (provider != null) {
                        val localConfig = syncRepository.aiSettingsRepository.getProviderConfig(provider)
                        val tombstone = syncRepository.selfHostDeletedApiConfigDao.getTombstoneByProvider(provider.name)
                        // The local side's time is the later of the saved config and the deletion
                        // tombstone. For example, config 100 and tombstone 150 give 150, so an
                        // incoming entry at 120 is ignored.
                        val localUpdatedAt = maxOf(localConfig?.updatedAt ?: 0L, tombstone?.deletedAt ?: 0L)

                        // Strictly newer wins, so an incoming entry with the same timestamp as the
                        // local side changes nothing.
                        if (incoming.updatedAt > localUpdatedAt) {
                            if (incoming.isDeleted) {
                                syncRepository.aiSettingsRepository.applyRemoteProviderConfigDeletion(provider, incoming.updatedAt)
                            } else {
                                // The saved config takes the incoming updatedAt, so a later
                                // comparison against this entry uses the sender's clock.
                                val newConfig = ExternalAiProviderConfig(
                                    apiKey = incoming.apiKey,
                                    model = incoming.model,
                                    baseUrl = incoming.baseUrl,
                                    updatedAt = incoming.updatedAt,
                                )
                                syncRepository.aiSettingsRepository.saveProviderConfig(provider, newConfig)
                            }
                        }
                    }
                }

                SyncType.BOOKMARK_CATEGORY_ORDER -> {
                    // Both order payloads are applied whole to their stores. Any merging happens
                    // inside applyRemoteOrders.
                    val remoteOrders = syncRepository.json.decodeFromString<BookmarkCategoryOrderBySpace>(metaJson)
                    syncRepository.bookmarkCategoryOrderStore.applyRemoteOrders(remoteOrders)
                }

                SyncType.FAVORITE_NOTE_ORDER -> {
                    val remoteOrders = syncRepository.json.decodeFromString<FavoriteNoteOrderBySpace>(metaJson)
                    syncRepository.favoriteNoteOrderStore.applyRemoteOrders(remoteOrders)
                }

                SyncType.CREDENTIAL_KEY -> {
                    val key = syncRepository.json.decodeFromString<CredentialKey>(metaJson)
                    // The key is passed as a one-element list, and mergeKeys reports success as a
                    // Boolean.
                    val saved = syncRepository.credentialVault.mergeKeys(listOf(key))
                    // A failed save is turned into an exception so the change ends as TRY_AGAIN
                    // rather than APPLIED.
                    if (!saved) {
                        throw IllegalStateException("credential key ${key.id} could not be saved on this device")
                    }
                }
            }
            // APPLIED also covers cases where nothing was written: blocked resurrections,
            // unchanged merges, stale chat or config entries, and unknown providers.
            RemoteChangeOutcome.APPLIED
        } catch (e: SerializationException) {
            // Decode failures are logged with the entity id and returned as CANNOT_BE_READ. This
            // clause comes before the general Exception clause, which would otherwise catch them.
            LanSyncLog.e(
                "applyRemoteChanges: could not read change for ${envelope.entityId}, " +
                    "keeping it to retry after an app update: ${e.message}",
                e
            )
            RemoteChangeOutcome.CANNOT_BE_READ
        } catch (e: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation reaches the caller instead of
            // being logged as a failed change.
            throw e
        } catch (e: Exception) {
            // Every other exception, including decryption failures and the credential-key failure
            // above, is logged and returned as TRY_AGAIN.
            LanSyncLog.e(
                "applyRemoteChanges: failed to apply change for ${envelope.entityId}, " +
                    "keeping it to retry on the next sync: ${e.message}",
                e
            )
            RemoteChangeOutcome.TRY_AGAIN
        }
    }
}
