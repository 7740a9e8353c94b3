package com.fendato.presentation.people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.domain.util.system.showNativeToast
import com.fendato.presentation.home.note.NoteEditorViewModel
import com.fendato.presentation.shared.components.desktopDialogSize
import com.fendato.ui.theme.PaperTextureBox

// State accessors, callbacks and the dialog body that the person screen wires together.
private val DesktopDialogShape = RoundedCornerShape(24.dp)

private var MutableState<Boolean>.isIconPickerShown: Boolean
    get() = value
    set(value) {
        this.value = value
    }

private var MutableState<Boolean>.isAddingEvent: Boolean
    get() = value
    set(value) {
        this.value = value
    }

private var MutableState<Boolean>.isNameFocused: Boolean
    get() = value
    set(value) {
        this.value = value
    }

private var MutableState<Boolean>.isMenuShown: Boolean
    get() = value
    set(value) {
        this.value = value
    }

private fun commitNameDraft(
    notesEditor: NoteEditorViewModel,
    nameDraft: MutableState<String?>,
    savedName: State<String?>,
) {
    // A null draft means no name edit is in progress, so there is nothing to commit.
    val draft = nameDraft.value ?: return
    // The title is saved trimmed, and only when it differs from the saved name, so an unchanged
    // name causes no update.
    if (draft.trim() != savedName.value) notesEditor.updateTitle(draft.trim())
    // Clearing the draft makes the field show the saved name again.
    nameDraft.value = null
}

private fun openDetailPopup(detailPopup: MutableState<PersonDetailPopup?>, popup: PersonDetailPopup?) {
    detailPopup.value = popup
}

private fun onLinkClick(uriHandler: UriHandler, couldNotOpenLinkMessage: String, link: String) {
    openPersonLink(link, uriHandler, couldNotOpenLinkMessage)
}

private fun copyText(
    clipboardManager: ClipboardManager,
    copiedMessage: String,
    couldNotCopyMessage: String,
    text: String,
) {
    // A clipboard failure is logged and reported with a toast instead of escaping to the caller.
    try {
        clipboardManager.setText(AnnotatedString(text))
        showNativeToast(copiedMessage)
    } catch (error: Exception) {
        error.printStackTrace()
        showNativeToast(couldNotCopyMessage)
    }
}

private fun onShowAllPastChange(showsAllPast: MutableState<Boolean>, value: Boolean) {
    showsAllPast.value = value
}

private fun onNameDraftChange(nameDraft: MutableState<String?>, s: String) {
    nameDraft.value = s
}

private fun onOpenEventChange(openEvent: MutableState<CalendarTaskEntity?>, event: CalendarTaskEntity) {
    openEvent.value = event
}

private fun onIconPickerChange(showsIconPicker: MutableState<Boolean>, value: Boolean) {
    showsIconPicker.isIconPickerShown = value
}

private fun onIconPicked(notesEditor: NoteEditorViewModel, photoPath: State<String?>, icon: String?) {
    notesEditor.updateIcon(icon)
    // Choosing an icon drops any cover image, so a person never keeps both.
    if (photoPath.value != null) notesEditor.removeCoverImage()
}

private fun onCoverImagePicked(notesEditor: NoteEditorViewModel, path: String) {
    notesEditor.handleCoverImagePicked(path)
}

private fun onNoteClick(dismiss: () -> Unit, openNote: (String) -> Unit, noteId: String) {
    // The person dialog closes first, so the note opens without it still on top.
    dismiss()
    openNote(noteId)
}

@Composable
private fun personViewContent(
    dismiss: () -> Unit,
    dialogWindowTitleBar: (@Composable () -> Unit)?,
    page: PersonPage,
    notesEditor: NoteEditorViewModel,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = dismiss,
            ),
        contentAlignment = Alignment.Center,
    ) {
        dialogWindowTitleBar?.invoke()
        PaperTextureBox(
            modifier = Modifier
                .desktopDialogSize()
                .safeDrawingPadding()
                .clip(DesktopDialogShape)
                .background(personPageColor())
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                ),
        ) {
            DesktopPersonLayout(page, notesEditor, dismiss)
        }
    }
}
