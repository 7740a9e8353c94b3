package com.fendato.presentation.people

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isMetaPressed
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import com.fendato.presentation.shared.components.PersonAvatar
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_move_to_trash
import kotlinx.datetime.LocalDate
import org.jetbrains.compose.resources.stringResource

/**
 * One person in the People list: avatar, name and the next-event line. A click opens the person,
 * or toggles it while selecting; a right click offers to move it (or the selection) to the trash.
 */
@Composable
internal fun PersonListRowItem(
    row: PersonListRow,
    today: LocalDate,
    isSelected: Boolean,
    isSelecting: Boolean,
    onOpen: () -> Unit,
    onToggleSelection: () -> Unit,
    onMoveToTrash: () -> Unit,
    onMoveSelectedToTrash: () -> Unit,
) {
    var menuOffset by remember { mutableStateOf<DpOffset?>(null) }
    Box {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .personRowGestures { menuOffset = it }
                .pointerInput(onToggleSelection) {
                    // A click with Ctrl (Cmd) held selects the row or leaves it, as in the notes
                    // tree; it is taken before the plain click below sees it.
                    awaitEachGesture {
                        val event = awaitPointerEvent(PointerEventPass.Initial)
                        val modifiers = event.keyboardModifiers
                        if (event.type == PointerEventType.Press && event.buttons.isPrimaryPressed &&
                            (modifiers.isCtrlPressed || modifiers.isMetaPressed)
                        ) {
                            event.changes.forEach { it.consume() }
                            onToggleSelection()
                        }
                    }
                }
                .clickable(onClick = if (isSelecting) onToggleSelection else onOpen)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            PersonAvatar(
                personNoteId = row.person.noteId,
                name = row.person.title,
                icon = row.person.icon,
                size = 40.dp,
                photoPath = row.person.coverImagePath,
            )
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    shownPersonName(row.person.title),
                    style = MaterialTheme.typography.bodyLarge,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    personMetaLine(row.nextEvent, null, today),
                    style = MaterialTheme.typography.bodySmall,
                    color = mutedTextColor(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            if (isSelecting) Checkbox(checked = isSelected, onCheckedChange = { onToggleSelection() })
        }
        FendatoDesktopMenu(
            expanded = menuOffset != null,
            onDismissRequest = { menuOffset = null },
            offset = menuOffset ?: DpOffset.Zero,
        ) {
            FendatoDesktopMenuOption(
                text = stringResource(Res.string.people_move_to_trash),
                onClick = {
                    menuOffset = null
                    if (isSelecting && isSelected) onMoveSelectedToTrash() else onMoveToTrash()
                },
                contentColor = MaterialTheme.colorScheme.error,
            )
        }
    }
}
