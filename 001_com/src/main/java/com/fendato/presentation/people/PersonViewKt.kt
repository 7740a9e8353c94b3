package com.fendato.presentation.people

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.domain.model.PersonDetailKind
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.domain.util.system.showNativeToast
import com.fendato.presentation.LocalImagePicker
import com.fendato.presentation.LocalNoteOpener
import com.fendato.presentation.calendar.EventEditorSheetHost
import com.fendato.presentation.calendar.toCategoryColor
import com.fendato.presentation.home.note.NoteEditorViewModel
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.LocalDialogWindowTitleBar
import com.fendato.presentation.shared.components.fullScreenDialogProperties
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_untitled
import fendato.shared.generated.resources.people_copied
import fendato.shared.generated.resources.people_could_not_copy
import fendato.shared.generated.resources.people_could_not_open_link
import kotlin.time.Clock
import kotlinx.datetime.todayIn
import kotlinx.datetime.TimeZone
import org.jetbrains.compose.resources.stringResource
import org.koin.core.parameter.parametersOf
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun PersonView(
    personNoteId: String,
    onDismiss: (NoteEditorViewModel) -> Unit,
    focusNameOnOpen: Boolean = false,
) {
    val notesEditor: NoteEditorViewModel = koinViewModel(key = personNoteId)
    // The "person-" prefix keeps this key apart from the editor's key above, so each person id
    // gets its own pair of view models.
    val personViewModel: PersonViewModel = koinViewModel(key = "person-$personNoteId") {
        parametersOf(personNoteId)
    }
    val personWithDetails by personViewModel.person.collectAsState()
    // The details are written by the people repository, so the editor reads the note again each
    // time they change: its next save of name, icon or photo then keeps them.
    LaunchedEffect(personNoteId, personWithDetails?.details) { notesEditor.loadNote(personNoteId) }
    val eventsWithPerson by personViewModel.events.collectAsState()
    val everyone by personViewModel.everyone.collectAsState()
    val categories by personViewModel.categories.collectAsState()
    val savedName by notesEditor.noteTitle.collectAsState()
    val photoPath by notesEditor.coverImagePath.collectAsState()
    val pickImage = LocalImagePicker.current
    // A null draft means the name has not been edited since opening. The saved title is shown and
    // committed instead.
    var nameDraft by remember(personNoteId) { mutableStateOf<String?>(null) }
    var showsAllPast by remember(personNoteId) { mutableStateOf(false) }
    var openEvent by remember(personNoteId) { mutableStateOf<CalendarTaskEntity?>(null) }
    // This starts as true when no focus was requested, so the name field asks for focus at most
    // once per person.
    var hasFocusedNameOnOpen by remember(personNoteId) { mutableStateOf(!focusNameOnOpen) }
    var detailPopup by remember(personNoteId) { mutableStateOf<PersonDetailPopup?>(null) }
    var showsIconPicker by remember(personNoteId) { mutableStateOf(false) }
    var isAddingEvent by remember(personNoteId) { mutableStateOf(false) }
    val noteOpener = LocalNoteOpener.current
    val uriHandler = LocalUriHandler.current
    val clipboardManager = LocalClipboardManager.current
    val commitName = {
        notesEditor.commitTitle(nameDraft ?: savedName.orEmpty())
    }
    // The name is committed before the caller is told, so a typed but unsaved name survives
    // closing the page.
    val dismiss = {
        commitName()
        onDismiss(notesEditor)
    }
    val moveToTrash = {
        commitName()
        // The page is dismissed once the note has been moved to the trash.
        notesEditor.moveToTrash { onDismiss(notesEditor) }
    }
    // Today is taken in the device's current time zone on each recomposition.
    val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    val details = personWithDetails?.details.orEmpty()
    val popupDetail = detailPopup
    val detailEditing = PersonDetailEditing(
        popup = popupDetail,
        personName = savedName,
        hasBirthday = details.any { it.kind == PersonDetailKind.BIRTHDAY },
        today = today,
        onPopupChange = { given -> detailPopup = given },
        onBack = {
            val shown = detailPopup
            detailPopup =
                if (shown is PersonDetailPopup.Editing && shown.isFromPicker) {
                    // An editing popup opened from the kind picker falls back to the picker at the
                    // same anchor when dismissed. Any other popup simply closes.
                    PersonDetailPopup.ChoosingKind(shown.anchor)
                } else {
                    null
                }
        },
        onSave = { kind, detail, value, label -> personViewModel.saveDetail(kind, detail, label, value) },
        onRemove = personViewModel::removeDetail,
    )
    val copiedMessage = stringResource(Res.string.people_copied)
    val couldNotCopyMessage = stringResource(Res.string.people_could_not_copy)
    val couldNotOpenLinkMessage = stringResource(Res.string.people_could_not_open_link)
    // The actions are rebuilt only when the handlers or the message strings change, such as after
    // a locale switch.
    val detailViewing = remember(
        uriHandler,
        clipboardManager,
        copiedMessage,
        couldNotCopyMessage,
        couldNotOpenLinkMessage,
    ) {
        // A failure to open a link or write the clipboard is caught and shown as an in-app message
        // rather than thrown. Copying also confirms success.
        PersonDetailActions(
            openLink = { link ->
                runCatching { uriHandler.openUri(link) }
                    .onFailure { showNativeToast(couldNotOpenLinkMessage) }
                    .getOrNull()
            },
            copy = { text ->
                runCatching { clipboardManager.setText(AnnotatedString(text)) }
                    .onSuccess { showNativeToast(copiedMessage) }
                    .onFailure { showNativeToast(couldNotCopyMessage) }
            },
        )
    }
    val untitledName = stringResource(Res.string.common_untitled)
    // Blank note titles show as the untitled label, so a title of "  " reads as untitled. Deleted
    // categories get no colour entry. Photo removal is null when there is no photo. Opening
    // another note first dismisses this page, which commits the name, and is null without a note
    // opener.
    val page = PersonPage(
        personNoteId = personNoteId,
        icon = personWithDetails?.person?.icon,
        photoPath = photoPath,
        shownName = nameDraft ?: savedName,
        savedName = savedName,
        personWithDetails = personWithDetails,
        events = eventsWithPerson,
        today = today,
        eventRowLook = PersonEventRowLook(
            namesByPersonNoteId = everyone.associate { it.noteId to it.title.trim().ifEmpty { untitledName } },
            categoryColorsById = categories
                .filterNot { it.isDeleted }
                .associate { it.categoryId to it.colorHex.toCategoryColor() },
            shownPersonNoteId = personNoteId,
        ),
        showsAllPast = showsAllPast,
        onShowsAllPastChange = { showsAllPast = it },
        onNameChange = { nameDraft = it },
        onCommitName = commitName,
        shouldFocusName = !hasFocusedNameOnOpen,
        onNameFocused = { hasFocusedNameOnOpen = true },
        onOpenEvent = { openEvent = it },
        onMoveToTrash = moveToTrash,
        detailEditing = detailEditing,
        detailActions = detailViewing,
        showsIconPicker = showsIconPicker,
        onShowsIconPickerChange = { showsIconPicker = it },
        onIconChange = { notesEditor.updateIcon(it) },
        onChangePhoto = {
            pickImage { path -> notesEditor.updateCoverImagePath(path) }
        },
        onRemovePhoto = notesEditor::removeCoverImage.takeIf { photoPath != null },
        onNewEvent = { isAddingEvent = true },
        onOpenNote = noteOpener?.let { open -> { noteId: String -> dismiss(); open(noteId) } },
    )
    val dialogWindowTitleBar = LocalDialogWindowTitleBar.current
    // Desktop shows the page in a full-screen dialog. Other platforms use a bottom sheet without a
    // drag handle, and both dismiss through the same commit path.
    if (isDesktopPlatform()) {
        Dialog(
            onDismissRequest = dismiss,
            properties = fullScreenDialogProperties(),
        ) {
            PersonPageSurface(
                page = page,
                verticalPadding = PersonPagePadding.Modal,
                windowTitleBar = dialogWindowTitleBar,
            )
        }
    } else {
        FendatoBottomSheet(
            expanded = true,
            onDismiss = dismiss,
            contentHorizontalPadding = 0.dp,
        ) {
            PersonPageSurface(
                page = page,
                verticalPadding = PersonPagePadding.Modal,
                windowTitleBar = dialogWindowTitleBar,
            )
        }
    }
    // These sheets are placed after the page so they appear above it.
    PersonDetailSheet(detailEditing)
    AndroidPersonIconSheet(page)
    // Edits the tapped event, or creates a new one with this person as attendee.
    EventEditorSheetHost(
        targetBlockId = openEvent?.blockId,
        targetOccurrenceDate = openEvent?.takeIf { it.recurrenceFrequency != null }?.targetDate,
        onDismissTarget = {
            openEvent = null
            isAddingEvent = false
        },
        newEventPersonNoteId = personNoteId.takeIf { isAddingEvent },
    )
}
