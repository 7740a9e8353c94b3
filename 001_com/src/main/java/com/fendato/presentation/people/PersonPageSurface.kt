package com.fendato.presentation.people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoBottomSheet
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_change_icon
import fendato.shared.generated.resources.people_change_photo
import fendato.shared.generated.resources.people_copy
import fendato.shared.generated.resources.people_details
import fendato.shared.generated.resources.people_move_to_trash
import fendato.shared.generated.resources.people_name
import fendato.shared.generated.resources.people_new_event
import fendato.shared.generated.resources.people_open
import fendato.shared.generated.resources.people_past
import fendato.shared.generated.resources.people_remove_photo
import fendato.shared.generated.resources.people_show_fewer
import fendato.shared.generated.resources.people_upcoming
import fendato.shared.generated.resources.people_untitled_event
import org.jetbrains.compose.resources.stringResource

/** Vertical padding of the person page, by where it is shown. */
enum class PersonPagePadding(val vertical: Dp) { Modal(24.dp) }

/** The person page: name, photo actions, details, and the events (with their notes) of the person. */
@Composable
internal fun PersonPageSurface(
    page: PersonPage,
    verticalPadding: PersonPagePadding,
    windowTitleBar: (@Composable () -> Unit)?,
) {
    Column(Modifier.fillMaxSize().background(personPageColor())) {
        windowTitleBar?.invoke()
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                .padding(horizontal = 28.dp, vertical = verticalPadding.vertical),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            val focusRequester = remember { FocusRequester() }
            OutlinedTextField(
                value = page.shownName,
                onValueChange = page.onNameChange,
                label = { Text(stringResource(Res.string.people_name)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { page.onCommitName() }),
                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester)
                    .onFocusChanged { if (!it.isFocused) page.onCommitName() },
            )
            if (page.shouldFocusName) {
                LaunchedEffect(Unit) { focusRequester.requestFocus(); page.onNameFocused() }
            }
            Row {
                TextButton(onClick = page.onChangePhoto) { Text(stringResource(Res.string.people_change_photo)) }
                page.onRemovePhoto?.let { TextButton(onClick = it) { Text(stringResource(Res.string.people_remove_photo)) } }
                TextButton(onClick = page.onNewEvent) { Text(stringResource(Res.string.people_new_event)) }
                TextButton(onClick = page.onMoveToTrash) { Text(stringResource(Res.string.people_move_to_trash)) }
            }
            PersonSectionHeader(stringResource(Res.string.people_details), page.details.size)
            page.details.forEach { PersonDetailRow(page, it) }
            TextButton(onClick = { page.detailEditing.onPopupChange(PersonDetailPopup.ChoosingKind("add")) }) {
                Text("+")
            }
            val events = page.events
            if (events != null) {
                PersonSectionHeader(stringResource(Res.string.people_upcoming), events.upcoming.size)
                events.upcoming.forEach { PersonEventRow(page, it) }
                PersonSectionHeader(stringResource(Res.string.people_past), events.past.size)
                val shownPast = if (page.showsAllPast) events.past else events.past.take(PAST_EVENTS_SHOWN_BEFORE_SHOW_ALL)
                shownPast.forEach { PersonEventRow(page, it) }
                if (events.past.size > PAST_EVENTS_SHOWN_BEFORE_SHOW_ALL) {
                    TextButton(onClick = { page.onShowsAllPastChange(!page.showsAllPast) }) {
                        Text(if (page.showsAllPast) stringResource(Res.string.people_show_fewer) else "…")
                    }
                }
            }
        }
    }
}

@Composable
private fun PersonDetailRow(page: PersonPage, detail: PersonDetailBlock) {
    Row(
        Modifier.fillMaxWidth().background(personCardColor(), PersonCardShape)
            .clickable { page.detailEditing.onPopupChange(PersonDetailPopup.Editing(detail.kind, detail, detail.id)) }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f)) {
            Text(detail.label?.let { shownDetailLabel(it) } ?: detail.kind.displayName(), color = secondaryTextColor())
            Text(shownDetailValue(detail, page.detailEditing.today))
        }
        openLinkFor(detail)?.let { link ->
            TextButton(onClick = { page.detailActions.openLink(link) }) { Text(stringResource(Res.string.people_open)) }
        }
        TextButton(onClick = { page.detailActions.copy(detail.value) }) { Text(stringResource(Res.string.people_copy)) }
    }
}

/** An event of the person; its note opens from the row. */
@Composable
private fun PersonEventRow(page: PersonPage, event: com.fendato.data.local.room.entity.CalendarTaskEntity) {
    Row(
        Modifier.fillMaxWidth().background(personCardColor(), PersonCardShape)
            .clickable { page.onOpenEvent(event) }.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f)) {
            Text(event.text.ifBlank { stringResource(Res.string.people_untitled_event) })
            event.targetDate?.let { Text(it, color = secondaryTextColor()) }
        }
        page.onOpenNote?.let { open ->
            TextButton(onClick = { open(event.noteId) }) { Text(stringResource(Res.string.people_open)) }
        }
    }
}

/** Picks the kind of a new detail, then edits its label and value. */
@Composable
internal fun PersonDetailSheet(editing: PersonDetailEditing) {
    val popup = editing.popup
    FendatoBottomSheet(
        expanded = popup != null,
        onDismiss = editing.onBack,
        title = (popup as? PersonDetailPopup.Editing)?.let {
            if (it.detail == null) it.kind.addDetailTitle() else it.kind.editDetailTitle()
        },
    ) { closeAnd ->
        when (popup) {
            is PersonDetailPopup.ChoosingKind -> com.fendato.domain.model.PersonDetailKind.entries
                .filterNot { it == com.fendato.domain.model.PersonDetailKind.BIRTHDAY && editing.hasBirthday }
                .forEach { kind ->
                    TextButton(onClick = { editing.onPopupChange(PersonDetailPopup.Editing(kind, null, popup.anchor, isFromPicker = true)) }) {
                        Text(kind.addDetailTitle())
                    }
                }
            is PersonDetailPopup.Editing -> {
                var label by remember(popup) { mutableStateOf(popup.detail?.label.orEmpty()) }
                var value by remember(popup) { mutableStateOf(popup.detail?.value.orEmpty()) }
                OutlinedTextField(value, { value = it }, placeholder = { Text(valuePlaceholder(popup.kind)) }, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(label, { label = it }, placeholder = { Text(labelChoices(popup.kind).firstOrNull().orEmpty()) }, modifier = Modifier.fillMaxWidth())
                Row {
                    popup.detail?.let { detail ->
                        TextButton(onClick = { closeAnd { editing.onRemove(detail); editing.onPopupChange(null) } }) { Text("−") }
                    }
                    TextButton(onClick = {
                        closeAnd { editing.onSave(popup.kind, popup.detail, value.trim(), label.trim().ifEmpty { null }); editing.onPopupChange(null) }
                    }) { Text("✓") }
                }
            }
            null -> Unit
        }
    }
}

/** The icon picker; desktop changes the icon elsewhere, so it shows there nothing. */
@Composable
internal fun AndroidPersonIconSheet(page: PersonPage) {
    if (isDesktopPlatform()) return
    FendatoBottomSheet(
        expanded = page.showsIconPicker,
        onDismiss = { page.onShowsIconPickerChange(false) },
        title = stringResource(Res.string.people_change_icon),
    ) { closeAnd ->
        var icon by remember { mutableStateOf(page.icon.orEmpty()) }
        OutlinedTextField(icon, { icon = it }, singleLine = true, modifier = Modifier.fillMaxWidth())
        TextButton(onClick = { closeAnd { page.onIconChange(icon); page.onShowsIconPickerChange(false) } }) { Text("✓") }
    }
}
