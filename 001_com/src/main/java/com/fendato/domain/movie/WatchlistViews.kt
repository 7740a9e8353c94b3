package com.fendato.domain.movie

import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.WatchStatus
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistFilter
import com.fendato.domain.model.WatchlistFilterField
import com.fendato.domain.model.WatchlistView
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.domain.table.DeviceTableLayout

/**
 * Watchlist view logic — pure domain. How the loaded titles are progressively revealed, and how a
 * block's views (tabs) are derived, added, removed, reordered and edited.
 */

/** The id of the implicit default view used when a block has no explicit views. */
const val DEFAULT_WATCHLIST_VIEW_ID = "default-list"

/**
 * Progressive reveal: show at most [loadedCount] titles of [this] (preserving order), but ALWAYS keep
 * any title whose id is in [alwaysShownTitleIds] even if it sits past the cap. Never appends.
 */
fun List<MovieBlock>.takeLoaded(loadedCount: Int, alwaysShownTitleIds: Collection<String>): List<MovieBlock> =
    filterIndexed { index, title -> index < loadedCount || title.id in alwaysShownTitleIds }

/**
 * The views a block exposes (never empty): the explicit [WatchlistBlock.views], or — when there are
 * none — one implicit default LIST view so callers can always pick an active view safely.
 */
fun WatchlistBlock.allViews(): List<WatchlistViewSettings> =
    views.ifEmpty {
        listOf(
            WatchlistViewSettings(
                id = DEFAULT_WATCHLIST_VIEW_ID,
                name = WatchlistView.LIST.label,
                layout = WatchlistView.LIST,
            ),
        )
    }

/**
 * The ordered views for THIS device's [deviceLayout]: views in its [DeviceTableLayout.viewOrderIds]
 * first, in that order, followed by any views this block has that the device hasn't placed yet.
 */
fun WatchlistBlock.viewsInOrderOf(deviceLayout: DeviceTableLayout): List<WatchlistViewSettings> {
    val all = allViews()
    val byId = all.associateBy { it.id }
    // Unknown ids (views since removed) are dropped, and distinctBy keeps only the first placement
    // when the device order lists an id twice.
    val ordered = deviceLayout.viewOrderIds.mapNotNull { byId[it] }.distinctBy { it.id }
    val placed = ordered.map { it.id }.toSet()
    return ordered + all.filter { it.id !in placed }
}

/**
 * The view a device opens on for this block: its remembered [DeviceTableLayout.activeViewId] if that
 * view still exists, else the first view in this device's order.
 */
fun WatchlistBlock.openViewOn(deviceLayout: DeviceTableLayout): WatchlistViewSettings {
    val ordered = viewsInOrderOf(deviceLayout)
    // first() cannot throw, because allViews() never returns an empty list.
    return ordered.find { it.id == deviceLayout.activeViewId } ?: ordered.first()
}

/**
 * A brand-new [layout] view named after it ("List", then "List 2", "List 3", … as needed so the name
 * is unique within [this] block), with all other settings at their defaults.
 */
fun WatchlistBlock.newViewWithLayout(layout: WatchlistView, id: String): WatchlistViewSettings {
    val taken = allViews().map { it.name }.toSet()
    // This stops, because the taken set is finite. For example, with "List" and "List 2" taken,
    // the name becomes "List 3".
    val name = generateSequence(1) { it + 1 }
        .map { n -> if (n == 1) layout.label else "${layout.label} $n" }
        .first { it !in taken }
    return WatchlistViewSettings(id = id, name = name, layout = layout)
}

/** [this] block with [view] appended to its view list. */
fun WatchlistBlock.withViewAdded(view: WatchlistViewSettings): WatchlistBlock =
    copy(views = allViews() + view)

/**
 * [this] block with [view] inserted directly AFTER the view [afterViewId]. If [afterViewId] isn't in
 * the view list, the view is appended instead.
 */
fun WatchlistBlock.withViewAddedAfter(view: WatchlistViewSettings, afterViewId: String): WatchlistBlock {
    val current = allViews()
    val index = current.indexOfFirst { it.id == afterViewId }
    // Inserting at index + 1 places the view right after the match, which is valid even when the
    // match is last.
    val updated = if (index >= 0) current.toMutableList().apply { add(index + 1, view) }
    else current + view
    return copy(views = updated)
}

/**
 * [this] block without the views whose id is [viewId]. The LAST view can't be removed (a block always
 * keeps at least one) — asking to do so is a no-op.
 */
fun WatchlistBlock.withViewRemoved(viewId: String): WatchlistBlock {
    val remaining = allViews().filter { it.id != viewId }
    // Removing the only view leaves nothing, so the block is returned unchanged. An unknown viewId
    // on a block with no explicit views stores the implicit default explicitly.
    return if (remaining.isEmpty()) this else copy(views = remaining)
}

/** [this] block with the view whose id is [viewId] transformed by [change]; other views untouched. */
fun WatchlistBlock.withViewChanged(viewId: String, change: (WatchlistViewSettings) -> WatchlistViewSettings): WatchlistBlock =
    copy(views = allViews().map { if (it.id == viewId) change(it) else it })

/**
 * The workflow statuses this view's board shows its columns FOR: the statuses satisfying every status
 * filter. A status filter's [WatchlistFilter.picks] holds [WatchStatus] NAMES; an empty picks list is
 * ignored (so no status filters → all statuses). With several status filters the result is their
 * INTERSECTION — possibly empty.
 */
fun WatchlistViewSettings.boardStatuses(): List<WatchStatus> {
    val statusFilters = filters.filter { it.field == WatchlistFilterField.STATUS && it.picks.isNotEmpty() }
    // With no status filters, all() on an empty list is true, so every status is kept. The result
    // follows WatchStatus.entries order, not the order of the picks.
    return WatchStatus.entries.filter { status -> statusFilters.all { status.name in it.picks } }
}
