package com.fendato.presentation.people

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.platform.testTag
import com.fendato.domain.util.network.openLinkInRunningBrowser
import com.fendato.domain.util.system.showNativeToast
import com.fendato.presentation.home.note.NoteEditorViewModel
import dev.chrisbanes.haze.HazeState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_notes
import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.remember
import dev.chrisbanes.haze.hazeSource
import fendato.shared.generated.resources.chevron_left
import fendato.shared.generated.resources.common_back
import com.fendato.domain.model.PersonDetailKind
import fendato.shared.generated.resources.calendar_add
import fendato.shared.generated.resources.mail
import fendato.shared.generated.resources.message
import fendato.shared.generated.resources.people_call
import fendato.shared.generated.resources.people_change_icon
import fendato.shared.generated.resources.people_email
import fendato.shared.generated.resources.people_message
import fendato.shared.generated.resources.people_new_event
import fendato.shared.generated.resources.phone
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.editor.hidesEditorToolbarWhileFocused
import fendato.shared.generated.resources.people_name
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.TopBarIconButton
import fendato.shared.generated.resources.ellipsis
import fendato.shared.generated.resources.people_more
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import fendato.shared.generated.resources.ghost_smile
import fendato.shared.generated.resources.image
import fendato.shared.generated.resources.people_change_photo
import fendato.shared.generated.resources.people_move_to_trash
import fendato.shared.generated.resources.people_open
import fendato.shared.generated.resources.people_remove_photo
import fendato.shared.generated.resources.square_arrow_out_up_right
import fendato.shared.generated.resources.trash
import fendato.shared.generated.resources.user2
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.presentation.shared.components.desktopDialogSize
import com.fendato.ui.theme.PaperTextureBox
import com.fendato.presentation.LocalDocumentPicker
import com.fendato.presentation.LocalFileOpener
import com.fendato.presentation.LocalImagePicker
import com.fendato.presentation.LocalPhotoTaker
import fendato.shared.generated.resources.people_write_anything_about
import fendato.shared.generated.resources.people_write_anything_about_them
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.CircleShape
import com.fendato.presentation.home.note.CategorizedEmojiPicker
import com.fendato.presentation.shared.components.fendatoBorder
import fendato.shared.generated.resources.x
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.TextStyle
import com.fendato.presentation.home.note.EmojiPickerSheetContent
import androidx.compose.foundation.layout.navigationBarsPadding
import com.fendato.presentation.shared.components.FendatoBottomSheetOption
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import fendato.shared.generated.resources.common_close

// Size, scale and shape constants used by the person view.

private const val ANDROID_NAME_SIZE_SCALE = 1.3f
/**
 * Multiplier that PersonNameField applies to both the font size and the line height of titleLarge.
 * The desktop layout passes this one and the Android header passes ANDROID_NAME_SIZE_SCALE, so a
 * 20sp title style becomes 30sp on desktop and 26sp on Android.
 */
private const val DESKTOP_NAME_SIZE_SCALE = 1.5f
private const val GLOW_FADE_START = 0.45f

/**
 * The Android hero adds this to TopBarButtonSize to reserve 16 + 44 = 60dp above the avatar for
 * the floating top bar buttons.
 */
internal val TopButtonsPadding = 16.dp
/**
 * Avatar diameter in the Android hero. The desktop hero uses DesktopAvatarSize (112dp) instead.
 */
private val AndroidAvatarSize = 96.dp
internal val AvatarRingWidth = 4.dp
internal val AvatarShadowElevation = 16.dp
private val AvatarBadgeSize = 28.dp
/**
 * Clips the desktop dialog body in personViewContent. The clip comes before the background there,
 * so the page colour gets these rounded corners too.
 */
private val DesktopDialogShape = RoundedCornerShape(24.dp)
/**
 * Chosen once, when the file's properties are initialised: 36dp on desktop and 16dp elsewhere.
 * Both the Android sections column and DesktopPersonSections use it, so section content lines up
 * with the notes inset on each platform.
 */
private val EditorBlockSidePadding = if (isDesktopPlatform()) 36.dp else 16.dp
/**
 * Vertical spacing between sections in both the Android and desktop section columns.
 */
private val SectionGap = 24.dp


// Prefers an already running browser; falls back to the UriHandler and shows a toast if that fails.
private fun openPersonLink(
    link: String,
    uriHandler: UriHandler,
    failureMessage: String,
) {
    // When a running browser takes the link, the UriHandler is never tried.
    if (openLinkInRunningBrowser(link)) return
    // openUri can throw when nothing can handle the link. The failure is logged and the user sees
    // failureMessage instead of a crash.
    try {
        uriHandler.openUri(link)
    } catch (e: Exception) {
        e.printStackTrace()
        showNativeToast(failureMessage)
    }
}

/**
 * Overrides only the theme's background colour with the person page colour, keeping every other
 * colour. NoteScreen and the header then paint on the same colour as the rest of the person page.
 */
@Composable
internal fun PersonNotes(
    page: PersonPage,
    notesEditor: NoteEditorViewModel,
    hazeState: HazeState? = null,
    header: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = MaterialTheme.colorScheme.copy(background = personPageColor()),
    ) {
        PersonNotesScreen(page, header, hazeState, notesEditor)
    }
}


// ── Header ───────────────────────────────────────────────────────────────────

@Composable
internal fun AndroidPersonHeader(page: PersonPage) {
    // Two stacked parts: a full-width hero carrying the glow, then the padded sections column.
    // Because the glow sits only on the hero Box, it stops where the sections begin.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Hero (the accent wash) spans the full width; the hero content is centered inside it,
        // independent of the page's left alignment.
        Box(
            modifier = Modifier.fillMaxWidth().personGlow(page.personNoteId),
            contentAlignment = Alignment.TopStart,
        ) {
            // The 12dp bottom padding keeps the quick actions off the lower edge of the glow.
            Column(
                modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Leaves room for the floating top bar buttons.
                Spacer(Modifier.height(TopButtonsPadding + TopBarButtonSize))
                // Hero order is avatar, centred name, meta line, then quick actions. The 14dp
                // spacer separates the avatar from the name.
                PersonHeroAvatar(page, size = AndroidAvatarSize)
                Spacer(Modifier.height(14.dp))
                // isCentered = true selects the BasicTextField branch with the scrolling-name
                // decoration.
                PersonNameField(page, isCentered = true, sizeScale = ANDROID_NAME_SIZE_SCALE)
                PersonMetaLine(page, Modifier.padding(horizontal = 24.dp, vertical = 3.dp))
                PersonQuickActions(page, Modifier.padding(top = 20.dp))
            }
        }
        // Sections respect the screen's side padding and sit below the hero.
        Column(
            modifier =
                Modifier.fillMaxWidth()
                    .padding(horizontal = EditorBlockSidePadding, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(SectionGap),
            horizontalAlignment = Alignment.Start,
        ) {
            // The details section gets the editing state and the actions from the page, so it
            // shows no state of its own here.
            PersonDetailsSection(page.details, page.today, page.detailEditing, page.detailActions)
            PersonEventSections(page)
            // The "Notes" heading is the last item of this header, so whatever is composed after
            // the header sits directly under it.
            PersonSectionHeader(stringResource(Res.string.people_notes))
        }
    }
}


private val DesktopAvatarSize = 112.dp
/**
 * The hero row subtracts the column's 20dp side padding from this value, so its content starts
 * 48dp from the edge. That matches the start padding of the details column below.
 */
private val DesktopSidePadding = 48.dp
/**
 * Fixed width of the scrollable details column. The notes take the rest of the row.
 */
private val DesktopDetailsColumnWidth = 360.dp

/** The person page for desktop: hero with top bar, then the details column beside the notes. */
@Composable
private fun DesktopPersonLayout(
    page: PersonPage,
    notesEditor: NoteEditorViewModel,
    onBack: () -> Unit,
) {
    // One HazeState per composition of this layout. The glow box registers as its source, and both
    // top bar buttons blur against it.
    val hazeState = remember { HazeState() }
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.fillMaxWidth()) {
            // matchParentSize makes the glow cover exactly the area sized by the hero column
            // without changing that size itself.
            Box(
                Modifier
                    .matchParentSize()
                    .hazeSource(hazeState)
                    .personGlow(page.personNoteId),
            )
            // The top padding is 18dp plus the 44dp button size, which puts the hero row just
            // below the top bar buttons.
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 18.dp + TopBarButtonSize, end = 20.dp),
            ) {
                // Side padding is 48 - 20 = 28dp. Added to the column's 20dp, the avatar starts
                // 48dp from the edge.
                Row(
                    Modifier.padding(horizontal = DesktopSidePadding - 20.dp).padding(bottom = 30.dp),
                    horizontalArrangement = Arrangement.spacedBy(26.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    PersonHeroAvatar(page, DesktopAvatarSize)
                    // weight(1f) gives the name and meta line all the width the avatar and quick
                    // actions leave, which pushes the quick actions to the end of the row.
                    Column(Modifier.weight(1f)) {
                        PersonNameField(page, false, DESKTOP_NAME_SIZE_SCALE)
                        PersonMetaLine(page, Modifier.padding(top = 4.dp))
                    }
                    PersonQuickActions(page, Modifier)
                }
            }
            // Composed after the hero column inside the same Box, so the buttons are drawn above
            // it. It uses the same 18dp top and 20dp side offsets that the column reserves space
            // for.
            Row(
                Modifier.fillMaxWidth().padding(top = 18.dp, start = 20.dp, end = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // The back button calls onBack, which personViewContent wires to dismiss.
                PersonTopBarButton(Res.drawable.chevron_left, stringResource(Res.string.common_back), hazeState, onBack)
                PersonMoreButton(page, hazeState)
            }
        }

        // Details beside notes.
        Row(Modifier.fillMaxWidth().weight(1f), verticalAlignment = Alignment.Top) {
            // fillMaxHeight comes before verticalScroll so the scroll has a bounded viewport. The
            // padding after verticalScroll is inside the scrolled content, so the 48dp bottom gap
            // scrolls with the details.
            Column(
                Modifier
                    .padding(start = DesktopSidePadding)
                    .width(DesktopDetailsColumnWidth)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
                    .padding(top = 6.dp, bottom = DesktopSidePadding),
            ) {
                PersonDetailsSection(
                    page.details,
                    page.today,
                    page.detailEditing,
                    page.detailActions,
                )
            }
            // The notes take the remaining width. No hazeState is passed, so PersonNotes uses its
            // null default, and the header is the event sections plus the "Notes" heading.
            Box(Modifier.weight(1f)) {
                PersonNotes(page, notesEditor) { DesktopPersonSections(page) }
            }
        }
    }
}

/** Upcoming events, then past events, of the person. */
@Composable
private fun PersonEventSections(page: PersonPage) {
    // page.events is nullable. The safe calls below turn a missing value into empty lists, so both
    // sections are still composed.
    val look = page.eventRowLook
    val onOpen = page.onOpenEvent
    PersonUpcomingSection(page.events?.upcoming ?: emptyList(), page.firstName, look, onOpen)
    PersonPastSection(page.events?.past ?: emptyList(), page.showsAllPast, page.onShowsAllPastChange, look, onOpen)
}


/**
 * The sheet's visibility follows page.showsIconPicker. Dismissing writes false back through
 * page.onShowsIconPickerChange, so the page owns the open state.
 */
@Composable
internal fun AndroidPersonIconSheet(page: com.fendato.presentation.people.PersonPage) {
    // The icon picker sheet is not shown on desktop.
    if (com.fendato.domain.util.system.isDesktopPlatform()) return
    com.fendato.presentation.shared.components.FendatoBottomSheet(
        expanded = page.showsIconPicker,
        onDismiss = { page.onShowsIconPickerChange(false) },
        title = stringResource(Res.string.people_change_icon),
        contentHorizontalPadding = 0.dp,
        scrollsContent = false,
    ) { closeAnd ->
        PersonIconSheetContent(page, closeAnd)
    }
}

// Row of quick action buttons for the first phone number and email, plus a new-event action.
@Composable
private fun PersonQuickActions(page: com.fendato.presentation.people.PersonPage, modifier: Modifier) {
    // firstOrNull takes the first detail of each kind in list order. When there is none, the value
    // is null and the matching buttons are left out.
    val firstPhone = page.details.firstOrNull { it.kind == PersonDetailKind.PHONE }?.value
    val firstEmail = page.details.firstOrNull { it.kind == PersonDetailKind.EMAIL }?.value
    Row(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        // All buttons share a top line.
        verticalAlignment = Alignment.Top,
    ) {
        // Phone actions (call / message) are hidden on desktop.
        if (firstPhone != null && !com.fendato.domain.util.system.isDesktopPlatform()) {
            // Call and message both act on the same first phone number, each building its own link
            // and handing it to detailActions.openLink.
            QuickActionButton(
                label = stringResource(Res.string.people_call),
                icon = Res.drawable.phone,
                onClick = { page.detailActions.openLink(phoneCallLink(firstPhone)) },
            )
            QuickActionButton(
                label = stringResource(Res.string.people_message),
                icon = Res.drawable.message,
                onClick = { page.detailActions.openLink(phoneMessageLink(firstPhone)) },
            )
        }
        // The email button uses only the first email detail, even when the person has several.
        if (firstEmail != null) {
            QuickActionButton(
                label = stringResource(Res.string.people_email),
                icon = Res.drawable.mail,
                onClick = { page.detailActions.openLink(emailLink(firstEmail)) },
            )
        }
        // The new-event button is added without a condition, so the row always has at least one
        // button.
        QuickActionButton(
            label = stringResource(Res.string.people_new_event),
            icon = Res.drawable.calendar_add,
            onClick = page.onNewEvent,
        )
    }
}


@Composable
private fun PersonNameField(page: PersonPage, isCentered: Boolean, sizeScale: Float) {
    // The requester is remembered so the LaunchedEffect below can focus the same field across
    // recompositions.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // Set only by the onFocusChanged callback on the field. It decides whether the scrolling name
    // replaces the editable text.
    var isNameFocused by remember { mutableStateOf(false) }
    val titleStyle = MaterialTheme.typography.titleLarge
    // Scales titleLarge by sizeScale and makes it bold. Centred alignment is used for the Android
    // hero and start alignment for desktop.
    val nameStyle = titleStyle.copy(
        fontSize = titleStyle.fontSize * sizeScale,
        fontWeight = FontWeight.Bold,
        textAlign = if (isCentered) TextAlign.Center else TextAlign.Start,
        lineHeight = titleStyle.lineHeight * sizeScale,
    )
    // Keyed on shouldFocusName, so the effect restarts whenever the flag changes and does nothing
    // while it is false.
    LaunchedEffect(page.shouldFocusName) {
        if (!page.shouldFocusName) return@LaunchedEffect
        // Let the field be laid out before asking for focus.
        waitOneFrame()
        // If requestFocus throws, runCatching swallows the failure, so onNameFocused is still
        // called in every case where the flag was true.
        runCatching { focusRequester.requestFocus() }
        page.onNameFocused()
    }
    // Commits the name before clearing focus. The same lambda serves the IME Done action in the
    // centred field and onSubmit in the desktop field.
    val submitName = remember(page, focusManager) {
        {
            page.onCommitName()
            focusManager.clearFocus()
        }
    }
    // Shared by both branches, so focus requests, focus tracking and hiding the editor toolbar
    // work the same for either field.
    val fieldModifier = Modifier
        .fillMaxWidth()
        .focusRequester(focusRequester)
        .onFocusChanged(
            remember(page) {
                { focusState: FocusState -> isNameFocused = focusState.isFocused }
            }
        )
        .hidesEditorToolbarWhileFocused()
    // Centred (Android) uses a BasicTextField with a custom decoration. Otherwise the shared
    // FendatoTextField supplies its own placeholder.
    if (isCentered) {
        val placeholderColor = mutedTextColor()
        val shownNameStyle = nameStyle.copy(color = MaterialTheme.colorScheme.onSurface)
        // The full name scrolls while the field is not being edited.
        val showsScrollingName = !isNameFocused && page.shownName.isNotEmpty()
        // singleLine with ImeAction.Done turns the keyboard's action key into submitName.
        BasicTextField(
            value = page.shownName,
            onValueChange = page.onNameChange,
            modifier = fieldModifier.padding(horizontal = 24.dp),
            textStyle = shownNameStyle,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { submitName() }),
            singleLine = true,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.secondary),
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.Center) {
                    // The placeholder is drawn under the inner text field only while the name is
                    // empty. It uses nameStyle with the muted colour.
                    if (page.shownName.isEmpty()) {
                        Text(
                            text = stringResource(Res.string.people_name),
                            color = placeholderColor,
                            style = nameStyle,
                        )
                    }
                    // While the field is unfocused and non-empty, the marquee text is drawn over
                    // the hidden editable text. Focus is still tracked by the field's modifier,
                    // so focusing it switches back to the editor.
                    Box(modifier = Modifier.alpha(if (showsScrollingName) 0f else 1f)) {
                        innerTextField()
                    }
                    // The marquee Text uses the same style as the editable text, so switching
                    // between the two does not change the size or colour.
                    if (showsScrollingName) {
                        Text(
                            text = page.shownName,
                            modifier = Modifier.basicMarquee(),
                            maxLines = 1,
                            style = shownNameStyle,
                        )
                    }
                }
            },
        )
    } else {
        // The desktop field gets the placeholder text and submit action directly, with no
        // background behind the name.
        FendatoTextField(
            value = page.shownName,
            onValueChange = page.onNameChange,
            modifier = fieldModifier,
            placeholder = stringResource(Res.string.people_name),
            textStyle = nameStyle,
            hasBackground = false,
            onSubmit = submitName,
        )
    }
}


/**
 * Used as the top bar button size, in the Android hero spacer and in the desktop hero's top
 * padding, so changing it moves all three together.
 */
private val TopBarButtonSize: Dp = 44.dp

/**
 * One of the round icon-only top bar buttons. Wraps the shared [TopBarIconButton] with a transparent
 * container and the primary colour for the icon, blurred against [hazeState].
 */
@Composable
internal fun PersonTopBarButton(
    icon: DrawableResource,
    description: String,
    hazeState: HazeState,
    onClick: () -> Unit,
) {
    // The test tag is the localised description, so the tag changes with the language.
    TopBarIconButton(
        icon = painterResource(icon),
        contentDescription = description,
        containerColor = Color.Transparent,
        tint = MaterialTheme.colorScheme.primary,
        hazeState = hazeState,
        hazeStyle = FendatoBlur.regular,
        size = TopBarButtonSize,
        modifier = Modifier.testTag(description),
        onClick = onClick,
    )
}

/**
 * The "more" (⋯) button. Pressing it opens the person's actions menu; the menu offers no map entry.
 */
@Composable
internal fun PersonMoreButton(page: PersonPage, hazeState: HazeState) {
    // The menu is always composed, and its visibility follows this flag. The button sets it to
    // true and onDismiss sets it back to false.
    var showMenu by remember { mutableStateOf(false) }
    Box {
        PersonTopBarButton(
            icon = Res.drawable.ellipsis,
            description = stringResource(Res.string.people_more),
            hazeState = hazeState,
            onClick = { showMenu = true },
        )
        // onOpen is null, so the menu has no open entry here. The title comes from savedName, not
        // the shown draft.
        PersonActionsMenu(
            expanded = showMenu,
            personName = shownPersonName(page.savedName),
            onOpen = null,
            onDismiss = { showMenu = false },
            onChangePhoto = page.onChangePhoto,
            onRemovePhoto = page.onRemovePhoto,
            onMoveToTrash = page.onMoveToTrash,
            onChangeIcon = { page.onShowsIconPickerChange(true) },
        )
    }
}

/** The metadata line under the name — upcoming / past events. */
@Composable
private fun PersonMetaLine(page: PersonPage, modifier: Modifier) {
    // Built from the first upcoming and first past events. Both are null while page.events is
    // null.
    val meta =
        personMetaLine(
            nextEvent = page.events?.upcoming?.firstOrNull(),
            lastEvent = page.events?.past?.firstOrNull(),
            today = page.today,
        )
    Text(
        text = meta,
        style = MaterialTheme.typography.labelSmall,
        color = secondaryTextColor(),
        modifier = modifier,
    )
}


/**
 * Builds the option list, then shows it as a desktop menu or a bottom sheet depending on the
 * platform. Optional entries appear only for non-null callbacks, in the fixed order open, change
 * icon, change photo, remove photo, and the trash entry always comes last.
 */
@Composable
fun PersonActionsMenu(
    personName: String,
    expanded: Boolean,
    onDismiss: () -> Unit,
    onOpen: (() -> Unit)?,
    onMoveToTrash: () -> Unit,
    onChangeIcon: (() -> Unit)? = null,
    onChangePhoto: (() -> Unit)? = null,
    onRemovePhoto: (() -> Unit)? = null,
) {
    val trashColor = MaterialTheme.colorScheme.error
    // All labels are resolved before buildList, so the list holds plain strings.
    val openLabel = stringResource(Res.string.people_open)
    val changeIconLabel = stringResource(Res.string.people_change_icon)
    val changePhotoLabel = stringResource(Res.string.people_change_photo)
    val removePhotoLabel = stringResource(Res.string.people_remove_photo)
    val moveToTrashLabel = stringResource(Res.string.people_move_to_trash)
    val options = buildList {
        onOpen?.let {
            // An entry with color = null is tinted with onSurface by the icon helpers and gets no
            // explicit content colour.
            add(
                PersonMenuOption(
                    label = openLabel,
                    icon = Res.drawable.square_arrow_out_up_right,
                    color = null,
                    onClick = it,
                ),
            )
        }
        onChangeIcon?.let {
            add(
                PersonMenuOption(
                    label = changeIconLabel,
                    icon = Res.drawable.ghost_smile,
                    color = null,
                    onClick = it,
                ),
            )
        }
        onChangePhoto?.let {
            add(
                PersonMenuOption(
                    label = changePhotoLabel,
                    icon = Res.drawable.image,
                    color = null,
                    onClick = it,
                ),
            )
        }
        onRemovePhoto?.let {
            add(
                PersonMenuOption(
                    label = removePhotoLabel,
                    icon = Res.drawable.user2,
                    color = null,
                    onClick = it,
                ),
            )
        }
        // Added unconditionally with the error colour, so even with only onMoveToTrash given the
        // menu has one entry.
        add(
            PersonMenuOption(
                label = moveToTrashLabel,
                icon = Res.drawable.trash,
                color = trashColor,
                onClick = onMoveToTrash,
            ),
        )
    }

    // The platform check picks the container. Both containers receive the same option list.
    if (isDesktopPlatform()) {
        FendatoDesktopMenu(
            expanded = expanded,
            onDismissRequest = onDismiss,
        ) {
            // On desktop each option dismisses the menu first and then runs its action. The bottom
            // sheet routes the actions through closeAnd instead.
            PersonActionsDesktopContent(options, onDismiss)
        }
    } else {
        FendatoBottomSheet(
            expanded = expanded,
            onDismiss = onDismiss,
            title = personName,
        ) { closeAnd ->
            PersonActionsSheetContent(options, onDismiss, closeAnd)
        }
    }
}

/**
 * 20dp icon with no content description, because the option's label is shown beside it.
 */
@Composable
private fun MenuIcon(icon: DrawableResource, tint: Color) {
    Icon(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = tint,
    )
}

/**
 * Forwards to the two-argument personGlow, with the glow colours derived from the person note's id
 * and the page colour as the colour the glow fades into.
 */
@Composable
private fun Modifier.personGlow(personNoteId: String): Modifier {
    // The wash and spots of the person's glow colours, fading into the page colour.
    return personGlow(personGlowColors(personNoteId), personPageColor())
}

/**
 * withFrameNanos with an empty body just suspends until the next frame is produced.
 */
private suspend fun waitOneFrame() {
    withFrameNanos { }
}


// State accessors, callbacks and the dialog body that the person screen wires together.

private var MutableState<Boolean>.isIconPickerShown: Boolean
    get() = value
    set(value) {
        // These four extension properties only read and write the state's value under a
        // descriptive name. A write notifies readers like any MutableState write.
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

/**
 * A null draft means there is nothing pending, so the function returns without touching either
 * state.
 */
private fun commitNameDraft(
    notesEditor: NoteEditorViewModel,
    nameDraft: MutableState<String?>,
    savedName: State<String?>,
) {
    val draft = nameDraft.value ?: return
    // The trimmed draft is compared with the saved name. For example, a draft of " Ana " with
    // "Ana" saved makes no title update.
    if (draft.trim() != savedName.value) notesEditor.updateTitle(draft.trim())
    // The draft is cleared after every non-null commit, including when the title was left
    // unchanged.
    nameDraft.value = null
}

/**
 * Passing null clears the popup state.
 */
private fun openDetailPopup(detailPopup: MutableState<PersonDetailPopup?>, popup: PersonDetailPopup?) {
    detailPopup.value = popup
}

/**
 * Reorders the arguments into openPersonLink, so the browser-first and toast-on-failure behaviour
 * applies.
 */
private fun onLinkClick(uriHandler: UriHandler, couldNotOpenLinkMessage: String, link: String) {
    openPersonLink(link, uriHandler, couldNotOpenLinkMessage)
}

/**
 * The success toast is shown only after setText returns. Any exception is logged and the
 * couldNotCopy message is shown instead.
 */
private fun copyText(
    clipboardManager: ClipboardManager,
    copiedMessage: String,
    couldNotCopyMessage: String,
    text: String,
) {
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

/**
 * The icon is set first, and any cover image is removed only when a photo path exists, so picking
 * an icon replaces the photo.
 */
private fun onIconPicked(notesEditor: NoteEditorViewModel, photoPath: State<String?>, icon: String?) {
    notesEditor.updateIcon(icon)
    if (photoPath.value != null) notesEditor.removeCoverImage()
}

private fun onCoverImagePicked(notesEditor: NoteEditorViewModel, path: String) {
    notesEditor.handleCoverImagePicked(path)
}

/**
 * Dismisses the current view before opening the chosen note.
 */
private fun onNoteClick(dismiss: () -> Unit, openNote: (String) -> Unit, noteId: String) {
    dismiss()
    openNote(noteId)
}

/**
 * Desktop dialog body. The outer full-size Box dismisses on any click, with no ripple. The
 * dialog's own empty clickable consumes clicks inside it, so they never reach the dismiss handler.
 */
@Composable
internal fun personViewContent(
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
        // Composed first in the same Box, so the dialog is drawn on top of the title bar wherever
        // they overlap.
        dialogWindowTitleBar?.invoke()
        // Modifier order matters: size, then insets, then the clip, then the background, so the
        // background fills only the rounded, inset area.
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
            // The desktop layout's back button reuses dismiss.
            DesktopPersonLayout(page, notesEditor, dismiss)
        }
    }
}


/**
 * The person's notes, shown in the note screen's block editor. [header] is composed as the
 * screen's header item.
 */
@Composable
private fun PersonNotesScreen(
    page: PersonPage,
    header: @Composable (() -> Unit),
    hazeState: dev.chrisbanes.haze.HazeState?,
    notesEditor: com.fendato.presentation.home.note.NoteEditorViewModel,
) {
    // Back is a no-op here. The image, photo, document and file callbacks come from the
    // composition locals, and a null page.onOpenNote also becomes a no-op.
    com.fendato.presentation.home.note.NoteScreen(
        noteId = page.personNoteId,
        onBack = { },
        onPickImage = LocalImagePicker.current,
        onCaptureImage = LocalPhotoTaker.current,
        onPickDocument = LocalDocumentPicker.current,
        onOpenAttachment = LocalFileOpener.current,
        onOpenNote = page.onOpenNote ?: { },
        hazeState = hazeState,
        // Names the person by first name once one exists; otherwise a generic placeholder.
        placeholder = page.firstName?.let {
            // The first name is inserted into the string resource's argument.
            stringResource(Res.string.people_write_anything_about, it)
        } ?: stringResource(Res.string.people_write_anything_about_them),
        contentHorizontalPadding = SectionTitleInset,
        notesEditor = notesEditor,
        headerContent = { header() },
    )
}

/** Desktop: event sections followed by the "Notes" section header. */
@Composable
private fun DesktopPersonSections(page: PersonPage) {
    // Same side padding and gap as the Android sections column, plus 6dp at the top under the
    // hero.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = EditorBlockSidePadding)
            .padding(top = 6.dp),
        verticalArrangement = Arrangement.spacedBy(SectionGap),
    ) {
        PersonEventSections(page)
        PersonSectionHeader(stringResource(Res.string.people_notes))
    }
}



/**
 * Sets the icon and then closes the picker through the page's callback.
 */
private fun selectEmoji(page: PersonPage, emoji: String) {
    page.onIconChange(emoji); page.onShowsIconPickerChange(false)
}

@Composable
internal fun ColumnScope.PersonHeroEmojiMenu(page: PersonPage) {
    // Fixed 340 × 380dp area for the picker, with small padding around it.
    Box(Modifier.size(340.dp, 380.dp).padding(horizontal = 8.dp, vertical = 6.dp), contentAlignment = Alignment.TopStart) {
        CategorizedEmojiPicker(onEmojiSelect = { emoji -> selectEmoji(page, emoji) }, modifier = Modifier.fillMaxSize())
    }
}

/**
 * The icon change is handed to closeAnd as the action to run, instead of being run here directly.
 */
private fun selectEmojiAndClose(closeAnd: (() -> Unit) -> Unit, page: PersonPage, emoji: String) {
    closeAnd { page.onIconChange(emoji) }
}


@Composable
private fun ColumnScope.PersonIconSheetContent(
    page: PersonPage,
    closeAnd: (action: () -> Unit) -> Unit,
) {
    // The lambda is remembered per closeAnd and page, so the sheet content gets a stable callback
    // between recompositions.
    EmojiPickerSheetContent(
        remember(closeAnd, page) {
            { emoji -> selectEmojiAndClose(closeAnd, page, emoji) }
        },
    )
}

/**
 * Records the focus state, and commits the name each time the field loses focus, not only on an
 * explicit submit.
 */
private fun PersonNameFocusChanged(
    page: PersonPage,
    isNameFocused: MutableState<Boolean>,
    focusState: FocusState,
) {
    isNameFocused.isNameFocused = focusState.isFocused
    if (!focusState.isFocused) page.onCommitName()
}

/**
 * Lets the IME action scope call the shared submit lambda.
 */
private fun KeyboardActionScope.PersonNameSubmit(submitName: () -> Unit) {
    submitName()
}

@Composable
private fun PersonNameDecoration(
    page: PersonPage,
    placeholderColor: Color,
    nameStyle: TextStyle,
    showsScrollingName: Boolean,
    shownNameStyle: TextStyle,
    innerTextField: @Composable () -> Unit,
) {
    // Unlike the inline decoration in PersonNameField, this box fills the width, so centring is
    // measured against the full row.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        if (page.shownName.isEmpty()) {
            Text(
                text = stringResource(Res.string.people_name),
                color = placeholderColor,
                style = nameStyle,
            )
        }
        // The editable field stays in place but is hidden while the scrolling name is shown.
        Box(modifier = Modifier.alpha(if (showsScrollingName) 0f else 1f)) {
            innerTextField()
        }
        if (showsScrollingName) {
            // The marquee is given Int.MAX_VALUE iterations, so it keeps scrolling for as long as
            // it is shown.
            Text(
                text = page.shownName,
                style = shownNameStyle,
                maxLines = 1,
                modifier = Modifier.basicMarquee(iterations = Int.MAX_VALUE),
            )
        }
    }
}


// Option icon, tinted with the option's colour or the theme's onSurface colour.
@Composable
private fun PersonMenuOptionIcon(option: PersonMenuOption) {
    // A null option colour falls back to onSurface, so only the trash entry is tinted differently.
    MenuIcon(
        icon = option.icon,
        tint = option.color ?: MaterialTheme.colorScheme.onSurface,
    )
}

@Composable
private fun PersonActionsDesktopContent(
    options: List<PersonMenuOption>,
    onDismiss: () -> Unit,
) {
    // Each click handler is remembered per onDismiss and option, and it dismisses before running
    // the option's action.
    options.forEach { option ->
        FendatoDesktopMenuOption(
            text = option.label,
            onClick = remember(onDismiss, option) { { onDismiss(); option.onClick() } },
            contentColor = option.color,
            leadingIcon = { PersonMenuOptionIcon(option) },
        )
    }
}

@Composable
private fun PersonActionsSheetContent(
    options: List<PersonMenuOption>,
    onDismiss: () -> Unit,
    closeAnd: (() -> Unit) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The option's action is passed to closeAnd instead of being called directly, so the sheet
        // closes as part of the action.
        options.forEach { option ->
            FendatoBottomSheetOption(
                text = option.label,
                onClick = remember(closeAnd, option) { { closeAnd(option.onClick) } },
                contentColor = option.color,
                leadingIcon = { PersonMenuOptionIconInSheet(option) },
                horizontalPadding = 0.dp,
                verticalPadding = 0.dp,
            )
        }
        // The close button passes onDismiss to closeAnd in the same way the options pass their
        // actions.
        FendatoButtonPrimary(
            text = stringResource(Res.string.common_close),
            onClick = remember(closeAnd, onDismiss) { { closeAnd(onDismiss) } },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
        )
    }
}

@Composable
private fun PersonMenuOptionIconInSheet(option: PersonMenuOption) {
    // Same tint rule as PersonMenuOptionIcon: the option's colour or onSurface.
    MenuIcon(
        icon = option.icon,
        tint = option.color ?: MaterialTheme.colorScheme.onSurface,
    )
}
