package com.fendato.presentation.calendar

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.fendato.presentation.shared.components.MorePeopleAvatar
import com.fendato.presentation.shared.components.PersonAvatar
import com.fendato.presentation.shared.components.PersonOption
import com.fendato.presentation.shared.components.PersonPill

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_with

import org.jetbrains.compose.resources.stringResource

/** Avatar size used on month-grid event chips. */
val EventChipAvatarSize: Dp = 16.dp
private val EventChipAvatarOverlap: Dp = 5.dp
private val EventChipAvatarRingWidth: Dp = 1.5.dp
private const val MaxAvatarsOnEventChip = 3

/**
 * Resolves event links stored as note ids into people we can show.
 *
 * Ids with no matching person are dropped.
 */
fun peopleShownOnEvent(
    personNoteIds: List<String>,
    peopleById: Map<String, PersonOption>,
): List<PersonOption> =
    personNoteIds.mapNotNull { personNoteId -> peopleById[personNoteId] }

/**
 * A row of person chips for an event. Tapping one opens that
 * person. When [onRemovePerson] is set each chip also carries a
 * remove affordance.
 */
@Composable
fun EventPeopleRow(
    people: List<PersonOption>,
    onRemovePerson: ((String) -> Unit)?,
    onOpenPerson: (String) -> Unit,
) {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The label is drawn even when there are no people.
        Text(
            text = stringResource(Res.string.calendar_with),
            modifier = Modifier.align(Alignment.CenterVertically).padding(end = 2.dp),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        )
        people.forEach { person ->
            PersonPill(
                person = person,
                onOpen = { onOpenPerson(person.id) },
                onRemove = onRemovePerson?.let { removePerson -> { removePerson(person.id) } },
            )
        }
    }
}

/**
 * Slim avatar cluster for a month-grid event chip: overlapping circles on up
 * to three people, then a "+N" overflow. Each disc carries a thin ring in
 * [ringColor] so the overlapping circles read as separate faces rather than
 * one blob.
 */
@Composable
fun EventChipAvatars(people: List<PersonOption>, ringColor: Color) {
    // The avatars and the overflow disc share one ring so the whole cluster has the same outline.
    val ringModifier = Modifier.border(EventChipAvatarRingWidth, ringColor, CircleShape)
    // Negative spacing pulls each disc 5dp over the previous one. Three 16dp avatars take 3*16 -
    // 2*5 = 38dp, and with the overflow disc four take 49dp.
    Row(horizontalArrangement = Arrangement.spacedBy(-EventChipAvatarOverlap)) {
        people.take(MaxAvatarsOnEventChip).forEach { person ->
            PersonAvatar(
                personNoteId = person.id,
                name = person.name,
                icon = person.icon,
                size = EventChipAvatarSize,
                modifier = ringModifier,
                photoPath = person.photoPath,
            )
        }
        // Overflow appears only past the cap. With 5 people it shows three faces and +2. With
        // exactly 3 it shows no overflow, and an empty list leaves the row empty.
        if (people.size > MaxAvatarsOnEventChip) {
            MorePeopleAvatar(
                people.size - MaxAvatarsOnEventChip,
                EventChipAvatarSize,
                ringModifier,
            )
        }
    }
}
