/*
 * Draws one note block as an editor row and wires its focus, keyboard, link, selection and
 * desktop-popup behaviour. The composable first derives the block's text, placeholder, paddings
 * and whether it is text-based. It then builds a Box holding a Row (leading marker, text field or
 * non-text content, fold chevron, trailing label), plus the pin icon, reminder dialogs and
 * selection overlay. Per-block state such as focus, the last text layout and the last tap offset
 * lives in remembered state. Gesture loops keyed only on block identity read that state, or values
 * wrapped by rememberUpdatedState, so they always see current values. The top-level helpers after
 * it read and write these state holders and wrap the same right-click, positioning, format and
 * keyboard-wait steps as plain functions.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.isShiftPressed
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.BulletedListBlock
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.CanvasBlock
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.CodeBlock
import com.fendato.domain.model.CredentialsBlock
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DocumentBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.LinkedNoteBlock
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.QuoteBlock
import com.fendato.domain.model.SolidDividerBlock
import com.fendato.domain.model.TableBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.ThreeDotDividerBlock
import com.fendato.domain.model.ToggleBlock
import com.fendato.domain.model.UnknownBlock
import com.fendato.domain.model.VoiceBlock
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.inlineSpansOrEmpty
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.rememberNoteTitleNames
import com.fendato.presentation.shared.editor.blockViews.callout.accentColor
import com.fendato.presentation.shared.editor.blockViews.callout.displayName
import com.fendato.presentation.shared.editor.blockViews.checkbox.CheckboxReminderPickerDialogs
import com.fendato.presentation.shared.editor.blockViews.checkbox.CheckboxReminderRow
import com.fendato.presentation.shared.editor.blockViews.checkbox.ReminderPickerState
import com.fendato.presentation.shared.editor.formatting.HighlightColorCircles
import com.fendato.presentation.shared.editor.formatting.highlightColorMenuWidth
import com.fendato.presentation.shared.editor.links.HoveredLink
import com.fendato.presentation.shared.editor.links.LinkContextMenu
import com.fendato.presentation.shared.editor.links.LinkHoverCard
import com.fendato.presentation.shared.editor.links.hoveredLinkAt
import com.fendato.presentation.shared.editor.links.linkHover
import com.fendato.presentation.shared.editor.links.openLinksOnPress
import com.fendato.presentation.shared.editor.links.rememberLinkHoverState
import com.fendato.presentation.shared.editor.links.rememberWebLinkActions
import com.fendato.presentation.shared.editor.markdown.MarkdownClipboardActions
import com.fendato.presentation.shared.editor.formatting.TextFormatContextMenu
import com.fendato.presentation.shared.editor.selection.BlockSelectionOverlay
import com.fendato.presentation.shared.editor.selection.LocalCrossBlockSelection
import com.fendato.presentation.shared.editor.slash.DesktopSlashMenuPopups
import com.fendato.presentation.shared.editor.slash.rememberSlashMenuSections
import com.fendato.presentation.shared.editor.text.BlockLeadingMarker
import com.fendato.presentation.shared.editor.text.IsolatedEditorTextField
import com.fendato.presentation.shared.editor.text.RichTextVisualTransformation
import com.fendato.presentation.shared.editor.text.ScrollOnlyWhenHiddenBringIntoViewSpec
import com.fendato.presentation.shared.editor.text.blockContentModifier
import com.fendato.presentation.shared.editor.text.blockEndPadding
import com.fendato.presentation.shared.editor.text.blockStartPadding
import com.fendato.presentation.shared.editor.text.blockTextStyle
import com.fendato.presentation.shared.editor.text.blockVerticalPadding
import com.fendato.presentation.shared.editor.text.displayedCharacterRect
import com.fendato.ui.theme.LocalAppIsDark

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_untitled
import fendato.shared.generated.resources.editor_fold_callout
import fendato.shared.generated.resources.editor_pinned
import fendato.shared.generated.resources.editor_type_something
import fendato.shared.generated.resources.editor_unfold_callout
import fendato.shared.generated.resources.editor_untitled_event

import kotlinx.collections.immutable.ImmutableSet
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope

/**
 * Public rounded shape with a 12 dp corner radius, created once when the file loads and shared by
 * every reference.
 */
val DefaultBlockShape: RoundedCornerShape = RoundedCornerShape(12.dp)

/**
 * Composes a single block. focusRequest is served only when its id matches this block, and is
 * cleared through actions once handled. displayedIndentationLevel and showsPinIcon default to the
 * block's own values but can be overridden by the caller. Every interaction is reported through
 * actions or the callbacks; the block itself is never modified here.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NoteBlockItem(
    block: NoteBlock,
    actions: EditorActions,
    displayedIndentationLevel: Int = block.indentationLevel,
    showsPinIcon: Boolean = block.isPinned,
    focusRequest: FocusRequest?,
    selectedBlockIds: ImmutableSet<String>,
    inSelectionMode: Boolean,
    activeBlockId: String?,
    onFocus: (String) -> Unit,
    modifier: Modifier = Modifier,
    showSlashMenu: Boolean = false,
    slashQuery: String = "",
    allLinkableNotes: List<NoteMetadataEntity> = emptyList(),
    customProperties: List<CustomPropertyEntity> = emptyList(),
    onDismissSlashMenu: () -> Unit = {},
    showNoteLinkMenu: Boolean = false,
    onDismissNoteLinkMenu: () -> Unit = {},
    showCanvasLinkMenu: Boolean = false,
    onDismissCanvasLinkMenu: () -> Unit = {},
    showDatabaseLinkMenu: Boolean = false,
    onDismissDatabaseLinkMenu: () -> Unit = {},
    onLinkMenuBack: (() -> Unit)? = null,
    // Non-null placeholder hint for the first child of a toggle or callout.
    isFirstChildOfToggleOrCallout: Boolean = false,
    emptyNotePlaceholder: String = "",
    selectionRequest: SelectionRequest? = null,
    validNoteIds: Set<String> = emptySet(),
    // Desktop-only mouse callbacks; when both are null no pointer loop is installed.
    onRightClick: ((Offset) -> Unit)? = null,
    onShiftClick: ((String) -> Unit)? = null,
    // Small grey tag rendered after the block's content, nothing when null.
    trailingLabel: String? = null,
) {
    // Density is needed to read the IME inset in pixels, both here and inside the keyboard-wait
    // coroutine.
    val density = LocalDensity.current
    // The same requester is handed to the text field and used by the focus-request effect, so the
    // effect can focus the field it cannot see.
    val focusRequester = remember { FocusRequester() }
    // Only the active block may show the desktop slash and link popups, and it is also the block
    // the reminder row is told about.
    val isActiveBlock = block.id == activeBlockId
    // A right click on an unselected block selects it before the menu callback runs; a selected
    // block stays selected.
    val isSelected = block.id in selectedBlockIds
    // Filled by the text field's onTextLayout and read lazily by link hover, link presses, the tap
    // overlay and the popup anchor. While it is null, taps and long presses find no link and no
    // word.
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    // Set by onFocusChanged further down; the tap overlay and the right-click and Shift branches
    // of the pointer loop check it.
    var isFocused by remember { mutableStateOf(false) }
    // Text offset of the most recent tap on the block's text, handed to the editor field.
    var displayedCursorOffsetFromTap by remember { mutableStateOf<Int?>(null) }
    // Coroutines launched here are cancelled when this block leaves composition, including a
    // pending keyboard wait.
    val scope = rememberCoroutineScope()
    // Null when no cross-block selection is provided; coordinate reporting and word selection on
    // long press are then skipped.
    val crossBlockSelection = LocalCrossBlockSelection.current
    // Text-bearing types give their text, and CodeBlock gives its code. Every other type,
    // including dividers and media, gives an empty string, so a non-text block never feeds text
    // into the word lookup or the '/' anchor.
    val text = when (block) {
        is TextBlock -> block.text
        is HeadingBlock -> block.text
        is CheckboxBlock -> block.text
        is BulletedListBlock -> block.text
        is NumberedListBlock -> block.text
        is ToggleBlock -> block.text
        is CalloutBlock -> block.text
        is QuoteBlock -> block.text
        is CodeBlock -> block.code
        is BookmarkBlock, is ImageBlock, is DocumentBlock, is TableBlock, is VoiceBlock -> ""
        else -> ""
    }
    // Branches are tried in order, so a checkbox with a reminder shows the untitled-event hint
    // even when it is the first child of a toggle. A callout shows its type name ahead of the
    // first-child hint. Only when nothing matches does emptyNotePlaceholder apply, and it may
    // itself be empty.
    val placeholderText = when {
        block is CheckboxBlock && block.reminderTimestamp != null ->
            stringResource(Res.string.editor_untitled_event)
        block is CalloutBlock -> block.calloutType.displayName()
        isFirstChildOfToggleOrCallout -> stringResource(Res.string.editor_type_something)
        else -> emptyNotePlaceholder
    }

    // One picker state per block instance, shared by the reminder row inside the Row and the
    // dialogs at the end of the Box, so both see the same open or closed status.
    val reminderPickerState = remember { ReminderPickerState() }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    val webLinkActions = rememberWebLinkActions()
    val linkHoverState = rememberLinkHoverState()

    // The IME inset is read during composition, so isKeyboardOpen is a snapshot that changes only
    // when this block recomposes.
    val imeInsets = WindowInsets.ime
    val isKeyboardOpen = imeInsets.getBottom(density) > 0

    // Runs the given action once the soft keyboard is gone.
    val afterKeyboardCloses: (() -> Unit) -> Unit = remember(
        isKeyboardOpen, focusManager, keyboardController, scope, imeInsets, density
    ) {
        { action ->
            if (!isKeyboardOpen) {
                // With no keyboard showing, the action runs synchronously in the caller's frame.
                action()
            } else {
                // Clearing focus first lets the text field give up the keyboard; hiding it
                // explicitly covers the case where clearing focus alone leaves it up.
                focusManager.clearFocus()
                keyboardController?.hide()
                // The wait happens in the composition scope. If the block leaves composition
                // first, the coroutine is cancelled and the action never runs.
                scope.launch {
                    // snapshotFlow re-reads the inset whenever it changes, and first suspends
                    // until a reading of exactly 0. A keyboard that never fully closes therefore
                    // keeps the action pending.
                    snapshotFlow { imeInsets.getBottom(density) }.first { it == 0 }
                    action()
                }
            }
        }
    }

    // Any type not listed counts as text-based. That includes TextBlock, HeadingBlock, the list
    // and checkbox blocks, ToggleBlock, CalloutBlock, QuoteBlock and CodeBlock, which get the
    // editable field; everything listed goes to NonTextBlockContent instead.
    val isTextBased = block !is BookmarkBlock &&
            block !is ImageBlock &&
            block !is DocumentBlock &&
            block !is TableBlock &&
            block !is VoiceBlock &&
            block !is SolidDividerBlock &&
            block !is ThreeDotDividerBlock &&
            block !is LinkedNoteBlock &&
            block !is CanvasBlock &&
            block !is PropertyBlock &&
            block !is DatabaseBlock &&
            block !is MovieBlock &&
            block !is WatchlistBlock &&
            block !is CredentialsBlock &&
            block !is PersonDetailBlock &&
            block !is UnknownBlock

    // Keyed on the nonce, so a new request for the same block re-runs the effect, even when it
    // repeats the previous id. Requests for other blocks do nothing here and are left for their
    // own block to clear.
    LaunchedEffect(focusRequest?.nonce) {
        if (focusRequest != null && focusRequest.id == block.id) {
            // Non-text blocks have no field to focus, so the request is simply consumed.
            if (!isTextBased) {
                actions.onClearFocusRequest()
                return@LaunchedEffect
            }

            // The field may not be attached yet; retry once on the next frame.
            val grabbed = runCatching {
                // requestFocus throws when the requester is not yet attached to a focusable node;
                // runCatching turns that into a false result instead of a crash.
                focusRequester.requestFocus()
            }.isSuccess
            if (!grabbed) {
                // Suspends until the next frame so the text field can attach before the single
                // retry.
                withFrameNanos { }
                runCatching {
                    focusRequester.requestFocus()
                }
            }

            // Uses the keyboard state captured at composition; when the keyboard was already up,
            // show is not called again.
            if (!isKeyboardOpen) {
                keyboardController?.show()
            }
            // The request is cleared even if the retry also failed, so a failed focus is not
            // attempted again for the same nonce.
            actions.onClearFocusRequest()
        }
    }

    val isDarkTheme = LocalAppIsDark.current
    // Style and vertical padding depend on the block type, and the style also on the theme, so
    // both are recomputed on each composition.
    val textStyle = blockTextStyle(block, isDarkTheme)
    val internalVerticalPadding = blockVerticalPadding(block)

    val clipboardManager = LocalClipboardManager.current
    // One instance is remembered for the block and passed to both the format context menu and the
    // text field, so both use the same clipboard helper.
    val markdownClipboardActions = remember { MarkdownClipboardActions() }

    // Rebuilt on every composition from the current colour scheme. The selection highlight is the
    // primary colour at 20% alpha.
    val customTextSelectionColors = TextSelectionColors(
        handleColor = MaterialTheme.colorScheme.secondary,
        backgroundColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)
    )

    // On desktop the extra 16 dp widens the start and end padding and also shifts the selection
    // overlay's inset. That inset is 8 dp plus this value: 24 dp on desktop, 8 dp elsewhere.
    val desktopExtraPadding = if (isDesktopPlatform()) 16.dp else 0.dp
    val startPadding = blockStartPadding(block, displayedIndentationLevel, desktopExtraPadding)
    val endPadding = blockEndPadding(block, desktopExtraPadding)

    // The desktop popups only show on the active block.
    val isSlashMenuActiveHere = isDesktopPlatform() && isActiveBlock && showSlashMenu
    // Each popup flag holds only when all three conditions are true. For example, showNoteLinkMenu
    // set on a non-active block gives false here, so only one block renders the popup.
    val isNoteLinkMenuActiveHere = isDesktopPlatform() && isActiveBlock && showNoteLinkMenu
    val isCanvasLinkMenuActiveHere = isDesktopPlatform() && isActiveBlock && showCanvasLinkMenu
    val isDatabaseLinkMenuActiveHere = isDesktopPlatform() && isActiveBlock && showDatabaseLinkMenu

    // Second-step desktop menu for picking a highlight colour, opened from the slash menu.
    var isChoosingHighlightColor by remember { mutableStateOf(false) }

    // The sections depend on the query and on whether the menu is active here. Picking the
    // highlight entry does not toggle a format directly; it opens the colour menu drawn at the top
    // of the Box.
    val slashMenuSections = rememberSlashMenuSections(
        isSlashMenuActiveHere = isSlashMenuActiveHere, slashQuery = slashQuery,
        customProperties = customProperties, actions = actions, onDismissSlashMenu = onDismissSlashMenu,
        onChooseHighlightColor = {
            isChoosingHighlightColor = true
        },
    )
    // Flattened so one index can address items across every section. With sections of 3 and 2
    // items, the list has 5 entries and index 4 is the second section's last item.
    val slashMenuFilteredItems = remember(slashMenuSections) { slashMenuSections.flatMap { it.items } }
    // Keyed on the query, so every typed character resets the highlighted row to the first item.
    var slashMenuSelectedIndex by remember(slashQuery) { mutableIntStateOf(0) }

    // Top-left of this block in window coordinates, used to turn block-local clicks into window positions.
    var blockTopLeftInWindow by remember { mutableStateOf(Offset.Zero) }

    // Turns a block-local press into a window position by adding the block's stored top-left. A
    // block placed at (100, 300) with a press at (20, 5) reports (120, 305). The block is selected
    // first if it is not already.
    val handleRightClick: (Offset) -> Unit = remember(isSelected, actions, block, onRightClick) {
        { position ->
            if (!isSelected) {
                actions.onToggleSelection(block.id)
            }
            onRightClick?.invoke(blockTopLeftInWindow + position)
        }
    }
    // Read through State inside the long-lived pointer loop so it never sees stale values.
    val latestRightClickHandler = rememberUpdatedState(handleRightClick)
    // The loops below are keyed only on block.id, so they would keep the first handlers they saw
    // without these State wrappers.
    val latestShiftClickHandler = rememberUpdatedState(onShiftClick)
    val latestInSelectionMode = rememberUpdatedState(inSelectionMode)

    // Both pointer loops restart only when block.id changes, so any value they use that can change
    // must be read through State.
    val blockMouseModifier =
        if (isDesktopPlatform() && (onRightClick != null || onShiftClick != null)) {
            // Recording the window position on every placement keeps the right-click offset
            // correct after the list scrolls or the window moves.
            Modifier
                .onGloballyPositioned { blockTopLeftInWindow = it.positionInWindow() }
                // Ctrl/Cmd+click toggles the block's selection before the text field takes the press;
                // counted as focused there, right-click and Shift+click are left to the loop below.
                .pointerInput(block.id) {
                    awaitPointerEventScope {
                        handleBlockMouse(actions, block, linkHoverState, latestInSelectionMode, mutableStateOf(true), latestRightClickHandler, latestShiftClickHandler)
                    }
                }
                .pointerInput(block.id) {
                    awaitPointerEventScope {
                        while (true) {
                            // The Main pass sees events after child handlers, which is why a press
                            // a child already consumed can be detected below. Only presses are
                            // handled, and only the first pointer change of each event.
                            val event = awaitPointerEvent(PointerEventPass.Main)
                            if (event.type != PointerEventType.Press) continue
                            val change = event.changes.firstOrNull() ?: continue
                            // For a DatabaseBlock, a secondary press its content already consumed
                            // does not open the block menu. A Shift-press with no shift handler
                            // set does nothing.
                            when {
                                // A secondary button press takes precedence over Shift. While the
                                // block is focused, a right click is left to the text field's
                                // format menu, and outside selection mode so is a shift-press.
                                event.buttons.isSecondaryPressed ->
                                    if (!isFocused && !(block is DatabaseBlock && change.isConsumed)) latestRightClickHandler.value(change.position)
                                // Shift+click reports the block id, which the caller can use to
                                // extend a selection. It is honoured while not focused, or at any
                                // time in selection mode.
                                event.keyboardModifiers.isShiftPressed &&
                                        (latestInSelectionMode.value || !isFocused) ->
                                    latestShiftClickHandler.value?.invoke(block.id)
                            }
                        }
                    }
                }
        } else {
            // Without desktop mouse callbacks the block adds no pointer handling of its own beyond
            // the click and long-press below.
            Modifier
        }

    // The interaction source is remembered so it stays the same across recompositions. Indication
    // is null, so presses draw no ripple.
    val source = remember { MutableInteractionSource() }

    // Passing null on desktop means combinedClickable registers no long-press at all; there,
    // selection comes from the mouse handlers instead.
    val onLongClick: (() -> Unit)? =
        if (isDesktopPlatform()) {
            null
        } else {
            {
                // Ignore long presses that started on the view-toggle pill.
                if (!GlobalEditorState.pressStartedOnViewPill) {
                    actions.onToggleSelection(block.id)
                }
            }
        }

    // The block's row is where a drag across blocks finds it; forgotten once it leaves.
    if (crossBlockSelection != null) {
        // Keyed on the selection holder and block.id, so the effect's dispose step runs when
        // either changes or the block leaves composition.
        DisposableEffect(crossBlockSelection, block.id, effect = ForgetBlockCoordinatesEffect(crossBlockSelection, block))
    }
    // Modifier order matters: the coordinate reporter and mouse loops sit outside
    // combinedClickable. A plain click only toggles selection while in selection mode and
    // otherwise does nothing.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (crossBlockSelection != null) Modifier.onGloballyPositioned(BlockCoordinatesReporter(crossBlockSelection, block))
                else Modifier
            )
            .then(blockMouseModifier)
            .combinedClickable(
                interactionSource = source,
                indication = null,
                onLongClick = onLongClick,
                onClick = {
                    if (inSelectionMode) {
                        // Toggles rather than sets, so a click on an already selected block
                        // deselects it.
                        actions.onToggleSelection(block.id)
                    }
                },
            )
    ) {
        // Drawn only after the slash menu asks for a colour. Picking a colour toggles that format
        // and closes the menu; remove and dismiss only close it.
        if (isChoosingHighlightColor) {
            FendatoDesktopMenu(
                expanded = true,
                onDismissRequest = {
                    isChoosingHighlightColor = false
                },
                modifier = Modifier.width(highlightColorMenuWidth),
            ) {
                HighlightColorCircles(
                    onColorSelected = { color ->
                        actions.onToggleFormat(color)
                        isChoosingHighlightColor = false
                    },
                    onRemove = { isChoosingHighlightColor = false },
                )
            }
        }
        // The horizontal padding is applied before onPlaced and the vertical padding after it. The
        // coordinates reported on desktop therefore exclude the start and end insets but include
        // the vertical padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = startPadding, end = endPadding)
                // Reports this block's placement to the cross-block selection on desktop.
                .then(
                    if (isDesktopPlatform() && crossBlockSelection != null)
                        Modifier.onPlaced { coordinates ->
                            crossBlockSelection.rememberBlockContentCoordinates(block.id, coordinates)
                        }
                    else Modifier
                )
                .padding(vertical = internalVerticalPadding),
            verticalAlignment = Alignment.Top
        ) {
            // The marker gets the keyboard-wait helper so its actions can run after the keyboard
            // is down.
            BlockLeadingMarker(block, textStyle, actions, afterKeyboardCloses)
            // Tracks focus from the content wrapper and reports only gains to onFocus. Losing
            // focus updates isFocused but tells the caller nothing.
            val textFieldWrapperModifier = blockContentModifier(block)
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                    if (focusState.isFocused) {
                        onFocus(block.id)
                    }
                }
            val linkColor = MaterialTheme.colorScheme.primary
            val fadedLinkColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
            // Recomputed whenever the block's spans change; the result also keys the
            // transformation below.
            val inlineSpans = block.inlineSpansOrEmpty()
            val noteTitleNames = rememberNoteTitleNames()
            // Maps each linkable note id to its displayed title. If two entries share an id,
            // associate keeps the last one.
            val noteTitlesById = remember(allLinkableNotes, noteTitleNames) {
                allLinkableNotes.associate { it.noteId to noteTitleNames.shown(it.title) }
            }
            val untitledNoteTitle = stringResource(Res.string.common_untitled)
            // The hovered link is one of the keys, so moving the pointer onto a link rebuilds the
            // transformation and restyles it. Code blocks always use VisualTransformation.None, so
            // their text shows no link or span styling.
            val richTextTransformation = remember(
                block is CodeBlock, linkColor, fadedLinkColor,
                isDarkTheme, validNoteIds, inlineSpans, linkHoverState.hoveredLink,
                noteTitlesById, untitledNoteTitle,
            ) {
                if (block is CodeBlock) VisualTransformation.None
                else RichTextVisualTransformation(
                    linkColor, fadedLinkColor, isDarkTheme, validNoteIds, inlineSpans,
                    linkHoverState.hoveredLink, noteTitlesById, untitledNoteTitle,
                )
            }
            // The tap detector below is keyed on block.id and the note ids, and is not restarted on edits.
            // These State reads let it see the current text and transformation.
            val latestText by rememberUpdatedState(text)
            val latestRichTextTransformation by rememberUpdatedState(richTextTransformation)
            // The wrapper holds the focus listener, so focus changes anywhere in the field or
            // content below are reported.
            Column(modifier = textFieldWrapperModifier) {
                if (isTextBased) {
                    // Both link modifiers get the layout through a lambda and read it at event
                    // time, so they use the newest layout rather than the one seen at composition.
                    val openModifier = Modifier
                        .fillMaxWidth()
                        .linkHover(linkHoverState, validNoteIds) { textLayoutResult }
                        .openLinksOnPress(
                            validNoteIds,
                            { url -> webLinkActions.openLink(url) },
                            { noteId -> actions.onNoteLinkClick(noteId) },
                            { email -> webLinkActions.openEmail(email) },
                            { phone -> webLinkActions.openPhone(phone) },
                            { link, position -> linkHoverState.showContextMenu(link, position) },
                            { textLayoutResult },
                        )
                    Box(modifier = openModifier) {
                        // A right click on the text opens the format menu (formats, highlight colours, Markdown copy).
                        TextFormatContextMenu({ format -> actions.onToggleFormat(format) }, markdownClipboardActions) {
                        // Both locals apply only inside this field: selection colours come from
                        // the theme, and the bring-into-view spec replaces the default scrolling.
                        CompositionLocalProvider(
                            LocalTextSelectionColors provides customTextSelectionColors,
                            LocalBringIntoViewSpec provides ScrollOnlyWhenHiddenBringIntoViewSpec
                        ) {
                            // The field receives the pending tap offset and clears it through
                            // onDisplayedCursorOffsetConsumed, so one tap places the cursor once.
                            // Its layouts are written back into textLayoutResult for the link and
                            // tap code.
                            IsolatedEditorTextField(
                                actions = actions,
                                markdownClipboardActions = markdownClipboardActions,
                                block = block,
                                clipboardManager = clipboardManager,
                                text = text,
                                placeholderText = placeholderText,
                                textStyle = textStyle,
                                inSelectionMode = inSelectionMode,
                                focusRequester = focusRequester,
                                allLinkableNotes = allLinkableNotes,
                                richTextTransformation = richTextTransformation,
                                selectionRequest = selectionRequest,
                                focusRequest = focusRequest,
                                isSlashMenuActiveHere = isSlashMenuActiveHere,
                                slashMenuFilteredItems = slashMenuFilteredItems,
                                slashMenuSelectedIndex = slashMenuSelectedIndex,
                                onSlashMenuSelectedIndexChange = { slashMenuSelectedIndex = it },
                                onDismissSlashMenu = onDismissSlashMenu,
                                displayedCursorOffsetFromTap = displayedCursorOffsetFromTap,
                                onDisplayedCursorOffsetConsumed = { displayedCursorOffsetFromTap = null },
                                onTextLayout = { textLayoutResult = it },
                            )
                        }
                        }
                        // The popups are composed only while at least one menu is active on this
                        // block, which holds for at most one block at a time.
                        if (isSlashMenuActiveHere || isNoteLinkMenuActiveHere || isCanvasLinkMenuActiveHere || isDatabaseLinkMenuActiveHere) {
                            // The current layout is captured so the anchor rect is recomputed
                            // whenever a new layout arrives.
                            val currentLayout = textLayoutResult
                            // Popups anchor to the last '/' in the displayed text, or the block's top-left.
                            val slashAnchorRect = remember(text, richTextTransformation, currentLayout) {
                                displayedCharacterRect(
                                    text,
                                    text.lastIndexOf('/'),
                                    richTextTransformation,
                                    textLayoutResult,
                                ) ?: Rect.Zero
                            }
                            // One composable hosts the slash menu and all three link pickers, all
                            // anchored to the same rect.
                            DesktopSlashMenuPopups(
                                anchorRect = slashAnchorRect,
                                isSlashMenuActiveHere = isSlashMenuActiveHere,
                                slashMenuSections = slashMenuSections,
                                slashMenuSelectedIndex = slashMenuSelectedIndex,
                                onDismissSlashMenu = onDismissSlashMenu,
                                isNoteLinkMenuActiveHere = isNoteLinkMenuActiveHere,
                                onDismissNoteLinkMenu = onDismissNoteLinkMenu,
                                isCanvasLinkMenuActiveHere = isCanvasLinkMenuActiveHere,
                                onDismissCanvasLinkMenu = onDismissCanvasLinkMenu,
                                isDatabaseLinkMenuActiveHere = isDatabaseLinkMenuActiveHere,
                                onDismissDatabaseLinkMenu = onDismissDatabaseLinkMenu,
                                onLinkMenuBack = onLinkMenuBack,
                                allLinkableNotes = allLinkableNotes,
                                actions = actions,
                            )
                        }
                        // While the block is not focused, an overlay catches taps on links and
                        // long presses (copy link, or select a word / the block on mobile).
                        if (!isFocused && !inSelectionMode) {
                            // Fills the text box and receives taps instead of the field while the
                            // block is unfocused. Keyed on block.id and the note ids, so it
                            // restarts when either changes.
                            Box(
                                modifier = Modifier
                                    .matchParentSize()
                                    .pointerHoverIcon(PointerIcon.Text)
                                    .pointerInput(block.id, validNoteIds) {
                                        // detectTapGestures tells a long press from a tap, so only
                                        // one of the two handlers runs for each press.
                                        detectTapGestures(
                                            onLongPress = { pos ->
                                                val result = textLayoutResult
                                                val pressedLink = result?.hoveredLinkAt(pos, validNoteIds)
                                                when (pressedLink) {
                                                    is HoveredLink.Web -> webLinkActions.copyLink(pressedLink.url)
                                                    is HoveredLink.Email -> webLinkActions.copyLink(pressedLink.email)
                                                    is HoveredLink.Phone -> webLinkActions.copyLink(pressedLink.phone)
                                                    else -> if (!isDesktopPlatform()) {
                                                        // Reached by a note link or by no link at all, so on
                                                        // mobile a long press on a note link selects its
                                                        // word rather than copying. On desktop this branch
                                                        // does nothing.
                                                        val pressedWord = storedWordAt(
                                                            pos,
                                                            latestText,
                                                            latestRichTextTransformation,
                                                            textLayoutResult,
                                                        )
                                                        // Word selection needs both the selection holder and
                                                        // a word under the finger. Otherwise the whole
                                                        // block's selection is toggled instead.
                                                        if (crossBlockSelection != null && pressedWord != null) {
                                                            crossBlockSelection.selectWord(block.id, pressedWord)
                                                        } else {
                                                            actions.onToggleSelection(block.id)
                                                        }
                                                    }
                                                }
                                            },
                                            onTap = { pos ->
                                                val layoutResult = textLayoutResult
                                                val tappedLink = layoutResult?.hoveredLinkAt(pos, validNoteIds)
                                                when (tappedLink) {
                                                    is HoveredLink.Web -> webLinkActions.openLink(tappedLink.url)
                                                    is HoveredLink.Email -> webLinkActions.openEmail(tappedLink.email)
                                                    is HoveredLink.Phone -> webLinkActions.openPhone(tappedLink.phone)
                                                    is HoveredLink.Note -> actions.onNoteLinkClick(tappedLink.noteId)
                                                    // The offset comes from the displayed layout and is
                                                    // passed on without mapping back, unlike
                                                    // storedWordAt. With no layout yet the tap is
                                                    // ignored.
                                                    null -> if (layoutResult != null) {
                                                        displayedCursorOffsetFromTap =
                                                            layoutResult.getOffsetForPosition(pos)
                                                    }
                                                }
                                            },
                                        )
                                    }
                            )
                        }
                        // Titles are looked up in allLinkableNotes by linear search; an unknown id
                        // gives null.
                        LinkHoverCard(
                            linkHoverState,
                            { noteId -> actions.onNoteLinkClick(noteId) },
                            { noteId -> allLinkableNotes.firstOrNull { it.noteId == noteId }?.title },
                        )
                        // The context menu gets the full note entry, or null when the id is not in
                        // allLinkableNotes.
                        LinkContextMenu(
                            linkHoverState,
                            { noteId -> actions.onNoteLinkClick(noteId) },
                            { noteId -> allLinkableNotes.firstOrNull { it.noteId == noteId } },
                        )
                    }
                    // Shown under the text only for checkboxes. It gets the keyboard-wait helper
                    // so its picker opens after the keyboard is down.
                    if (block is CheckboxBlock) {
                        CheckboxReminderRow(
                            block,
                            actions,
                            isActiveBlock,
                            reminderPickerState,
                            isKeyboardOpen,
                            afterKeyboardCloses,
                        )
                    }
                } else {
                    // Keyed on the block id, so if a different block reuses this slot, the
                    // non-text content starts with fresh remembered state.
                    key(block.id) {
                        NonTextBlockContent(
                            block = block,
                            actions = actions,
                            inSelectionMode = inSelectionMode,
                            focusRequest = focusRequest,
                            afterKeyboardCloses = afterKeyboardCloses,
                        )
                    }
                }
            }
            // Foldable callouts get a chevron that rotates 90° when expanded.
            if (block is CalloutBlock && block.isFoldable) {
                // Animates between 0 and 90 degrees over 300 ms whenever isExpanded flips,
                // starting from the current angle if a previous animation is still running.
                val rotation by animateFloatAsState(
                    targetValue = if (block.isExpanded) 90f else 0f,
                    animationSpec = tween(
                        durationMillis = 300,
                        easing = FastOutSlowInEasing,
                    ),
                    label = "calloutFoldRotation",
                )
                // The description names the action a tap will perform: fold when expanded, unfold
                // when collapsed.
                val chevronDesc =
                    if (block.isExpanded) stringResource(Res.string.editor_fold_callout)
                    else stringResource(Res.string.editor_unfold_callout)
                // The chevron takes the callout type's accent colour, so it matches the callout.
                val foldAccent = block.calloutType.accentColor()
                // Leaves room for the pin icon when it is shown.
                val chevronModifier = Modifier
                    .padding(end = if (showsPinIcon) 20.dp else 0.dp)
                    .size(24.dp)
                // The click toggles expansion with no ripple; the rotation is applied after
                // clickable, so the touch area is not rotated.
                Icon(
                    imageVector = Icons.Default.ChevronRight,
                    contentDescription = chevronDesc,
                    modifier = chevronModifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            actions.onToggleExpand(block.id)
                        }
                        .rotate(rotation),
                    tint = foldAccent,
                )
            }
            // A single line at half alpha, offset 8 dp from the content and 4 dp down.
            if (trailingLabel != null) {
                val trailingLabelStyle = MaterialTheme.typography.labelSmall
                val trailingLabelColor = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f)
                Text(
                    text = trailingLabel,
                    modifier = Modifier.padding(start = 8.dp, top = 4.dp),
                    color = trailingLabelColor,
                    maxLines = 1,
                    style = trailingLabelStyle,
                )
            }
        }
        // Drawn in the Box's top-end corner, outside the Row's padding, which is why the chevron
        // reserves 20 dp at its end.
        if (showsPinIcon) {
            Icon(
                imageVector = Icons.Default.PushPin,
                contentDescription = stringResource(Res.string.editor_pinned),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(
                        top = 10.dp,
                        end = 16.dp,
                    )
                    .size(15.dp),
                tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f)
            )
        }
        // The dialogs sit in the Box rather than the Row so they are composed regardless of how
        // the Row lays out, and they share the row's picker state.
        if (block is CheckboxBlock) {
            CheckboxReminderPickerDialogs(
                block,
                actions,
                reminderPickerState,
            )
        }

        // Composed last, so it is drawn above the Row and the pin icon. Its callback toggles this
        // block's selection, the same as a click in selection mode.
        BlockSelectionOverlay(
            block.id,
            isSelected,
            inSelectionMode,
            8.dp + desktopExtraPadding,
            {
                actions.onToggleSelection(block.id)
            },
        )
    }
}

// Returns the word under the given position, mapped back to offsets in the original
// (untransformed) text, or null when the position is not over any text.
private fun storedWordAt(
    position: Offset,
    text: String,
    visualTransformation: VisualTransformation,
    textLayout: TextLayoutResult?,
): TextRange? {
    // Without a layout no word can be found.
    val layout = textLayout ?: return null
    // The line is chosen by vertical position alone, so the checks below are needed to reject
    // presses beside or below the text.
    val line = layout.getLineForVerticalPosition(position.y)
    // A press below the chosen line's bottom, or left or right of its drawn text, means the press
    // was on empty space, so no word is returned.
    if (position.y > layout.getLineBottom(line) ||
        position.x < layout.getLineLeft(line) || position.x > layout.getLineRight(line)
    ) return null
    // The boundary is computed on the displayed text, because the layout was built from the
    // transformed string.
    val boundary = layout.getWordBoundary(layout.getOffsetForPosition(position))
    // A collapsed boundary covers no characters, so there is no word to select.
    if (boundary.collapsed) return null
    // The transformation is re-run on the plain text only to obtain its offset mapping. If it hid
    // two leading characters, a displayed word at 0..5 would map to 2..7 in the stored text.
    val mapping = visualTransformation.filter(AnnotatedString(text)).offsetMapping
    return TextRange(
        mapping.transformedToOriginal(boundary.start),
        mapping.transformedToOriginal(boundary.end),
    )
}

/**
 * Reads the State at call time, so a long-lived lambda that calls it gets the current text rather
 * than a copy captured at composition.
 */
private fun readLatestText(latestText: State<String>): String = latestText.value

/**
 * Same call-time read as above, for the current rich-text transformation.
 */
private fun readLatestRichTextTransformation(
    latestRichTextTransformation: State<VisualTransformation>,
): VisualTransformation = latestRichTextTransformation.value

/**
 * Returns the animated chevron angle at the moment of the call, between 0 and 90 degrees.
 */
private fun readFoldRotation(foldRotation: State<Float>): Float = foldRotation.value

/**
 * Returns the latest stored layout, or null before the field has laid out.
 */
private fun readTextLayoutResult(
    textLayoutResult: MutableState<TextLayoutResult?>,
): TextLayoutResult? = textLayoutResult.value

/**
 * Writing the MutableState invalidates every snapshot reader, so the popup anchor and link
 * handlers pick up the new layout.
 */
private fun writeTextLayoutResult(
    textLayoutResult: MutableState<TextLayoutResult?>,
    result: TextLayoutResult?,
) {
    textLayoutResult.value = result
}

/**
 * Internal, so other files in the module can read the focus flag from the same state holder.
 */
internal fun readIsFocused(isFocused: MutableState<Boolean>): Boolean = isFocused.value

/**
 * Setting the same value again does not change the stored state.
 */
private fun writeIsFocused(isFocused: MutableState<Boolean>, value: Boolean) {
    isFocused.value = value
}

/**
 * Returns the pending tap offset, or null once the field has consumed it.
 */
private fun readDisplayedCursorOffsetFromTap(
    displayedCursorOffsetFromTap: MutableState<Int?>,
): Int? = displayedCursorOffsetFromTap.value

/**
 * Writing null marks the tap offset as consumed.
 */
private fun writeDisplayedCursorOffsetFromTap(
    displayedCursorOffsetFromTap: MutableState<Int?>,
    value: Int?,
) {
    displayedCursorOffsetFromTap.value = value
}

/**
 * True while the highlight-colour menu is open.
 */
private fun readIsChoosingHighlightColor(isChoosingHighlightColor: MutableState<Boolean>): Boolean =
    isChoosingHighlightColor.value

/**
 * Setting false removes the colour menu from the next composition.
 */
private fun writeIsChoosingHighlightColor(
    isChoosingHighlightColor: MutableState<Boolean>,
    value: Boolean,
) {
    isChoosingHighlightColor.value = value
}

/**
 * MutableIntState holds a primitive int, so reads and writes avoid boxing.
 */
private fun readSlashMenuSelectedIndex(slashMenuSelectedIndex: MutableIntState): Int =
    slashMenuSelectedIndex.intValue

/**
 * No bounds check is made, so callers must keep the value within the flattened item list.
 */
private fun writeSlashMenuSelectedIndex(
    slashMenuSelectedIndex: MutableIntState,
    value: Int,
) {
    slashMenuSelectedIndex.intValue = value
}

/**
 * Returns the block's last recorded top-left in window coordinates, which is Offset.Zero before
 * the first placement.
 */
private fun readBlockTopLeftInWindow(blockTopLeftInWindow: MutableState<Offset>): Offset =
    blockTopLeftInWindow.value

/**
 * Called on each placement so later right-click offsets use the current position.
 */
private fun writeBlockTopLeftInWindow(
    blockTopLeftInWindow: MutableState<Offset>,
    value: Offset,
) {
    blockTopLeftInWindow.value = value
}

/**
 * Internal readers for rememberUpdatedState holders, so code in other files of the module gets the
 * newest value. A null handler means the caller set no callback.
 */
internal fun readLatestRightClickHandler(
    latestRightClickHandler: State<((Offset) -> Unit)?>,
): ((Offset) -> Unit)? = latestRightClickHandler.value

/**
 * Returns the current Shift+click handler, or null when none was given.
 */
internal fun readLatestShiftClickHandler(
    latestShiftClickHandler: State<((String) -> Unit)?>,
): ((String) -> Unit)? = latestShiftClickHandler.value

/**
 * Read at event time, so the selection-mode check reflects the newest composition.
 */
internal fun readLatestInSelectionMode(latestInSelectionMode: State<Boolean>): Boolean =
    latestInSelectionMode.value

/**
 * Follows the same keyboard-first order as the in-composable helper, but also marks the reminder
 * picker as opening before the keyboard is dismissed.
 */
private fun handleReminderAction(
    isKeyboardOpen: Boolean,
    reminderPickerState: ReminderPickerState,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    scope: CoroutineScope,
    imeInsets: WindowInsets,
    density: Density,
    action: () -> Unit,
) {
    // No keyboard showing: the action runs at once and the picker flag is left untouched.
    if (!isKeyboardOpen) {
        action()
    } else {
        // The flag is set before focus is cleared, so anything that reacts to the focus loss can
        // already see that a picker is opening.
        reminderPickerState.isReminderPickerOpening = true
        focusManager.clearFocus()
        keyboardController?.hide()
        // The wait and the action are handed to closeAfterKeyboard inside a coroutine of the given
        // scope, so cancelling that scope cancels both.
        scope.launch {
            closeAfterKeyboard(
                action = action,
                reminderPickerState = reminderPickerState,
                imeInsets = imeInsets,
                density = density,
            )
        }
    }
}

/**
 * Plain-function form of the right-click step: the block is selected first if needed, then the
 * press position is turned into window coordinates. With a stored top-left of (100, 300) and a
 * press at (20, 5), onRightClick receives (120, 305).
 */
private fun handleRightClickPress(
    isSelected: Boolean,
    actions: EditorActions,
    block: NoteBlock,
    onRightClick: ((Offset) -> Unit)?,
    blockTopLeftInWindow: MutableState<Offset>,
    pressPositionInBlock: Offset,
) {
    // An already selected block is left selected, because onToggleSelection would otherwise
    // deselect it.
    if (!isSelected) actions.onToggleSelection(block.id)
    onRightClick?.invoke(readBlockTopLeftInWindow(blockTopLeftInWindow) + pressPositionInBlock)
}

/**
 * Records where the block sits in the window, overwriting the previous position on every
 * placement.
 */
private fun handleBlockPositioned(
    blockTopLeftInWindow: MutableState<Offset>,
    it: LayoutCoordinates,
) {
    writeBlockTopLeftInWindow(blockTopLeftInWindow, it.positionInWindow())
}

/**
 * Forwards the chosen format string unchanged to onToggleFormat, the same call the colour menu
 * makes.
 */
private fun handleFormatSelected(
    actions: EditorActions,
    formatWithColor: String,
) {
    actions.onToggleFormat(formatWithColor)
}
