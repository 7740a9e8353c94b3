/*
 * Draws a floating, horizontally scrollable action bar for the editor's multi-block selection,
 * plus a helper that reports selection-mode changes to a callback. The pill holds almost no state
 * of its own: the count, pin state, selected blocks and style-bar state all come in as parameters,
 * and every button only calls a lambda from the caller. So the caller must act on each callback
 * and recompose with new values before the pill shows any change. Its only local state is whether
 * the linked-note options menu is open. Some sections appear only for certain inputs: the preview
 * section needs exactly one linked-note block selected, and the style toggle needs
 * showStyleButton.
 */
package com.fendato.presentation.shared.editor.selection

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.LinkedNoteBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.BOTTOM_BAR_BOTTOM_PADDING
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.IconTooltipPosition
import com.fendato.presentation.shared.components.customFendatoShadow
import com.fendato.presentation.shared.components.fendatoBlur
import com.fendato.presentation.shared.components.fendatoBorder
import com.fendato.presentation.shared.editor.blockViews.LinkedNoteOptionsMenu
import com.fendato.presentation.shared.editor.toolbar.defaultCornerShape
import dev.chrisbanes.haze.HazeState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.arrow_down
import fendato.shared.generated.resources.arrow_up
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.editor_add_above
import fendato.shared.generated.resources.editor_add_block_above_sentence_case
import fendato.shared.generated.resources.editor_add_block_below_sentence_case
import fendato.shared.generated.resources.editor_add_below
import fendato.shared.generated.resources.editor_clear_selection_sentence_case
import fendato.shared.generated.resources.editor_copy
import fendato.shared.generated.resources.editor_cut
import fendato.shared.generated.resources.editor_pin
import fendato.shared.generated.resources.editor_pin_block
import fendato.shared.generated.resources.editor_preview
import fendato.shared.generated.resources.editor_select_all
import fendato.shared.generated.resources.editor_select_all_title_case
import fendato.shared.generated.resources.editor_style_blocks
import fendato.shared.generated.resources.editor_style_selected_blocks
import fendato.shared.generated.resources.editor_unpin
import fendato.shared.generated.resources.editor_unpin_block
import fendato.shared.generated.resources.eye_open
import fendato.shared.generated.resources.scissor2
import fendato.shared.generated.resources.select_all
import fendato.shared.generated.resources.text_tool_2
import fendato.shared.generated.resources.thumbtack
import fendato.shared.generated.resources.trash
import fendato.shared.generated.resources.x
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Emits no UI and only reports isSelectionMode to onSelectionModeChange: once after first
 * composition, then again each time the Boolean changes. Recompositions with the same value do not
 * call it again. The effect is keyed only on the Boolean, so if a new callback arrives with an
 * unchanged value, that new callback is not called until the value next flips.
 */
@Composable
fun SelectionModeObserver(
    isSelectionMode: Boolean,
    onSelectionModeChange: (Boolean) -> Unit,
) {
    // The block runs in a coroutine after composition commits. Toggling false to true to false
    // gives the calls true, then false.
    LaunchedEffect(isSelectionMode) {
        onSelectionModeChange(isSelectionMode)
    }
}

/**
 * Buttons fire their callbacks directly on click, with no confirmation and no enabling based on
 * selectedCount. A count of 0 still shows "0" with every action clickable. Pin and style
 * highlights only reflect isSelectionPinned and isStyleBarOpen, so toggling them does nothing
 * visible until the caller passes the flipped value back.
 */
@Composable
fun BlockSelectionPill(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    selectedCount: Int,
    onClearSelection: () -> Unit,
    onSelectAll: () -> Unit,
    onCopy: () -> Unit,
    onCut: () -> Unit,
    onDelete: () -> Unit,
    onAddBlockAbove: () -> Unit,
    onAddBlockBelow: () -> Unit,
    onTogglePin: () -> Unit,
    isSelectionPinned: Boolean = false,
    // Linked note preview options — only shown when exactly one linked note is selected
    selectedBlocks: List<NoteBlock> = emptyList(),
    onUpdateLinkedNoteOptions: (blockId: String, showIcon: Boolean, showCoverImage: Boolean) -> Unit = { _, _, _ -> },
    showStyleButton: Boolean = false,
    isStyleBarOpen: Boolean = false,
    onToggleStyleBar: () -> Unit = {},
    hazeState: HazeState,
) {
    // One colour drives everything: icons and count at full strength, dividers at 20% alpha, and
    // the active pin and style highlights at 15% alpha.
    val tint = MaterialTheme.colorScheme.primary
    // singleOrNull gives null for an empty list or for more than one block, and the safe cast
    // gives null when the one block is not a LinkedNoteBlock. So [linked note] gives the block,
    // while [linked note, paragraph] and [paragraph] both give null.
    val selectedLinkedNoteBlock = selectedBlocks.singleOrNull() as? LinkedNoteBlock
    // The preview icon sets this to true and only the menu's onDismiss clears it. It is remembered
    // outside AnimatedVisibility, so it keeps its value while the pill is hidden.
    var showLinkedNoteOptions by remember { mutableStateOf(false) }

    // The offset lambda receives the content's full height, so the pill starts exactly one height
    // below its resting place and slides up while fading in from fully transparent. The exit
    // transition mirrors this, sliding down by its own height as it fades out.
    val enterTransition = slideInVertically(initialOffsetY = { it }) +
            fadeIn(initialAlpha = 0f)
    val exitTransition = slideOutVertically(targetOffsetY = { it }) +
            fadeOut(targetAlpha = 0f)

    // The caller's modifier positions the animated wrapper, plus 24dp of side margin. Once the
    // exit animation ends, the content leaves composition.
    AnimatedVisibility(
        visible = isVisible,
        enter = enterTransition,
        exit = exitTransition,
        modifier = modifier
            .padding(horizontal = 24.dp),
    ) {
        // Desktop uses a fixed 32dp gap from the bottom, and other platforms use the shared
        // bottom-bar constant.
        val bottomPadding = if (isDesktopPlatform()) 32.dp else BOTTOM_BAR_BOTTOM_PADDING

        // Padding comes first, so the border, shadow, clip and blur all fit the rounded area
        // inside the bottom gap. Clipping before the blur keeps the blur inside the rounded
        // corners. The transparent Surface colour leaves the haze blur as the only background.
        Surface(
            modifier = Modifier
                .padding(bottom = bottomPadding)
                .fendatoBorder(shape = defaultCornerShape)
                .customFendatoShadow(shape = defaultCornerShape)
                .clip(defaultCornerShape)
                .fendatoBlur(hazeState, FendatoBlur.regular),
            shape = defaultCornerShape,
            color = Color.Transparent,
        ) {
            // A local composable that draws a 1dp by 18dp line in faint tint to separate action
            // groups.
            val VerticalDivider: @Composable () -> Unit = {
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(18.dp)
                        .background(tint.copy(alpha = 0.2f)),
                )
            }

            // With horizontal scrolling, the row can be wider than the screen and scrolls instead
            // of being cut off. Because the padding comes after horizontalScroll, it scrolls with
            // the content.
            val scrollState = rememberScrollState()
            // spacedBy puts 20dp between every child, dividers included, so each divider sits 20dp
            // from its neighbours.
            Row(
                modifier = Modifier
                    .horizontalScroll(scrollState)
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Plain action icons are 18dp. The preview and style icons use iconSize + 3.dp,
                // which is 21dp.
                val iconSize = 18.dp

                // ── Selection count + actions ──────────────────────────────────────
                IconTooltip(
                    text = stringResource(Res.string.editor_clear_selection_sentence_case),
                    position = IconTooltipPosition.Above,
                ) {
                    // The click handler is on the icon itself, so the touch area is the 18dp icon.
                    // Clearing is left to onClearSelection, which is expected to lead the caller
                    // to set isVisible false.
                    Icon(
                        painter = painterResource(Res.drawable.x),
                        contentDescription = null,
                        modifier = Modifier
                            .size(iconSize)
                            .clickable(onClick = onClearSelection),
                        tint = tint,
                    )
                }

                // The count is shown exactly as passed, with no clamping or formatting.
                Text(
                    text = selectedCount.toString(),
                    style = MaterialTheme.typography.bodyLarge,
                    color = tint,
                )

                VerticalDivider()

                // Pin toggle
                IconTooltip(
                    text = stringResource(if (isSelectionPinned) Res.string.editor_unpin else Res.string.editor_pin),
                    position = IconTooltipPosition.Above,
                ) {
                    // The order is clip, then background, then clickable, then padding. This makes
                    // the highlight and ripple a circle of 18 + 2 × 4 = 26dp around the icon. The
                    // background shows only while isSelectionPinned is true.
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(
                                if (isSelectionPinned) tint.copy(alpha = 0.15f)
                                else Color.Transparent
                            )
                            .clickable(onClick = onTogglePin)
                            .padding(4.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Its description switches between the unpin and pin wording from the same
                        // flag as the tooltip, so both describe what a tap will do.
                        Icon(
                            painter = painterResource(Res.drawable.thumbtack),
                            contentDescription = if (isSelectionPinned) stringResource(Res.string.editor_unpin_block) else stringResource(Res.string.editor_pin_block),
                            modifier = Modifier.size(iconSize),
                            tint = tint,
                        )
                    }
                }

                IconTooltip(
                    text = stringResource(Res.string.common_delete),
                    position = IconTooltipPosition.Above,
                ) {
                    // This calls onDelete at once. Any undo or confirmation has to come from the
                    // caller.
                    Icon(
                        painter = painterResource(Res.drawable.trash),
                        contentDescription = stringResource(Res.string.common_delete),
                        modifier = Modifier
                            .size(iconSize)
                            .clickable(onClick = onDelete),
                        tint = tint,
                    )
                }

                VerticalDivider()

                // Preview options — only when exactly one linked note is selected
                if (selectedLinkedNoteBlock != null) {
                    Box(contentAlignment = Alignment.TopStart) {
                        IconTooltip(
                            text = stringResource(Res.string.editor_preview),
                            position = IconTooltipPosition.Above,
                        ) {
                            // A tap only opens the menu. Option changes reach the caller later,
                            // through onUpdateOptions.
                            Icon(
                                painter = painterResource(Res.drawable.eye_open),
                                contentDescription = stringResource(Res.string.editor_preview),
                                modifier = Modifier
                                    .size(iconSize + 3.dp)
                                    .clickable { showLinkedNoteOptions = true },
                                tint = tint,
                            )
                        }
                        // The menu reports only the two flags. The wrapper adds the selected
                        // block's id, so for example toggling the cover image off on block "b1"
                        // calls onUpdateLinkedNoteOptions("b1", showIcon, false).
                        LinkedNoteOptionsMenu(
                            isVisible = showLinkedNoteOptions,
                            onDismiss = { showLinkedNoteOptions = false },
                            block = selectedLinkedNoteBlock,
                            onUpdateOptions = { showIcon, showCoverImage ->
                                onUpdateLinkedNoteOptions(
                                    selectedLinkedNoteBlock.id,
                                    showIcon,
                                    showCoverImage,
                                )
                            },
                        )
                    }

                    // This divider is inside the branch, so no second divider appears when the
                    // preview section is left out.
                    VerticalDivider()
                }

                // ── Style menu ─────────────────────────────────────────────────────
                if (showStyleButton) {
                    IconTooltip(
                        text = stringResource(Res.string.editor_style_blocks),
                        position = IconTooltipPosition.Above,
                    ) {
                        // The same circular highlight as the pin button, shown while
                        // isStyleBarOpen is true. A tap calls onToggleStyleBar, and the caller
                        // must then flip isStyleBarOpen.
                        Box(
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(if (isStyleBarOpen) tint.copy(alpha = 0.15f) else Color.Transparent)
                                .clickable { onToggleStyleBar() }
                                .padding(4.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                painter = painterResource(Res.drawable.text_tool_2),
                                contentDescription = stringResource(Res.string.editor_style_selected_blocks),
                                modifier = Modifier.size(iconSize + 3.dp),
                                tint = tint,
                            )
                        }
                    }

                    // This is inside the branch for the same reason as the preview divider.
                    VerticalDivider()
                }

                // Select all
                IconTooltip(
                    text = stringResource(Res.string.editor_select_all),
                    position = IconTooltipPosition.Above,
                ) {
                    // Select all only calls onSelectAll. The displayed count changes only when the
                    // caller passes a new selectedCount.
                    Icon(
                        painter = painterResource(Res.drawable.select_all),
                        contentDescription = stringResource(Res.string.editor_select_all_title_case),
                        modifier = Modifier
                            .size(iconSize)
                            .clickable(onClick = onSelectAll),
                        tint = tint,
                    )
                }

                // Copy
                IconTooltip(
                    text = stringResource(Res.string.editor_copy),
                    position = IconTooltipPosition.Above,
                ) {
                    // Copy leaves the selection and blocks untouched here. What gets copied is
                    // decided by onCopy.
                    Icon(
                        painter = painterResource(Res.drawable.copy),
                        contentDescription = stringResource(Res.string.editor_copy),
                        modifier = Modifier
                            .size(iconSize)
                            .clickable(onClick = onCopy),
                        tint = tint,
                    )
                }

                // Cut
                IconTooltip(
                    text = stringResource(Res.string.editor_cut),
                    position = IconTooltipPosition.Above,
                ) {
                    // Cut only calls onCut. Removing the blocks and updating the selection are up
                    // to the caller.
                    Icon(
                        painter = painterResource(Res.drawable.scissor2),
                        contentDescription = stringResource(Res.string.editor_cut),
                        modifier = Modifier
                            .size(iconSize)
                            .clickable(onClick = onCut),
                        tint = tint,
                    )
                }

                // This separates clipboard actions from the block insertion actions.
                VerticalDivider()

                // Add block above
                IconTooltip(
                    text = stringResource(Res.string.editor_add_block_above_sentence_case),
                    position = IconTooltipPosition.Above,
                ) {
                    // This calls onAddBlockAbove with no arguments, so the caller chooses which
                    // selected block to insert relative to.
                    Icon(
                        painter = painterResource(Res.drawable.arrow_up),
                        contentDescription = stringResource(Res.string.editor_add_above),
                        modifier = Modifier
                            .size(iconSize)
                            .clickable(onClick = onAddBlockAbove),
                        tint = tint,
                    )
                }

                // Add block below
                IconTooltip(
                    text = stringResource(Res.string.editor_add_block_below_sentence_case),
                    position = IconTooltipPosition.Above,
                ) {
                    // This mirrors the add-above button: it calls onAddBlockBelow and leaves where
                    // to insert to the caller.
                    Icon(
                        painter = painterResource(Res.drawable.arrow_down),
                        contentDescription = stringResource(Res.string.editor_add_below),
                        modifier = Modifier
                            .size(iconSize)
                            .clickable(onClick = onAddBlockBelow),
                        tint = tint,
                    )
                }
            }
        }
    }
}
