/*
 * Collects the editing intents that block views can raise into one contract: text edits, key
 * events, pastes, media, reminders, tables, properties and linked content. Members without a body
 * must be implemented. Members with a body fall back to a no-op, false, null, an empty list or a
 * pass-through. An implementation therefore opts into features such as cross-block text editing,
 * image link fetching, and movie or watchlist blocks by overriding them. Several key and paste
 * hooks return a nullable TextCaret to the caller. Every default imageLinkFetches returns the same
 * single top-level empty flow.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.Stable

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.database.LinkableDatabase
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CalloutType
import com.fendato.domain.model.CredentialsEdit
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.PropertyDateRange
import com.fendato.domain.model.TableCellStyle
import com.fendato.domain.model.TextAlignment
import com.fendato.presentation.shared.editor.blockViews.database.DatabaseBlockEditor
import com.fendato.presentation.shared.editor.blockViews.movie.MovieBlockEditor
import com.fendato.presentation.shared.editor.blockViews.movie.WatchlistBlockEditor
import com.fendato.presentation.shared.editor.markdown.MarkdownShortcut
import com.fendato.presentation.shared.editor.selection.CrossBlockTextRange
import com.fendato.presentation.shared.editor.selection.TextCaret

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Every intent a block editor can perform, as one interface. Members with a default body are
 * optional.
 */
@Stable
interface EditorActions {
    // Slash menu
    fun onClearSlashQuery()

    fun onReplaceSlashQuery(replacement: String)

    fun onClearFocusRequest()

    fun onUpdateText(
        id: String,
        text: String,
    )

    fun onToggleCheckbox(
        id: String,
        checked: Boolean,
    )

    fun onToggleExpand(id: String)

    fun onFocusBlock(id: String)

    fun onChangeBlockType(type: String)

    fun onToggleFormat(format: String)

    /** Indents or outdents the focused block. */
    fun onAdjustIndentation(increase: Boolean)

    fun onSetBlockAlignment(alignment: TextAlignment)

    /**
     * The block's text arrives already split into the parts before and after the cursor.
     * onShiftEnterPressed forwards here by default, so overriding this also changes Shift+Enter
     * unless that method is overridden too.
     */
    fun onEnterPressed(
        id: String,
        before: String,
        after: String,
    )

    /** Soft line break; behaves like a regular Enter by default. */
    fun onShiftEnterPressed(
        id: String,
        before: String,
        after: String,
    ) = onEnterPressed(id, before, after)

    /**
     * Unlike the start-of-text and end-of-text variants below, this has no default, so every
     * implementation must return a caret or null for this case.
     */
    fun onBackspaceOnEmpty(id: String): TextCaret?

    fun onBackspaceAtStartOfText(id: String): TextCaret? = null

    fun onDeleteAtEndOfText(id: String): TextCaret? = null

    fun backspaceLeavesTopOfNote(id: String): Boolean = false

    /**
     * Defaults to false. The cross-block hooks that follow default to returning null or doing
     * nothing, so enabling this without overriding them leaves those calls without effect.
     */
    val canEditTextAcrossBlocks: Boolean get() = false

    /**
     * By default the copied blocks are exactly the visible blocks passed in, in the same order; an
     * override may return a different list.
     */
    fun onBlocksToCopy(
        range: CrossBlockTextRange,
        visibleBlocksInRange: List<NoteBlock>,
    ): List<NoteBlock> = visibleBlocksInRange

    fun onReplaceTextAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
        replacement: String,
    ): TextCaret? = null

    /** Pastes Markdown over `[replacedStart, replacedEnd)` of the block. */
    fun onPasteMarkdown(
        blockId: String,
        replacedStart: Int,
        replacedEnd: Int,
        markdown: String,
    ): TextCaret? = null

    fun onMarkdownShortcut(
        blockId: String,
        literalText: String,
        shortcut: MarkdownShortcut,
    ): Boolean = false

    fun onPasteOverTextAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
        pastedText: String,
    ): TextCaret? = null

    fun onSplitAtTextAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
    ): TextCaret? = null

    /**
     * A no-op by default, unlike the single-block onAdjustIndentation, which has no default and
     * must be implemented.
     */
    fun onAdjustIndentationOfBlocks(
        blockIds: Set<String>,
        increase: Boolean,
    ) {}

    fun onToggleFormatAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
        format: String,
    ) {}

    fun onToggleSelection(id: String)

    fun onUpdateReminder(
        id: String,
        timestamp: Long?,
        allDay: AllDaySpan?,
    )

    /** Opens the event options of a block; does nothing by default. */
    fun onOpenEventOptions(
        blockId: String,
        occurrenceDate: String?,
    ) {}

    fun onUrlSubmit(
        id: String,
        url: String,
    )

    fun onImagePicked(
        id: String,
        uri: String,
    )

    fun onDocumentPicked(
        id: String,
        uri: String,
    )

    fun onAddBlankBlock()

    fun onInsertMediaBlock(type: String)

    fun onOutsideTap()

    fun onVoiceRecorded(
        id: String,
        filePath: String,
        duration: Int,
    )

    fun onRemoveVoice(id: String)

    fun onStartRecording()

    fun onStopRecording(
        blockId: String,
        cancel: Boolean,
    )

    fun onPlayAudio(
        filePath: String,
        onComplete: () -> Unit,
    )

    fun onStopAudio()

    fun onDeleteBlock(id: String)

    fun onRequestImagePicker(blockId: String)

    /** A submitted image link; does nothing by default. */
    fun onImageLinkSubmitted(
        blockId: String,
        address: String,
    ) {}

    /** Per-block state of in-flight image link fetches; none by default. */
    val imageLinkFetches: StateFlow<Map<String, ImageLinkFetch?>> get() = noImageLinkFetches

    fun onRequestDocumentPicker(blockId: String)

    fun onOpenFile(
        filePath: String,
        mimeType: String,
    )

    fun onTogglePin()

    fun onUpdateTable(
        id: String,
        rows: List<List<String>>,
    )

    fun onUpdateCredentials(
        id: String,
        edit: CredentialsEdit,
    )

    fun onUpdateTableStyle(
        id: String,
        cellStyles: Map<String, TableCellStyle>,
        rowStyles: Map<String, TableCellStyle>,
        columnStyles: Map<String, TableCellStyle>,
    )

    fun onAddBlockAbove(id: String)

    fun onAddBlockBelow(id: String)

    fun onNoteLinkClick(noteId: String)

    fun onCreateLinkedNote(title: String): String

    fun onInsertLinkedNoteBlock(noteId: String) {}

    fun onInsertCanvasBlock(canvasNoteId: String) {}

    /**
     * These suspending lookups return empty lists by default, so no canvases or databases are
     * offered for linking unless they are overridden.
     */
    suspend fun getLinkableCanvases(): List<NoteMetadataEntity> = emptyList()

    fun onInsertLinkedDatabaseBlock(databaseId: String) {}

    suspend fun getLinkableDatabases(): List<LinkableDatabase> = emptyList()

    fun onRequestCamera(blockId: String)

    /**
     * Has no default and must be implemented; it accepts a null note id and may return null.
     */
    suspend fun getNoteMetadata(noteId: String?): NoteMetadataEntity?

    fun onUpdateLinkedNoteOptions(
        id: String,
        showIcon: Boolean,
        showCoverImage: Boolean,
    )

    fun onUpdateCalloutStyle(
        id: String,
        calloutType: CalloutType,
        isFoldable: Boolean,
    )

    fun onUpdatePropertyText(
        id: String,
        text: String,
    )

    fun onUpdatePropertyDate(
        id: String,
        range: PropertyDateRange,
    )

    fun onUpdatePropertyTags(
        id: String,
        tags: List<String>,
    )

    fun onUpdatePropertyChecked(
        id: String,
        isChecked: Boolean,
    )

    /**
     * A no-op by default, unlike the text, date, tags and checked property updates above, which
     * must all be implemented.
     */
    fun onUpdatePropertyPeople(
        id: String,
        personNoteIds: List<String>,
    ) {}

    /** The database block intents, or null when not supported. */
    val databaseBlockEditor: DatabaseBlockEditor?

    /** The movie block intents; null by default. */
    val movieBlockEditor: MovieBlockEditor? get() = null

    /** The watchlist block intents; null by default. */
    val watchlistBlockEditor: WatchlistBlockEditor? get() = null
}

/** No fetches in flight: the default for [EditorActions.imageLinkFetches]. */
private val noImageLinkFetches = MutableStateFlow<Map<String, ImageLinkFetch?>>(emptyMap()).asStateFlow()
