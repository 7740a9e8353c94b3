/*
 * Chooses, by the runtime type of a note block, which composable draws its non-text body, and
 * connects that view to the editor's EditorActions. Each branch captures the block's id in the
 * callbacks it passes down, so a view reports taps, deletes, picks and edits without handling ids
 * itself. Three inputs are shared across branches: the selection-mode flag, the keyboard-close
 * helper for views with their own text fields, and the focus request, which becomes a nonce only
 * for the movie block whose id matches. The image branch reads a state flow of link fetches from
 * the actions, and the database branch renders only while the actions hold a database editor.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import com.fendato.domain.model.PersonDetailBlock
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
import com.fendato.presentation.shared.editor.blockViews.CanvasBlockView
import com.fendato.presentation.shared.editor.blockViews.SolidDividerBlockView
import com.fendato.presentation.shared.editor.blockViews.ThreeDotDividerBlockView
import com.fendato.presentation.shared.editor.blockViews.LinkedNoteBlockView
import com.fendato.presentation.shared.editor.blockViews.TableBlockView
import com.fendato.presentation.shared.editor.blockViews.UnknownBlockView
import com.fendato.presentation.shared.editor.blockViews.credentials.CredentialsBlockView
import com.fendato.presentation.shared.editor.blockViews.database.DatabaseBlockView
import com.fendato.presentation.shared.editor.blockViews.media.AudioBlockView
import com.fendato.presentation.shared.editor.blockViews.media.BookmarkBlockView
import com.fendato.presentation.shared.editor.blockViews.media.DocumentBlockView
import com.fendato.presentation.shared.editor.blockViews.media.ImageBlockView
import com.fendato.presentation.shared.editor.blockViews.movie.MovieBlockView
import com.fendato.presentation.shared.editor.blockViews.movie.WatchlistBlockView
import com.fendato.presentation.shared.editor.blockViews.property.PropertyBlockView
import com.fendato.presentation.shared.editor.formatting.TextFormatContextMenu

/**
 * Renders the body of any [NoteBlock] whose content is NOT edited as inline
 * text. The text-bearing variants ([TextBlock], [HeadingBlock], [QuoteBlock],
 * [CheckboxBlock], [BulletedListBlock], [NumberedListBlock], [ToggleBlock],
 * [CalloutBlock], [CodeBlock]) render nothing here.
 */
@Composable
fun NonTextBlockContent(
    block: NoteBlock,
    actions: EditorActions,
    /**
     * True while the editor is in selection mode, forwarded to the block
     * views that support selection.
     */
    inSelectionMode: Boolean,
    /**
     * A transient request to focus a specific block, or null when nothing is
     * currently requesting focus. Forwarded ONLY to the movie block - every
     * other block type ignores it.
     */
    focusRequest: FocusRequest?,
    /**
     * Helper that runs the supplied action once the soft keyboard has closed.
     * Forwarded to the block views that have their own text inputs.
     */
    afterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // Branches are tested from top to bottom and the first matching `is` check wins. Inside each
    // branch, `block` is smart-cast to the matched type, which is what makes fields such as
    // `linkedNoteId` reachable. PersonDetailBlock maps to Unit, so it also draws nothing here,
    // just like the text-bearing group.
    when (block) {
        is TextBlock, is HeadingBlock, is QuoteBlock, is CheckboxBlock,
        is BulletedListBlock, is NumberedListBlock, is ToggleBlock,
        is CalloutBlock, is CodeBlock -> {
            // Text-bearing blocks have no non-text content.
        }
        is BookmarkBlock -> BookmarkBlockView(
            block = block,
            inSelectionMode = inSelectionMode,
            onToggleSelection = { actions.onToggleSelection(block.id) },
            onUrlSubmitted = { url -> actions.onUrlSubmit(block.id, url) },
        )
        is LinkedNoteBlock -> LinkedNoteBlockView(
            block = block,
            inSelectionMode = inSelectionMode,
            onToggleSelection = { actions.onToggleSelection(block.id) },
            onClick = { actions.onNoteLinkClick(block.linkedNoteId) },
            getMetadata = { id -> actions.getNoteMetadata(id) },
        )
        is ImageBlock -> {
            // `collectAsState()` with no initial value applies to a StateFlow, and the `by`
            // delegate reads its current value. Any new emission therefore recomposes this branch.
            // The subscription lives only inside the image branch, so it exists only while an
            // image block is composed through this function.
            val imageLinkFetches by actions.imageLinkFetches.collectAsState()
            // The fetch value is looked up by this block's id, and the link-submit callback passes
            // the same id. This means the view sees only the entry stored under its own id, and it
            // picks up any change to that entry when the flow above emits again. The picker,
            // camera and delete callbacks likewise pass only the id and return nothing to the
            // view.
            ImageBlockView(
                block = block,
                inSelectionMode = inSelectionMode,
                onToggleSelection = { actions.onToggleSelection(block.id) },
                onPickImage = { actions.onRequestImagePicker(block.id) },
                onDelete = { actions.onDeleteBlock(block.id) },
                onRequestCamera = { actions.onRequestCamera(block.id) },
                fetch = imageLinkFetches[block.id],
                onLinkSubmitted = { url -> actions.onImageLinkSubmitted(block.id, url) },
            )
        }
        is DocumentBlock -> {
            // The picker request carries the block id. Opening a file passes only the path and
            // MIME type that the view supplies, with no id, so that call is not tied to this block
            // through this function. Unlike the image branch, no delete callback is wired here.
            DocumentBlockView(
                block = block,
                inSelectionMode = inSelectionMode,
                onToggleSelection = { actions.onToggleSelection(block.id) },
                onPickDocument = { actions.onRequestDocumentPicker(block.id) },
                onOpenFile = { path, mimeType -> actions.onOpenFile(path, mimeType) },
            )
        }
        is TableBlock -> {
            // Wrap the table view in the same long-press formatting menu used
            // by text blocks.
            TextFormatContextMenu(
                onToggleFormat = { action ->
                    actions.onToggleFormat(action)
                },
            ) {
                // The table view is the content lambda of the formatting menu, so the menu wraps
                // the whole table. Format actions chosen in that menu reach `onToggleFormat`
                // without any block id, while the table's own updates and style changes are keyed
                // by `block.id`. Cell, row and column styles arrive together in one callback and
                // are forwarded in one call, so all three are always sent as a set. No
                // selection-toggle callback is given, only the `inSelectionMode` flag.
                TableBlockView(
                    block = block,
                    inSelectionMode = inSelectionMode,
                    onDelete = { actions.onDeleteBlock(block.id) },
                    onUpdate = { data -> actions.onUpdateTable(block.id, data) },
                    onChangeStyle = { cellStyles, rowStyles, columnStyles ->
                        actions.onUpdateTableStyle(
                            block.id, cellStyles, rowStyles, columnStyles,
                        )
                    },
                )
            }
        }
        is CanvasBlock -> {
            // The canvas receives only the selection flag and the selection toggle. No edit,
            // delete or update callback is wired for it here, so any change the canvas makes to
            // its content cannot reach EditorActions through this function.
            CanvasBlockView(
                block = block,
                inSelectionMode = inSelectionMode,
                onToggleSelection = { actions.onToggleSelection(block.id) },
            )
        }
        is PropertyBlock -> PropertyBlockView(
            block = block,
            inSelectionMode = inSelectionMode,
            onTextUpdated = { actions.onUpdatePropertyText(block.id, it) },
            onDateUpdated = { actions.onUpdatePropertyDate(block.id, it) },
            onTagsUpdated = { actions.onUpdatePropertyTags(block.id, it) },
            onCheckedUpdated = { actions.onUpdatePropertyChecked(block.id, it) },
            onPeopleUpdated = { actions.onUpdatePropertyPeople(block.id, it) },
            afterKeyboardCloses = afterKeyboardCloses,
        )
        is DatabaseBlock -> {
            // The view needs the active DatabaseBlockEditor; while none is
            // installed the block renders nothing.
            actions.databaseBlockEditor?.let { databaseEditor ->
                DatabaseBlockView(
                    block = block,
                    databaseBlockEditor = databaseEditor,
                    inSelectionMode = inSelectionMode,
                    onToggleSelection = { actions.onToggleSelection(block.id) },
                    onOpenNote = { linkedNoteId -> actions.onNoteLinkClick(linkedNoteId) },
                    onDeleteBlock = { actions.onDeleteBlock(block.id) },
                    afterKeyboardCloses = afterKeyboardCloses,
                )
            }
        }
        is VoiceBlock -> AudioBlockView(
            block = block,
            inSelectionMode = inSelectionMode,
            onToggleSelection = { actions.onToggleSelection(block.id) },
            onRemove = { actions.onRemoveVoice(block.id) },
            onStartRecording = { actions.onStartRecording() },
            onStopRecording = { cancelled -> actions.onStopRecording(block.id, cancelled) },
            onPlayAudio = { filePath, onCompleted -> actions.onPlayAudio(filePath, onCompleted) },
            onStopAudio = { actions.onStopAudio() },
        )
        is SolidDividerBlock -> SolidDividerBlockView()
        is ThreeDotDividerBlock -> ThreeDotDividerBlockView()
        is MovieBlock -> MovieBlockView(
            block = block,
            editor = actions.movieBlockEditor,
            inSelectionMode = inSelectionMode,
            onToggleSelection = { actions.onToggleSelection(block.id) },
            onDelete = { actions.onDeleteBlock(block.id) },
            // Only forward the nonce when this specific block is the one being
            // asked to focus - any other block receives null.
            focusNonce = focusRequest?.takeIf { it.id == block.id }?.nonce,
            afterKeyboardCloses = afterKeyboardCloses,
        )
        is WatchlistBlock -> WatchlistBlockView(
            block = block,
            editor = actions.watchlistBlockEditor,
            inSelectionMode = inSelectionMode,
            onToggleSelection = { actions.onToggleSelection(block.id) },
            onDelete = { actions.onDeleteBlock(block.id) },
            runAfterKeyboardCloses = afterKeyboardCloses,
        )
        is CredentialsBlock -> CredentialsBlockView(
            block = block,
            inSelectionMode = inSelectionMode,
            onToggleSelection = { actions.onToggleSelection(block.id) },
            onSave = { edit -> actions.onUpdateCredentials(block.id, edit) },
            runAfterKeyboardCloses = afterKeyboardCloses,
        )
        is PersonDetailBlock -> Unit
        is UnknownBlock -> UnknownBlockView()
    }
}
