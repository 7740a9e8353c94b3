/*
 * Provides a Compose picker for linking people to something by id. A repository flow is mapped to
 * PersonOption items, which are either shared through a composition local or collected by each
 * caller, and then passed to PeoplePicker. PeoplePicker keeps only the search text itself. The
 * selection belongs to the caller: it arrives as personNoteIds and goes back as a new list through
 * onPeopleChange, and creation requests go out through onCreatePerson. On desktop the picker
 * renders in a menu with an auto-focused field. Elsewhere it renders in a bottom sheet, where a
 * blurred search field floats over a list whose height follows the keyboard. PersonPill shows one
 * linked person as a chip.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.people.personDisplayName
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.fullKeyboardHeightPx
import com.fendato.presentation.shared.heightWhileKeyboardMoves
import com.fendato.presentation.shared.editor.hidesEditorToolbarWhileFocused

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.check
import fendato.shared.generated.resources.components_people_add_people
import fendato.shared.generated.resources.components_people_create_named
import fendato.shared.generated.resources.components_people_remove
import fendato.shared.generated.resources.components_people_remove_named
import fendato.shared.generated.resources.components_people_search_placeholder
import fendato.shared.generated.resources.components_people_selected
import fendato.shared.generated.resources.components_people_type_name_hint
import fendato.shared.generated.resources.plus
import fendato.shared.generated.resources.x

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

private val PeoplePickerDesktopWidth = 280.dp
private val PeoplePickerListMaxHeight = 460.dp
private val PeoplePickerListMinHeight = 280.dp
/**
 * Bottom padding of the phone list, so the last rows can scroll clear of the search field that is
 * overlaid at the bottom of the same Box.
 */
private val PhoneSearchFieldSpace = 78.dp
private val PeoplePickerRowShape = RoundedCornerShape(10.dp)
/**
 * Evaluated once when the file is initialised. Phone rows get no side padding of their own because
 * the phone list column already pads its content by 20dp.
 */
private val PeoplePickerRowSidePadding = if (isDesktopPlatform()) 8.dp else 0.dp
private val PeoplePickerAvatarSize = 24.dp
private val PersonPillAvatarSize = 20.dp

/**
 * The people available to pick, provided by [ProvidePeopleToPick].
 *
 * The provided state holds `null` while the list is still loading.
 */
private val LocalPeopleToPick = staticCompositionLocalOf<State<List<PersonOption>?>?> { null }

/**
 * Used only for visible labels. Filtering and name matching in PeoplePicker work on the raw name
 * instead.
 */
fun PersonOption.displayName(): String =
    personDisplayName(name)

/**
 * The mapped flow is remembered and keyed on the repository, so recomposition reuses the same flow
 * instance and collectAsState does not restart collection. The initial null lets callers tell
 * "still loading" apart from an empty list. Each person's noteId becomes the option id, title
 * becomes name and coverImagePath becomes photoPath.
 */
@Composable
private fun collectPeopleToPick(): State<List<PersonOption>?> {
    val peopleRepository = koinInject<PeopleRepository>()
    return remember(peopleRepository) {
        peopleRepository.observePeople().map { people ->
            people.map { person ->
                PersonOption(
                    id = person.noteId,
                    name = person.title,
                    icon = person.icon,
                    photoPath = person.coverImagePath,
                )
            }
        }
    }.collectAsState(initial = null)
}

/**
 * Collects people once and provides them to the whole subtree through [LocalPeopleToPick].
 */
@Composable
fun ProvidePeopleToPick(content: @Composable () -> Unit) {
    // The flow is collected once per provider, and every descendant calling rememberPeopleToPick
    // shares that one State.
    CompositionLocalProvider(LocalPeopleToPick provides collectPeopleToPick(), content = content)
}

/**
 * The live people list.
 *
 * Reads [LocalPeopleToPick] when a [ProvidePeopleToPick] ancestor is present; otherwise it collects
 * the list itself via [collectPeopleToPick].
 *
 * Returns `null` while the list is still loading.
 */
@Composable
fun rememberPeopleToPick(): List<PersonOption>? {
    val provided = LocalPeopleToPick.current
    // Reading .value during composition makes the caller recompose whenever the provided list
    // changes.
    if (provided != null) return provided.value
    // Without a provider, each caller starts its own collection of the repository flow.
    return collectPeopleToPick().value
}

/**
 * Returns a function that creates a person named `name` in the background and then calls `onCreated`.
 */
@Composable
fun rememberPersonCreator(): (name: String, onCreated: (String) -> Unit) -> Unit {
    val peopleRepository = koinInject<PeopleRepository>()
    // The scope is tied to the caller's place in composition, so a creation still running is
    // cancelled if that caller leaves composition.
    val scope = rememberCoroutineScope()
    // Keyed so that the same lambda instance is returned across recompositions, as long as the
    // repository and scope stay the same.
    return remember(peopleRepository, scope) {
        { name: String, onCreated: (String) -> Unit ->
            scope.launch {
                createPersonAndNotify(peopleRepository, name, onCreated)
            }
        }
    }
}

/**
 * Filters the given people by the search text and toggles ids in the caller-owned personNoteIds.
 * When no name matches the trimmed search exactly, it can also ask the caller to create a person.
 * It never changes the selection after a creation itself.
 */
@Composable
fun PeoplePicker(
    personNoteIds: List<String>,
    people: List<PersonOption>,
    onPeopleChange: (List<String>) -> Unit,
    onCreatePerson: (name: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Local to this composition, so the search text is lost when the picker closes. It is also
    // cleared after every toggle and every create.
    var searchText by remember { mutableStateOf("") }
    val normalizedSearch = searchText.trim()
    // An empty search shows everyone. Otherwise the match is a case-insensitive substring of the
    // raw name: "ann" matches both "Anna" and "Joanne".
    val filteredPeople = people.filter { person ->
        normalizedSearch.isEmpty() || person.name.contains(normalizedSearch, ignoreCase = true)
    }
    // Names are trimmed before comparing, so search " anna" against a person named "Anna " finds
    // an exact match and blocks creation. Search "An" with only "Anna" listed still allows
    // creation.
    val canCreate = normalizedSearch.isNotEmpty() && people.none { it.name.trim().equals(normalizedSearch, ignoreCase = true) }

    // Removes the id if it is already selected, otherwise appends it. Other ids keep their order,
    // and a newly picked person always ends up last.
    fun togglePerson(personNoteId: String) {
        onPeopleChange(
            if (personNoteId in personNoteIds) personNoteIds - personNoteId else personNoteIds + personNoteId,
        )
        searchText = ""
    }

    // Passes the trimmed text, so the created name never carries the surrounding whitespace the
    // user typed.
    fun createPerson() {
        onCreatePerson(normalizedSearch)
        searchText = ""
    }

    fun submitSearch() {
        // Creating wins over picking. Submitting "An" while "Anna" is listed creates "An"; a
        // listed person is toggled only when the search exactly matches an existing name.
        when {
            canCreate -> createPerson()
            // The exactly matching person is toggled, else the first person in list order.
            filteredPeople.isNotEmpty() -> togglePerson(
                (filteredPeople.firstOrNull { it.name.trim().equals(normalizedSearch, ignoreCase = true) }
                    ?: filteredPeople.first()).id,
            )
            else -> Unit
        }
    }

    // A single row lambda shared by the desktop and phone layouts. Matching people come first,
    // then the create row, and the hint only when neither is shown.
    val renderRows = @Composable {
        filteredPeople.forEach { person ->
            val selected = person.id in personNoteIds
            PeoplePickerRow(
                person = person,
                selected = selected,
                onClick = { togglePerson(person.id) },
            )
        }
        // The create row sits below any partial matches, so submitting and tapping this row do the
        // same thing.
        if (canCreate) {
            CreatePersonRow(name = normalizedSearch, onClick = { createPerson() })
        }
        // Only appears when the search matches nobody and creation is not possible. With an empty
        // people list, that happens only while the search is blank.
        if (filteredPeople.isEmpty() && !canCreate) {
            Text(
                text = stringResource(Res.string.components_people_type_name_hint),
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.padding(horizontal = PeoplePickerRowSidePadding, vertical = 10.dp),
            )
        }
    }

    if (isDesktopPlatform()) {
        FendatoDesktopMenu(
            expanded = true,
            onDismissRequest = onDismiss,
            modifier = Modifier.width(PeoplePickerDesktopWidth),
        ) {
            // Remembered inside the menu content so it lives exactly as long as the open menu.
            val fieldFocusRequester = remember { FocusRequester() }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            ) {
                FendatoTextField(
                    value = searchText,
                    onValueChange = { searchText = it },
                    placeholder = stringResource(Res.string.components_people_search_placeholder),
                    onSubmit = { submitSearch() },
                    modifier = Modifier.focusRequester(fieldFocusRequester).fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                // The rows sit directly under the field. Unlike the phone layout, there is no
                // scroll state or height limit here.
                renderRows()
            }
            // Focus the search field as soon as the menu opens.
            LaunchedEffect(Unit) { fieldFocusRequester.requestFocus() }
        }
        // The early return keeps the bottom sheet out of composition on desktop.
        return
    }

    // The sheet's own scrolling is turned off because the list below scrolls itself and the search
    // field is overlaid on top of it.
    FendatoBottomSheet(
        expanded = true,
        onDismiss = onDismiss,
        title = stringResource(Res.string.components_people_add_people),
        contentHorizontalPadding = 0.dp,
        scrollsContent = false,
    ) {
        val listHazeState = remember { HazeState() }
        val density = LocalDensity.current
        // The current IME inset in pixels. It changes frame by frame while the keyboard animates,
        // whereas fullKeyboardHeight is compared against it as the settled height.
        val keyboardHeight = WindowInsets.ime.getBottom(density)
        val fullKeyboardHeight = fullKeyboardHeightPx()
        // Without a header-space provider this is 0dp. Otherwise the list is padded down by the
        // header height, and its minimum and maximum heights grow by the same amount so the
        // visible row area stays the same.
        val sheetHeaderHeight = LocalFendatoSheetHeaderSpace.current?.height ?: 0.dp
        val listScrollState = rememberScrollState()
        // Hands the list's scroll state to the sheet, since the sheet no longer scrolls its
        // content itself.
        ReportSheetContentScrolled(listScrollState)
        // Rows in the sheet show no ripple or default indication when pressed.
        CompositionLocalProvider(
            LocalIndication provides NoRippleIndicationNodeFactory,
            LocalRippleConfiguration provides null,
        ) {
            // BoxWithConstraints supplies maxHeight, the space the sheet actually offers. It is
            // passed on as the upper bound for the keyboard-dependent height.
            BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                // For example, a 56dp header gives 460 + 56 = 516dp before the keyboard and
                // available space are applied.
                val rawListMaxHeight = PeoplePickerListMaxHeight + sheetHeaderHeight
                // The list's maximum height follows the keyboard while it moves.
                val listMaxHeight = with(density) {
                    heightWhileKeyboardMoves(
                        rawListMaxHeight,
                        maxHeight,
                        keyboardHeight.toDp(),
                        fullKeyboardHeight.toDp(),
                    )
                }
                // The minimum is capped at the maximum so heightIn never gets min greater than max
                // while the keyboard shrinks the list. For example, with a max of 300dp and a
                // header of 56dp, the min of 336dp becomes 300dp. hazeSource comes before
                // verticalScroll so the blur samples the visible viewport. The padding comes after
                // it, so it scrolls together with the rows.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(
                            min = (PeoplePickerListMinHeight + sheetHeaderHeight).coerceAtMost(listMaxHeight),
                            max = listMaxHeight,
                        )
                        .hazeSource(listHazeState)
                        .verticalScroll(listScrollState)
                        .padding(
                            start = 20.dp,
                            end = 20.dp,
                            top = sheetHeaderHeight + 8.dp,
                            bottom = PhoneSearchFieldSpace,
                        )
                        .navigationBarsPadding(),
                ) { renderRows() }
                // Aligned to the bottom of the same Box, so it floats over the list's bottom
                // padding. The haze state blurs the rows passing underneath. Pressing Done on the
                // keyboard runs submitSearch, just as the desktop field's submit does.
                FendatoSearchTextField(
                    value = searchText,
                    onValueChange = { searchText = it },
                    placeholder = stringResource(Res.string.components_people_search_placeholder),
                    hazeState = listHazeState,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    onSubmit = { submitSearch() },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 14.dp)
                        .hidesEditorToolbarWhileFocused(),
                )
            }
        }
    }
}

/**
 * One selectable person. On phone rows the minimum height is 48dp, and the clip comes before
 * clickable so press feedback follows the rounded shape. The check icon is present only for
 * selected people, so selection is announced only through its content description.
 */
@Composable
private fun PeoplePickerRow(
    person: PersonOption,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (isDesktopPlatform()) Modifier else Modifier.heightIn(min = 48.dp))
            .clip(PeoplePickerRowShape)
            .clickable(onClick = onClick)
            .padding(horizontal = PeoplePickerRowSidePadding, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PersonAvatar(
            personNoteId = person.id,
            name = person.name,
            icon = person.icon,
            size = PeoplePickerAvatarSize,
            photoPath = person.photoPath,
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = person.displayName(),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        if (selected) {
            Icon(
                painter = painterResource(Res.drawable.check),
                contentDescription = stringResource(Res.string.components_people_selected),
                tint = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.padding(start = 8.dp).size(16.dp),
            )
        }
    }
}

/**
 * Same row geometry as PeoplePickerRow. The plus icon sits in a Box of avatar size so the label
 * lines up with the names in the rows above.
 */
@Composable
private fun CreatePersonRow(
    name: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (isDesktopPlatform()) Modifier else Modifier.heightIn(min = 48.dp))
            .clip(PeoplePickerRowShape)
            .clickable(onClick = onClick)
            .padding(horizontal = PeoplePickerRowSidePadding, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(PeoplePickerAvatarSize),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(Res.drawable.plus),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.size(16.dp),
            )
        }
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = stringResource(Res.string.components_people_create_named, name),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * Inline chip for a linked person that calls [onOpen] on tap; [onRemove], when provided, renders a
 * small remove button.
 */
@Composable
fun PersonPill(
    person: PersonOption,
    onOpen: () -> Unit,
    onRemove: (() -> Unit)?,
) {
    // The end padding is 3dp when the remove button closes the chip and 10dp when the text does,
    // so the text is not pressed against the border. The chip's own clickable opens the person.
    // The remove icon has a separate clickable inside it, so tapping the x is handled there.
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .fendatoBorder(CircleShape)
            .clickable(onClick = onOpen)
            .padding(start = 3.dp, top = 3.dp, end = if (onRemove != null) 3.dp else 10.dp, bottom = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PersonAvatar(
            personNoteId = person.id,
            name = person.name,
            icon = person.icon,
            size = PersonPillAvatarSize,
            photoPath = person.photoPath,
        )
        Text(
            text = person.displayName(),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (onRemove != null) {
            IconTooltip(stringResource(Res.string.components_people_remove)) {
                // The tooltip shows the generic remove label, while the content description names
                // the person for accessibility.
                Icon(
                    painter = painterResource(Res.drawable.x),
                    contentDescription = stringResource(Res.string.components_people_remove_named, person.displayName()),
                    tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable(onClick = onRemove)
                        .padding(3.dp)
                        .size(14.dp),
                )
            }
        }
    }
}
