/*
 * Wraps an EditorActions delegate so that each editing event first updates the editor's UI state,
 * which lives in Compose state objects: slash menu visibility and query, mobile menu mode, mention
 * query, pending caret, selection anchor and focus request. Typed text flows through onUpdateText,
 * which compares it with the last text stored per block in previousTextMap, adjusts the slash kill
 * switch, calls refreshSlashMenu and then works out the mention query. Backspace handlers send the
 * caret they get back into the same slash refresh, aimed at the block where the caret landed.
 * Formatting and insert commands pass through clearSlashAndExecute or removeSlashTextBeforeLink
 * before reaching the delegate, and the remaining members forward unchanged. isSlashKilled is
 * shared by onUpdateText and refreshSlashMenu, so the order of their writes decides whether the
 * menu shows.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.database.LinkableDatabase
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.CalloutType
import com.fendato.domain.model.CredentialsEdit
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.PropertyDateRange
import com.fendato.domain.model.TableCellStyle
import com.fendato.domain.model.TextAlignment
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.blockViews.database.DatabaseBlockEditor
import com.fendato.presentation.shared.editor.blockViews.movie.MovieBlockEditor
import com.fendato.presentation.shared.editor.blockViews.movie.WatchlistBlockEditor
import com.fendato.presentation.shared.editor.markdown.MarkdownShortcut
import com.fendato.presentation.shared.editor.selection.CrossBlockTextRange
import com.fendato.presentation.shared.editor.selection.TextCaret
import com.fendato.presentation.shared.editor.slash.slashQueryCanStillMatch
import com.fendato.presentation.shared.editor.toolbar.MobileMenuState
import kotlinx.coroutines.flow.StateFlow

/**
 * EditorActions wrapper that keeps the editor's slash menu, mention menu,
 * caret and selection state in sync with edits before delegating to [actions].
 *
 * The Compose `MutableState` / `State` objects are passed in rather than
 * their `.value`, so every callback reads the current value when it fires.
 */
internal class WrappedEditorActions(
    private val actions: EditorActions,
    private val pendingCaretAfterEdit: MutableState<TextCaret?>,
    private val listState: LazyListState,
    private val previousTextMap: MutableMap<String, String>,
    private val selectionAnchorBlockId: MutableState<String?>,
    private val localFocusRequest: MutableState<FocusRequest?>,
    private val isSlashKilled: MutableState<Boolean>,
    private val latestOnMobileMenuStateChange: State<(MobileMenuState) -> Unit>,
    private val latestMobileMenuState: State<MobileMenuState>,
    private val latestOnMentionQueryChange: State<(String?) -> Unit>,
    private val slashMenuSearchTexts: List<String>,
    private val latestBlocks: State<List<NoteBlock>>,
    private val showSlashMenu: MutableState<Boolean>,
    private val latestOnSlashQueryChange: State<(String) -> Unit>,
    private val clearSlashAndExecute: (() -> Unit) -> Unit,
    private val isDesktopLinkMenuFromSlash: MutableState<Boolean>,
    private val removeSlashTextBeforeLink: () -> Unit,
) : EditorActions {
    /**
     * Lets the delegate apply the pasted markdown, then queues the caret it returns as the next
     * caret to place.
     */
    override fun onPasteMarkdown(
        blockId: String,
        replacedStart: Int,
        replacedEnd: Int,
        markdown: String
    ): TextCaret? {
        val caret = actions.onPasteMarkdown(blockId, replacedStart, replacedEnd, markdown)
        // A null caret leaves any earlier pending caret in place.
        caret?.let { pendingCaretAfterEdit.value = it }
        return caret
    }

    /**
     * When nothing precedes the caret, this re-requests the current first visible item and its
     * offset before the split. The list then keeps its scroll position through the next layout
     * instead of moving with the inserted block.
     */
    override fun onEnterPressed(id: String, before: String, after: String) {
        if (before.isEmpty()) listState.requestScrollToItem(
            listState.firstVisibleItemIndex,
            listState.firstVisibleItemScrollOffset
        )
        actions.onEnterPressed(id, before, after)
    }

    /**
     * Unlike onBackspaceAtStartOfText, this refreshes the slash menu but leaves
     * pendingCaretAfterEdit untouched.
     */
    override fun onBackspaceOnEmpty(id: String): TextCaret? {
        val caret = actions.onBackspaceOnEmpty(id)
        caret?.let { refreshSlashMenuWhereBackspaceLanded(it) }
        return caret
    }

    /**
     * Applies the merge through the delegate, then queues the returned caret and re-evaluates the
     * slash menu for the block the caret lands in.
     */
    override fun onBackspaceAtStartOfText(id: String): TextCaret? {
        val caret = actions.onBackspaceAtStartOfText(id)
        caret?.let {
            pendingCaretAfterEdit.value = it
            refreshSlashMenuWhereBackspaceLanded(it)
        }
        return caret
    }

    // Backspace can leave the caret in a different block than the one edited,
    // so record that block's text and refresh the slash menu for it.
    private fun refreshSlashMenuWhereBackspaceLanded(caret: TextCaret) {
        // The landed block's text is stored as its previous text, so the next onUpdateText for
        // that block compares against the merged text rather than a stale value.
        val landedBlockId = caret.position.blockId
        previousTextMap[landedBlockId] = caret.blockText
        // textWasDeleted is passed as true, so a query that can still match revives a killed slash
        // menu.
        refreshSlashMenu(landedBlockId, caret.blockText, textWasDeleted = true)
    }

    /**
     * Only the pending caret is updated; forward-delete leaves the slash menu state as it is.
     */
    override fun onDeleteAtEndOfText(id: String): TextCaret? {
        val caret = actions.onDeleteAtEndOfText(id)
        caret?.let { pendingCaretAfterEdit.value = it }
        return caret
    }

    override fun onToggleSelection(id: String) {
        // The anchor is written before delegating, so anything reading selectionAnchorBlockId
        // during the delegate call already sees this block.
        selectionAnchorBlockId.value = id
        actions.onToggleSelection(id)
    }

    override fun onClearFocusRequest() {
        // The local request is cleared first so a stale FocusRequest is not applied again while
        // the delegate handles the clear.
        localFocusRequest.value = null
        actions.onClearFocusRequest()
    }

    override fun onUpdateText(id: String, text: String) {
        // The delegate gets the text before any menu bookkeeping, so a menu update cannot stop the
        // edit from being stored.
        actions.onUpdateText(id, text)
        // For a block seen for the first time, hadPrevious is false and prevText is "". The
        // length-jump check below is then skipped and textWasDeleted is false.
        val hadPrevious = previousTextMap.containsKey(id)
        val prevText = previousTextMap.getOrElse(id) { "" }
        // The map is updated before the early return, so a selection-only change still leaves the
        // stored text current.
        previousTextMap[id] = text

        // Skip menu logic if only selection changed (same text content)
        if (hadPrevious && text == prevText) return

        // If a new slash was added, always reset the kill switch
        val currentSlashCount = text.count { it == '/' }
        val prevSlashCount = prevText.count { it == '/' }
        // For example, going from "a/b" (one slash) to "a/b/" (two slashes) counts as a new slash.
        // Going from "a/b/" back to "a/b" does not.
        val isNewSlashAdded = currentSlashCount > prevSlashCount
        // We reset kill switch only when slashes are added.
        // If a slash is deleted, we keep the previous kill state.
        if (isNewSlashAdded) {
            isSlashKilled.value = false
        }

        // Text inserted as one multi-character chunk (e.g. a keyboard
        // suggestion) kills the slash menu.
        if (hadPrevious && text.length - prevText.length > 1) {
            isSlashKilled.value = true
        }

        // For example, "ab/x" shrinking to "ab/" is a deletion. The reset below relies on this to
        // bring back a killed menu once the query shortens to something that can still match.
        val textWasDeleted = hadPrevious && text.length < prevText.length
        // The kill switch is reset, then possibly set by a multi-character jump, and only then
        // read here. A pasted chunk that brings in a new slash therefore still ends up with the
        // menu killed.
        refreshSlashMenu(id, text, textWasDeleted)

        // @ mention detection: show mention menu when editing text contains @
        val lastAt = text.lastIndexOf('@')
        // Only the last '@' counts, and it must start the text or follow a space or newline. In
        // "hi @bob", lastAt is 3 and the query is "bob". In "mail@x", the '@' follows 'l', so it
        // is not a mention.
        val isMention = lastAt != -1 && (lastAt == 0 || text[lastAt - 1] == ' ' || text[lastAt - 1] == '\n')
        val mentionQuery = if (isMention) text.substring(lastAt + 1) else ""
        // Once the query contains a space, the mention ends. For example, "hi @bob smith" gives
        // "bob smith", which makes the mention inactive.
        val isMentionActive = isMention && !mentionQuery.contains(' ')
        // On mobile, open the mention menu while a mention is active and
        // return to the main menu once it no longer is.
        if (!isDesktopPlatform()) {
            if (isMentionActive) {
                latestOnMobileMenuStateChange.value(MobileMenuState.MENTION)
            } else if (latestMobileMenuState.value == MobileMenuState.MENTION) {
                latestOnMobileMenuStateChange.value(MobileMenuState.MAIN)
            }
        }
        // Reported on every platform: the query string while a mention is active, otherwise null.
        latestOnMentionQueryChange.value(if (isMentionActive) mentionQuery else null)
    }

    /**
     * Looks up the edited block by id in latestBlocks, takes the text after the last '/' as the
     * query, updates isSlashKilled, then opens or closes the platform's slash UI.
     */
    private fun refreshSlashMenu(id: String, text: String, textWasDeleted: Boolean) {
        val lastSlash = text.lastIndexOf('/')
        val firstBlock = findBlockRecursive(latestBlocks.value, id)
        // Callout titles do not open the slash menu.
        val isCalloutTitle = firstBlock is CalloutBlock
        val canMatch = !isCalloutTitle && lastSlash != -1
        // For example, "note /hea" has lastSlash 5, which gives the query "hea". Text with no '/'
        // gives an empty query and closes the menu.
        val query = if (canMatch) text.substring(lastSlash + 1) else ""

        // Kill-switch: a query that can no longer match any entry kills the
        // menu; deleting text back to a query that can still match revives it.
        if (canMatch) {
            // When slashQueryCanStillMatch rejects the query against slashMenuSearchTexts, the
            // menu is killed.
            if (!slashQueryCanStillMatch(query, slashMenuSearchTexts)) {
                isSlashKilled.value = true
            } else if (textWasDeleted) {
                isSlashKilled.value = false
            }
        }

        val isSlashActive = canMatch && !isSlashKilled.value
        if (isSlashActive) {
            // Desktop toggles the popup flag, while mobile switches the toolbar to its slash mode.
            if (isDesktopPlatform()) showSlashMenu.value = true
            else latestOnMobileMenuStateChange.value(MobileMenuState.SLASH)
            // The query is pushed on every active edit, so the menu filters as the user types.
            latestOnSlashQueryChange.value(query)
        } else {
            if (isDesktopPlatform()) showSlashMenu.value = false
            else if (latestMobileMenuState.value == MobileMenuState.SLASH) latestOnMobileMenuStateChange.value(
                MobileMenuState.MAIN
            )

            // Clear the query so the internal query is reset properly
            latestOnSlashQueryChange.value("")
        }
    }

    /**
     * This command and the three after it hand the delegate call to clearSlashAndExecute, which
     * decides when and around what slash cleanup the call runs.
     */
    override fun onChangeBlockType(type: String) {
        clearSlashAndExecute { actions.onChangeBlockType(type) }
    }

    override fun onToggleFormat(format: String) {
        clearSlashAndExecute { actions.onToggleFormat(format) }
    }

    override fun onAdjustIndentation(increase: Boolean) {
        clearSlashAndExecute { actions.onAdjustIndentation(increase) }
    }

    override fun onSetBlockAlignment(alignment: TextAlignment) {
        clearSlashAndExecute { actions.onSetBlockAlignment(alignment) }
    }

    override fun onInsertMediaBlock(type: String) {
        // Only on desktop, and only for the keys in LinkMenuBlockTypes, is clearSlashAndExecute
        // skipped. Every other type, including all types on mobile, goes through it.
        if (isDesktopPlatform() && type in LinkMenuBlockTypes) {
            // On desktop, link-type blocks keep the slash text, mark the link
            // menu as opened from the slash menu and just close the slash popup.
            isDesktopLinkMenuFromSlash.value = true
            showSlashMenu.value = false
            // The delegate is called directly here, after the flags are set, so the link menu can
            // read isDesktopLinkMenuFromSlash as true.
            actions.onInsertMediaBlock(type)
            return
        }
        clearSlashAndExecute { actions.onInsertMediaBlock(type) }
    }

    /**
     * removeSlashTextBeforeLink runs before the delegate inserts the block. The same order holds
     * for the canvas and database inserts below.
     */
    override fun onInsertLinkedNoteBlock(noteId: String) {
        removeSlashTextBeforeLink()
        actions.onInsertLinkedNoteBlock(noteId)
    }

    override fun onInsertCanvasBlock(canvasNoteId: String) {
        removeSlashTextBeforeLink()
        actions.onInsertCanvasBlock(canvasNoteId)
    }

    override fun onInsertLinkedDatabaseBlock(databaseId: String) {
        removeSlashTextBeforeLink()
        actions.onInsertLinkedDatabaseBlock(databaseId)
    }

    /**
     * The slash UI is closed and its query emptied before the delegate replaces the text. The
     * mobile callback is invoked with MAIN on both platforms, whatever the current mode.
     */
    override fun onReplaceSlashQuery(replacement: String) {
        if (isDesktopPlatform()) showSlashMenu.value = false
        latestOnMobileMenuStateChange.value(MobileMenuState.MAIN)
        latestOnSlashQueryChange.value("")
        actions.onReplaceSlashQuery(replacement)
    }

    /**
     * From here to the end of the class, members forward straight to actions with no caret, menu
     * or selection bookkeeping.
     */
    override fun onTogglePin() = actions.onTogglePin()

    override fun onNoteLinkClick(noteId: String) = actions.onNoteLinkClick(noteId)

    override fun onCreateLinkedNote(title: String): String = actions.onCreateLinkedNote(title)

    override fun onClearSlashQuery() = actions.onClearSlashQuery()

    override fun onToggleCheckbox(id: String, checked: Boolean) =
        actions.onToggleCheckbox(id, checked)

    override fun onToggleExpand(id: String) = actions.onToggleExpand(id)

    override fun onFocusBlock(id: String) = actions.onFocusBlock(id)

    override fun onShiftEnterPressed(id: String, before: String, after: String) =
        actions.onShiftEnterPressed(id, before, after)

    override fun backspaceLeavesTopOfNote(id: String): Boolean =
        actions.backspaceLeavesTopOfNote(id)

    /**
     * A getter rather than a stored value, so each read reflects the delegate's current answer.
     */
    override val canEditTextAcrossBlocks: Boolean get() = actions.canEditTextAcrossBlocks

    /**
     * The range and the visible blocks are passed through as given.
     */
    override fun onBlocksToCopy(range: CrossBlockTextRange, visibleBlocksInRange: List<NoteBlock>) =
        actions.onBlocksToCopy(range, visibleBlocksInRange)

    override fun onReplaceTextAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
        replacement: String,
    ) = actions.onReplaceTextAcrossBlocks(range, blockIdsInRange, replacement)

    override fun onMarkdownShortcut(
        blockId: String,
        literalText: String,
        shortcut: MarkdownShortcut,
    ): Boolean = actions.onMarkdownShortcut(blockId, literalText, shortcut)

    override fun onPasteOverTextAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
        pastedText: String,
    ) = actions.onPasteOverTextAcrossBlocks(range, blockIdsInRange, pastedText)

    override fun onSplitAtTextAcrossBlocks(range: CrossBlockTextRange, blockIdsInRange: List<String>) =
        actions.onSplitAtTextAcrossBlocks(range, blockIdsInRange)

    override fun onAdjustIndentationOfBlocks(blockIds: Set<String>, increase: Boolean) =
        actions.onAdjustIndentationOfBlocks(blockIds, increase)

    override fun onToggleFormatAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
        format: String,
    ) = actions.onToggleFormatAcrossBlocks(range, blockIdsInRange, format)

    /**
     * A null timestamp or null allDay is forwarded as is; how they are read is up to the delegate.
     */
    override fun onUpdateReminder(id: String, timestamp: Long?, allDay: AllDaySpan?) =
        actions.onUpdateReminder(id, timestamp, allDay)

    override fun onOpenEventOptions(blockId: String, occurrenceDate: String?) =
        actions.onOpenEventOptions(blockId, occurrenceDate)

    override fun onUrlSubmit(id: String, url: String) = actions.onUrlSubmit(id, url)

    override fun onImagePicked(id: String, uri: String) = actions.onImagePicked(id, uri)

    override fun onDocumentPicked(id: String, uri: String) = actions.onDocumentPicked(id, uri)

    override fun onAddBlankBlock() = actions.onAddBlankBlock()

    override fun onOutsideTap() = actions.onOutsideTap()

    override fun onVoiceRecorded(id: String, filePath: String, duration: Int) =
        actions.onVoiceRecorded(id, filePath, duration)

    override fun onRemoveVoice(id: String) = actions.onRemoveVoice(id)

    override fun onStartRecording() = actions.onStartRecording()

    override fun onStopRecording(blockId: String, cancel: Boolean) =
        actions.onStopRecording(blockId, cancel)

    /**
     * onComplete is handed over unwrapped, so the delegate decides when, and whether, it fires.
     */
    override fun onPlayAudio(filePath: String, onComplete: () -> Unit) =
        actions.onPlayAudio(filePath, onComplete)

    override fun onStopAudio() = actions.onStopAudio()

    override fun onDeleteBlock(id: String) = actions.onDeleteBlock(id)

    override fun onRequestImagePicker(blockId: String) = actions.onRequestImagePicker(blockId)

    override fun onImageLinkSubmitted(blockId: String, address: String) =
        actions.onImageLinkSubmitted(blockId, address)

    /**
     * The flow is the delegate's own, read on each access, so collectors observe the delegate's
     * fetch state directly.
     */
    override val imageLinkFetches: StateFlow<Map<String, ImageLinkFetch?>> get() = actions.imageLinkFetches

    override fun onRequestDocumentPicker(blockId: String) = actions.onRequestDocumentPicker(blockId)

    override fun onOpenFile(filePath: String, mimeType: String) = actions.onOpenFile(filePath, mimeType)

    override fun onUpdateTable(id: String, rows: List<List<String>>) = actions.onUpdateTable(id, rows)

    override fun onUpdateCredentials(id: String, edit: CredentialsEdit) =
        actions.onUpdateCredentials(id, edit)

    override fun onUpdateTableStyle(
        id: String,
        cellStyles: Map<String, TableCellStyle>,
        rowStyles: Map<String, TableCellStyle>,
        columnStyles: Map<String, TableCellStyle>,
    ) = actions.onUpdateTableStyle(id, cellStyles, rowStyles, columnStyles)

    override fun onAddBlockAbove(id: String) = actions.onAddBlockAbove(id)

    override fun onAddBlockBelow(id: String) = actions.onAddBlockBelow(id)

    /**
     * These suspend functions run in the caller's coroutine; the wrapper adds no dispatching or
     * caching.
     */
    override suspend fun getLinkableCanvases(): List<NoteMetadataEntity> =
        actions.getLinkableCanvases()

    override suspend fun getLinkableDatabases(): List<LinkableDatabase> =
        actions.getLinkableDatabases()

    override fun onRequestCamera(blockId: String) = actions.onRequestCamera(blockId)

    /**
     * A null noteId is forwarded unchanged.
     */
    override suspend fun getNoteMetadata(noteId: String?): NoteMetadataEntity? =
        actions.getNoteMetadata(noteId)

    override fun onUpdateLinkedNoteOptions(id: String, showIcon: Boolean, showCoverImage: Boolean) =
        actions.onUpdateLinkedNoteOptions(id, showIcon, showCoverImage)

    override fun onUpdateCalloutStyle(id: String, calloutType: CalloutType, isFoldable: Boolean) =
        actions.onUpdateCalloutStyle(id, calloutType, isFoldable)

    override fun onUpdatePropertyText(id: String, text: String) =
        actions.onUpdatePropertyText(id, text)

    override fun onUpdatePropertyDate(id: String, range: PropertyDateRange) =
        actions.onUpdatePropertyDate(id, range)

    override fun onUpdatePropertyTags(id: String, tags: List<String>) =
        actions.onUpdatePropertyTags(id, tags)

    override fun onUpdatePropertyChecked(id: String, isChecked: Boolean) =
        actions.onUpdatePropertyChecked(id, isChecked)

    override fun onUpdatePropertyPeople(id: String, personNoteIds: List<String>) =
        actions.onUpdatePropertyPeople(id, personNoteIds)

    /**
     * These block editors are read from the delegate on every access and may be null when it
     * provides none.
     */
    override val databaseBlockEditor: DatabaseBlockEditor? get() = actions.databaseBlockEditor

    override val movieBlockEditor: MovieBlockEditor? get() = actions.movieBlockEditor

    override val watchlistBlockEditor: WatchlistBlockEditor? get() = actions.watchlistBlockEditor
}

/** The insert keys that open a link picker instead of adding a block at once. */
private val LinkMenuBlockTypes = setOf("linked_note", "linked_canvas", "linked_database")
