/*
 * Draws one row of a lazy people list, chosen by index: either a bold letter heading or a person
 * card. A person card is clipped and given a border based on whether it is the first or last
 * person under its letter. Each person row gets open, toggle-selection and trash callbacks tied to
 * that person's note id or metadata entity. The shared selection state and the bulk-trash callback
 * are passed through to every person row unchanged.
 */
package com.fendato.presentation.people

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.settings.SettingsDivider
import com.fendato.presentation.shared.components.highContrastSegmentBorder

import kotlinx.datetime.LocalDate

/**
 * invoke reads items by index with no bounds check, so this must be the same list the lazy list
 * was sized from. Selection state and callbacks are shared by every row.
 */
internal class PeopleListItemContent(private val items: List<PeopleListItem>, private val today: LocalDate, private val selectedPersonNoteIds: Set<String>, private val isSelecting: Boolean, private val onOpen: (String) -> Unit, private val onToggleSelection: (String) -> Unit, private val onMoveToTrash: (NoteMetadataEntity) -> Unit, private val onMoveSelectedToTrash: () -> Unit) :
    @Composable ((LazyItemScope, Int) -> Unit) {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]
        // Headings and person cards share one capped width and one side padding, so they stay
        // aligned.
        val modifier = Modifier
            .widthIn(max = DesktopListMaxWidth)
            .fillMaxWidth()
            .padding(horizontal = ListSidePadding)
        when (item) {
            is LetterHeaderItem -> {
                Text(
                    text = item.letter,
                    modifier = modifier
                        .padding(top = 16.dp)
                        .padding(start = 8.dp, bottom = 6.dp),
                    color = mutedTextColor(),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelSmall,
                )
            }

            is PersonItem -> {
                Column(
                    modifier = modifier
                        .clip(personRowShape(item))
                        .background(MaterialTheme.colorScheme.surface)
                        .highContrastSegmentBorder(PersonCardCorner, item.isFirstInLetter, item.isLastInLetter),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The first person under a letter gets no divider above it, so dividers only
                    // separate people within the same letter group.
                    if (!item.isFirstInLetter) SettingsDivider()
                    PersonListRowItem(
                        item.row,
                        today,
                        item.row.person.noteId in selectedPersonNoteIds,
                        isSelecting,
                        remember(onOpen, item) { { onOpen(item.row.person.noteId) } },
                        remember(onToggleSelection, item) { { onToggleSelection(item.row.person.noteId) } },
                        remember(onMoveToTrash, item) { { onMoveToTrash(item.row.person) } },
                        onMoveSelectedToTrash,
                    )
                }
            }
        }
    }
}
