package com.fendato.presentation.calendar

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

/** Width of the category menu. */
private val CategoryMenuWidth = 320.dp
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
 * A control point of 1.5 makes the curve overshoot past 1 before settling, which gives the bounce.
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
    // Visibility key for uncategorized events. It shares the hidden-key set with category and
    // Space keys, so it must not equal any of them.
    val noCategoryVisibilityKey = "no_category_account"

    // The editor sheet's working state (null = closed).
    val editorState = remember { mutableStateOf<CategoryEditorState?>(null) }

    // Built once per recomposition and passed to both the row and the editor, so both show the
    // same names.
    val shownNamesById = categories.associate { it.id to shownCategoryName(it.name) }

    SettingsGroup(title = stringResource(Res.string.calendar_categories), background = cardColor) {
        // The row opens the editor by writing a non-null state into editorState.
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
        // Space keys come from spaceVisibilityKeyFor, so they never collide with raw category ids
        // in the shared set.
        hiddenCategoryVisibilityKeys.contains(spaceVisibilityKeyFor(it.spaceId))
    }
    // Sticky flag: it is only ever set to true here and never reset, so the group stays after
    // Spaces drop below two or the last hidden Space is unhidden. Without it, unhiding the only
    // hidden Space of a single-Space user would remove the group.
    val keepsSpacesGroupShown = remember { mutableStateOf(false) }
    if (spaces.size >= 2 || isAnySpaceHidden) {
        // set sticky
        keepsSpacesGroupShown.value = true
    }
    // The sticky flag can be true while the list is empty, so emptiness is still checked here.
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
        // The state is read once so the title, the delete action and the editor all see the same
        // snapshot.
        val es = editorState.value
        FendatoBottomSheet(
            expanded = es != null,
            onDismiss = { editorState.value = null },
            title = if (es?.categoryId == null) {
                stringResource(Res.string.calendar_add_category)
            } else {
                stringResource(Res.string.calendar_edit_category)
            },
            secondaryAction = es?.categoryId?.takeUnless { it == "birthdays" }?.let { categoryIdToDelete ->
                FendatoBottomSheetAction(
                    icon = painterResource(Res.drawable.trash),
                    label = stringResource(Res.string.common_delete),
                    contentColor = MaterialTheme.colorScheme.error,
                    contentDescription = stringResource(Res.string.calendar_delete_category),
                    enabled = true,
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
