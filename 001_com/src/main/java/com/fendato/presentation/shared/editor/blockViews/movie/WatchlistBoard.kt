package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.WatchStatus
import com.fendato.domain.movie.takeLoaded
import com.fendato.presentation.shared.components.GestureCoordinates
import com.fendato.presentation.shared.components.LoadMoreButton
import com.fendato.presentation.shared.components.boardDragGesture
import com.fendato.presentation.shared.components.fendatoBorder
import com.fendato.presentation.shared.components.FendatoHorizontalScrollbar
import com.fendato.presentation.shared.components.scrollWhenPointerNearEdges
import com.fendato.presentation.shared.editor.defaultBlockShape

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_watchlist_drop_titles_here

import org.jetbrains.compose.resources.stringResource

import kotlin.math.roundToInt

private val BoardColumnMinWidth = 250.dp
private val BoardColumnGap = 12.dp
private val BoardCardShape = defaultBlockShape
private val BoardColumnShape = RoundedCornerShape(10.dp)
private val BoardEdgeZone = 48.dp

/**
 * The kanban view: one column per watch status, titles dragged between them.
 *
 * The board scrolls horizontally as a whole, with the shared thin scrollbar below.
 * Dropping a card into another column sets the title's watch status; the move is
 * shown right away while the change is being persisted.
 */
@Composable
fun WatchlistBoard(
    titles: List<MovieBlock>,
    statuses: List<WatchStatus>,
    movieEditor: MovieBlockEditor,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    loadedCountOf: (WatchStatus) -> Int,
    onLoadMore: (WatchStatus) -> Unit,
    alwaysShownTitleIds: Collection<String>,
) {
    // All columns share one horizontal scroll.
    val dragState = remember { WatchlistBoardDragState() }
    // Ids are only added, so every title dropped during this composition stays loaded.
    val droppedTitleIds = remember { mutableStateListOf<String>() }
    val scrollState = rememberScrollState()
    val density = LocalDensity.current
    var boardOriginInRoot by remember { mutableStateOf(Offset.Zero) }
    var boardWidthPx by remember { mutableIntStateOf(0) }

    // Dropped titles whose new status is shown ahead of the data: title id -> status
    // to show + the changedAt it had at drop time. An entry clears once the title's
    // changedAt moves on or the title is gone from the list.
    val pendingMoves = remember { mutableStateMapOf<String, PendingMove>() }
    // Re-run whenever the list changes. An override is kept only while the title is present and
    // its changedAt still equals the value captured at drop. Once the write bumps changedAt, the
    // persisted status takes over.
    LaunchedEffect(titles) {
        val entriesById = titles.associateBy { it.id }
        // Keys are copied first because entries are removed while iterating.
        pendingMoves.keys.toList().forEach { id ->
            val entry = pendingMoves[id]
            val persisted = entriesById[id]
            if (persisted == null || persisted.watchStateChangedAt != entry?.changedAtBeforeMove) {
                pendingMoves.remove(id)
            }
        }
    }

    // While a card is dragged, scroll the board when the pointer nears its edges.
    // The pointer is converted to board-local coordinates.
    LaunchedEffect(dragState.draggedBlockId) {
        // The effect restarts whenever the dragged id changes. When the drag ends, the old loop is
        // cancelled and the new run exits here.
        if (dragState.draggedBlockId == null) return@LaunchedEffect
        val edgeZonePx = with(density) { BoardEdgeZone.toPx() }
        while (true) {
            scrollState.scrollWhenPointerNearEdges(
                pointerX = dragState.pointerInRoot.x - boardOriginInRoot.x,
                viewportWidthPx = boardWidthPx,
                edgeZonePx = edgeZonePx,
            )
            // One edge-scroll step per frame. Suspending here also keeps the loop from spinning
            // and lets cancellation take effect.
            withFrameNanos { }
        }
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned {
                boardOriginInRoot = it.positionInRoot()
                boardWidthPx = it.size.width
            },
    ) {
        // Columns split the width evenly but never go below the minimum; the row scrolls instead.
        // At 1200dp with 4 statuses: (1200 - 3 * 12) / 4 = 291dp. At 1000dp the split gives 241dp,
        // so 250dp is used.
        val columnWidth = maxOf(
            BoardColumnMinWidth,
            (maxWidth - BoardColumnGap * (statuses.size - 1)) / statuses.size,
        )
        Column {
            Row(
                modifier = Modifier.horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.spacedBy(BoardColumnGap),
                verticalAlignment = Alignment.Top,
            ) {
                statuses.forEach { status ->
                    key(status) {
                        // Each column keeps its full filtered list and pages the
                        // loaded prefix; always-shown and dropped titles stay visible.
                        val columnTitles = titles.filter { statusShownFor(pendingMoves, it) == status }
                        WatchlistBoardColumn(
                            status = status,
                            titles = columnTitles,
                            loadedTitles = columnTitles.takeLoaded(
                                loadedCountOf(status),
                                alwaysShownTitleIds + droppedTitleIds,
                            ),
                            onLoadMore = { onLoadMore(status) },
                            width = columnWidth,
                            // Only a card currently shown in another status makes
                            // this column a drop target; a same-status drag is a no-op.
                            isDropTarget = dragState.draggedBlockId != null &&
                                dragState.statusUnderPointer() == status &&
                                titles.firstOrNull { it.id == dragState.draggedBlockId }
                                    ?.let { statusShownFor(pendingMoves, it) } != status,
                            dragState = dragState,
                            movieEditor = movieEditor,
                            inSelectionMode = inSelectionMode,
                            onToggleSelection = onToggleSelection,
                            onDrop = {
                                dropDraggedCard(
                                    titles = titles,
                                    dragState = dragState,
                                    pendingMoves = pendingMoves,
                                    droppedTitleIds = droppedTitleIds,
                                    movieEditor = movieEditor,
                                )
                            },
                        )
                    }
                }
            }
            FendatoHorizontalScrollbar(state = scrollState, modifier = Modifier.fillMaxWidth().padding(top = 4.dp))
        }

        // The floating ghost of the dragged card, painted over every column.
        val ghostTitle = titles.firstOrNull { it.id == dragState.draggedBlockId }
        // A ghost is drawn only for a title with loaded details, matching the cards, which also
        // render only with details.
        ghostTitle?.details?.let { ghostDetails ->
            val position = dragState.pointerInRoot - boardOriginInRoot - dragState.grabOffset
            BoardTicketCard(
                title = ghostTitle,
                details = ghostDetails,
                modifier = Modifier
                    .zIndex(1f) // above the columns
                    .offset { IntOffset(position.x.roundToInt(), position.y.roundToInt()) }
                    .width(with(density) { dragState.draggedCardWidthPx.toDp() })
                    .shadow(8.dp, boardTicketShape()),
            )
        }
    }
}

/** Flat tint behind a board column, halfway between background and surface. */
@Composable
private fun boardColumnColor(): Color =
    lerp(MaterialTheme.colorScheme.background, MaterialTheme.colorScheme.surface, 0.5f)

@Composable
private fun WatchlistBoardColumn(
    status: WatchStatus,
    titles: List<MovieBlock>,
    loadedTitles: List<MovieBlock>,
    onLoadMore: () -> Unit,
    width: Dp,
    isDropTarget: Boolean,
    dragState: WatchlistBoardDragState,
    movieEditor: MovieBlockEditor,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onDrop: () -> Unit,
) {
    // Forget this column's bounds when it leaves composition, so no drop can
    // target a column that is no longer shown.
    DisposableEffect(status) {
        // Removal keeps dropped-column lookups limited to columns still composed.
        onDispose { dragState.columnBoundsInRoot.remove(status) }
    }
    Column(
        modifier = Modifier
            .width(width)
            .onGloballyPositioned { dragState.columnBoundsInRoot[status] = it.boundsInRoot() }
            .clip(BoardColumnShape)
            .background(boardColumnColor())
            .then(
                if (isDropTarget) {
                    Modifier.border(2.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.5f), BoardColumnShape)
                } else {
                    Modifier
                },
            )
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Column header: status dot + name + count.
        Row(
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(status.dotColor(), CircleShape),
            )
            Text(
                text = status.displayName(),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge,
            )
            Text(
                text = titles.size.toString(),
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // The placeholder counts all titles in the column, not only loaded ones.
        if (titles.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 90.dp)
                    .clip(BoardCardShape)
                    .fendatoBorder(BoardCardShape),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(Res.string.movie_watchlist_drop_titles_here),
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        loadedTitles.forEach { title ->
            title.details?.let { details ->
                // Keyed by id so each card keeps its state when the list changes.
                key(title.id) {
                    DraggableBoardCard(
                        title = title,
                        details = details,
                        dragState = dragState,
                        movieEditor = movieEditor,
                        inSelectionMode = inSelectionMode,
                        onToggleSelection = onToggleSelection,
                        onDrop = onDrop,
                    )
                }
            }
        }
        // The button appears only while fewer cards are loaded than the column holds.
        if (loadedTitles.size < titles.size) {
            LoadMoreButton(onLoadMore)
        }
    }
}

@Composable
private fun DraggableBoardCard(
    title: MovieBlock,
    details: MovieDetails,
    dragState: WatchlistBoardDragState,
    movieEditor: MovieBlockEditor,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onDrop: () -> Unit,
) {
    // Keyed by title id, so the dialog flag does not carry over to a different title.
    var isDetailsOpen by remember(title.id) { mutableStateOf(false) }
    val coordinates = remember { GestureCoordinates() }
    val blockId = title.id
    // Gesture callbacks read the latest drop handler and selection mode even if the gesture keeps
    // lambdas from an earlier composition.
    val currentOnDrop by rememberUpdatedState(onDrop)
    val currentInSelectionMode by rememberUpdatedState(inSelectionMode)
    // A lambda rather than a value, so gesture callbacks and disposal read draggedBlockId when
    // they run, not as it was at composition.
    val isThisCardDragged = remember(dragState, title) { { dragState.draggedBlockId == title.id } }

    // Leaving composition while dragged must release the drag, or the ghost
    // outlives its source.
    DisposableEffect(blockId) {
        onDispose {
            // Only the card that owns the drag clears it. Disposing any other card leaves the drag
            // alone.
            if (isThisCardDragged()) dragState.reset()
        }
    }

    if (isDetailsOpen) {
        MovieDetailsDialog(
            title = title,
            details = details,
            movieEditor = movieEditor,
            onDismiss = { isDetailsOpen = false },
        )
    }

    BoardTicketCard(
        title = title,
        details = details,
        modifier = Modifier
            // The real card fades in place (its slot keeps layout); the ghost above
            // paints the live card, so the column never relayouts mid-drag.
            .alpha(if (isThisCardDragged()) 0.4f else 1f)
            .onGloballyPositioned { coordinates.coordinates = it }
            .boardDragGesture(
                key = blockId,
                isEnabled = true,
                gestureCoordinates = coordinates,
                onStart = { pointerInRoot, pointerInCard, cardSize ->
                    // No drag while selecting; an active drag is never
                    // interrupted by another card.
                    val canDrag = !currentInSelectionMode && dragState.draggedBlockId == null
                    if (canDrag) {
                        // draggedBlockId is written last, so anything that reacts to a non-null id
                        // already sees this drag's pointer, grab offset and width.
                        dragState.pointerInRoot = pointerInRoot
                        dragState.grabOffset = pointerInCard
                        dragState.draggedCardWidthPx = cardSize.width
                        dragState.draggedBlockId = blockId
                    }
                },
                onMove = { if (isThisCardDragged()) dragState.pointerInRoot = it },
                onDrop = { if (isThisCardDragged()) currentOnDrop() },
                onCancel = { if (isThisCardDragged()) dragState.reset() },
            )
            .clickable {
                if (inSelectionMode) {
                    onToggleSelection()
                } else {
                    isDetailsOpen = true
                }
            },
    )
}

private fun statusShownFor(
    pendingMoves: Map<String, PendingMove>,
    title: MovieBlock,
): WatchStatus = pendingMoves[title.id]?.status ?: title.watchStatus

/**
 * Applies a drop of [dragState]'s card into the status column under the pointer:
 * optimistically moves it there and persists, then resets the drag. A no-op reset
 * when there's no target or it is the card's own status.
 */
internal fun dropDraggedCard(
    titles: List<MovieBlock>,
    dragState: WatchlistBoardDragState,
    pendingMoves: SnapshotStateMap<String, PendingMove>,
    droppedTitleIds: SnapshotStateList<String>,
    movieEditor: MovieBlockEditor,
) {
    val draggedTitle = titles.firstOrNull { it.id == dragState.draggedBlockId }
    val targetStatus = dragState.statusUnderPointer()
    // Nothing is written when the title has left the list, no column is under the pointer, or the
    // target equals the status currently shown (including a pending override).
    if (draggedTitle != null && targetStatus != null && targetStatus != statusShownFor(pendingMoves, draggedTitle)) {
        // Show it in the target column right away, ahead of the write; the
        // LaunchedEffect above clears this entry once the title's changedAt
        // moves on.
        pendingMoves[draggedTitle.id] = PendingMove(targetStatus, draggedTitle.watchStateChangedAt)
        // Avoids duplicate ids when the same title is dropped more than once.
        if (droppedTitleIds.none { it == draggedTitle.id }) droppedTitleIds.add(draggedTitle.id)
        movieEditor.setWatchStatus(draggedTitle, targetStatus)
    }
    // The drag is released on every path, including a skipped drop.
    dragState.reset()
}
