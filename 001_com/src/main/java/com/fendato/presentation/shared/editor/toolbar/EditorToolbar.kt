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

private val MenuHandleTouchWidth = 80.dp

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

    val customProperties = rememberCustomProperties()

    val softKeyboardController = LocalSoftwareKeyboardController.current
    val tint = MaterialTheme.colorScheme.primary
    val customIconSize = 18.dp

    // Close the highlight color picker whenever the menu state or the cross-block selection changes.
    val isChoosingHighlightColor = remember { mutableStateOf(false) }
    // Any non-null clear callback counts as a cross-block selection, and that disables the
    // formatting buttons below.
    val isTextSelectedAcrossBlocks = GlobalEditorState.clearTextSelectionAcrossBlocks != null
    // This also runs on first composition, so the highlight picker always starts closed.
    LaunchedEffect(mobileMenuState, isTextSelectedAcrossBlocks) {
        isChoosingHighlightColor.value = false
    }
    val isEnabled = !isTextSelectedAcrossBlocks
    // 0.38 alpha is the usual Material opacity for disabled content.
    val buttonTint = if (isEnabled) tint else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
    // Collect the settings manager directly here so the toolbar always
    // subscribes to live changes.
    val settingsManager: com.fendato.data.local.prefs.SettingsManager = koinInject()
    // The synchronous getter supplies the first value, so the first frame shows the saved items
    // rather than an empty toolbar before the flow emits.
    val savedToolbarItems by settingsManager.keyboardToolbarItemsFlow.collectAsState(
        initial = settingsManager.keyboardToolbarItems
    )
    val isNoteTitleFocused = GlobalEditorState.isNoteTitleFocused
    // This list is rebuilt only when one of these three keys changes.
    val toolbarItems = remember(savedToolbarItems, showHistory, isNoteTitleFocused) {
        // While the title is focused, only time and date are offered. Saved items and the history
        // setting are ignored.
        if (isNoteTitleFocused) {
            listOf(KeyboardToolbarItem.CURRENT_TIME, KeyboardToolbarItem.CURRENT_DATE)
        } else {
            keyboardToolbarItemsToShow(keyboardToolbarItemsFrom(savedToolbarItems), showHistory)
        }
    }

    // This one state holder is shared by the link helpers below. Because the instance never
    // changes, it is not a remember key.
    val isLinkPanelFromSlash = remember { mutableStateOf(false) }

    // Keying on the callbacks keeps these lambdas stable across recompositions and replaces them
    // only when a callback changes.
    val finishSlashLink = remember(onClearSlashQuery) { { finishSlashLinkAction(onClearSlashQuery, isLinkPanelFromSlash) } }
    val leaveLinkPanel = remember(onMenuStateChange) { { leaveLinkPanelAction(onMenuStateChange, isLinkPanelFromSlash) } }
    val insertBlockFromToolbar = remember(onInsertMediaBlock, onMenuStateChange) { { text: String -> insertBlockFromToolbarAction(onInsertMediaBlock, onMenuStateChange, isLinkPanelFromSlash, text) } }
    val usesTwentyFourHourClock = LocalUsesTwentyFourHourClock.current
    // This has no keys because it captures nothing but its argument, so one instance serves for
    // the whole composition.
    val insertTextAtCursor = remember {
        { text: String ->
            insertTextAtCursorAction(text)
        }
    }
    // insertTextAtCursor and isChoosingHighlightColor are not keys because each is remembered once
    // and never replaced.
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

    Column(modifier = modifier.fillMaxWidth()) {
        if (isChoosingHighlightColor.value) {
            // Only the stable state holder is captured, so remembering this lambda once without
            // keys is enough.
            FloatingHighlightColors(onToggleFormat = onToggleFormat, onDismiss = remember { { isChoosingHighlightColor.value = false } })
        }
        // Border, shadow, clip and surface share one shape so their outlines line up. Border and
        // shadow come before the clip so they are not clipped away. The blur comes after the clip
        // so it stays within the rounded outline and shows through the transparent surface.
        val defaultCornerShape = com.fendato.presentation.shared.editor.toolbar.defaultCornerShape
        Surface(
            modifier = Modifier.fillMaxWidth()
                .fendatoBorder(shape = defaultCornerShape)
                .customFendatoShadow(shape = defaultCornerShape)
                .clip(defaultCornerShape)
                .fendatoBlur(hazeState, FendatoBlur.regular),
            color = Color.Transparent,
            shape = defaultCornerShape
        ) {
            // These arguments are positional and many have the same type, so their order must
            // match EditorToolbarContent's parameter list exactly.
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
