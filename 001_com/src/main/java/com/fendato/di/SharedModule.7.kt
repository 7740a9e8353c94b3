package com.fendato.di

import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.CalendarEventExceptionDao
import com.fendato.data.local.room.dao.CategoryDao
import com.fendato.data.local.room.dao.ChatSessionDao
import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CloudMediaLockDao
import com.fendato.data.local.room.dao.CustomPropertyDao
import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.PropertyTagDao
import com.fendato.data.local.room.dao.SelfHostDeletedApiConfigDao
import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao
import com.fendato.data.local.room.dao.SpaceDao
import com.fendato.domain.ai.external.AiSettingsRepository
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudBlobTransfer
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudMediaCrypto
import com.fendato.domain.cloud.sync.CloudChatSync
import com.fendato.domain.cloud.sync.CloudListSync
import com.fendato.domain.cloud.sync.CloudLocalChanges
import com.fendato.domain.cloud.sync.CloudMediaFileTransfer
import com.fendato.domain.cloud.sync.CloudMediaSync
import com.fendato.domain.media.MediaReferenceIndex
import com.fendato.domain.repository.BookmarkCategoryOrderStore
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.sync.SyncNetworkRule
import com.fendato.domain.util.media.MediaStorageHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Factory functions that build the cloud sync and transfer objects from the dependency scope.
internal fun createCloudListSync(scope: Scope, parameters: ParametersHolder): CloudListSync =
    CloudListSync(
        scope.get<CloudApiClient>(),
        scope.get<CloudItemKeyManager>(),
        scope.get<CloudItemDao>(),
        scope.get<NoteDao>(),
        scope.get<BlockDao>(),
        scope.get<CategoryDao>(),
        scope.get<PropertyTagDao>(),
        scope.get<CustomPropertyDao>(),
        scope.get<CalendarEventExceptionDao>(),
        scope.get<SelfHostDeletedApiConfigDao>(),
        scope.get<AiSettingsRepository>(),
        scope.get<BookmarkCategoryOrderStore>(),
        scope.get<FavoriteNoteOrderStore>(),
        scope.get<SpaceRepository>(),
    )

/**
 * Arguments are positional and each requested type is distinct, so the order here must follow the
 * CloudChatSync constructor exactly.
 */
internal fun createCloudChatSync(scope: Scope, parameters: ParametersHolder): CloudChatSync =
    CloudChatSync(
        scope.get<CloudApiClient>(),
        scope.get<CloudBlobTransfer>(),
        scope.get<CloudItemKeyManager>(),
        scope.get<CloudItemDao>(),
        scope.get<ChatSessionDao>(),
        scope.get<SpaceRepository>(),
    )

/**
 * CloudMediaCrypto is requested here as well as in CloudMediaSync, so both depend on that type
 * being resolvable from this scope.
 */
internal fun createCloudMediaFileTransfer(scope: Scope, parameters: ParametersHolder): CloudMediaFileTransfer =
    CloudMediaFileTransfer(
        scope.get<CloudApiClient>(),
        scope.get<CloudBlobTransfer>(),
        scope.get<CloudMediaCrypto>(),
    )

/**
 * CloudMediaFileTransfer is itself resolved from the scope, so its definition must be registered
 * wherever this factory runs. Koin throws at resolution time if any requested type has no
 * definition.
 */
internal fun createCloudMediaSync(scope: Scope, parameters: ParametersHolder): CloudMediaSync =
    CloudMediaSync(
        scope.get<CloudApiClient>(),
        scope.get<CloudMediaFileTransfer>(),
        scope.get<CloudMediaCrypto>(),
        scope.get<CloudItemKeyManager>(),
        scope.get<CloudItemDao>(),
        scope.get<CloudMediaLockDao>(),
        scope.get<NoteDao>(),
        scope.get<MediaReferenceIndex>(),
        scope.get<MediaStorageHelper>(),
        scope.get<SyncNetworkRule>(),
    )

/**
 * Every argument is a DAO, so building this object needs only local storage and no API client or
 * key manager.
 */
internal fun createCloudLocalChanges(scope: Scope, parameters: ParametersHolder): CloudLocalChanges =
    CloudLocalChanges(
        scope.get<CloudItemDao>(),
        scope.get<NoteDao>(),
        scope.get<SpaceDao>(),
        scope.get<FolderDao>(),
        scope.get<ChatSessionDao>(),
        scope.get<SelfHostDeletedNoteDao>(),
        scope.get<CategoryDao>(),
        scope.get<PropertyTagDao>(),
        scope.get<CustomPropertyDao>(),
    )
