package com.fendato.domain.repository

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.model.FavoriteNoteOrder
import com.fendato.domain.model.FavoriteNoteOrderBySpace
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.sync.AutoSyncTrigger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.serialization.json.Json

/** The order the user gave the favourite notes, one per space, kept in the settings and synced. */
class FavoriteNoteOrderStore(
    private val settingsManager: SettingsManager,
    private val activeSpaceStore: ActiveSpaceStore,
) {
    private val json = Json { ignoreUnknownKeys = true }

    private val orders = MutableStateFlow(
        settingsManager.getFavoriteNoteOrdersJson()
            ?.let { runCatching { json.decodeFromString<FavoriteNoteOrderBySpace>(it) }.getOrNull() }
            ?: FavoriteNoteOrderBySpace()
    )

    /** The favourite note ids of the active space in their order. */
    val activeOrder: Flow<List<String>> = combine(orders, activeSpaceStore.activeSpaceId) { all, spaceId ->
        all.ordersBySpaceId[spaceId]?.noteIds.orEmpty()
    }

    fun getAllOrders(): FavoriteNoteOrderBySpace = orders.value

    fun setOrder(noteIds: List<String>) {
        val spaceId = activeSpaceStore.currentActiveSpaceId()
        save(FavoriteNoteOrderBySpace(orders.value.ordersBySpaceId + (spaceId to FavoriteNoteOrder(noteIds, System.currentTimeMillis()))))
        AutoSyncTrigger.requestSync()
    }

    /** Takes each space's order from [remote] where it is newer; returns whether any changed. */
    fun applyRemoteOrders(remote: FavoriteNoteOrderBySpace): Boolean {
        val local = orders.value.ordersBySpaceId
        val newer = remote.ordersBySpaceId.filter { (spaceId, order) -> order.updatedAt > (local[spaceId]?.updatedAt ?: -1L) }
        if (newer.isEmpty()) return false
        save(FavoriteNoteOrderBySpace(local + newer))
        return true
    }

    private fun save(value: FavoriteNoteOrderBySpace) {
        orders.value = value
        settingsManager.saveFavoriteNoteOrdersJson(json.encodeToString(FavoriteNoteOrderBySpace.serializer(), value))
    }
}
