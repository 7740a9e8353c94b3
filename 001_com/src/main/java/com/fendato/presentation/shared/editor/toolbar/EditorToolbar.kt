/*
 * Builds the mobile editor's keyboard toolbar and the click handlers behind it. EditorToolbar
 * reads the saved toolbar items and the global editor focus state, works out which items show and
 * whether the buttons are enabled, wraps the editor callbacks in remembered lambdas, and passes
 * everything to EditorToolbarContent inside a bordered, blurred surface. Two pieces of state are
 * shared by the sub-menus: isChoosingHighlightColor, which shows the floating highlight palette,
 * and isLinkPanelFromSlash, which records whether a link panel was opened from the slash menu with
 * its query left in place. Most private handlers run one editor callback and then set the next
 * MobileMenuState: usually MAIN, or a link panel after a linked_* block is inserted. Two layout
 * helpers keep a panel's height steady while the soft keyboard is open, one as a layout modifier
 * and one as a MeasureScope function.
 */
package com.fendato.presentation.shared.editor.toolbar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.database.LinkableDatabase
import com.fendato.domain.model.TextAlignment
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.customFendatoShadow
import com.fendato.presentation.shared.components.fendatoBlur
import com.fendato.presentation.shared.components.fendatoBorder
import com.fendato.presentation.shared.components.KmpBackHandler
import com.fendato.presentation.shared.editor.GlobalEditorState
import com.fendato.presentation.shared.editor.slash.rememberCustomProperties
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import dev.chrisbanes.haze.HazeState
import org.koin.compose.koinInject
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import com.fendato.presentation.shared.editor.EditorEventBus
import com.fendato.presentation.shared.editor.text.currentDateText
import com.fendato.presentation.shared.editor.text.currentTimeText
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_close_keyboard_title_case
import fendato.shared.generated.resources.keyboard
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints
import com.fendato.ui.theme.SeparatePaperGrainBox

/**
 * Width of the touch area for the drag handle. It is much wider than the 36dp pill drawn inside
 * it, so the handle is easy to grab.
 */
private val MenuHandleTouchWidth = 80.dp

/**
 * Entry point for the mobile toolbar. It derives the display state once per composition and hands
 * every value and callback down to EditorToolbarContent. The parameters with defaults (undo and
 * redo, mentions, and the note, canvas and database links) do nothing unless the caller supplies
 * them.
 */
@Suppress("LongMethod")
@Composable
fun EditorToolbar(
    modifier: Modifier = Modifier,
    mobileMenuState: MobileMenuState,
    onMenuStateChange: (MobileMenuState) -> Unit,
    query: String,
    onChangeBlockType: (String) -> Unit,
    onToggleFormat: (String) -> Unit,
    onAdjustIndentation: (Boolean) -> Unit,
    onSetAlignment: (TextAlignment) -> Unit,
    onInsertMediaBlock: (String) -> Unit,
    onSelectCurrentBlock: () -> Unit,
    canUndo: Boolean = false,
    canRedo: Boolean = false,
    onUndo: () -> Unit = {},
    onRedo: () -> Unit = {},
    showHistory: Boolean = false,
    onClearSlashQuery: () -> Unit = {},
    onReplaceSlashQuery: (String) -> Unit = {},
    allLinkableNotes: List<NoteMetadataEntity> = emptyList(),
    mentionQuery: String = "",
    onMentionNoteSelected: (String) -> Unit = {},
    onMentionCreateNote: (String) -> Unit = {},
    onMentionCreateBlank: () -> Unit = {},
    onNoteLinkSelected: (String) -> Unit = {},
    onNoteLinkCreateNote: (String) -> Unit = {},
    onNoteLinkCreateBlank: () -> Unit = {},
    onCanvasLinkSelected: (String) -> Unit = {},
    loadLinkableCanvases: suspend () -> List<NoteMetadataEntity> = { emptyList() },
    onDatabaseLinkSelected: (String) -> Unit = {},
    loadLinkableDatabases: suspend () -> List<com.fendato.domain.database.LinkableDatabase> = { emptyList() },
    hazeState: HazeState
) {
    // Desktop should not show the Mobile Toolbar at all.
    if (isDesktopPlatform()) return

    // Custom properties are looked up here, once, and passed down to the content so its sub-menus
    // can list them.
    val customProperties = rememberCustomProperties()

    // May be null when no software keyboard controller is available. Every user below calls it
    // with ?. for that reason.
    val softKeyboardController = LocalSoftwareKeyboardController.current
    val tint = MaterialTheme.colorScheme.primary
    val customIconSize = 18.dp

    // Close the highlight color picker whenever the menu state or the cross-block selection changes.
    val isChoosingHighlightColor = remember { mutableStateOf(false) }
    // A non-null clear callback is the only sign here that a text selection spans several blocks.
    val isTextSelectedAcrossBlocks = GlobalEditorState.clearTextSelectionAcrossBlocks != null
    // Keyed on both values, so moving to another sub-menu or starting or ending a cross-block
    // selection always closes an open highlight palette.
    LaunchedEffect(mobileMenuState, isTextSelectedAcrossBlocks) {
        isChoosingHighlightColor.value = false
    }
    // Toolbar buttons are disabled while a selection crosses blocks. Their tint then drops to
    // onSurface at 0.38 alpha, the usual Material alpha for disabled content.
    val isEnabled = !isTextSelectedAcrossBlocks
    val buttonTint = if (isEnabled) tint else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
    // Collect the settings manager directly here so the toolbar always
    // subscribes to live changes.
    val settingsManager: com.fendato.data.local.prefs.SettingsManager = koinInject()
    // Seeding the flow with the current synchronous value lets the first frame show the saved
    // items rather than an empty row, before the flow emits.
    val savedToolbarItems by settingsManager.keyboardToolbarItemsFlow.collectAsState(
        initial = settingsManager.keyboardToolbarItems
    )
    val isNoteTitleFocused = GlobalEditorState.isNoteTitleFocused
    // The list is rebuilt only when the saved items, the history flag or the title focus changes.
    // A focused note title gets only the time and date items, because the other items act on
    // blocks.
    val toolbarItems = remember(savedToolbarItems, showHistory, isNoteTitleFocused) {
        if (isNoteTitleFocused) {
            listOf(KeyboardToolbarItem.CURRENT_TIME, KeyboardToolbarItem.CURRENT_DATE)
        } else {
            keyboardToolbarItemsToShow(keyboardToolbarItemsFrom(savedToolbarItems), showHistory)
        }
    }

    // Shared flag for the link panels. The slash-menu media handler sets it to true when it opens
    // a link panel without clearing the query, and the toolbar media handlers reset it to false.
    val isLinkPanelFromSlash = remember { mutableStateOf(false) }

    // These three lambdas all close over the same isLinkPanelFromSlash state. They are rebuilt
    // only when the callback they wrap changes, so child composables get stable references.
    val finishSlashLink = remember(onClearSlashQuery) { { finishSlashLinkAction(onClearSlashQuery, isLinkPanelFromSlash) } }
    val leaveLinkPanel = remember(onMenuStateChange) { { leaveLinkPanelAction(onMenuStateChange, isLinkPanelFromSlash) } }
    val insertBlockFromToolbar = remember(onInsertMediaBlock, onMenuStateChange) { { text: String -> insertBlockFromToolbarAction(onInsertMediaBlock, onMenuStateChange, isLinkPanelFromSlash, text) } }
    val usesTwentyFourHourClock = LocalUsesTwentyFourHourClock.current
    // Remembered with no keys, so the same instance lives for the whole composition. That is why
    // it can be left out of the keys of the click handler below.
    val insertTextAtCursor = remember {
        { text: String ->
            insertTextAtCursorAction(text)
        }
    }
    // The keys list every outside callback the handler uses, plus the clock format. It leaves out
    // insertTextAtCursor and isChoosingHighlightColor, because both are remembered without keys
    // and never change identity here.
    val onToolbarItemClick: (KeyboardToolbarItem) -> Unit = remember(
        onUndo, onRedo, softKeyboardController, onSelectCurrentBlock, usesTwentyFourHourClock,
        onChangeBlockType, insertBlockFromToolbar, onToggleFormat, onSetAlignment, onAdjustIndentation
    ) {
        {
            item: KeyboardToolbarItem ->
            handleToolbarItemClick(onUndo, onRedo, softKeyboardController, onSelectCurrentBlock, insertTextAtCursor, usesTwentyFourHourClock,
                onChangeBlockType, insertBlockFromToolbar, onToggleFormat, onSetAlignment, onAdjustIndentation, isChoosingHighlightColor, item)
        }
    }

    // When a nested sub-menu is open, intercept the back gesture /
    // hardware Back key and return to the main menu.
    KmpBackHandler(
        enabled = mobileMenuState != MobileMenuState.MAIN,
        onBack = remember(onMenuStateChange) { { onMenuStateChange(MobileMenuState.MAIN) } }
    )

    // The highlight palette is placed in the Column above the toolbar surface, so it appears over
    // the toolbar row rather than inside it.
    Column(modifier = modifier.fillMaxWidth()) {
        if (isChoosingHighlightColor.value) {
            // Dismissing the palette only resets the shared flag; it does not apply a format.
            FloatingHighlightColors(onToggleFormat = onToggleFormat, onDismiss = remember { { isChoosingHighlightColor.value = false } })
        }
        // Refers to the package-level shape by its full name, so the border, the shadow, the clip
        // and the Surface all use one shape.
        val defaultCornerShape = com.fendato.presentation.shared.editor.toolbar.defaultCornerShape
        // The modifiers run in order: border and shadow are drawn outside the clip, then the blur
        // is applied inside the clipped shape. The Surface paints no color of its own.
        Surface(
            modifier = Modifier.fillMaxWidth()
                .fendatoBorder(shape = defaultCornerShape)
                .customFendatoShadow(shape = defaultCornerShape)
                .clip(defaultCornerShape)
                .fendatoBlur(hazeState, FendatoBlur.regular),
            color = Color.Transparent,
            shape = defaultCornerShape
        ) {
            // All arguments are positional, so their order must match EditorToolbarContent's
            // parameter list exactly. Several neighbouring parameters share a type, and a swap
            // would still compile.
            EditorToolbarContent(mobileMenuState, isTextSelectedAcrossBlocks, isNoteTitleFocused, tint, customIconSize,
                onToggleFormat, softKeyboardController, isChoosingHighlightColor, toolbarItems, canUndo,
                canRedo, isEnabled, buttonTint, onToolbarItemClick, onMenuStateChange, query,
                onClearSlashQuery, onChangeBlockType, onAdjustIndentation, onSetAlignment, onInsertMediaBlock,
                onReplaceSlashQuery, customProperties, isLinkPanelFromSlash, insertTextAtCursor, mentionQuery,
                allLinkableNotes, onMentionCreateBlank, onMentionCreateNote, onMentionNoteSelected, finishSlashLink,
                onNoteLinkSelected, onNoteLinkCreateNote, onNoteLinkCreateBlank, leaveLinkPanel,
                loadLinkableCanvases, onCanvasLinkSelected, loadLinkableDatabases, onDatabaseLinkSelected)
        }
    }
}

/**
 * Small pill-shaped drag handle for closing a sub-menu. The visible pill is 36 by 4 dp, centred in
 * a touch area MenuHandleTouchWidth wide.
 */
@Composable
internal fun MenuDragHandle(onClose: () -> Unit, modifier: Modifier = Modifier) {
    // A downward drag on the handle closes the menu.
    val dragHandler = remember(onClose) {
        // The threshold is checked against the movement of each single drag event, not against the
        // total distance. A slow drag made of steps of 15 px or less never closes the menu, while
        // one fast drag can call onClose on several events.
        PointerInputEventHandler {
            detectVerticalDragGestures { _, dragAmount ->
                if (dragAmount > 15f) onClose()
            }
        }
    }

    // The vertical padding adds to the touch height around the 4dp pill without changing the pill
    // itself.
    Box(
        modifier = modifier
            .width(MenuHandleTouchWidth)
            .padding(top = 10.dp, bottom = 8.dp)
            .pointerInput(Unit, dragHandler),
        contentAlignment = Alignment.Center
    ) {
        // The pill is drawn at 0.3 alpha of onSurface, so it follows the light or dark theme.
        Box(
            modifier = Modifier
                .width(36.dp)
                .height(4.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f))
        )
    }
}

// Holds the height measured without the keyboard while the keyboard is open.
fun Modifier.keepsHeightWhileKeyboardShows(
    keyboardInsets: WindowInsets,
    heightWithoutKeyboard: HeightWithoutKeyboard
): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    // The bottom inset of the supplied keyboard insets, in pixels. Zero means the keyboard is
    // hidden.
    val keyboardHeight = keyboardInsets.getBottom(this)
    // The stored height is only written while the keyboard shows. Example: content measured at 900
    // px with a 300 px keyboard stores 600.
    if (keyboardHeight > 0) {
        // Clamped at zero, so a keyboard taller than the content never stores a negative height.
        heightWithoutKeyboard.heightPx = (placeable.height - keyboardHeight).coerceAtLeast(0)
    }
    // Once a positive value is stored, it is used for every later pass, even after the keyboard
    // hides. Only the placeable's own height is used while nothing is stored.
    val height = if (heightWithoutKeyboard.heightPx > 0) {
        heightWithoutKeyboard.heightPx
    } else {
        placeable.height
    }
    // The width comes from the measured content, while the height is the chosen value. The content
    // is always placed at the top-left corner.
    layout(placeable.width, height) {
        placeable.placeRelative(0, 0)
    }
}

/**
 * Maps an inserted block type to the menu that follows it. The three linked_* types open their
 * matching link panel, and any other type, for example image, goes back to MAIN.
 */
private fun mobileMenuStateAfterInserting(type: String): MobileMenuState = when (type) {
    "linked_note" -> MobileMenuState.LINK_TO_NOTE
    "linked_database" -> MobileMenuState.LINK_TO_DATABASE
    "linked_canvas" -> MobileMenuState.LINK_TO_CANVAS
    else -> MobileMenuState.MAIN
}

// Click handlers of the editor toolbar, the slash-menu callbacks and a few small composable icons.

private fun onMediaTypeSelected(
    onInsertMediaBlock: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    lastMediaSelectionWasLinkPanelFromSlash: MutableState<Boolean>,
    type: String
) {
    // Insertion from the toolbar is not part of a slash query, so the flag is reset first, before
    // any link panel opens.
    lastMediaSelectionWasLinkPanelFromSlash.value = false
    // The block is inserted before the menu changes, so a link panel that opens next already has
    // its new block.
    onInsertMediaBlock(type)
    onMenuStateChange(mobileMenuStateAfterInserting(type))
}

/**
 * Sends text to whatever currently has focus through the event bus, not straight to a block.
 */
private fun insertTextIntoFocusedBlock(text: String) {
    // The note title uses a fixed target id; otherwise the focused block receives the text.
    val targetBlockId = if (GlobalEditorState.isNoteTitleFocused) "note_title_field" else GlobalEditorState.currentlyFocusedBlockId
    // With no focused block and the title not focused, nothing is inserted and nothing is
    // reported.
    if (targetBlockId != null) {
        EditorEventBus.requestInsertText(targetBlockId, text)
    }
}

/**
 * Turns one toolbar item into exactly one editor action. Block-type items pass a string key to
 * onChangeBlockType, media items go through insertBlockFromToolbar, and format, alignment and
 * indent items go to their own callbacks.
 */
private fun onToolbarItemClick(
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    keyboardController: SoftwareKeyboardController?,
    onSelectCurrentBlock: () -> Unit,
    insertTextAtCursor: (String) -> Unit,
    usesTwentyFourHourClock: Boolean,
    onChangeBlockType: (String) -> Unit,
    insertBlockFromToolbar: (String) -> Unit,
    onToggleFormat: (String) -> Unit,
    onSetAlignment: (TextAlignment) -> Unit,
    onAdjustIndentation: (Boolean) -> Unit,
    isChoosingHighlightColor: MutableState<Boolean>,
    item: KeyboardToolbarItem
) {
    // The when covers every KeyboardToolbarItem case one by one, without an else branch.
    when (item) {
        // The cross-block selection is cleared before the history step runs, so undo and redo
        // never act with a selection that spans blocks.
        KeyboardToolbarItem.UNDO -> { GlobalEditorState.clearTextSelectionAcrossBlocks?.invoke(); onUndo() }
        KeyboardToolbarItem.REDO -> { GlobalEditorState.clearTextSelectionAcrossBlocks?.invoke(); onRedo() }
        // Asks the focused block to start a mention. With no focused block, the click does
        // nothing.
        KeyboardToolbarItem.LINK_TO_NOTE -> GlobalEditorState.currentlyFocusedBlockId?.let { targetId ->
            EditorEventBus.requestInsertMention(targetId)
        }
        // The keyboard is hidden first, then the current block is selected.
        KeyboardToolbarItem.SELECT_BLOCK -> { keyboardController?.hide(); onSelectCurrentBlock() }
        // The time text follows the 24-hour clock setting passed in, while the date text takes no
        // setting.
        KeyboardToolbarItem.CURRENT_TIME -> insertTextAtCursor(currentTimeText(usesTwentyFourHourClock))
        KeyboardToolbarItem.CURRENT_DATE -> insertTextAtCursor(currentDateText())
        // Block-type items send fixed string keys. For example, HEADING_1 sends h1 and
        // BULLETED_LIST sends bullet.
        KeyboardToolbarItem.TEXT -> onChangeBlockType("text")
        KeyboardToolbarItem.HEADING_1 -> onChangeBlockType("h1")
        KeyboardToolbarItem.HEADING_2 -> onChangeBlockType("h2")
        KeyboardToolbarItem.CHECKBOX -> onChangeBlockType("checkbox")
        KeyboardToolbarItem.BULLETED_LIST -> onChangeBlockType("bullet")
        KeyboardToolbarItem.NUMBERED_LIST -> onChangeBlockType("number")
        KeyboardToolbarItem.TOGGLE_LIST -> onChangeBlockType("toggle")
        KeyboardToolbarItem.QUOTE -> onChangeBlockType("quote")
        KeyboardToolbarItem.CALLOUT -> onChangeBlockType("callout")
        KeyboardToolbarItem.CODE -> onChangeBlockType("code")
        KeyboardToolbarItem.VOICE_NOTE -> onChangeBlockType("voice")
        // Media and linked items are inserted as new blocks. The linked ones then open a link
        // panel, through mobileMenuStateAfterInserting.
        KeyboardToolbarItem.IMAGE -> insertBlockFromToolbar("image")
        KeyboardToolbarItem.DOCUMENT -> insertBlockFromToolbar("document")
        KeyboardToolbarItem.WEB_BOOKMARK -> insertBlockFromToolbar("bookmark")
        KeyboardToolbarItem.SIMPLE_TABLE -> insertBlockFromToolbar("table")
        KeyboardToolbarItem.DATABASE -> insertBlockFromToolbar("database")
        KeyboardToolbarItem.CANVAS -> insertBlockFromToolbar("canvas")
        KeyboardToolbarItem.LINKED_NOTE -> insertBlockFromToolbar("linked_note")
        KeyboardToolbarItem.LINKED_CANVAS -> insertBlockFromToolbar("linked_canvas")
        KeyboardToolbarItem.LINKED_DATABASE -> insertBlockFromToolbar("linked_database")
        // The two divider styles change the block type, with different keys, instead of inserting
        // a new block.
        KeyboardToolbarItem.SOLID_LINE_DIVIDER -> onChangeBlockType("divider_solid")
        KeyboardToolbarItem.THREE_DOTS_DIVIDER -> onChangeBlockType("divider_dots")
        KeyboardToolbarItem.BOLD -> onToggleFormat("bold")
        KeyboardToolbarItem.ITALIC -> onToggleFormat("italic")
        KeyboardToolbarItem.STRIKETHROUGH -> onToggleFormat("strike")
        KeyboardToolbarItem.UNDERLINE -> onToggleFormat("underline")
        // HIGHLIGHT only shows or hides the palette. The colour itself is applied later, from
        // FloatingHighlightColors.
        KeyboardToolbarItem.HIGHLIGHT ->
            isChoosingHighlightColor.value = !isChoosingHighlightColor.value
        KeyboardToolbarItem.ALIGN_LEFT -> onSetAlignment(TextAlignment.LEFT)
        KeyboardToolbarItem.ALIGN_RIGHT -> onSetAlignment(TextAlignment.RIGHT)
        KeyboardToolbarItem.ALIGN_CENTER -> onSetAlignment(TextAlignment.CENTER)
        KeyboardToolbarItem.JUSTIFY -> onSetAlignment(TextAlignment.JUSTIFY)
        // false decreases the indentation and true increases it.
        KeyboardToolbarItem.DECREASE_INDENT -> onAdjustIndentation(false)
        KeyboardToolbarItem.INCREASE_INDENT -> onAdjustIndentation(true)
        // tryEmit does not suspend, so it can be called from this plain click handler. Its result
        // is not checked.
        KeyboardToolbarItem.MORE_BLOCKS -> EditorEventBus.insertSlashEvent.tryEmit(Unit)
        // DIVIDER is a visual separator in the row, so a click on it does nothing.
        KeyboardToolbarItem.DIVIDER -> Unit
    }
}

/**
 * Keyboard icon sized by customIconSize. Its content description is the localized close-keyboard
 * label.
 */
@Composable
private fun CloseKeyboardIcon(customIconSize: Dp, tint: Color) {
    Icon(
        painter = painterResource(Res.drawable.keyboard),
        contentDescription = stringResource(Res.string.editor_close_keyboard_title_case),
        modifier = Modifier.size(customIconSize),
        tint = tint
    )
}

/**
 * Draws the icon for one toolbar item by delegating to the package-level KeyboardToolbarItemIcon.
 */
@Composable
private fun ToolbarItemIcon(item: KeyboardToolbarItem, itemTint: Color) {
    com.fendato.presentation.shared.editor.toolbar.KeyboardToolbarItemIcon(item, itemTint)
}

/**
 * Draws the same icon, description and size as CloseKeyboardIcon.
 */
@Composable
private fun CloseKeyboardIconAlt(customIconSize: Dp, tint: Color) {
    Icon(
        painter = painterResource(Res.drawable.keyboard),
        contentDescription = stringResource(Res.string.editor_close_keyboard_title_case),
        modifier = Modifier.size(customIconSize),
        tint = tint
    )
}

/**
 * Slash-menu handlers run in a fixed order: clear the typed query, run the action, then return the
 * menu to MAIN.
 */
private fun onSlashBlockTypeSelected(
    onClearSlashQuery: () -> Unit, onChangeBlockType: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit, type: String
) {
    // Changes the block type of the block that held the slash query, after the query itself has
    // been cleared.
    onClearSlashQuery(); onChangeBlockType(type); onMenuStateChange(MobileMenuState.MAIN)
}

/**
 * Same order as the block-type case, but it toggles an inline format.
 */
private fun onSlashFormatSelected(
    onClearSlashQuery: () -> Unit, onToggleFormat: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit, format: String
) {
    onClearSlashQuery(); onToggleFormat(format); onMenuStateChange(MobileMenuState.MAIN)
}

/**
 * true increases the indentation and false decreases it. The query is cleared first, as in the
 * other slash handlers.
 */
private fun onSlashIndentSelected(
    onClearSlashQuery: () -> Unit, onAdjustIndentation: (Boolean) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit, indent: Boolean
) {
    onClearSlashQuery(); onAdjustIndentation(indent); onMenuStateChange(MobileMenuState.MAIN)
}

/**
 * Same order as the other slash handlers, for text alignment.
 */
private fun onSlashAlignmentSelected(
    onClearSlashQuery: () -> Unit, onSetAlignment: (TextAlignment) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit, alignment: TextAlignment
) {
    onClearSlashQuery(); onSetAlignment(alignment); onMenuStateChange(MobileMenuState.MAIN)
}

/**
 * Slash-menu media handler. Unlike the others, it clears the query only when no link panel
 * follows.
 */
private fun onSlashMediaSelected(
    onClearSlashQuery: () -> Unit, onInsertMediaBlock: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    lastMediaSelectionWasLinkPanelFromSlash: MutableState<Boolean>,
    type: String
) {
    // Example: linked_database gives LINK_TO_DATABASE, while image gives MAIN.
    val nextState = mobileMenuStateAfterInserting(type)
    // The slash query is kept while a follow-up panel opens from the slash menu.
    lastMediaSelectionWasLinkPanelFromSlash.value = nextState != MobileMenuState.MAIN
    // The query is cleared only for plain media. For a linked type the flag stays true and the
    // query remains until the link handlers below call finishSlashLink.
    if (!lastMediaSelectionWasLinkPanelFromSlash.value) onClearSlashQuery()
    // The block is inserted before the menu changes, matching the toolbar media handler.
    onInsertMediaBlock(type); onMenuStateChange(nextState)
}

/**
 * Puts the chosen text in place of the slash query and returns to MAIN.
 */
private fun onSlashReplaceQuery(
    onReplaceSlashQuery: (String) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit, text: String
) {
    // A trailing space is added, so "Due" becomes "Due " and the cursor lands after a separator.
    onReplaceSlashQuery("$text ")
    onMenuStateChange(MobileMenuState.MAIN)
}

/**
 * These handlers serve the same choices made outside a slash query. They run the action and return
 * to MAIN, with no query to clear.
 */
private fun onBlockTypeSelected(
    onChangeBlockType: (String) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit, type: String
) {
    onChangeBlockType(type); onMenuStateChange(MobileMenuState.MAIN)
}

private fun onFormatSelected(
    onToggleFormat: (String) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit, format: String
) {
    onToggleFormat(format); onMenuStateChange(MobileMenuState.MAIN)
}

private fun onIndentSelected(
    onAdjustIndentation: (Boolean) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit, indent: Boolean
) {
    onAdjustIndentation(indent); onMenuStateChange(MobileMenuState.MAIN)
}

private fun onAlignmentSelected(
    onSetAlignment: (TextAlignment) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit, alignment: TextAlignment
) {
    onSetAlignment(alignment); onMenuStateChange(MobileMenuState.MAIN)
}

/**
 * Toolbar counterpart of onSlashMediaSelected. The flag is always false here, so the query is
 * never kept and a linked type simply opens its panel.
 */
private fun onMediaSelected(
    onInsertMediaBlock: (String) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit,
    lastMediaSelectionWasLinkPanelFromSlash: MutableState<Boolean>, type: String
) {
    // Resetting the flag before the panel opens stops a value left over from an earlier slash
    // insertion from carrying into this panel.
    lastMediaSelectionWasLinkPanelFromSlash.value = false
    onInsertMediaBlock(type); onMenuStateChange(mobileMenuStateAfterInserting(type))
}

/**
 * Inserts the text at the cursor, then closes the sub-menu.
 */
private fun onInsertTextSelected(
    insertTextAtCursor: (String) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit, text: String
) {
    insertTextAtCursor(text); onMenuStateChange(MobileMenuState.MAIN)
}

/**
 * Passes on only the note's id. The menu state is left for the caller to change.
 */
private fun onMentionNoteChosen(
    onMentionNoteSelected: (String) -> Unit,
    note: NoteMetadataEntity
) {
    // The whole NoteMetadataEntity is reduced to its noteId here.
    onMentionNoteSelected(note.noteId)
}

/**
 * Link-panel handlers all call finishSlashLink first, then report the choice, then return to MAIN.
 * The note, canvas and database variants differ only in the callback and the id they pass.
 */
private fun onNoteLinkChosen(
    finishSlashLink: () -> Unit,
    onNoteLinkSelected: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    noteId: String
) {
    // This runs before the selection is reported, so whatever remains of the slash query is dealt
    // with before the link is applied.
    finishSlashLink()
    onNoteLinkSelected(noteId)
    onMenuStateChange(MobileMenuState.MAIN)
}

/**
 * Same order as onNoteLinkChosen, but it passes the title typed for a new note instead of an
 * existing id.
 */
private fun onNoteLinkCreated(
    finishSlashLink: () -> Unit,
    onNoteLinkCreateNote: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    title: String
) {
    finishSlashLink()
    onNoteLinkCreateNote(title)
    onMenuStateChange(MobileMenuState.MAIN)
}

/**
 * Canvas variant of the link handlers. It passes the chosen canvas id.
 */
private fun onCanvasLinkChosen(
    finishSlashLink: () -> Unit,
    onCanvasLinkSelected: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    canvasId: String
) {
    finishSlashLink()
    onCanvasLinkSelected(canvasId)
    onMenuStateChange(MobileMenuState.MAIN)
}

/**
 * Database variant of the link handlers. It passes the chosen database id.
 */
private fun onDatabaseLinkChosen(
    finishSlashLink: () -> Unit,
    onDatabaseLinkSelected: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    databaseId: String
) {
    finishSlashLink()
    onDatabaseLinkSelected(databaseId)
    onMenuStateChange(MobileMenuState.MAIN)
}

/**
 * BoxScope extension that renders the toolbar content with smaller touch targets. Every parameter
 * is forwarded unchanged, by name.
 */
@Composable
private fun BoxScope.EditorToolbarPaperContent(
    mobileMenuState: MobileMenuState,
    isTextSelectedAcrossBlocks: Boolean,
    isNoteTitleFocused: Boolean,
    tint: Color,
    customIconSize: androidx.compose.ui.unit.Dp,
    onToggleFormat: (TextSpanFormat) -> Unit,
    keyboardController: androidx.compose.ui.platform.SoftwareKeyboardController?,
    isChoosingHighlightColor: MutableState<Boolean>,
    toolbarItems: List<ToolbarItem>,
    canUndo: Boolean,
    canRedo: Boolean,
    isEnabled: Boolean,
    buttonTint: Color,
    onToolbarItemClick: (ToolbarItem) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    query: String,
    onClearSlashQuery: () -> Unit,
    onChangeBlockType: (BlockType) -> Unit,
    onAdjustIndentation: (Int) -> Unit,
    onSetAlignment: (TextAlignment) -> Unit,
    onInsertMediaBlock: (BlockType) -> Unit,
    onReplaceSlashQuery: (String?) -> Unit,
    customProperties: List<Pair<String, com.fendato.domain.model.PropertyDefinition>>,
    isLinkPanelFromSlash: MutableState<Boolean>,
    insertTextAtCursor: (String) -> Unit,
    mentionQuery: String?,
    allLinkableNotes: List<com.fendato.domain.model.Note>,
    onMentionCreateBlank: () -> Unit,
    onMentionCreateNote: (String) -> Unit,
    onMentionNoteSelected: (com.fendato.domain.model.Note) -> Unit,
    finishSlashLink: () -> Unit,
    onNoteLinkSelected: (com.fendato.domain.model.Note) -> Unit,
    onNoteLinkCreateNote: (String) -> Unit,
    onNoteLinkCreateBlank: () -> Unit,
    leaveLinkPanel: () -> Unit,
    loadLinkableCanvases: (com.fendato.domain.model.Note?) -> Unit,
    onCanvasLinkSelected: (com.fendato.domain.model.Note, com.fendato.domain.model.CanvasItem) -> Unit,
    loadLinkableDatabases: (com.fendato.domain.model.Note?) -> Unit,
    onDatabaseLinkSelected: (com.fendato.domain.model.Note, com.fendato.domain.model.Database) -> Unit
) {
    // Compact 36dp hit targets
    androidx.compose.runtime.CompositionLocalProvider(
        androidx.compose.material3.LocalMinimumInteractiveComponentSize provides 36.dp
    ) {
        // Named arguments keep this long forwarding list correct even if the parameter order of
        // EditorToolbarContent changes.
        EditorToolbarContent(
            mobileMenuState = mobileMenuState,
            isTextSelectedAcrossBlocks = isTextSelectedAcrossBlocks,
            isNoteTitleFocused = isNoteTitleFocused,
            tint = tint,
            customIconSize = customIconSize,
            onToggleFormat = onToggleFormat,
            keyboardController = keyboardController,
            isChoosingHighlightColor = isChoosingHighlightColor,
            toolbarItems = toolbarItems,
            canUndo = canUndo,
            canRedo = canRedo,
            isEnabled = isEnabled,
            buttonTint = buttonTint,
            onToolbarItemClick = onToolbarItemClick,
            onMenuStateChange = onMenuStateChange,
            query = query,
            onClearSlashQuery = onClearSlashQuery,
            onChangeBlockType = onChangeBlockType,
            onAdjustIndentation = onAdjustIndentation,
            onSetAlignment = onSetAlignment,
            onInsertMediaBlock = onInsertMediaBlock,
            onReplaceSlashQuery = onReplaceSlashQuery,
            customProperties = customProperties,
            isLinkPanelFromSlash = isLinkPanelFromSlash,
            insertTextAtCursor = insertTextAtCursor,
            mentionQuery = mentionQuery,
            allLinkableNotes = allLinkableNotes,
            onMentionCreateBlank = onMentionCreateBlank,
            onMentionCreateNote = onMentionCreateNote,
            onMentionNoteSelected = onMentionNoteSelected,
            finishSlashLink = finishSlashLink,
            onNoteLinkSelected = onNoteLinkSelected,
            onNoteLinkCreateNote = onNoteLinkCreateNote,
            onNoteLinkCreateBlank = onNoteLinkCreateBlank,
            leaveLinkPanel = leaveLinkPanel,
            loadLinkableCanvases = loadLinkableCanvases,
            onCanvasLinkSelected = onCanvasLinkSelected,
            loadLinkableDatabases = loadLinkableDatabases,
            onDatabaseLinkSelected = onDatabaseLinkSelected
        )
    }
}

/**
 * Places EditorToolbarPaperContent inside a paper-grain box clipped to defaultCornerShape. It adds
 * nothing but that background and full width.
 */
@Composable
private fun EditorToolbarSurface(
    mobileMenuState: MobileMenuState,
    isTextSelectedAcrossBlocks: Boolean,
    isNoteTitleFocused: Boolean,
    tint: Color,
    customIconSize: androidx.compose.ui.unit.Dp,
    onToggleFormat: (TextSpanFormat) -> Unit,
    keyboardController: androidx.compose.ui.platform.SoftwareKeyboardController?,
    isChoosingHighlightColor: MutableState<Boolean>,
    toolbarItems: List<ToolbarItem>,
    canUndo: Boolean,
    canRedo: Boolean,
    isEnabled: Boolean,
    buttonTint: Color,
    onToolbarItemClick: (ToolbarItem) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    query: String,
    onClearSlashQuery: () -> Unit,
    onChangeBlockType: (BlockType) -> Unit,
    onAdjustIndentation: (Int) -> Unit,
    onSetAlignment: (TextAlignment) -> Unit,
    onInsertMediaBlock: (BlockType) -> Unit,
    onReplaceSlashQuery: (String?) -> Unit,
    customProperties: List<Pair<String, com.fendato.domain.model.PropertyDefinition>>,
    isLinkPanelFromSlash: MutableState<Boolean>,
    insertTextAtCursor: (String) -> Unit,
    mentionQuery: String?,
    allLinkableNotes: List<com.fendato.domain.model.Note>,
    onMentionCreateBlank: () -> Unit,
    onMentionCreateNote: (String) -> Unit,
    onMentionNoteSelected: (com.fendato.domain.model.Note) -> Unit,
    finishSlashLink: () -> Unit,
    onNoteLinkSelected: (com.fendato.domain.model.Note) -> Unit,
    onNoteLinkCreateNote: (String) -> Unit,
    onNoteLinkCreateBlank: () -> Unit,
    leaveLinkPanel: () -> Unit,
    loadLinkableCanvases: (com.fendato.domain.model.Note?) -> Unit,
    onCanvasLinkSelected: (com.fendato.domain.model.Note, com.fendato.domain.model.CanvasItem) -> Unit,
    loadLinkableDatabases: (com.fendato.domain.model.Note?) -> Unit,
    onDatabaseLinkSelected: (com.fendato.domain.model.Note, com.fendato.domain.model.Database) -> Unit
) {
    // Uses the same package-level corner shape as the main toolbar surface, so both have the same
    // outline.
    SeparatePaperGrainBox(
        cornerShape = defaultCornerShape,
        modifier = Modifier.fillMaxWidth()
    ) {
        // Called inside the grain box's content, which supplies the BoxScope receiver that
        // EditorToolbarPaperContent needs.
        EditorToolbarPaperContent(
            mobileMenuState = mobileMenuState,
            isTextSelectedAcrossBlocks = isTextSelectedAcrossBlocks,
            isNoteTitleFocused = isNoteTitleFocused,
            tint = tint,
            customIconSize = customIconSize,
            onToggleFormat = onToggleFormat,
            keyboardController = keyboardController,
            isChoosingHighlightColor = isChoosingHighlightColor,
            toolbarItems = toolbarItems,
            canUndo = canUndo,
            canRedo = canRedo,
            isEnabled = isEnabled,
            buttonTint = buttonTint,
            onToolbarItemClick = onToolbarItemClick,
            onMenuStateChange = onMenuStateChange,
            query = query,
            onClearSlashQuery = onClearSlashQuery,
            onChangeBlockType = onChangeBlockType,
            onAdjustIndentation = onAdjustIndentation,
            onSetAlignment = onSetAlignment,
            onInsertMediaBlock = onInsertMediaBlock,
            onReplaceSlashQuery = onReplaceSlashQuery,
            customProperties = customProperties,
            isLinkPanelFromSlash = isLinkPanelFromSlash,
            insertTextAtCursor = insertTextAtCursor,
            mentionQuery = mentionQuery,
            allLinkableNotes = allLinkableNotes,
            onMentionCreateBlank = onMentionCreateBlank,
            onMentionCreateNote = onMentionCreateNote,
            onMentionNoteSelected = onMentionNoteSelected,
            finishSlashLink = finishSlashLink,
            onNoteLinkSelected = onNoteLinkSelected,
            onNoteLinkCreateNote = onNoteLinkCreateNote,
            onNoteLinkCreateBlank = onNoteLinkCreateBlank,
            leaveLinkPanel = leaveLinkPanel,
            loadLinkableCanvases = loadLinkableCanvases,
            onCanvasLinkSelected = onCanvasLinkSelected,
            loadLinkableDatabases = loadLinkableDatabases,
            onDatabaseLinkSelected = onDatabaseLinkSelected
        )
    }
}

/**
 * Measures the content at the height it had without the keyboard, so it keeps
 * that height while the keyboard shows; the layout itself takes the current constraints.
 */
private fun MeasureScope.measureKeepingHeight(
    keyboardInsets: androidx.compose.foundation.layout.WindowInsets,
    heightWithoutKeyboard: HeightWithoutKeyboard,
    measurable: Measurable,
    constraints: Constraints
): MeasureResult {
    // A bottom inset above zero is treated as the keyboard being open.
    val keyboardHeight = keyboardInsets.getBottom(this)
    val isKeyboardShowing = keyboardHeight > 0
    val currentMaxHeight = constraints.maxHeight
    
    // The full height is recorded whenever the keyboard is hidden, and also on the first pass when
    // nothing is stored yet. While the keyboard shows, an earlier value is kept.
    if (!isKeyboardShowing || heightWithoutKeyboard.px == 0) {
        heightWithoutKeyboard.px = currentMaxHeight
    }
    
    // The larger of the stored and the current height wins. Example: 1800 px stored, then the
    // keyboard limits the space to 1100 px, so fullH stays 1800.
    val fullH = maxOf(heightWithoutKeyboard.px, currentMaxHeight)
    
    // Min and max height are both fixed to fullH, so the child must take exactly that height
    // whatever it would choose itself.
    val placeable = measurable.measure(
        constraints.copy(
            minHeight = fullH,
            maxHeight = fullH
        )
    )
    // The layout reports only the current constraint size, so in the example the child is 1800 px
    // tall inside a 1100 px slot and extends below it.
    return layout(constraints.maxWidth, constraints.maxHeight) {
        placeable.place(0, 0)
    }
}
