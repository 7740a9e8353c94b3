/*
 * Builds the editor's pickers for linking to a note, a canvas or a database. Each kind has a
 * wrapper that draws nothing while collapsed and otherwise hosts its content composable in a
 * focusable FendatoDesktopMenu popup. The content composable owns the search query, turns its
 * source list into SlashMenuItemData entries filtered by that query, and passes them to
 * SearchableLinkList. Notes arrive as a ready list, while canvases and databases are loaded once
 * through a suspend callback and start out empty. SearchableLinkList then draws either a
 * fixed-height panel with a floating search bar or, on desktop, a search field over the list with
 * keyboard selection.
 */
package com.fendato.presentation.shared.editor.links

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties

import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.database.LinkableDatabase
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoSearchTextField
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.TopBarIconButton
import com.fendato.presentation.shared.components.fendatoControlContainerColor
import com.fendato.presentation.shared.components.rememberNoteTitleNames
import com.fendato.presentation.shared.editor.slash.SlashMenuIcon
import com.fendato.presentation.shared.editor.slash.SlashMenuItemData
import com.fendato.presentation.shared.editor.slash.SlashMenuList
import com.fendato.presentation.shared.editor.slash.SlashMenuSectionData

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.chevron_left
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.database
import fendato.shared.generated.resources.doc_text
import fendato.shared.generated.resources.doc_text_plus
import fendato.shared.generated.resources.editor_back_to_commands
import fendato.shared.generated.resources.editor_block_link_to_canvas
import fendato.shared.generated.resources.editor_block_link_to_database
import fendato.shared.generated.resources.editor_block_link_to_note
import fendato.shared.generated.resources.editor_create_new_note
import fendato.shared.generated.resources.editor_database_in_note
import fendato.shared.generated.resources.editor_new_note_named
import fendato.shared.generated.resources.editor_search_canvases
import fendato.shared.generated.resources.editor_search_databases
import fendato.shared.generated.resources.editor_search_notes
import fendato.shared.generated.resources.editor_untitled_canvas
import fendato.shared.generated.resources.editor_untitled_database
import fendato.shared.generated.resources.group

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Height of the non-desktop panel, used both for the outer Box and as the list's maximum height,
 * so the list fills exactly the area the floating search bar overlays.
 */
private val LinkPanelHeight = 300.dp
private val DesktopLinkListMaxHeight = 280.dp
private val DesktopLinkBackButtonSize = 56.dp
private val DesktopLinkBackButtonShape = RoundedCornerShape(12.dp)
private val LinkSearchBarPadding = 8.dp
private val LinkSearchBarHeight = 50.dp
/**
 * Room the floating bar takes from the list's bottom: 50dp of bar plus 8dp of padding above and
 * below, 66dp in all, so the last entries can scroll clear of the bar.
 */
private val LinkSearchBarSpace = LinkSearchBarHeight + (LinkSearchBarPadding * 2)

/**
 * Wraps NoteLinkMenuContent in a popup with a fixed width and capped height; the caller controls
 * visibility through expanded.
 */
@Composable
fun NoteLinkMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    allLinkableNotes: List<NoteMetadataEntity>,
    onNoteSelected: (String) -> Unit,
    onCreateNote: (String) -> Unit,
    onCreateBlankNote: () -> Unit,
    onBack: (() -> Unit)? = null
) {
    // Returning here removes the content from composition, so its remembered search query is
    // discarded and starts empty the next time the menu opens.
    if (!expanded) return

    FendatoDesktopMenu(
        expanded = true,
        onDismissRequest = onDismissRequest,
        modifier = Modifier
            .width(290.dp)
            .heightIn(max = 400.dp),
        properties = PopupProperties(focusable = true)
    ) {
        NoteLinkMenuContent(
            allLinkableNotes = allLinkableNotes,
            onNoteSelected = onNoteSelected,
            onCreateNote = onCreateNote,
            onCreateBlankNote = onCreateBlankNote,
            onDismissRequest = onDismissRequest,
            onBack = onBack
        )
    }
}

/**
 * Can also be embedded directly in another surface; autoFocusSearch and onBack let an embedding
 * caller skip the initial focus grab or offer a way back.
 */
@Composable
fun NoteLinkMenuContent(
    allLinkableNotes: List<NoteMetadataEntity>,
    onNoteSelected: (String) -> Unit,
    onCreateNote: (String) -> Unit,
    onCreateBlankNote: () -> Unit,
    onDismissRequest: () -> Unit = {},
    autoFocusSearch: Boolean = true,
    onBack: (() -> Unit)? = null
) {
    var searchQuery by remember { mutableStateOf("") }
    // Keeps only entries of kind NOTE whose title contains the query, ignoring case; an empty
    // query keeps every such note.
    val filteredNotes = remember(searchQuery, allLinkableNotes) {
        allLinkableNotes.filter { it.kind == NoteKind.NOTE && it.title.contains(searchQuery, ignoreCase = true) }
    }

    val createNewNoteLabel = stringResource(Res.string.editor_create_new_note)
    val noteTitleNames = rememberNoteTitleNames()
    // The formatted label takes the raw, untrimmed query, and it is a key of the remember below,
    // so the entries are rebuilt whenever it changes.
    val newNoteForQueryLabel = stringResource(Res.string.editor_new_note_named, searchQuery)
    // Entry order is fixed: the blank-note entry, then the matching notes, then the
    // create-from-query entry. On desktop, selection index 0 after each query change therefore
    // always lands on the blank-note entry.
    val menuItems = remember(searchQuery, filteredNotes, createNewNoteLabel, noteTitleNames, newNoteForQueryLabel) {
        buildList {
            add(
                SlashMenuItemData(
                    createNewNoteLabel,
                    Res.drawable.doc_text_plus,
                    action = { onCreateBlankNote() }
                )
            )
            for (note in filteredNotes) {
                // A note's own icon text is shown as a label icon when present; otherwise the
                // generic document drawable is used.
                val icon = note.icon?.let { SlashMenuIcon.Label(it) }
                    ?: SlashMenuIcon.Drawable(Res.drawable.doc_text)
                add(
                    SlashMenuItemData(
                        label = noteTitleNames.shown(note.title),
                        action = { onNoteSelected(note.noteId) },
                        icon = icon
                    )
                )
            }
            // Offer creating a note named after the query when something was typed
            if (searchQuery.isNotBlank()) {
                // The callback receives the trimmed query, so typing "  Plan " creates a note
                // named "Plan". A query of only spaces adds no entry at all.
                add(
                    SlashMenuItemData(
                        newNoteForQueryLabel,
                        Res.drawable.doc_text_plus,
                        action = { onCreateNote(searchQuery.trim()) }
                    )
                )
            }
        }
    }

    SearchableLinkList(
        query = searchQuery,
        onQueryChange = { searchQuery = it },
        searchPlaceholder = stringResource(Res.string.editor_search_notes),
        sectionTitle = stringResource(Res.string.editor_block_link_to_note),
        entries = menuItems,
        onDismissRequest = onDismissRequest,
        onBack = onBack,
        autoFocusSearch = autoFocusSearch
    )
}

/**
 * Same popup wrapper as NoteLinkMenu, hosting the canvas picker.
 */
@Composable
fun CanvasLinkMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    loadCanvases: suspend () -> List<NoteMetadataEntity>,
    onCanvasSelected: (String) -> Unit,
    onBack: (() -> Unit)? = null
) {
    // Leaving composition here also drops the loaded canvases, so the next open calls loadCanvases
    // again.
    if (!expanded) return

    FendatoDesktopMenu(
        expanded = true,
        onDismissRequest = onDismissRequest,
        modifier = Modifier
            .width(290.dp)
            .heightIn(max = 400.dp),
        properties = PopupProperties(focusable = true)
    ) {
        CanvasLinkMenuContent(
            loadCanvases = loadCanvases,
            onCanvasSelected = onCanvasSelected,
            onDismissRequest = onDismissRequest,
            onBack = onBack
        )
    }
}

/**
 * Lists canvases from loadCanvases and reports the chosen canvas's noteId.
 */
@Composable
fun CanvasLinkMenuContent(
    loadCanvases: suspend () -> List<NoteMetadataEntity>,
    onCanvasSelected: (String) -> Unit,
    onDismissRequest: () -> Unit = {},
    autoFocusSearch: Boolean = true,
    onBack: (() -> Unit)? = null
) {
    var searchQuery by remember { mutableStateOf("") }
    // produceState starts with an empty list and runs loadCanvases once when this enters
    // composition. Until it returns, the list shows no entries, and a new loadCanvases lambda on
    // recomposition does not trigger a reload.
    val linkableCanvases by produceState(emptyList<NoteMetadataEntity>()) {
        value = loadCanvases()
    }
    val untitledCanvasLabel = stringResource(Res.string.editor_untitled_canvas)
    val menuItems = remember(searchQuery, linkableCanvases, untitledCanvasLabel) {
        // Blank titles are replaced with the untitled label before filtering, so an unnamed canvas
        // is found by typing part of that label.
        linkableCanvases
            .map { canvas -> canvas.noteId to canvas.title.ifBlank { untitledCanvasLabel } }
            .filter { (_, title) -> title.contains(searchQuery, ignoreCase = true) }
            .map { (canvasNoteId, title) ->
                SlashMenuItemData(
                    title,
                    Res.drawable.group,
                    action = { onCanvasSelected(canvasNoteId) }
                )
            }
    }

    SearchableLinkList(
        query = searchQuery,
        onQueryChange = { searchQuery = it },
        searchPlaceholder = stringResource(Res.string.editor_search_canvases),
        sectionTitle = stringResource(Res.string.editor_block_link_to_canvas),
        entries = menuItems,
        onDismissRequest = onDismissRequest,
        onBack = onBack,
        autoFocusSearch = autoFocusSearch
    )
}

/**
 * Same popup wrapper, hosting the database picker.
 */
@Composable
fun DatabaseLinkMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    loadDatabases: suspend () -> List<LinkableDatabase>,
    onDatabaseSelected: (String) -> Unit,
    onBack: (() -> Unit)? = null
) {
    // As with the other wrappers, collapsing discards the query and the loaded databases.
    if (!expanded) return

    FendatoDesktopMenu(
        expanded = true,
        onDismissRequest = onDismissRequest,
        modifier = Modifier
            .width(290.dp)
            .heightIn(max = 400.dp),
        properties = PopupProperties(focusable = true)
    ) {
        DatabaseLinkMenuContent(
            loadDatabases = loadDatabases,
            onDatabaseSelected = onDatabaseSelected,
            onDismissRequest = onDismissRequest,
            onBack = onBack
        )
    }
}

/**
 * Lists databases from loadDatabases and reports the chosen databaseId; each entry names both the
 * database and the note that holds it.
 */
@Composable
fun DatabaseLinkMenuContent(
    loadDatabases: suspend () -> List<LinkableDatabase>,
    onDatabaseSelected: (String) -> Unit,
    onDismissRequest: () -> Unit = {},
    autoFocusSearch: Boolean = true,
    onBack: (() -> Unit)? = null
) {
    var searchQuery by remember { mutableStateOf("") }
    // Loaded once on entering composition, like the canvas list, and empty until loadDatabases
    // returns.
    val linkableDatabases by produceState(emptyList<LinkableDatabase>()) {
        value = loadDatabases()
    }
    val untitledDatabaseLabel = stringResource(Res.string.editor_untitled_database)
    val noteTitleNames = rememberNoteTitleNames()
    // Built directly in composition rather than inside remember because stringResource is
    // composable and cannot be called in remember's calculation. Each label combines the database
    // title (or the untitled label) with the shown title of its note.
    val databaseLabels = linkableDatabases.map { database ->
        val databaseTitle = database.title.ifBlank { untitledDatabaseLabel }
        database.databaseId to stringResource(
            Res.string.editor_database_in_note,
            databaseTitle,
            noteTitleNames.shown(database.noteTitle)
        )
    }
    // The key is a new list on every composition, but lists of pairs compare by content, so the
    // entries are rebuilt only when a label or the query actually changes. Filtering on the
    // combined label means typing a note's name finds every database in it.
    val menuItems = remember(searchQuery, databaseLabels) {
        databaseLabels
            .filter { (_, label) -> label.contains(searchQuery, ignoreCase = true) }
            .map { (databaseId, label) ->
                SlashMenuItemData(
                    label,
                    Res.drawable.database,
                    action = { onDatabaseSelected(databaseId) }
                )
            }
    }

    SearchableLinkList(
        query = searchQuery,
        onQueryChange = { searchQuery = it },
        searchPlaceholder = stringResource(Res.string.editor_search_databases),
        sectionTitle = stringResource(Res.string.editor_block_link_to_database),
        entries = menuItems,
        onDismissRequest = onDismissRequest,
        onBack = onBack,
        autoFocusSearch = autoFocusSearch
    )
}

/**
 * Shared layout for all three pickers. The query is hoisted, so each caller keeps its own state
 * and passes entries already filtered. Only the desktop branch tracks a selection index or handles
 * keys.
 */
@Composable
private fun SearchableLinkList(
    query: String,
    onQueryChange: (String) -> Unit,
    searchPlaceholder: String,
    sectionTitle: String,
    entries: List<SlashMenuItemData>,
    onDismissRequest: () -> Unit,
    autoFocusSearch: Boolean,
    onBack: (() -> Unit)?
) {
    // Touch layout: the list fills a fixed-height box and the search row is drawn over its bottom
    // edge.
    if (!isDesktopPlatform()) {
        // One HazeState is shared by the list, marked as its source, and by the back button and
        // search field drawn over it, so both controls draw against the same list content.
        val linkListHazeState = remember { HazeState() }
        Box(modifier = Modifier.fillMaxWidth().height(LinkPanelHeight)) {
            // The search bar floats over the list, so the list leaves room for it at the bottom
            Box(modifier = Modifier.fillMaxSize().hazeSource(linkListHazeState)) {
                SlashMenuList(
                    sections = listOf(SlashMenuSectionData(sectionTitle, entries)),
                    maxHeight = LinkPanelHeight,
                    bottomPadding = LinkSearchBarSpace
                )
            }
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(LinkSearchBarPadding),
                horizontalArrangement = Arrangement.spacedBy(LinkSearchBarPadding),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The back button appears only when a caller supplies onBack; without it the
                // search field takes the whole row.
                if (onBack != null) {
                    TopBarIconButton(
                        icon = painterResource(Res.drawable.chevron_left),
                        contentDescription = stringResource(Res.string.common_back),
                        containerColor = Color.Transparent,
                        tint = MaterialTheme.colorScheme.primary,
                        hazeState = linkListHazeState,
                        size = LinkSearchBarHeight,
                        onClick = onBack
                    )
                }
                // Only a trailing "..." of three periods is stripped from the placeholder here;
                // the desktop field shows the full text.
                FendatoSearchTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    placeholder = searchPlaceholder.removeSuffix("..."),
                    hazeState = linkListHazeState,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    } else {
        // Keyed on query, so every edit to the search text moves the highlight back to the first
        // entry. It is not reset when entries change for another reason, such as a load finishing.
        var selectedIndex by remember(query) { mutableIntStateOf(0) }
        val searchFocusRequester = remember { FocusRequester() }
        // Keyed on autoFocusSearch, so focus is requested once after entering composition when
        // true. That lets the arrow and Enter keys reach the field's key handler without a click.
        LaunchedEffect(autoFocusSearch) {
            if (autoFocusSearch) searchFocusRequester.requestFocus()
        }
        // The search row sits above the list on desktop, with the optional back button to its
        // left.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(LinkSearchBarPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (onBack != null) {
                // Desktop back button: a fixed-size rounded box that calls onBack when clicked,
                // with a tooltip naming the return to commands.
                IconTooltip(
                    text = stringResource(Res.string.editor_back_to_commands),
                    content = {
                        Box(
                            modifier = Modifier
                                .size(DesktopLinkBackButtonSize)
                                .clip(DesktopLinkBackButtonShape)
                                .background(fendatoControlContainerColor())
                                .clickable(onClick = onBack),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                painter = painterResource(Res.drawable.chevron_left),
                                contentDescription = stringResource(Res.string.common_back),
                                modifier = Modifier.size(18.dp),
                                tint = MaterialTheme.colorScheme.onSurface
                            )
                        }
                    }
                )
            }
            FendatoTextField(
                value = query,
                onValueChange = onQueryChange,
                placeholder = searchPlaceholder,
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(searchFocusRequester)
                    // Keyboard navigation of the list while the search field keeps focus
                    .onPreviewKeyEvent { keyEvent ->
                        if (keyEvent.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                        // Every handled key returns true so the text field does not also act on
                        // it, for example by moving the caret with the arrow keys. Other keys
                        // return false and are typed normally.
                        when (keyEvent.key) {
                            Key.DirectionDown -> {
                                // Wraps from last to first: with 3 entries, index 2 becomes
                                // (2+1)%3 = 0. With no entries the index stays unchanged, but the
                                // key is still consumed.
                                if (entries.isNotEmpty()) selectedIndex = (selectedIndex + 1) % entries.size
                                true
                            }
                            Key.DirectionUp -> {
                                // Adding entries.size keeps the left operand non-negative, because
                                // Kotlin's % takes the sign of the dividend. With 3 entries, index
                                // 0 becomes (0-1+3)%3 = 2.
                                if (entries.isNotEmpty()) selectedIndex = (selectedIndex - 1 + entries.size) % entries.size
                                true
                            }
                            Key.Enter, Key.NumPadEnter -> {
                                // getOrNull covers an empty list or an index left beyond a shorter
                                // list; in those cases Enter does nothing and is still consumed.
                                entries.getOrNull(selectedIndex)?.action?.invoke()
                                true
                            }
                            Key.Escape -> {
                                // Escape calls the caller's dismiss callback, which in the content
                                // composables defaults to doing nothing when embedded without one.
                                onDismissRequest()
                                true
                            }
                            else -> false
                        }
                    }
            )
        }
        // selectedIndex is passed only here, so only the desktop list highlights the keyboard
        // selection. The list is capped at its own height below the search row.
        SlashMenuList(
            sections = listOf(SlashMenuSectionData(sectionTitle, entries)),
            selectedIndex = selectedIndex,
            maxHeight = DesktopLinkListMaxHeight
        )
    }
}
