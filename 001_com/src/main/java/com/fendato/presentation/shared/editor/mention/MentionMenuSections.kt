/*
 * Builds the mention menu's sections from a search query and the mentionable notes. The composable
 * mentionMenuLabels resolves localized strings during composition and passes them to
 * mentionMenuSections, which is not composable. mentionMenuSections filters by title, splits
 * matches into a Notes section and an optional People section, and caps each section at a shown
 * count. The counts come in as parameters, so a section grows only when the caller passes a larger
 * count after a Load more callback fires.
 */
package com.fendato.presentation.shared.editor.mention

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.people.personDisplayName
import com.fendato.presentation.shared.components.rememberNoteTitleNames
import com.fendato.presentation.shared.editor.slash.SlashMenuIcon
import com.fendato.presentation.shared.editor.slash.SlashMenuItemData
import com.fendato.presentation.shared.editor.slash.SlashMenuSectionData
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.doc_text
import fendato.shared.generated.resources.doc_text_plus
import fendato.shared.generated.resources.editor_create_new_note
import fendato.shared.generated.resources.editor_load_more
import fendato.shared.generated.resources.editor_mention_section_notes
import fendato.shared.generated.resources.editor_mention_section_people
import fendato.shared.generated.resources.editor_new_note_named
import fendato.shared.generated.resources.user2
import org.jetbrains.compose.resources.stringResource

/**
 * Results per step; mentionMenuSections takes its shown counts as parameters rather than reading
 * this value.
 */
internal const val MENTION_RESULTS_PER_STEP = 5

/**
 * Must run in composition because stringResource and rememberNoteTitleNames are composable; query
 * is formatted into newNoteForQuery, so the labels go stale when the query changes unless rebuilt.
 */
@Composable
internal fun mentionMenuLabels(
    query: String,
): MentionMenuLabels = MentionMenuLabels(
    createNewNote = stringResource(Res.string.editor_create_new_note),
    noteTitleNames = rememberNoteTitleNames(),
    newNoteForQuery = stringResource(Res.string.editor_new_note_named, query),
    notes = stringResource(Res.string.editor_mention_section_notes),
    people = stringResource(Res.string.editor_mention_section_people),
    loadMore = stringResource(Res.string.editor_load_more),
)

internal fun mentionMenuSections(
    labels: MentionMenuLabels,
    query: String,
    mentionableNotes: List<NoteMetadataEntity>,
    shownNoteCount: Int,
    shownPeopleCount: Int,
    onShowMoreNotes: () -> Unit,
    onShowMorePeople: () -> Unit,
    onCreateBlankNote: () -> Unit,
    onCreateNote: (title: String) -> Unit,
    onPick: (NoteMetadataEntity) -> Unit,
): List<SlashMenuSectionData> {
    // Filter on the raw `title` first, then split by kind so each section shows
    // its own matches; the formatted person name is only used for display.
    val matches = mentionableNotes.filter { it.title.contains(query, ignoreCase = true) }
    // An empty query keeps every note, because contains("") is true. partition puts PERSON notes
    // first and all other kinds second, keeping input order: [A note, B person, C note] gives
    // people [B] and notes [A, C].
    val (people, notes) = matches.partition { it.kind == NoteKind.PERSON }

    // Notes section: the blank-note entry first, then the shown matches, then
    // "Load more", then the entry creating a note named after the query.
    val noteItems = buildList {
        // Because this entry is always added, the Notes section is never empty.
        add(
            SlashMenuItemData(
                label = labels.createNewNote,
                icon = SlashMenuIcon.Drawable(Res.drawable.doc_text_plus),
                action = onCreateBlankNote,
            ),
        )
        // take clamps to the list size, so 3 matches with a count of 5 show all 3, and a count of
        // 0 shows none; a negative count makes take throw. Notes without an icon fall back to the
        // doc_text drawable.
        notes.take(shownNoteCount).forEach { note ->
            add(
                SlashMenuItemData(
                    label = labels.noteTitleNames.shown(note.title),
                    icon = note.icon?.let { SlashMenuIcon.Label(it) }
                        ?: SlashMenuIcon.Drawable(Res.drawable.doc_text),
                    action = { onPick(note) },
                ),
            )
        }
        // Load more appears only while hidden matches remain: 7 notes with a count of 5 add it, 5
        // notes with a count of 5 do not.
        if (notes.size > shownNoteCount) {
            add(loadMoreEntry(labels.loadMore, onShowMoreNotes))
        }
        // A query of only spaces skips this entry, and the action passes the query untrimmed to
        // onCreateNote.
        if (query.isNotBlank()) {
            add(
                SlashMenuItemData(
                    label = labels.newNoteForQuery,
                    icon = SlashMenuIcon.Vector(Icons.Default.Add),
                    action = { onCreateNote(query) },
                ),
            )
        }
    }
    val personItems = buildList {
        // Unlike notes, people have no create entry, and they fall back to the user2 drawable when
        // they have no icon.
        people.take(shownPeopleCount).forEach { person ->
            add(
                SlashMenuItemData(
                    label = personDisplayName(person.title),
                    icon = person.icon?.let { SlashMenuIcon.Label(it) }
                        ?: SlashMenuIcon.Drawable(Res.drawable.user2),
                    action = { onPick(person) },
                ),
            )
        }
        if (people.size > shownPeopleCount) {
            add(loadMoreEntry(labels.loadMore, onShowMorePeople))
        }
    }
    // listOfNotNull drops a null People section, so the result has one or two sections, with Notes
    // first.
    return listOfNotNull(
        SlashMenuSectionData(title = labels.notes, items = noteItems),
        // Hide the People header entirely when there are no person matches.
        personItems.takeIf { it.isNotEmpty() }?.let {
            SlashMenuSectionData(title = labels.people, items = it)
        },
    )
}

/** A "Load more" entry appended below the currently shown matches. */
private fun loadMoreEntry(
    loadMore: String,
    onShowMore: () -> Unit,
): SlashMenuItemData {
    // Both sections share this label and icon, so only the callback tells notes and people apart.
    return SlashMenuItemData(
        label = loadMore,
        icon = SlashMenuIcon.Vector(Icons.Default.Add),
        action = onShowMore,
    )
}
