/*
 * Renders one row of a lazy editor list for a given index: an optional section label, then a
 * width-limited box that draws callout frames and cross-block selection around the block's
 * NoteBlockItem. The class is a composable function object over LazyItemScope and an index, so it
 * can be handed to a lazy list as item content, with every input fixed in the constructor. The
 * four MutableState fields are read during composition, so writes to them recompose the row. Each
 * call reads items[index], the neighbour at index - 1 in blocks, and calloutFrames[index], so
 * those lists must cover every index the list passes in.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.ToggleBlock
import com.fendato.domain.model.editableTextOrNull
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.blockViews.callout.calloutContentPadding
import com.fendato.presentation.shared.editor.blockViews.callout.displayedIndentationLevelOf
import com.fendato.presentation.shared.editor.blockViews.callout.drawCalloutFrames
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState
import kotlinx.collections.immutable.ImmutableSet

private class EditorScreenItemContent(
    private val items: List<NoteBlock>,
    private val activeFocusRequest: FocusRequest?,
    private val blocks: List<NoteBlock>,
    private val sectionLabelFor: ((NoteBlock) -> String?)?,
    private val contentMaxWidth: Dp,
    private val extraBlockSidePadding: Dp,
    private val wholeBlockSelectionTint: Color,
    private val calloutFrames: List<List<CalloutFrame>>,
    private val crossBlockSelection: CrossBlockSelectionState,
    private val idsOfChildBlocks: Set<String>,
    private val reopenSlashMenu: () -> Unit,
    private val emptyNotePlaceholder: String,
    private val selectionRequest: SelectionRequest?,
    private val showsSelectionMenuOnRightClick: Boolean,
    private val openSelectionMenuAt: (Offset) -> Unit,
    private val trailingLabelFor: ((NoteBlock) -> String?)?,
    private val wrappedActions: EditorActions,
    private val immutableSelectedIds: ImmutableSet<String>,
    private val isSelectionMode: Boolean,
    private val onFocusBlock: (String) -> Unit,
    private val slashQuery: String,
    private val allLinkableNotes: List<LinkableNote>,
    private val customProperties: List<PropertyDefinition>,
    private val onDismissSlash: () -> Unit,
    private val showNoteLinkMenu: Boolean,
    private val dismissNoteLinkMenu: () -> Unit,
    private val showCanvasLinkMenu: Boolean,
    private val dismissCanvasLinkMenu: () -> Unit,
    private val showDatabaseLinkMenu: Boolean,
    private val dismissDatabaseLinkMenu: () -> Unit,
    private val validNoteIds: HashSet<String>,
    private val selectBlockRangeTo: (String) -> Unit,
    private val activeBlockIdState: MutableState<String?>,
    private val showSlashMenuState: MutableState<Boolean>,
    private val isDesktopLinkMenuFromSlashState: MutableState<Boolean>,
    private val localSelectionRequestState: MutableState<SelectionRequest?>,
) : @Composable (LazyItemScope.(Int) -> Unit) {
    // The receiver of the functional type arrives as the explicit scope parameter, which the body
    // does not use.
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val block = items[index]
        // Only the row whose block id matches the request receives it; every other row gets null.
        val targetedFocusRequest =
            activeFocusRequest?.takeIf { request -> request.id == block.id }
        // The neighbour is taken from blocks rather than items, and index 0 yields null.
        val previousBlock = blocks.getOrNull(index - 1)
        // Example: a ToggleBlock at level 1 followed by a block at level 2 gives true, while a
        // following block at level 3 or level 1 gives false; a null previousBlock always gives
        // false.
        val isFirstChildOfToggleOrCallout =
            (previousBlock is ToggleBlock || previousBlock is CalloutBlock) &&
                block.indentationLevel == previousBlock.indentationLevel + 1
        // Section header, shown only where the label differs from the previous block's
        sectionLabelFor?.let { labelFunction ->
            val label = labelFunction(block)
            // The same label function runs on the neighbour, so a label shows only where the label
            // changes from the row above.
            val previousLabel = previousBlock?.let { labelFunction(it) }
            // When the label function returns null, no header is shown.
            if (label != null && label != previousLabel) {
                // On the first row previousLabel is null, so any non-null label is shown.
                val labelColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                // Side padding is 36dp on each side on desktop, otherwise 20dp at the start and
                // 16dp at the end, plus extraBlockSidePadding in both cases. Top padding is 0dp on
                // index 0 and 20dp otherwise.
                Text(
                    text = label,
                    modifier = Modifier
                        .centeredWithMaxWidth(contentMaxWidth)
                        .fillMaxWidth()
                        .padding(
                            start = (if (isDesktopPlatform()) 36.dp else 20.dp) +
                                extraBlockSidePadding,
                            end = (if (isDesktopPlatform()) 36.dp else 16.dp) +
                                extraBlockSidePadding
                        )
                        .padding(top = if (index == 0) 0.dp else 20.dp, bottom = 8.dp),
                    color = labelColor,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
        // This flag is a remember key of the draw callback, so the drawing object is rebuilt when
        // the block gains or loses editable text.
        val blockHasNoText = editableTextOrNull(block) == null

        // With one key, the remembered object is the effect body itself. The effect restarts only
        // when block.id changes. A new block instance with the same id builds a fresh body that is
        // not run until the id changes.
        DisposableEffect(
            block.id,
            remember(block) {
                crossBlockSelectionEffect(crossBlockSelection, block)
            }
        )
        // Modifiers apply in order: centring and max width, then the side padding, so callout
        // frames, the reported position and the selection drawing all use the padded area.
        Box(
            modifier = Modifier
                .centeredWithMaxWidth(contentMaxWidth)
                .fillMaxWidth()
                .padding(horizontal = extraBlockSidePadding)
                .drawCalloutFrames(
                    frames = calloutFrames[index],
                    fillColor = MaterialTheme.colorScheme.surface
                )
                .onGloballyPositioned(
                    remember(block) {
                        // The remembered placement callback is reused across recompositions and
                        // rebuilt only when the block instance changes.
                        crossBlockSelectionPlacement(
                            state = crossBlockSelection,
                            block = block
                        )
                    }
                )
                .drawWithContent(
                    remember(blockHasNoText, block, wholeBlockSelectionTint) {
                        // Keys include the tint and the text flag, so either change rebuilds the
                        // drawing callback.
                        crossBlockSelectionDrawing(
                            blockHasNoText = blockHasNoText,
                            state = crossBlockSelection,
                            block = block,
                            wholeBlockSelectionTint = wholeBlockSelectionTint
                        )
                    }
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // depth and content padding both come from this row's callout frames. The placeholder
            // text shows only when blocks holds a single entry and is empty otherwise. The local
            // selection request takes precedence over the shared one. reopenSlashMenu and
            // openSelectionMenuAt are passed as null unless their flags are set. A block gets a
            // folder header only when it is pinned and its id is not in idsOfChildBlocks.
            NoteBlockItem(
                block = block,
                actions = wrappedActions,
                depth = displayedIndentationLevelOf(block, calloutFrames[index]),
                hasFolderHeader = block.isPinned && block.id !in idsOfChildBlocks,
                focusRequest = targetedFocusRequest,
                selectedIds = immutableSelectedIds,
                isSelectionMode = isSelectionMode,
                activeBlockId = activeBlockIdState.value,
                onFocusBlock = onFocusBlock,
                modifier = Modifier.calloutContentPadding(calloutFrames[index]),
                showSlashMenu = showSlashMenuState.value,
                slashQuery = slashQuery,
                allLinkableNotes = allLinkableNotes,
                customProperties = customProperties,
                onDismissSlash = onDismissSlash,
                showNoteLinkMenu = showNoteLinkMenu,
                dismissNoteLinkMenu = dismissNoteLinkMenu,
                showCanvasLinkMenu = showCanvasLinkMenu,
                dismissCanvasLinkMenu = dismissCanvasLinkMenu,
                showDatabaseLinkMenu = showDatabaseLinkMenu,
                dismissDatabaseLinkMenu = dismissDatabaseLinkMenu,
                reopenSlashMenu = reopenSlashMenu
                    .takeIf { isDesktopLinkMenuFromSlashState.value },
                openSelectionMenuAt = openSelectionMenuAt
                    .takeIf { showsSelectionMenuOnRightClick },
                visualLineIndentationFirstLine = isFirstChildOfToggleOrCallout,
                placeholderText = if (blocks.size == 1) emptyNotePlaceholder else "",
                selectionRequest = localSelectionRequestState.value
                    ?: selectionRequest,
                validNoteIds = validNoteIds,
                onShiftArrowSelection = selectBlockRangeTo,
                trailingTypeLabel = trailingLabelFor?.invoke(block)
            )
        }
    }
}
