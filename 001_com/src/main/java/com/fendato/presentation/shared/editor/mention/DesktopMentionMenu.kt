/*
 * Builds and shows the @-mention popup for the editor. rememberMentionMenuSections keeps two
 * display counts per query, one for notes and one for people, and turns them into cached menu
 * sections through mentionMenuSections. DesktopMentionMenu draws those sections in a popup
 * anchored at the caret, while the caller keeps the selected index.
 */
package com.fendato.presentation.shared.editor.mention

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.editor.slash.SlashMenuList
import com.fendato.presentation.shared.editor.slash.SlashMenuSectionData
import kotlin.math.roundToInt

@Composable
fun rememberMentionMenuSections(
    mentionQuery: String?,
    allLinkableNotes: List<NoteMetadataEntity>,
    onCreateBlankNote: () -> Unit,
    onCreateNote: (String) -> Unit,
    onPick: (NoteMetadataEntity) -> Unit,
): List<SlashMenuSectionData> {
    // Both counts are keyed on mentionQuery, so each new query resets them to 5; the "+= 5"
    // lambdas below raise them in steps, for example 5 to 10 to 15.
    var shownMentionNoteCount by remember(mentionQuery) { mutableIntStateOf(5) }
    var shownMentionPeopleCount by remember(mentionQuery) { mutableIntStateOf(5) }
    // A null query is handled as an empty string, both for the labels and for filtering.
    val query = mentionQuery.orEmpty()
    val labels = mentionMenuLabels(query)
    // Sections are rebuilt only when the query, the notes list, either count or the labels change,
    // so a "show more" click rebuilds them through the changed count.
    return remember(
        mentionQuery,
        allLinkableNotes,
        shownMentionNoteCount,
        shownMentionPeopleCount,
        labels,
    ) {
        mentionMenuSections(
            labels,
            query,
            allLinkableNotes,
            shownMentionNoteCount,
            shownMentionPeopleCount,
            { shownMentionNoteCount += 5 },
            { shownMentionPeopleCount += 5 },
            onCreateBlankNote,
            onCreateNote,
            onPick,
        )
    }
}

@Composable
fun DesktopMentionMenu(
    anchorRect: Rect,
    sections: List<SlashMenuSectionData>,
    selectedIndex: Int,
    onDismiss: () -> Unit,
) {
    // Density converts the caret's pixel height into dp for the anchor box.
    val density = LocalDensity.current
    // Thin anchor box matching the caret's position and height; the popup is placed relative to it.
    Box(
        Modifier
            .offset { IntOffset(anchorRect.left.roundToInt(), anchorRect.top.roundToInt()) }
            .size(
                width = 1.dp,
                height = with(density) { (anchorRect.bottom - anchorRect.top).toDp() },
            ),
    ) {
        // Because focusable is false, the popup does not take focus and typing keeps reaching the
        // editor.
        FendatoDesktopMenu(
            expanded = true,
            onDismissRequest = onDismiss,
            modifier = Modifier
                .width(290.dp)
                .heightIn(max = 400.dp),
            properties = PopupProperties(
                focusable = false,
            ),
        ) {
            // Highlighting follows the caller's selectedIndex; this menu keeps no selection of its
            // own.
            SlashMenuList(
                sections,
                selectedIndex,
            )
        }
    }
}
