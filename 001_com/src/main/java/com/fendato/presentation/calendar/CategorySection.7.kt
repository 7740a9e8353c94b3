/*
 * Shows the calendar's categories and spaces as rows with show/hide toggles, plus a bottom-sheet
 * editor for adding and editing categories. One nullable editor state drives the sheet: null keeps
 * it closed, a state without an id creates a category, and a state with an id edits that category.
 * Category and space toggles both report their keys through the same callback and are checked
 * against one shared set of hidden keys. Saving trims the name and skips blank or taken names
 * before calling the add or update callback, then clears the editor state.
 */
package com.fendato.presentation.calendar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.presentation.settings.SettingsDivider
import com.fendato.presentation.settings.SettingsGroup
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.shownSpaceName
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_categories_title
import fendato.shared.generated.resources.calendar_spaces_title
import fendato.shared.generated.resources.calendar_untitled_space
import org.jetbrains.compose.resources.stringResource

@Composable
fun CategorySection(
    categories: List<CalendarCategory>,
    onAddCategory: (name: String, colorHex: String?) -> Unit,
    onUpdateCategory: (id: String, name: String?, colorHex: String?) -> Unit,
    onDeleteCategory: (id: String) -> Unit,
    hiddenCategoryVisibilityKeys: Set<String>,
    onToggleCategoryVisibility: (key: String) -> Unit,
    spaces: List<SpaceEntity> = emptyList(),
    cardColor: Color = CatHoverBorder,
) {
    // Each edit below replaces this value with a copy rather than changing it in place, so the
    // remember keys further down see a new state and rebuild their lambdas.
    var editorState by remember { mutableStateOf<CategoryEditorState?>(null) }

    Column(modifier = Modifier.fillMaxWidth()) {
        // ── Categories section ──────────────────────────────────────────────
        SectionHeader({ stringResource(Res.string.calendar_categories_title) }) {
            // The header's add action opens the editor with default values; the editor treats it
            // as new only when that state's categoryId is null.
            editorState = CategoryEditorState()
        }
        if (categories.isEmpty()) {
            EmptyCategoriesMessage()
        } else {
            categories.forEachIndexed { index, category ->
                if (index > 0) SettingsDivider()
                val shownName = category.shownName
                // A category whose shownName is null always counts as shown, and its toggle
                // callback returns without calling onToggleCategoryVisibility, so it can never be
                // hidden. For example, shownName "work" with hidden keys {"work"} gives isShown
                // false.
                val isShown = shownName == null || shownName !in hiddenCategoryVisibilityKeys
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.weight(1f)) {
                        VisibilityToggleRow(
                            label = category.name,
                            isShown = isShown,
                            onToggleShown = {
                                onToggleCategoryVisibility(shownName ?: return@VisibilityToggleRow)
                            },
                        )
                    }
                    CategoryEditButton(
                        modifier = Modifier.semantics {
                            contentDescription = category.name
                        }
                    ) {
                        // A category saved without a color opens with DEFAULT_CATEGORY_COLOR_HEX,
                        // so saving it unchanged stores that default color rather than null.
                        editorState = CategoryEditorState(
                            categoryId = category.id,
                            name = category.name,
                            colorHex = category.colorHex ?: DEFAULT_CATEGORY_COLOR_HEX,
                        )
                    }
                }
            }
        }

        // ── Spaces section ──────────────────────────────────────────────────
        if (spaces.isNotEmpty()) {
            SectionHeader({ stringResource(Res.string.calendar_spaces_title) }, showAdd = false)
            SettingsGroup {
                spaces.forEachIndexed { index, space ->
                    if (index > 0) SettingsDivider()
                    // Space keys share hiddenCategoryVisibilityKeys and onToggleCategoryVisibility
                    // with category keys, so the two kinds of key must not collide.
                    val spaceVisibilityKey = spaceVisibilityKeyFor(space.spaceId)
                    VisibilityToggleRow(
                        // Blank space names fall back to the "untitled" label.
                        label = shownSpaceName(
                            space.displayName.trim().ifBlank {
                                // Trimming first makes a whitespace-only name such as "   " count
                                // as blank and show the untitled label.
                                stringResource(Res.string.calendar_untitled_space)
                            }
                        ),
                        isShown = spaceVisibilityKey !in hiddenCategoryVisibilityKeys,
                        onToggleShown = { onToggleCategoryVisibility(spaceVisibilityKey) },
                    )
                }
            }
        }

        // The local copy lets the null check below smart-cast, which the delegated var does not
        // allow.
        val state = editorState
        FendatoBottomSheet(
            expanded = state != null,
            onDismiss = { editorState = null },
        ) { closeAnd ->
            Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
                if (state != null) {
                    val isNew = state.categoryId == null
                    // This is recomputed on each recomposition from the current state and captured
                    // by onSave, so the save check matches what the editor displays.
                    val isNameTaken = isNameTakenByAnotherCategory(state)
                    // Each change copies the state captured at this recomposition. Keying on state
                    // rebuilds the lambda after every edit, so the next keystroke builds on the
                    // latest name and color.
                    val onNameChanged = remember(state) {
                        { name: String -> editorState = state.copy(name = name) }
                    }
                    val onColorHexChanged = remember(state) {
                        { colorHex: String -> editorState = state.copy(colorHex = colorHex) }
                    }
                    // Closing goes through closeAnd from the sheet and clears editorState only
                    // inside that block.
                    val onClose = remember(closeAnd) {
                        { closeAnd { editorState = null } }
                    }
                    // The keys include categories and state so a stale closure cannot save an
                    // earlier name or use an outdated isNameTaken result.
                    val onSave = remember(
                        closeAnd, onAddCategory, onUpdateCategory,
                        categories, state
                    ) {
                        {
                            closeAnd {
                                val id = state.categoryId
                                val name = state.name.trim()
                                // A blank or duplicate name saves nothing.
                                if (name.isNotEmpty() && !isNameTaken) {
                                    // A null categoryId means a new category, so onAddCategory
                                    // runs; otherwise onUpdateCategory gets the existing id.
                                    if (id == null) {
                                        onAddCategory(name, state.colorHex)
                                    } else {
                                        onUpdateCategory(id, name, state.colorHex)
                                    }
                                }
                                // This reset runs even when nothing was saved, so a blank or
                                // duplicate name just closes the sheet.
                                editorState = null
                            }
                        }
                    }
                    CategoryEditor(
                        state = state,
                        isNew = isNew,
                        isNameTaken = isNameTaken,
                        onNameChanged = onNameChanged,
                        onColorHexChanged = onColorHexChanged,
                        onClose = onClose,
                        onSave = onSave,
                    )
                }
            }
        }
    }
}
