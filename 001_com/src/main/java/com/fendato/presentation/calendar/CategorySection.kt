/*
 * Renders the calendar category settings: one row per category with a visibility dot, a "No
 * category" toggle and an "Add category" row, plus, on mobile, a Spaces group and a bottom-sheet
 * editor. A single nullable CategoryEditorState, created in CategorySection, is the shared editing
 * state. Tapping a row writes a state for that category, or a blank one for a new category; the
 * name and colour callbacks replace it with a copy; save and cancel set it back to null. On
 * desktop, a row's anchored menu shows the editor when the state's categoryId matches that row,
 * and on mobile one bottom sheet shows it. performSave checks the trimmed name against the other
 * categories before calling the add or update callback, and keepShowingWhileClosing keeps the last
 * state on screen while a menu or sheet closes.
 */
package com.fendato.presentation.calendar

import fendato.shared.generated.resources.calendar_untitled_space
import fendato.shared.generated.resources.calendar_no_category_title
import com.fendato.ui.theme.UrbanFog
import com.fendato.presentation.shared.components.shownSpaceName
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_add_category
import fendato.shared.generated.resources.calendar_categories
import fendato.shared.generated.resources.calendar_delete_category
import fendato.shared.generated.resources.calendar_edit_category
import fendato.shared.generated.resources.calendar_spaces
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.trash
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.settings.SettingsGroup
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoBottomSheetAction
import com.fendato.presentation.shared.components.shownCategoryName
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.Icon
import com.fendato.presentation.shared.components.MenuAtTap
import com.fendato.presentation.shared.components.menuTapAnchor
import com.fendato.presentation.shared.components.rememberMenuTapAnchor
import fendato.shared.generated.resources.chevron_right
import androidx.compose.foundation.layout.height
import androidx.compose.ui.text.font.FontWeight
import com.fendato.presentation.settings.SettingsActionRow
import com.fendato.presentation.shared.components.IconTooltip
import fendato.shared.generated.resources.plus
import androidx.compose.foundation.layout.Column
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import com.fendato.presentation.shared.components.FendatoTextField
import fendato.shared.generated.resources.calendar_add
import fendato.shared.generated.resources.calendar_category_already_exists
import fendato.shared.generated.resources.calendar_category_name
import fendato.shared.generated.resources.calendar_color
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_save
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Width of the category menu. */
private val CategoryMenuWidth = 320.dp
/**
 * Inner padding of the desktop editor menus. The ring room is vertical padding on the swatch row,
 * because a hovered swatch draws at 1.1× and reaches past its 26dp box.
 */
private val CategoryMenuHorizontalPadding = 14.dp
private val CategoryMenuVerticalPadding = 12.dp
private val CategoryMenuHeaderHeight = 32.dp
private val CategoryMenuContentInset = 6.dp
private val CategoryEditorSectionSpacing = 16.dp
private val CategoryEditorLabelSpacing = 8.dp
private val CategoryEditorButtonsSpacing = 24.dp
private val CategorySwatchSize = 26.dp
private val CategorySwatchRingRoom = 5.dp
/**
 * The second control point's y of 1.5 is above 1, so the curve overshoots its target before
 * settling, and the swatch scale bounces.
 */
private val SwatchBounceEasing = CubicBezierEasing(0.3f, 1.5f, 0.6f, 1.0f)

/**
 * Settings section listing the calendar categories. On mobile it also shows a
 * "Spaces" group for the shared Spaces and edits categories in a bottom sheet.
 */
@Composable
fun CategorySection(
    categories: List<CalendarCategory>,
    onAddCategory: (name: String, colorHex: String) -> Unit,
    onUpdateCategory: (id: String, name: String, colorHex: String) -> Unit,
    onDeleteCategory: (id: String) -> Unit,
    hiddenCategoryVisibilityKeys: Set<String>,
    onToggleCategoryVisibility: (key: String) -> Unit,
    /**
     * Shared Spaces the user belongs to, listed under "Spaces".
     */
    spaces: List<SpaceEntity>,
    cardColor: Color = MaterialTheme.colorScheme.surface,
) {
    // This fixed key sits in the same hidden-key set as category ids and Space keys, so the "No
    // category" toggle goes through onToggleCategoryVisibility like any other key.
    val noCategoryVisibilityKey = "no_category_account"

    // The editor sheet's working state (null = closed).
    val editorState = remember { mutableStateOf<CategoryEditorState?>(null) }

    // Maps each id to its display text. The editor is prefilled with this text, and performSave
    // compares against it to decide whether the stored name was changed. If ids repeat, associate
    // keeps the last one.
    val shownNamesById = categories.associate { it.id to shownCategoryName(it.name) }

    SettingsGroup(title = stringResource(Res.string.calendar_categories), background = cardColor) {
        // The named arguments select the list overload of CategoryRow, which emits every category
        // row, the "No category" toggle and the add row.
        CategoryRow(
            categories = categories,
            hiddenCategoryVisibilityKeys = hiddenCategoryVisibilityKeys,
            noCategoryVisibilityKey = noCategoryVisibilityKey,
            onToggleCategoryVisibility = onToggleCategoryVisibility,
            onAddCategory = onAddCategory,
            shownNamesById = shownNamesById,
            onUpdateCategory = onUpdateCategory,
            onDeleteCategory = onDeleteCategory,
            editorState = editorState,
        )
    }

    // The Spaces group appears once 2+ Spaces exist or a Space is hidden, and then
    // stays shown for the rest of this composition.
    val isAnySpaceHidden = spaces.any {
        hiddenCategoryVisibilityKeys.contains(spaceVisibilityKeyFor(it.spaceId))
    }
    val keepsSpacesGroupShown = remember { mutableStateOf(false) }
    // Example: with three Spaces the flag turns on, and if two are later left, the single
    // remaining Space is still listed under "Spaces".
    if (spaces.size >= 2 || isAnySpaceHidden) {
        // set sticky
        keepsSpacesGroupShown.value = true
    }
    // Even with the flag set, the group also needs a non-desktop platform and at least one Space.
    if (!isDesktopPlatform() && keepsSpacesGroupShown.value && spaces.isNotEmpty()) {
        // Mobile-only.
        SettingsGroup(title = stringResource(Res.string.calendar_spaces), background = cardColor) {
            SpacesRow(
                spaces = spaces,
                hiddenCategoryVisibilityKeys = hiddenCategoryVisibilityKeys,
                onToggleCategoryVisibility = onToggleCategoryVisibility,
            )
        }
    }

    // Category editor — bottom sheet on mobile.
    if (!isDesktopPlatform()) {
        // Read once, so the title, the header action and the editor all use the same state in this
        // composition pass.
        val es = editorState.value
        // The sheet is expanded while a state exists. Setting the state to null closes it, and the
        // inner CategoryEditor keeps drawing the last state as it closes. A delete action is
        // offered only for an existing category whose id is not "birthdays", so a new category
        // (null id) gets none.
        FendatoBottomSheet(
            expanded = es != null,
            onDismiss = { editorState.value = null },
            title = if (es?.categoryId == null) {
                stringResource(Res.string.calendar_add_category)
            } else {
                stringResource(Res.string.calendar_edit_category)
            },
            headerAction = es?.categoryId?.takeUnless { it == "birthdays" }?.let { categoryIdToDelete ->
                FendatoBottomSheetAction(
                    icon = painterResource(Res.drawable.trash),
                    tooltip = stringResource(Res.string.common_delete),
                    tint = MaterialTheme.colorScheme.error,
                    contentDescription = stringResource(Res.string.calendar_delete_category),
                    onClick = {
                        onDeleteCategory(categoryIdToDelete)
                        editorState.value = null
                    },
                )
            },
        ) { sheetState ->
            CategoryEditor(
                state = es,
                categories = categories,
                onAddCategory = onAddCategory,
                shownNamesById = shownNamesById,
                onUpdateCategory = onUpdateCategory,
                editorState = editorState,
                sheetState = sheetState,
                desktop = false,
                onDismiss = { editorState.value = null },
            )
        }
    }
}

/** The colors offered for a category, the first one preselected for a new category. */
internal val categoryPastelPalette = listOf("#FFADAD", "#FFD6A5", "#FDFFB6", "#CAFFBF", "#9BF6FF", "#A0C4FF", "#BDB2FF", "#FFC6FF")

/** Ring drawn around the selected color swatch. */
private val Accent = UrbanFog

/**
 * The rows of the "Categories" group: one per category, the "No category" toggle and the
 * "Add category" row. A tap on a row fills [editorState]; on desktop the row's menu edits it, on
 * mobile the bottom sheet does.
 */
@Composable
private fun CategoryRow(
    categories: List<CalendarCategory>,
    hiddenCategoryVisibilityKeys: Set<String>,
    noCategoryVisibilityKey: String,
    onToggleCategoryVisibility: (String) -> Unit,
    onAddCategory: (String, String) -> Unit,
    shownNamesById: Map<String, String>,
    onUpdateCategory: (String, String, String) -> Unit,
    onDeleteCategory: (String) -> Unit,
    editorState: MutableState<CategoryEditorState?>,
) {
    // On mobile, isEditorOpen is always false below, so the row menus stay closed and only the
    // bottom sheet shows the editor.
    val desktop = isDesktopPlatform()
    // Read once per composition; each row compares its own id against this state.
    val editor = readEditorState(editorState)
    // Clearing the shared state closes whichever menu is showing it.
    val close = { writeEditorState(editorState, null) }
    // The editor closes after save even when performSave returns early. Example: tapping Save with
    // a blank name closes the menu and adds nothing.
    val save = {
        performSave(onAddCategory, categories, shownNamesById, onUpdateCategory, editorState)
        close()
    }
    // Only the row whose id equals the editor's categoryId gets a non-null editor. A new-category
    // state has a null id, so it matches no row.
    categories.forEach { category ->
        val rowEditor = editor?.takeIf { it.categoryId == category.id }
        // isNameTaken is computed from rowEditor, so it is false for every row except the one
        // being edited.
        CategoryRow(
            category = category,
            isShown = category.id !in hiddenCategoryVisibilityKeys,
            onToggleShown = { onToggleCategoryVisibility(category.id) },
            isEditorOpen = desktop && rowEditor != null,
            editorState = rowEditor,
            isNameTaken = isNameTakenByAnotherCategory(categories, rowEditor),
            onClick = { selectCategoryForEdit(category, shownNamesById, editorState) },
            onDismissEditor = close,
            onNameChange = { updateNameInEditor(editorState, it) },
            onColorChange = { updateColorInEditor(editorState, it) },
            onCancel = close,
            onSave = save,
            // The birthdays category is kept while people have birthdays, so it is not deleted.
            onDelete = if (category.id == "birthdays") null else ({ onDeleteCategory(category.id); close() }),
        )
    }
    // Uses the same visibility-key mechanism as the category rows but has no editor.
    VisibilityToggleRow(
        label = stringResource(Res.string.calendar_no_category_title),
        isShown = noCategoryVisibilityKey !in hiddenCategoryVisibilityKeys,
        onToggleShown = { onToggleCategoryVisibility(noCategoryVisibilityKey) },
    )
    // A state with a null categoryId belongs to the add row.
    val addEditor = editor?.takeIf { it.categoryId == null }
    // The add row always receives a non-null state. Before anything is opened, this is a blank one
    // with the first palette colour. Each tap on the add row writes a fresh blank state, so a name
    // typed earlier and then cancelled is not carried over.
    AddCategoryRow(
        isEditorOpen = desktop && addEditor != null,
        editorState = keepShowingWhileClosing(addEditor) ?: CategoryEditorState(null, "", categoryPastelPalette.first()),
        isNameTaken = isNameTakenByAnotherCategory(categories, addEditor),
        onClick = { writeEditorState(editorState, CategoryEditorState(null, "", categoryPastelPalette.first())) },
        onDismissEditor = close,
        onNameChange = { updateNameInEditor(editorState, it) },
        onColorChange = { updateColorInEditor(editorState, it) },
        onCancel = close,
        onSave = save,
    )
}

/** One visibility toggle per shared Space. */
@Composable
private fun SpacesRow(
    spaces: List<SpaceEntity>,
    hiddenCategoryVisibilityKeys: Set<String>,
    onToggleCategoryVisibility: (String) -> Unit,
) {
    // Each Space's key comes from spaceVisibilityKeyFor. The label trims displayName and falls
    // back to the untitled string when it is blank; for example, "  " shows as untitled.
    spaces.forEach { space ->
        val spaceVisibilityKey = spaceVisibilityKeyFor(space.spaceId)
        VisibilityToggleRow(
            label = shownSpaceName(space.displayName.trim().ifBlank { stringResource(Res.string.calendar_untitled_space) }),
            isShown = spaceVisibilityKey !in hiddenCategoryVisibilityKeys,
            onToggleShown = { onToggleCategoryVisibility(spaceVisibilityKey) },
        )
    }
}

/** The category editor inside the mobile bottom sheet; [sheetState] closes the sheet before running its block. */
@Composable
private fun CategoryEditor(
    state: CategoryEditorState?,
    categories: List<CalendarCategory>,
    onAddCategory: (String, String) -> Unit,
    shownNamesById: Map<String, String>,
    onUpdateCategory: (String, String, String) -> Unit,
    editorState: MutableState<CategoryEditorState?>,
    sheetState: (() -> Unit) -> Unit,
    desktop: Boolean,
    onDismiss: () -> Unit,
) {
    // Emits nothing until the editor has been opened once. After that, the last state stays
    // visible while the sheet animates closed.
    val shown = keepShowingWhileClosing(state) ?: return
    // isNameTaken uses the live state, not the shown one, so once the state is null the closing
    // sheet shows no duplicate error.
    CategoryEditor(
        state = shown,
        isNew = shown.categoryId == null,
        isNameTaken = isNameTakenByAnotherCategory(categories, state),
        onNameChange = { updateNameInSheet(editorState, it) },
        onColorChange = { updateColorInSheet(editorState, it) },
        onCancel = { sheetState(onDismiss) },
        onSave = {
            sheetState {
                // Runs inside the sheetState block, so the save happens after the sheet closes,
                // and performSave reads whatever editorState holds at that moment.
                performSave(onAddCategory, categories, shownNamesById, onUpdateCategory, editorState)
                // The state is cleared whether or not performSave actually saved.
                onDismiss()
            }
        },
    )
}

private fun categoryColorSwatchCircleScale(circleScale: State<Float>): Float = circleScale.value

private fun categoryColorSwatchRingAlpha(selectedRingAlpha: State<Float>): Float = selectedRingAlpha.value

/**
 * A row whose whole area and whose dot both call the same toggle. It has no editor and no chevron.
 */
@Composable
private fun VisibilityToggleRow(
    label: String,
    isShown: Boolean,
    onToggleShown: () -> Unit,
) {
    // The padding values match the category rows' literals (start 4dp, top and bottom 9dp, end
    // 14dp), so the labels line up with the category names above.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onToggleShown)
            .padding(
                start = CategoryRowStartPadding,
                top = CategoryRowEndPadding,
                end = CategoryDrawerHorizontalPadding,
                bottom = CategoryRowEndPadding,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // These rows have no colour of their own, so the dot uses the outline colour.
        CategoryVisibilityDot(
            color = MaterialTheme.colorScheme.outline,
            isShown = isShown,
            onToggleShown = onToggleShown,
        )
        // 6dp, the same gap as in the category rows.
        Spacer(modifier = Modifier.width(CategoryRowContentSpacing))
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

// The dot is only tappable (without a ripple) when a toggle callback is given.
@Composable
private fun CategoryVisibilityDot(
    color: Color,
    isShown: Boolean,
    onToggleShown: (() -> Unit)?,
) {
    // The 40dp tap target surrounds a 14dp mark, which leaves 13dp on each side, so the dot is
    // easy to hit.
    Box(
        modifier = Modifier
            .size(CategoryVisibilityTapTarget)
            .then(
                onToggleShown?.let { toggleShown ->
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = toggleShown,
                    )
                } ?: Modifier
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The drawing is kept apart from the tap handling, so the mark can be used without a click
        // target.
        CategoryVisibilityMark(color = color, isShown = isShown)
    }
}

/**
 * Shown: a filled 14dp circle in the given colour. Hidden: a 2dp outlined circle in the same
 * colour. Either way it takes the same space, so the rows don't shift when toggled.
 */
@Composable
fun CategoryVisibilityMark(
    color: Color,
    isShown: Boolean,
) {
    Box(
        modifier = Modifier
            .size(CategoryColourSwatchSize)
            .then(
                if (isShown) {
                    Modifier.background(color = color, shape = CircleShape)
                } else {
                    Modifier.border(
                        width = CategoryVisibilityOutlineStrokeWidth,
                        color = color,
                        shape = CircleShape,
                    )
                }
            ),
    )
}

/**
 * Size of the visibility mark and its tap area, plus the outline width used when a row is hidden.
 */
private val CategoryColourSwatchSize = 14.dp
private val CategoryVisibilityTapTarget = 40.dp
private val CategoryVisibilityOutlineStrokeWidth = 2.dp
private val CategoryRowContentSpacing = 6.dp
private val CategoryRowStartPadding = 4.dp
/**
 * Used as both the top and the bottom padding of VisibilityToggleRow.
 */
private val CategoryRowEndPadding = 9.dp
private val CategoryDrawerHorizontalPadding = 14.dp

/**
 * Remembers the last non-null editor state so the editor keeps showing while it closes
 * after [editorState] becomes null.
 */
@Composable
private fun keepShowingWhileClosing(editorState: CategoryEditorState?): CategoryEditorState? {
    // A plain array, not snapshot state, so writing to it during composition schedules no
    // recomposition. Each call site remembers its own copy.
    val lastShown = remember { arrayOfNulls<CategoryEditorState>(1) }
    // Example: state A is shown, then the state turns null, and A is still returned. When B
    // arrives, B is returned. Before any non-null state, the result is null.
    if (editorState != null) lastShown[0] = editorState
    return editorState ?: lastShown[0]
}

/**
 * Category row. The whole row is the click target; the colour dot toggles visibility.
 * The editor menu is anchored at the tap position within the row.
 */
@Composable
private fun CategoryRow(
    category: CalendarCategory,
    isShown: Boolean,
    onToggleShown: () -> Unit,
    isEditorOpen: Boolean,
    editorState: CategoryEditorState?,
    isNameTaken: Boolean,
    onClick: () -> Unit,
    onDismissEditor: () -> Unit,
    onNameChange: (String) -> Unit,
    onColorChange: (String) -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit,
    onDelete: (() -> Unit)?,
) {
    // The same anchor is attached to the Box and passed to MenuAtTap, which ties the menu to this
    // row.
    val anchor = rememberMenuTapAnchor()
    // Keeps the menu content while it collapses after this row's editor state turns null.
    val rowEditorState = keepShowingWhileClosing(editorState)
    Box(modifier = Modifier
        .fillMaxWidth()
        .menuTapAnchor(anchor)) {
        // The whole row opens the editor. Inside the dot's 40dp box, the dot's own clickable
        // handles the tap, so tapping the dot toggles visibility instead.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(start = 4.dp, top = 9.dp, end = 14.dp, bottom = 9.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The dot takes the category's own colour, converted from its hex string.
            CategoryVisibilityDot(
                color = category.colorHex.toCategoryColor(),
                isShown = isShown,
                onToggleShown = onToggleShown,
            )
            Spacer(modifier = Modifier.width(6.dp))
            // Shows the display text from shownCategoryName, not the stored name.
            Text(
                text = shownCategoryName(category.name),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.weight(1f),
            )
            // Chevron signalling the row opens an editor.
            Icon(
                painter = painterResource(Res.drawable.chevron_right),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.25f),
                modifier = Modifier.size(18.dp),
            )
        }

        // Always composed; CategoryRowEditorMenu decides visibility from isEditorOpen.
        MenuAtTap(anchor = anchor, menuWidth = CategoryMenuWidth) {
            // Receives the kept state rather than the live one, so the fields keep their text
            // during the close animation.
            CategoryRowEditorMenu(
                isEditorOpen = isEditorOpen,
                onDismissEditor = onDismissEditor,
                shownEditorState = rowEditorState,
                isNameTaken = isNameTaken,
                onNameChange = onNameChange,
                onColorChange = onColorChange,
                onCancel = onCancel,
                onSave = onSave,
                onDelete = onDelete,
            )
        }
    }
}

/**
 * Unlike the category rows, this row receives a state the caller has already defaulted, so its
 * menu always has content ready.
 */
@Composable
private fun AddCategoryRow(
    isEditorOpen: Boolean,
    editorState: CategoryEditorState,
    isNameTaken: Boolean,
    onClick: () -> Unit,
    onDismissEditor: () -> Unit,
    onNameChange: (String) -> Unit,
    onColorChange: (String) -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit,
) {
    val tapAnchor = rememberMenuTapAnchor()
    val shownEditorState = keepShowingWhileClosing(editorState)
    Box(
        modifier = Modifier.fillMaxWidth().menuTapAnchor(tapAnchor),
        contentAlignment = Alignment.TopStart,
    ) {
        // The click only writes a fresh state through onClick. The menu opens because the caller
        // then reports isEditorOpen on desktop.
        SettingsActionRow(
            icon = painterResource(Res.drawable.plus),
            title = stringResource(Res.string.calendar_add_category),
            onClick = onClick,
        )
        // The editor menu opens at the position where the row was tapped.
        MenuAtTap(anchor = tapAnchor, menuWidth = CategoryMenuWidth) {
            AddCategoryEditorMenu(
                isEditorOpen = isEditorOpen,
                onDismissEditor = onDismissEditor,
                shownEditorState = shownEditorState,
                isNameTaken = isNameTaken,
                onNameChange = onNameChange,
                onColorChange = onColorChange,
                onCancel = onCancel,
                onSave = onSave,
            )
        }
    }
}

@Composable
private fun CategoryMenuHeader(title: String, onDelete: (() -> Unit)?) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(CategoryMenuHeaderHeight)
            .padding(horizontal = CategoryMenuContentInset),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the title fill the row and pushes the delete control to the end.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // The delete action is only offered when a delete handler is given.
        if (onDelete != null) {
            // The tooltip wraps the delete control, which has no ripple of its own.
            IconTooltip(stringResource(Res.string.calendar_delete_category)) {
                CategoryMenuHeaderDelete(onDelete)
            }
        }
    }
    // Because it sits outside the Row, this gap adds to the header height: 32dp + 16dp = 48dp
    // before the editor sections.
    Spacer(modifier = Modifier.height(CategoryEditorSectionSpacing))
}

/**
 * A stateless form: the caller owns the state and applies every change through the callbacks.
 */
@Composable
private fun CategoryEditor(
    state: CategoryEditorState,
    isNew: Boolean,
    isNameTaken: Boolean,
    onNameChange: (String) -> Unit,
    onColorChange: (String) -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Submitting from the keyboard saves only when the name is not taken.
        val submitName = remember(isNameTaken, onSave) { { if (!isNameTaken) onSave() } }
        // submitName is remembered with isNameTaken and onSave as keys, so it is rebuilt when
        // either changes and never holds a stale flag or save action.
        FendatoTextField(
            value = state.name,
            onValueChange = onNameChange,
            placeholder = stringResource(Res.string.calendar_category_name),
            modifier = Modifier.fillMaxWidth(),
            onSubmit = submitName,
        )
        // Only a duplicate name shows an error. A blank name shows none, but performSave ignores
        // it.
        if (isNameTaken) {
            Text(
                text = stringResource(Res.string.calendar_category_already_exists),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(
                    start = CategoryMenuContentInset,
                    top = CategoryEditorLabelSpacing,
                ),
            )
        }
        Text(
            text = stringResource(Res.string.calendar_color),
            modifier = Modifier.padding(
                start = CategoryMenuContentInset,
                top = CategoryEditorSectionSpacing,
                bottom = CategoryEditorLabelSpacing,
            ),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        )
        // SpaceBetween spreads the eight palette swatches evenly across the menu width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = CategoryMenuContentInset, vertical = CategorySwatchRingRoom),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Selection is an exact string match. Example: a stored colorHex of "#ffadad" matches
            // no entry in the uppercase palette, so no swatch looks selected.
            categoryPastelPalette.forEach { hex ->
                val tapSwatch = remember(hex, onColorChange) { { onColorChange(hex) } }
                CategoryColorSwatch(
                    color = hex.toCategoryColor(),
                    isSelected = state.colorHex == hex,
                    onClick = tapSwatch,
                )
            }
        }
        // Cancel and the primary button each take half of the row, with 12dp between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = CategoryEditorButtonsSpacing),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            FendatoButtonSecondary(
                text = stringResource(Res.string.common_cancel),
                onClick = onCancel,
                modifier = Modifier.weight(1f),
            )
            val primaryLabel = if (isNew) {
                stringResource(Res.string.calendar_add)
            } else {
                stringResource(Res.string.common_save)
            }
            // Disabled only for a duplicate name. A blank name leaves it enabled, and performSave
            // then does nothing.
            FendatoButtonPrimary(
                text = primaryLabel,
                onClick = onSave,
                modifier = Modifier.weight(1f),
                enabled = !isNameTaken,
            )
        }
    }
}

/**
 * A single colour swatch. The circle grows to 1.1× on hover and shrinks to 0.95×
 * when selected; the selected swatch also fades in a ring around its fill.
 */
@Composable
private fun CategoryColorSwatch(
    color: Color,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // The same interaction source is given to clickable below, so hover events from that modifier
    // drive the scale.
    val interaction = remember { MutableInteractionSource() }
    val hovered by interaction.collectIsHoveredAsState()

    // 180ms scale: 0.95 when selected, 1.1 on hover, 1.0 otherwise.
    val circleScale by animateFloatAsState(
        targetValue = when {
            // Selection wins over hover, so a selected swatch stays at 0.95 even while the pointer
            // is over it.
            isSelected -> 0.95f
            hovered -> 1.1f
            else -> 1.0f
        },
        animationSpec = tween(durationMillis = 180, easing = SwatchBounceEasing),
    )
    // The ring fade uses a plain tween without the bounce easing, so only the scale overshoots.
    val ringAlpha by animateFloatAsState(
        targetValue = if (isSelected) 1f else 0f,
        animationSpec = tween(durationMillis = 180),
    )

    Box(
        modifier = Modifier
            .size(CategorySwatchSize)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .drawBehind {
                // Worked example on the 26dp box: maxOuter is 13dp. When selected, maxFill is 13 −
                // (2 + 2) = 9dp, and at scale 0.95 the outer circle is 12.35dp and the fill
                // 8.55dp. When hovered and unselected, both are 13 × 1.1 = 14.3dp.
                val ringStroke = 2.dp.toPx()
                val gap = 2.dp.toPx()
                val maxOuter = size.minDimension / 2f
                // The gap stays reserved while ringAlpha is above zero, so the fill reaches full
                // size only once the fade-out ends.
                val maxFill = maxOuter - if (ringAlpha > 0f) ringStroke + gap else 0f
                val outer = maxOuter * circleScale
                val fill = maxFill * circleScale
                // Centres the outer circle in the box. With a width of 26dp and an outer radius of
                // 12.35dp, the offset is 0.65dp on each axis.
                val circleOffset = Offset(
                    (size.width - 2f * outer) / 2f,
                    (size.height - 2f * outer) / 2f,
                )
                // Adding (outer − fill) to the offset centres the smaller fill inside the outer
                // circle.
                drawOval(
                    color = color,
                    topLeft = circleOffset + Offset(outer - fill, outer - fill),
                    size = androidx.compose.ui.geometry.Size(2f * fill, 2f * fill),
                )
                // The ring is drawn in the fixed Accent colour, whatever the swatch colour. Stroke
                // is centred on the path, so half its width lies outside the outer radius.
                if (ringAlpha > 0f) {
                    drawOval(
                        color = Accent,
                        topLeft = circleOffset,
                        size = androidx.compose.ui.geometry.Size(2f * outer, 2f * outer),
                        alpha = ringAlpha,
                        style = Stroke(width = ringStroke),
                    )
                }
            },
    )
}

/**
 * Compares trimmed, lowercased names and skips the category being edited. Example: renaming "Work"
 * to " work " is not flagged for that same category, but typing "WORK" when a different category
 * is called "work" is flagged. A null editor gives false. The comparison is against stored names,
 * not display text.
 */
private fun isNameTakenByAnotherCategory(
    categories: List<CalendarCategory>,
    editor: CategoryEditorState?,
): Boolean {
    editor ?: return false
    return categories.any {
        it.id != editor.categoryId &&
            it.name.trim().lowercase() == editor.name.trim().lowercase()
    }
}

private fun performSave(
    onAddCategory: (String, String) -> Unit,
    categories: List<CalendarCategory>,
    shownNamesById: Map<String, String>,
    onUpdateCategory: (String, String, String) -> Unit,
    editorState: MutableState<CategoryEditorState?>,
) {
    // Reads the state at call time, so it sees the latest typed name even when it runs after the
    // sheet closes.
    val editor = readEditorState(editorState) ?: return
    val trimmed = editor.name.trim()
    // Repeats the editor's checks: a name that is empty after trimming, or a duplicate, saves
    // nothing.
    if (trimmed.isEmpty() || isNameTakenByAnotherCategory(categories, editor)) return
    val editId = editor.categoryId
    if (editId != null) {
        // Keep the stored name unless the user changed the shown one.
        val existing = categories.firstOrNull { it.id == editId }?.name
        // Example: if shownCategoryName turns a stored name into different display text and the
        // user leaves that text unchanged, the stored name is written back. Any edit saves the
        // trimmed text. If the category is no longer in the list, the trimmed text is used.
        val nameToSave = if (existing != null && trimmed == shownNamesById[editId]) existing else trimmed
        onUpdateCategory(editId, nameToSave, editor.colorHex)
    } else {
        // New categories are saved with the trimmed name and the chosen colour.
        onAddCategory(trimmed, editor.colorHex)
    }
}

/**
 * Every editor mutation in this file goes through these two accessors.
 */
private fun readEditorState(editorState: MutableState<CategoryEditorState?>): CategoryEditorState? = editorState.value

private fun writeEditorState(editorState: MutableState<CategoryEditorState?>, value: CategoryEditorState?) {
    editorState.value = value
}

private fun readKeepsSpacesGroupShown(keepsSpacesGroupShown: MutableState<Boolean>): Boolean = keepsSpacesGroupShown.value

private fun writeKeepsSpacesGroupShown(keepsSpacesGroupShown: MutableState<Boolean>, value: Boolean) {
    keepsSpacesGroupShown.value = value
}

/**
 * Prefills with the display text, so the user edits what they see. It falls back to the raw name
 * if the id is missing from the map.
 */
private fun selectCategoryForEdit(
    category: CalendarCategory,
    shownNamesById: Map<String, String>,
    editorState: MutableState<CategoryEditorState?>,
) {
    writeEditorState(
        editorState,
        CategoryEditorState(
            categoryId = category.id,
            name = shownNamesById[category.id] ?: category.name,
            colorHex = category.colorHex,
        ),
    )
}

/**
 * copy on a null state stays null, so a name change that arrives after close does not reopen the
 * editor.
 */
private fun updateNameInEditor(editorState: MutableState<CategoryEditorState?>, it: String) {
    val current = readEditorState(editorState)
    writeEditorState(editorState, current?.copy(name = it))
}

private fun updateColorInEditor(editorState: MutableState<CategoryEditorState?>, it: String) {
    val current = readEditorState(editorState)
    writeEditorState(editorState, current?.copy(colorHex = it))
}

/**
 * Same copy-on-current rule as the row editor, so a change that arrives after the sheet cleared
 * the state is dropped.
 */
private fun updateNameInSheet(editorState: MutableState<CategoryEditorState?>, it: String) {
    val current = readEditorState(editorState)
    writeEditorState(editorState, current?.copy(name = it))
}

private fun updateColorInSheet(editorState: MutableState<CategoryEditorState?>, it: String) {
    val current = readEditorState(editorState)
    writeEditorState(editorState, current?.copy(colorHex = it))
}

/**
 * Desktop menu for an existing category. Its expanded flag comes from isEditorOpen, which is false
 * on mobile.
 */
@Composable
private fun CategoryRowEditorMenu(
    isEditorOpen: Boolean,
    onDismissEditor: () -> Unit,
    shownEditorState: CategoryEditorState?,
    onDelete: (() -> Unit)?,
    isNameTaken: Boolean,
    onNameChange: (String) -> Unit,
    onColorChange: (String) -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit,
) {
    FendatoDesktopMenu(
        expanded = isEditorOpen,
        onDismissRequest = onDismissEditor,
        modifier = Modifier.width(CategoryMenuWidth),
    ) {
        // The state is null until this row has been opened once, and the menu then has no content.
        if (shownEditorState != null) {
            Column(
                modifier = Modifier.padding(
                    horizontal = CategoryMenuHorizontalPadding,
                    vertical = CategoryMenuVerticalPadding,
                ),
            ) {
                CategoryMenuHeader(
                    title = stringResource(Res.string.calendar_edit_category),
                    onDelete = onDelete,
                )
                // isNew is false, so the primary button reads "Save".
                CategoryEditor(
                    state = shownEditorState,
                    isNew = false,
                    isNameTaken = isNameTaken,
                    onNameChange = onNameChange,
                    onColorChange = onColorChange,
                    onCancel = onCancel,
                    onSave = onSave,
                )
            }
        }
    }
}

/**
 * Same layout as the row menu, but the title is "Add category" and the primary button reads "Add".
 */
@Composable
private fun AddCategoryEditorMenu(
    isEditorOpen: Boolean,
    onDismissEditor: () -> Unit,
    shownEditorState: CategoryEditorState?,
    isNameTaken: Boolean,
    onNameChange: (String) -> Unit,
    onColorChange: (String) -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit,
) {
    FendatoDesktopMenu(
        expanded = isEditorOpen,
        onDismissRequest = onDismissEditor,
        modifier = Modifier.width(CategoryMenuWidth),
    ) {
        if (shownEditorState != null) {
            Column(
                modifier = Modifier.padding(
                    horizontal = CategoryMenuHorizontalPadding,
                    vertical = CategoryMenuVerticalPadding,
                ),
            ) {
                // A new category has nothing to delete yet.
                CategoryMenuHeader(
                    title = stringResource(Res.string.calendar_add_category),
                    onDelete = null,
                )
                CategoryEditor(
                    state = shownEditorState,
                    isNew = true,
                    isNameTaken = isNameTaken,
                    onNameChange = onNameChange,
                    onColorChange = onColorChange,
                    onCancel = onCancel,
                    onSave = onSave,
                )
            }
        }
    }
}

/** Trailing delete control for [CategoryMenuHeader]. */
@Composable
private fun CategoryMenuHeaderDelete(onDelete: () -> Unit) {
    // The Box is a 32dp square, matching the header height. CenterEnd aligns the 20dp icon with
    // the header's right edge, and taps on it give no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier =
            Modifier
                .size(CategoryMenuHeaderHeight)
                .clickable(interactionSource = interactionSource, indication = null, onClick = onDelete),
        contentAlignment = Alignment.CenterEnd,
    ) {
        Icon(
            painter = painterResource(Res.drawable.trash),
            contentDescription = stringResource(Res.string.common_delete),
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.error,
        )
    }
}

// Draws the filled swatch circle and a surrounding ring whose alpha follows the selection state.
private fun DrawScope.categoryColorSwatchRings(color: Color, circleScale: State<Float>, selectedRingAlpha: State<Float>) {
    val circleRadius = (size.minDimension / 2f) * categoryColorSwatchCircleScale(circleScale)
    drawCircle(color = color, radius = circleRadius)
    val ringColor = color.copy(alpha = categoryColorSwatchRingAlpha(selectedRingAlpha))
    val ringRadius = circleRadius + 4.dp.toPx()
    drawCircle(
        color = ringColor,
        radius = ringRadius,
        style = Stroke(width = 2.dp.toPx()),
    )
}

