package com.fendato.presentation.people

import androidx.compose.runtime.Composable
import com.fendato.presentation.shared.components.fendatoBorderColor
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
import com.fendato.data.local.room.entity.shownOnDateString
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
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.EmojiEmotions
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.PersonAvatar
import fendato.shared.generated.resources.people_change_icon
import fendato.shared.generated.resources.people_remove_icon
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.text.style.TextAlign
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import dev.chrisbanes.haze.HazeState
import fendato.shared.generated.resources.common_close
import fendato.shared.generated.resources.x
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Shows one person's page, backed by two view models keyed to the note id: the note editor owns
 * the name, icon and photo, and the person view model owns the details, linked events, everyone's
 * names and categories. It builds a PersonPage from their state plus local UI state, then shows it
 * in a full-screen dialog on desktop or a bottom sheet elsewhere. Closing first commits any typed
 * name.
 */
@Composable
fun PersonView(
    personNoteId: String,
    onDismiss: (NoteEditorViewModel) -> Unit,
    focusNameOnOpen: Boolean = false,
) {
    val notesEditor: NoteEditorViewModel = koinViewModel(key = personNoteId)
    // The "person-" prefix gives this view model a different store key from the note editor above,
    // so the two do not collide under the same key.
    val personViewModel: PersonViewModel = koinViewModel(key = "person-$personNoteId") {
        parametersOf(personNoteId)
    }
    // Null until the person has loaded, which is why every read below goes through safe calls.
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
    // Null means nothing has been typed yet, so the shown name falls back to the saved name. Every
    // remember here is keyed by personNoteId, so this local state resets when another person is
    // shown.
    var nameDraft by remember(personNoteId) { mutableStateOf<String?>(null) }
    var showsAllPast by remember(personNoteId) { mutableStateOf(false) }
    var openEvent by remember(personNoteId) { mutableStateOf<CalendarTaskEntity?>(null) }
    // Starts true when no focus was asked for, so shouldFocusName is false from the start. When
    // focus was asked for, it starts false and onNameFocused flips it, so focus is requested only
    // once.
    var hasFocusedNameOnOpen by remember(personNoteId) { mutableStateOf(!focusNameOnOpen) }
    var detailPopup by remember(personNoteId) { mutableStateOf<PersonDetailPopup?>(null) }
    var showsIconPicker by remember(personNoteId) { mutableStateOf(false) }
    var isAddingEvent by remember(personNoteId) { mutableStateOf(false) }
    val noteOpener = LocalNoteOpener.current
    val uriHandler = LocalUriHandler.current
    val clipboardManager = LocalClipboardManager.current
    // Without a draft, the saved name is written back unchanged. A null saved name becomes an
    // empty string.
    val commitName = {
        notesEditor.commitTitle(nameDraft ?: savedName.orEmpty())
    }
    // The name is committed before the caller gets the editor, so a name that is still being typed
    // is saved on close.
    val dismiss = {
        commitName()
        onDismiss(notesEditor)
    }
    val moveToTrash = {
        commitName()
        // The page is dismissed once the note has been moved to the trash.
        notesEditor.moveToTrash { onDismiss(notesEditor) }
    }
    // Computed on every recomposition in the device's current time zone. The detail editor and the
    // event list both use it.
    val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    val details = personWithDetails?.details.orEmpty()
    val popupDetail = detailPopup
    // Birthday presence is derived from the loaded details, and it is false while the person is
    // still null.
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
                    // Going back from an edit that was opened from the kind picker returns to that
                    // picker at the same anchor. Any other popup simply closes.
                    PersonDetailPopup.ChoosingKind(shown.anchor)
                } else {
                    null
                }
        },
        onSave = { kind, detail, value, label -> personViewModel.saveDetail(kind, detail, label, value) },
        onRemove = personViewModel::removeDetail,
    )
    // The messages are resolved here in composition, because the click lambdas below cannot call
    // the composable stringResource.
    val copiedMessage = stringResource(Res.string.people_copied)
    val couldNotCopyMessage = stringResource(Res.string.people_could_not_copy)
    val couldNotOpenLinkMessage = stringResource(Res.string.people_could_not_open_link)
    // Remembered on the handlers and messages, so the actions object is rebuilt only when one of
    // them changes, such as after a language switch.
    val detailViewing = remember(
        uriHandler,
        clipboardManager,
        copiedMessage,
        couldNotCopyMessage,
        couldNotOpenLinkMessage,
    ) {
        // A link that fails to open shows a toast instead of throwing. Copying shows a toast on
        // both success and failure.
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
    // Blank person names in the event rows fall back to this text. For example, a title of "  "
    // trims to empty and shows as untitled.
    val untitledName = stringResource(Res.string.common_untitled)
    // Gathers all state and callbacks in one value for the layouts. Deleted categories are left
    // out of the colour map, so their ids find no colour. Remove-photo is null when there is no
    // photo. Opening a note is null without an opener; with one, it first dismisses this page,
    // which commits the name, and then opens the note.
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
    // Read here, outside the dialog content, and passed in explicitly.
    val dialogWindowTitleBar = LocalDialogWindowTitleBar.current
    // Desktop gets a full-screen dialog and other platforms get the bottom sheet. Both routes
    // dismiss through the same dismiss lambda.
    if (isDesktopPlatform()) {
        Dialog(
            onDismissRequest = dismiss,
            properties = fullScreenDialogProperties(),
        ) {
            personViewContent(dismiss, dialogWindowTitleBar, page, notesEditor)
        }
    } else {
        FendatoBottomSheet(
            expanded = true,
            onDismiss = dismiss,
            contentHorizontalPadding = 0.dp,
        ) { closeAnd ->
            val hazeState = remember { HazeState() }
            Box(modifier = Modifier.fillMaxWidth()) {
                PersonNotes(page, notesEditor, hazeState, header = { AndroidPersonHeader(page) })
                // Placed after the notes in the same Box, so the buttons draw over the top-end
                // corner of the content.
                Row(
                    modifier = Modifier.align(Alignment.TopEnd).padding(TopButtonsPadding),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    PersonMoreButton(page, hazeState)
                    // The close button goes through the sheet's closeAnd with an empty follow-up
                    // action instead of calling dismiss itself.
                    PersonTopBarButton(
                        Res.drawable.x,
                        stringResource(Res.string.common_close),
                        hazeState,
                        { closeAnd {} },
                    )
                }
            }
        }
    }
    // Drawn outside both branches, and opened and closed only through the popup state in
    // detailEditing.
    PersonDetailSheet(detailEditing)
    // Reads page.showsIconPicker, the same flag that drives the desktop menu in PersonHeroAvatar.
    AndroidPersonIconSheet(page)
    // Edits the tapped event, or creates a new one with this person as attendee.
    EventEditorSheetHost(
        targetBlockId = openEvent?.blockId,
        targetOccurrenceDate = openEvent?.takeIf { it.recurrenceFrequency != null }?.shownOnDateString(),
        onDismissTarget = {
            openEvent = null
            isAddingEvent = false
        },
        newEventPersonNoteId = personNoteId.takeIf { isAddingEvent },
    )
}


/**
 * Draws the avatar inside a ring of page colour with a tinted shadow, and tapping the avatar opens
 * the icon picker. A small badge removes the icon when one is set and otherwise opens the picker.
 * On desktop, the picker is a menu anchored here.
 */
@Composable
internal fun PersonHeroAvatar(page: PersonPage, size: Dp) {
    // The glow colours come from the note id, so each person keeps the same shadow tint.
    val glow = personGlowColors(page.personNoteId)
    Box {
        // Modifier order matters here. The background fills the circle, the padding leaves that
        // colour showing as a ring, and the clip before clickable keeps the ripple inside the
        // ring.
        Box(
            modifier = Modifier
                .shadow(
                    elevation = AvatarShadowElevation,
                    shape = CircleShape,
                    spotColor = glow.avatarShadow,
                    ambientColor = glow.avatarShadow,
                )
                .background(personPageColor(), CircleShape)
                .padding(AvatarRingWidth)
                .clip(CircleShape)
                .clickable(onClick = remember(page) { { page.onShowsIconPickerChange(true) } }),
        ) {
            PersonAvatar(
                personNoteId = page.personNoteId,
                name = page.savedName,
                icon = page.icon,
                size = size,
                photoPath = page.photoPath,
            )
        }
        // A blank icon counts as no icon, the same test the badge uses.
        val hint = if (page.icon.isNullOrBlank()) {
            Res.string.people_change_icon
        } else {
            Res.string.people_remove_icon
        }
        val badgeLabel = stringResource(hint)
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 2.dp, bottom = 6.dp),
        ) {
            IconTooltip(text = badgeLabel) {
                // An icon is removed by writing an empty string, which this check then reads as
                // having no icon.
                val hasIcon = !page.icon.isNullOrBlank()
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .semantics {
                            role = Role.Button
                            contentDescription = badgeLabel
                            // Mirrors the clickable below for accessibility services. It returns
                            // true to report the click as handled.
                            onClick {
                                if (hasIcon) {
                                    page.onIconChange("")
                                } else {
                                    page.onShowsIconPickerChange(true)
                                }
                                true
                            }
                        }
                        .background(personPageColor(), CircleShape)
                        .border(1.dp, fendatoBorderColor, CircleShape)
                        .clip(CircleShape)
                        .clickable { if (hasIcon) page.onIconChange("") else page.onShowsIconPickerChange(true) },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        if (hasIcon) Icons.Rounded.Close else Icons.Rounded.EmojiEmotions,
                        null,
                        modifier = Modifier.size(12.dp),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }
            }
        }

        // Only desktop shows this menu. On other platforms the same flag opens the icon sheet
        // shown from PersonView.
        if (isDesktopPlatform()) {
            FendatoDesktopMenu(
                expanded = page.showsIconPicker,
                onDismissRequest = remember(page) { { page.onShowsIconPickerChange(false) } },
            ) {
                // The remove entry appears only when there is an icon to remove. The menu closes
                // before the icon is cleared.
                if (!page.icon.isNullOrBlank()) {
                    FendatoDesktopMenuOption(
                        text = stringResource(Res.string.people_remove_icon),
                        onClick = {
                            page.onShowsIconPickerChange(false)
                            page.onIconChange("")
                        },
                    )
                }
                PersonHeroEmojiMenu(page)
            }
        }
    }
}


// Tappable tile with an icon and a single-line label beneath it
@Composable
internal fun QuickActionButton(
    label: String,
    icon: DrawableResource,
    onClick: () -> Unit,
) {
    // Only a minimum width is set, so a long label widens the tile, since it never wraps.
    // clickable comes before padding, so the padded area also responds to taps.
    Column(
        modifier = Modifier
            .widthIn(min = QuickActionMinWidth)
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(QuickActionTileSize)
                .clip(QuickActionShape)
                .background(personCardColor()),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(QuickActionIconSize),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Size and shape constants for QuickActionButton.
 */
private val QuickActionMinWidth = 64.dp
private val QuickActionTileSize = 50.dp
private val QuickActionShape = RoundedCornerShape(10.dp)
private val QuickActionIconSize = 24.dp


// Paints a background wash and three soft radial spots behind the content, then fades the
// lower part back into the page colour.
internal fun Modifier.personGlow(colors: PersonGlowColors, pageColor: Color): Modifier =
    drawBehind {
        // All three radii scale with the longer side. For example, on a 400 by 1000 area the radii
        // are 600, 500 and 650, and the first spot is centred at (72, 120).
        val longestSide = maxOf(size.width, size.height)
        // The base wash runs from colors.wash at the top to the page colour at the bottom.
        drawRect(brush = Brush.verticalGradient(listOf(colors.wash, pageColor)))
        // Each spot fades from its colour to full transparency at its radius, so the spots blend
        // where they overlap.
        drawRect(
            brush =
                Brush.radialGradient(
                    colors = listOf(colors.topLeftSpot, colors.topLeftSpot.copy(alpha = 0f)),
                    center = Offset(size.width * 0.18f, size.height * 0.12f),
                    radius = longestSide * 0.6f,
                ),
        )
        drawRect(
            brush =
                Brush.radialGradient(
                    colors = listOf(colors.topRightSpot, colors.topRightSpot.copy(alpha = 0f)),
                    center = Offset(size.width * 0.86f, size.height * 0.18f),
                    radius = longestSide * 0.5f,
                ),
        )
        drawRect(
            brush =
                Brush.radialGradient(
                    colors = listOf(colors.lowerSpot, colors.lowerSpot.copy(alpha = 0f)),
                    center = Offset(size.width * 0.5f, size.height * 0.7f),
                    radius = longestSide * 0.65f,
                ),
        )
        // Stays clear down to 45% of the height and then ramps to opaque page colour at the
        // bottom. On a height of 1000, the overlay is clear through y = 450 and fully opaque at y
        // = 1000, which hides the spots there.
        drawRect(
            brush =
                Brush.verticalGradient(
                    0f to pageColor.copy(alpha = 0f),
                    0.45f to pageColor.copy(alpha = 0f),
                    1f to pageColor,
                ),
        )
    }

