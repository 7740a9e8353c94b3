package com.fendato.domain.space

import com.fendato.data.local.room.dao.SpaceDao
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.sync.AutoSyncTrigger
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Length of a short, readable space id. */
private const val SHORT_SPACE_ID_LENGTH: Int = 8

/** The space notes live in when no other space was ever chosen. */
private const val DEFAULT_SPACE_ID = "00000000-0000-0000-0000-000000000001"

/** The spaces of this device and the choice of the active one. */
class SpaceRepository(
    private val spaceDao: SpaceDao,
    private val activeSpaceStore: ActiveSpaceStore,
) {
    /** The spaces the lists show; the personal "account" space that pulls may add a row for is not one of them. */
    fun observeSpaces(): Flow<List<SpaceEntity>> = spaceDao.observeSpaces().map { spaces -> spaces.filter { it.spaceId != "account" } }

    /** Creates a space named [displayName] at the end of the list and returns its id. */
    suspend fun createSpace(displayName: String): String {
        val spaces = spaceDao.getAllSpacesOnce()
        val spaceId = UUID.randomUUID().toString().take(SHORT_SPACE_ID_LENGTH)
        val now = System.currentTimeMillis()
        spaceDao.insertOrUpdateSpace(
            SpaceEntity(spaceId, displayName.trim(), now, sortOrder = (spaces.maxOfOrNull { it.sortOrder } ?: 0) + 1, updatedAt = now)
        )
        AutoSyncTrigger.requestSync()
        return spaceId
    }

    /** Adds a row for a space that notes arriving from elsewhere name but this device lacks. */
    suspend fun ensureSpaceExists(spaceId: String) {
        if (spaceDao.getSpaceById(spaceId) == null) {
            spaceDao.insertOrUpdateSpace(SpaceEntity(spaceId, displayName = "", createdAt = System.currentTimeMillis()))
        }
    }

    /** Keeps the newer of the local and the remote row. */
    suspend fun applyRemoteSpace(remote: SpaceEntity) {
        val local = spaceDao.getSpaceById(remote.spaceId)
        if (local == null || remote.updatedAt >= local.updatedAt) spaceDao.insertOrUpdateSpace(remote)
    }

    /** Saves the order the user dragged the spaces into. */
    suspend fun reorderSpaces(spaceIds: List<String>) {
        val now = System.currentTimeMillis()
        spaceIds.forEachIndexed { index, spaceId ->
            spaceDao.getSpaceById(spaceId)?.let { spaceDao.insertOrUpdateSpace(it.copy(sortOrder = index, updatedAt = now)) }
        }
    }

    /** Switches to the first remaining space when the active one was deleted. */
    suspend fun moveActiveSpaceIfItNoLongerExists() {
        val active = spaceDao.getSpaceById(activeSpaceStore.currentActiveSpaceId())
        if (active != null && !active.isDeleted) return
        val next = spaceDao.getAllSpacesOnce().firstOrNull { !it.isDeleted && it.spaceId != "account" }
        activeSpaceStore.setActiveSpace(next?.spaceId ?: DEFAULT_SPACE_ID)
    }

    /** At launch: the active space has its row (on a first start, the default space) and still exists. */
    suspend fun prepareSpacesForLaunch() {
        ensureSpaceExists(activeSpaceStore.currentActiveSpaceId())
        moveActiveSpaceIfItNoLongerExists()
    }
}
