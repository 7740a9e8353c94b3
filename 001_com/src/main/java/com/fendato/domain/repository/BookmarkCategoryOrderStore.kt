/*
 * Keeps one category order per space in a state flow, loaded once from the settings JSON at
 * construction. Every write goes through save, which updates the flow and the settings together,
 * so activeOrder's readers see each change. Local edits stamp the current time and ask for a sync;
 * remote orders merge per space, the later timestamp winning.
 */
package com.fendato.domain.repository

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.model.BookmarkCategoryOrder
import com.fendato.domain.model.BookmarkCategoryOrderBySpace
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.sync.AutoSyncTrigger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.serialization.json.Json

/** The order the user gave the bookmark categories, one per space, kept in the settings and synced. */
class BookmarkCategoryOrderStore(
    private val settingsManager: SettingsManager,
    private val activeSpaceStore: ActiveSpaceStore,
) {
    /**
     * Unknown keys are ignored, so stored JSON with extra fields still loads.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Missing or undecodable JSON starts with no orders instead of failing.
     */
    private val orders = MutableStateFlow(
        settingsManager.getBookmarkCategoryOrdersJson()
            ?.let { runCatching { json.decodeFromString<BookmarkCategoryOrderBySpace>(it) }.getOrNull() }
            ?: BookmarkCategoryOrderBySpace()
    )

    /** The bookmark categories of the active space in their order. */
    val activeOrder: Flow<List<String>> = combine(orders, activeSpaceStore.activeSpaceId) { all, spaceId ->
        all.ordersBySpaceId[spaceId]?.categories.orEmpty()
    }

    fun getAllOrders(): BookmarkCategoryOrderBySpace = orders.value

    fun setOrder(categories: List<String>) {
        val spaceId = activeSpaceStore.currentActiveSpaceId()
        // Replaces only the active space's entry, stamped with now so later remote merges can
        // compare it.
        save(BookmarkCategoryOrderBySpace(orders.value.ordersBySpaceId + (spaceId to BookmarkCategoryOrder(categories, System.currentTimeMillis()))))
        AutoSyncTrigger.requestSync()
    }

    /** Takes each space's order from [remote] where it is newer; returns whether any changed. */
    fun applyRemoteOrders(remote: BookmarkCategoryOrderBySpace): Boolean {
        val local = orders.value.ordersBySpaceId
        // A space absent locally counts as -1, so any remote order with a non-negative stamp is
        // taken; an equal stamp keeps the local order.
        val newer = remote.ordersBySpaceId.filter { (spaceId, order) -> order.updatedAt > (local[spaceId]?.updatedAt ?: -1L) }
        if (newer.isEmpty()) return false
        save(BookmarkCategoryOrderBySpace(local + newer))
        return true
    }

    private fun save(value: BookmarkCategoryOrderBySpace) {
        orders.value = value
        settingsManager.saveBookmarkCategoryOrdersJson(json.encodeToString(BookmarkCategoryOrderBySpace.serializer(), value))
    }
}
