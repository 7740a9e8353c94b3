/*
 * Renders a people property's value in the note editor. The block's stored person ids are matched
 * against the pickable person list, drawn as pills, and edited through a picker. peopleLinkedBy
 * does the matching. PropertyPeopleValue keeps two pieces of local state: whether the picker is
 * open, and which person's page is shown. Taps on the value box, a pill or the plus button either
 * open the picker once the keyboard has closed or set the shown person. Edits never touch the
 * block here; they leave through onUpdatePeople as a whole id list, and the caller recomposes with
 * the updated block.
 */
package com.fendato.presentation.shared.editor.blockViews.property

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.TextAlignment
import com.fendato.presentation.home.note.NoteEditorViewModel
import com.fendato.presentation.people.PersonView
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.PeoplePicker
import com.fendato.presentation.shared.components.PersonOption
import com.fendato.presentation.shared.components.PersonPill
import com.fendato.presentation.shared.components.rememberPeopleToPick
import com.fendato.presentation.shared.components.rememberPersonCreator
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.plus
import fendato.shared.generated.resources.property_add_people
import fendato.shared.generated.resources.property_empty
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Inner padding of the value box; it is applied after clickable, so taps on the padded area also
 * open the picker.
 */
private val PropertyPeopleHorizontalPadding = 12.dp
private val PropertyPeopleVerticalPadding = 6.dp

/**
 * The people linked by [block], in the block's order; ids without a matching option are skipped.
 */
fun peopleLinkedBy(block: PropertyBlock, people: List<PersonOption>): List<PersonOption> {
    // If two options share an id, associateBy keeps the last one.
    val peopleById = people.associateBy { it.id }
    // Example: options [A, B] and personNoteIds [B, X, A] give [B, A], with X dropped because no
    // option has that id.
    return block.personNoteIds.mapNotNull { personNoteId -> peopleById[personNoteId] }
}

/**
 * A people property's value renderer. Resolves the block's linked people against the current
 * person list, draws them as chips (wrapped, or a single clipped line — see [wrapsText]), and
 * opens the [PeoplePicker] on tap.
 *
 * With [pillsOpenPersonPage] each chip opens the Person's Note page and a "+" button opens the
 * picker; otherwise the chips open the picker themselves.
 */
@Composable
fun PropertyPeopleValue(
    block: PropertyBlock,
    inSelectionMode: Boolean,
    onUpdatePeople: (List<String>) -> Unit,
    runAfterKeyboardCloses: (action: () -> Unit) -> Unit,
    widthModifier: Modifier,
    pillsOpenPersonPage: Boolean = true,
    alignment: TextAlignment? = null,
    wrapsText: Boolean = true,
) {
    // When this is null, the value area renders nothing and the picker cannot open.
    val personOptions = rememberPeopleToPick()
    val createPerson = rememberPersonCreator()
    var showingPicker by remember { mutableStateOf(false) }
    // The Person whose Note page is shown over the editor — see [PersonView].
    var viewedPersonId by remember { mutableStateOf<String?>(null) }
    // Not remembered, so each recomposition picks up both new block ids and changes to the person
    // list.
    val linkedPeople = personOptions?.let { peopleLinkedBy(block, it) }
    // Read the current list through State so a newly created person is added to the latest ids.
    val currentPeopleIds = rememberUpdatedState(block.personNoteIds)
    // One stable callback shared by the value box and the plus button; it is rebuilt only when
    // runAfterKeyboardCloses changes, and it opens the picker only after the keyboard has closed.
    val wrapPeopleRow = remember(runAfterKeyboardCloses) {
        { runAfterKeyboardCloses { showingPicker = true } }
    }

    Box(contentAlignment = Alignment.TopStart) {
        // The click is disabled in selection mode, so taps there do not open the picker.
        Box(
            modifier = widthModifier
                .clickable(enabled = !inSelectionMode, onClick = wrapPeopleRow)
                .padding(
                    horizontal = PropertyPeopleHorizontalPadding,
                    vertical = PropertyPeopleVerticalPadding,
                ),
            contentAlignment = alignment.toBoxAlignment(),
        ) {
            // The person list isn't available yet — render nothing rather than the "Empty"
            // placeholder.
            if (linkedPeople == null) {
                // This leaves only this Box's content lambda; the picker check and the person view
                // further down still run.
                return@Box
            }

            if (linkedPeople.isEmpty()) {
                // Placeholder text; tapping it still opens the picker through the clickable box.
                Text(
                    text = stringResource(Res.string.property_empty),
                    modifier = Modifier.padding(vertical = 3.dp),
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.bodyLarge,
                )
            } else if (!wrapsText) {
                // One clipped line, left-aligned: the row may grow past the box and is clipped.
                Box(modifier = Modifier.clipToBounds()) {
                    // unbounded = true lets the row measure wider than the box allows, and
                    // Alignment.Start pins its left edge, so any overflow is cut off on the right
                    // by the clipping parent.
                    Row(
                        modifier = Modifier.wrapContentWidth(Alignment.Start, unbounded = true),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        linkedPeople.forEach { person ->
                            val openPersonPage = remember(inSelectionMode, pillsOpenPersonPage, person, runAfterKeyboardCloses) {
                                {
                                    // Pills stay tappable in selection mode but do nothing there;
                                    // inSelectionMode is a remember key, so this check always sees
                                    // the current value.
                                    if (!inSelectionMode) {
                                        if (pillsOpenPersonPage) {
                                            viewedPersonId = person.id
                                        } else {
                                            runAfterKeyboardCloses { showingPicker = true }
                                        }
                                    }
                                }
                            }
                            PersonPill(
                                person = person,
                                onOpen = openPersonPage,
                                onRemove = null,
                            )
                        }
                    }
                }
            } else {
                // Pills wrap onto new lines, with 6dp between pills and 4dp between lines.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    linkedPeople.forEach { person ->
                        val openPersonPage = remember(inSelectionMode, pillsOpenPersonPage, person, runAfterKeyboardCloses) {
                            {
                                if (!inSelectionMode) {
                                    if (pillsOpenPersonPage) {
                                        // Setting the id is enough: the PersonView at the end of
                                        // this function composes whenever it is non-null.
                                        viewedPersonId = person.id
                                    } else {
                                        runAfterKeyboardCloses { showingPicker = true }
                                    }
                                }
                            }
                        }
                        PersonPill(
                            person = person,
                            onOpen = openPersonPage,
                            onRemove = null,
                        )
                    }

                    // The plus button appears only when pills open person pages, because otherwise
                    // a pill tap already opens the picker. It is also absent in the single-line
                    // layout and when there are no linked people; in those cases the value box
                    // click covers opening the picker.
                    if (pillsOpenPersonPage && !inSelectionMode) {
                        // Centres the 24dp touch target (16dp icon plus 4dp padding on each side)
                        // vertically on its FlowRow line.
                        Box(modifier = Modifier.align(Alignment.CenterVertically)) {
                            IconTooltip(
                                text = stringResource(Res.string.property_add_people),
                            ) {
                                // clip comes before clickable so the press ripple is circular.
                                Icon(
                                    painter = painterResource(Res.drawable.plus),
                                    contentDescription = stringResource(Res.string.property_add_people),
                                    modifier = Modifier
                                        .clip(CircleShape)
                                        .clickable(onClick = wrapPeopleRow)
                                        .padding(4.dp)
                                        .size(16.dp),
                                    tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                                )
                            }
                        }
                    }
                }
            }
        }

        // Drawn as a sibling of the value box inside the outer Box, so it is placed at the
        // top-start corner. It needs personOptions because the picker is given the full list.
        if (showingPicker && personOptions != null) {
            // The new id is appended to currentPeopleIds.value, read when creation reports back,
            // not to the ids captured at this composition. Example: with block ids [A], the user
            // adds B in the picker and then creates C; if the block has recomposed with [A, B] by
            // then, [A, B, C] is sent rather than [A, C].
            val onCreate = remember(createPerson, onUpdatePeople, currentPeopleIds) {
                { name: String ->
                    createPerson(name) { newPersonNoteId ->
                        onUpdatePeople(currentPeopleIds.value + newPersonNoteId)
                    }
                }
            }
            // Closing only resets the local flag; changes reached the caller through
            // onPeopleChange.
            val onDismissRequest = remember { { showingPicker = false } }
            PeoplePicker(
                personNoteIds = block.personNoteIds,
                people = personOptions,
                onPeopleChange = onUpdatePeople,
                onCreatePerson = onCreate,
                onDismiss = onDismissRequest,
            )
        }
    }

    // Composed outside the outer Box and not gated on personOptions, so an open page stays shown
    // even if the person list turns null.
    viewedPersonId?.let { personNoteId ->
        val onClose = remember { { _: NoteEditorViewModel -> viewedPersonId = null } }
        PersonView(personNoteId = personNoteId, onDismiss = onClose)
    }
}
