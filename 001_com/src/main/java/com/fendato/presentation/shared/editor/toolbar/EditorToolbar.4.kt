package com.fendato.presentation.shared.editor.toolbar

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import com.fendato.ui.theme.SeparatePaperGrainBox

/**
 * This is an extension on BoxScope, so it can only be called from a Box content lambda. Here that
 * is the SeparatePaperGrainBox in EditorToolbarSurface.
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
        // Every argument is forwarded unchanged. Only the minimum interactive size changes, so
        // Material3 controls inside pad their touch area to 36dp instead of the default 48dp.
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
    // The paper grain box takes the full width with the shared corner shape. All toolbar content
    // is drawn inside it.
    SeparatePaperGrainBox(
        cornerShape = defaultCornerShape,
        modifier = Modifier.fillMaxWidth()
    ) {
        // The BoxScope receiver that EditorToolbarPaperContent needs comes from this content
        // lambda.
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
    // The inset is read in pixels using this MeasureScope's density, so it matches the pixel units
    // of constraints.
    val keyboardHeight = keyboardInsets.getBottom(this)
    val isKeyboardShowing = keyboardHeight > 0
    val currentMak = constraints.maxHeight
    
    // A height of 0 means nothing has been recorded yet, so the first pass records whatever it is
    // given, even if the keyboard is already up. After that, the value is only refreshed while the
    // keyboard is hidden, so it keeps the height from before the keyboard appeared.
    if (!isKeyboardShowing || heightWithoutKeyboard.px == 0) {
        // This writes to state kept across measure passes, so it persists from one keyboard show
        // or hide to the next.
        heightWithoutKeyboard.px = currentMak
    }
    
    // If the constraints grow past the recorded height while the keyboard shows, the larger value
    // wins, so the content never measures shorter than it is allowed to be. Example: recorded
    // 800px and keyboard up with max 500px gives 800; recorded 800px and max 900px gives 900.
    val fullH = maxOf(heightWithoutKeyboard.px, currentMak)
    
    // Setting min and max to the same value forces an exact height whatever the content would
    // choose.
    val placeable = measurable.measure(
        constraints.copy(
            minHeight = fullH,
            maxHeight = fullH
        )
    )
    // The layout reports the current constraints, not fullH, so the parent sees the shrunk size.
    // The content is placed from the top, so in the 800px/500px case its lower 300px extends past
    // the layout's bounds.
    return layout(constraints.maxWidth, constraints.maxHeight) {
        placeable.place(0, 0)
    }
}
