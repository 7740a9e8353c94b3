package com.fendato.presentation.people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.PersonDetailKind
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_save
import fendato.shared.generated.resources.common_delete
import org.jetbrains.compose.resources.stringResource

/** Desktop: the detail editor opened from the card or pill that carries [anchor], as a popup beside it. */
@Composable
internal fun PersonDetailPopupAt(anchor: String, editing: PersonDetailEditing) {
    if (!isDesktopPlatform()) return
    val popup = editing.popup?.takeIf { it.anchor == anchor } ?: return
    FendatoDesktopMenu(expanded = true, onDismissRequest = editing.onBack) {
        Column(Modifier.width(320.dp).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            PersonDetailEditor(editing, popup) { action -> action() }
        }
    }
}

/** Other platforms: the detail editor as a bottom sheet. */
@Composable
internal fun PersonDetailSheet(editing: PersonDetailEditing) {
    if (isDesktopPlatform()) return
    val popup = editing.popup
    FendatoBottomSheet(
        expanded = popup != null,
        onDismiss = editing.onBack,
        title = (popup as? PersonDetailPopup.Editing)?.let {
            if (it.detail == null) it.kind.addDetailTitle() else it.kind.editDetailTitle()
        },
    ) { closeAnd ->
        if (popup != null) PersonDetailEditor(editing, popup, closeAnd)
    }
}

/** Picks the kind of a new detail, then edits its label and value. */
@Composable
private fun ColumnScope.PersonDetailEditor(
    editing: PersonDetailEditing,
    popup: PersonDetailPopup,
    closeAnd: (() -> Unit) -> Unit,
) {
    when (popup) {
        is PersonDetailPopup.ChoosingKind -> PersonDetailKind.entries
            .filterNot { it == PersonDetailKind.BIRTHDAY && editing.hasBirthday }
            .forEach { kind ->
                TextButton(onClick = { editing.onPopupChange(PersonDetailPopup.Editing(kind, null, popup.anchor, isFromPicker = true)) }) {
                    Text(kind.addDetailTitle())
                }
            }
        is PersonDetailPopup.Editing -> {
            if (isDesktopPlatform()) {
                Text(
                    if (popup.detail == null) popup.kind.addDetailTitle() else popup.kind.editDetailTitle(),
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            var label by remember(popup) { mutableStateOf(popup.detail?.label.orEmpty()) }
            var value by remember(popup) { mutableStateOf(popup.detail?.value.orEmpty()) }
            var birthday by remember(popup) { mutableStateOf(birthdayChoiceFrom(popup.detail?.value.orEmpty())) }
            val thisYear = editing.today.year
            if (popup.kind == PersonDetailKind.BIRTHDAY) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        birthday.month?.toString().orEmpty(),
                        { typed ->
                            if (typed.isEmpty()) birthday = birthday.copy(month = null)
                            else typed.toIntOrNull()?.takeIf { it in 1..12 }?.let { birthday = birthday.withMonth(it) }
                        },
                        placeholder = { Text("MM") }, singleLine = true, modifier = Modifier.weight(1f),
                    )
                    OutlinedTextField(
                        birthday.day?.toString().orEmpty(),
                        { typed ->
                            birthday = birthday.copy(
                                day = typed.toIntOrNull()?.takeIf { it in 1..daysInBirthdayMonth(birthday.month) },
                            )
                        },
                        placeholder = { Text("DD") }, singleLine = true, modifier = Modifier.weight(1f),
                    )
                    OutlinedTextField(
                        birthday.yearText,
                        { birthday = birthday.copy(yearText = it) },
                        placeholder = { Text("YYYY") }, singleLine = true, isError = !birthday.isYearValid(thisYear),
                        modifier = Modifier.weight(1.4f),
                    )
                }
            } else {
                OutlinedTextField(value, { value = it }, placeholder = { Text(valuePlaceholder(popup.kind)) }, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(label, { label = it }, singleLine = true, modifier = Modifier.fillMaxWidth())
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    labelChoices(popup.kind).forEach { choice ->
                        PersonChoiceChip(text = shownDetailLabel(choice), isChosen = label == choice, onClick = { label = choice })
                    }
                }
            }
            val savedValue = if (popup.kind == PersonDetailKind.BIRTHDAY) birthday.toIsoText(thisYear) else value.trim().ifEmpty { null }
            Row {
                popup.detail?.let { detail ->
                    TextButton(onClick = { closeAnd { editing.onRemove(detail); editing.onPopupChange(null) } }) {
                        Text(stringResource(Res.string.common_delete))
                    }
                }
                TextButton(
                    enabled = savedValue != null,
                    onClick = {
                        closeAnd {
                            savedValue?.let { editing.onSave(popup.kind, popup.detail, it, label.trim().ifEmpty { null }) }
                            editing.onPopupChange(null)
                        }
                    },
                ) { Text(stringResource(Res.string.common_save)) }
            }
        }
    }
}
