/*
 * Renders the calendar category settings list: one row per category, an optional visibility switch
 * for uncategorized entries, and a row for adding a category. CategorySection owns a single editor
 * state that every row and the add row share. Each child gets only the part of that state matching
 * its category id (or a null id for adding), plus callbacks that rewrite or clear it. Saving goes
 * through performSave, which checks the trimmed name against the other categories before calling
 * the add or update callback; the editor is then cleared. On desktop the visibility switches are
 * left out and editors open inline; on other platforms each row shows a switch and the rows stay
 * in display mode.
 */
package com.fendato.presentation.calendar

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.settings.SettingsDivider
import com.fendato.presentation.settings.SettingsGroup
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.birthday_indicator_label
import fendato.shared.generated.resources.calendar_category_add_title
import fendato.shared.generated.resources.calendar_category_exported
import fendato.shared.generated.resources.calendar_category_synced
import fendato.shared.generated.resources.calendar_no_category_title
import fendato.shared.generated.resources.common_edit_action
import org.jetbrains.compose.resources.stringResource
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.Switch
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.preference.ArrowPreference
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * Callers own the category list and the hidden-key set, and this composable only reports intents
 * through the callbacks. Visibility is keyed by category id, and uncategorized entries by
 * noCategoryVisibilityKey, so any key present in hiddenCategoryVisibilityKeys shows its switch as
 * off.
 */
@Composable
private fun CategorySection(
    categories: List<CalendarCategory>,
    hiddenCategoryVisibilityKeys: Set<String>,
    noCategoryVisibilityKey: String,
    onToggleCategoryVisibility: (String) -> Unit,
    onAddCategory: (String, String) -> Unit,
    onUpdateCategory: (String, String, String) -> Unit,
    onDeleteCategory: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val isDesktop = isDesktopPlatform()

    // Localized display names for three fixed ids. They replace the stored name when an editor
    // opens for one of these ids, and performSave compares against them so that an unchanged
    // localized label is not written back as the name.
    val shownNamesById = mapOf(
        "exported" to stringResource(Res.string.calendar_category_exported),
        "synced" to stringResource(Res.string.calendar_category_synced),
        "birthdays" to stringResource(Res.string.birthday_indicator_label),
    )

    // Which row is currently in "editor" mode. `null` means nothing in edit.
    // Only one row at a time can be editing; opening a new editor closes the
    // previous one. The add editor uses categoryId = null in CategoryEditorState.
    var editorState by remember { mutableStateOf<CategoryEditorState?>(null) }

    // True when a different category already carries the name typed in the editor.
    fun isNameTakenByAnotherCategory(state: CategoryEditorState?): Boolean {
        // The name is trimmed and compared case-insensitively, skipping the category being edited.
        // For the add editor categoryId is null, so every category counts. Example: typing " Work
        // " while another category is named "work" returns true. A blank name returns false, and
        // performSave rejects it on its own.
        val name = state?.name?.trim().orEmpty()
        if (name.isEmpty()) return false
        return categories.any { it.id != state?.categoryId && it.name.trim().equals(name, ignoreCase = true) }
    }

    // Adds a new category or updates the edited one from the current editor state.
    fun performSave() {
        // Does nothing when no editor is open or the name is blank or already taken. The onSave
        // lambdas still clear the editor afterwards, so the editor closes either way.
        val state = editorState ?: return
        val name = state.name.trim()
        if (name.isEmpty() || isNameTakenByAnotherCategory(state)) return
        val categoryId = state.categoryId
        if (categoryId == null) {
            onAddCategory(name, state.selectedColor)
            return
        }
        // A built-in category keeps its stored name while its shown name is left unchanged.
        val storedName = categories.firstOrNull { it.id == categoryId }?.name
        // Example: editing the "synced" category, whose localized label is shown in the field, and
        // changing only its color saves the stored name rather than the label. Typing any other
        // name saves that typed name.
        val savedName = if (shownNamesById[categoryId] == name && storedName != null) storedName else name
        onUpdateCategory(categoryId, savedName, state.selectedColor)
    }

    // One scroll state feeds both the surface interaction modifier and verticalScroll, so both see
    // the same scroll position.
    val scroll = rememberScrollState()

    Column(
        modifier = modifier
            .then(if (!isDesktop) Modifier.dynamicSurfaceShellModifier() else Modifier.fillMaxWidth())
            .separateElementModifier()
            .readingMaterialSurfaceInteractionModifier(
                isTextSelected = false,
                verticalScroll = scroll,
                horizontalScroll = null,
                enforceOpaqueBackground = true,
            )
            .verticalScroll(scroll)
            .padding(if (isDesktop) 12.dp else 20.dp),
    ) {
        SettingsGroup {
            categories.forEach { category ->
                val current = editorState
                // Desktop passes no toggle. That both hides the switch in CategoryRow and selects
                // its desktop layout. The lambda is remembered per category so it stays stable
                // across recompositions.
                val onToggle: (() -> Unit)? = if (isDesktop) null else remember(onToggleCategoryVisibility, category) {
                    { onToggleCategoryVisibility(category.id) }
                }
                // isVisible is forced true on desktop because there is no switch there. editState
                // is the shared editor state only when it targets this row's id, and null
                // otherwise. onSave is remembered again whenever categories or the callbacks
                // change, because performSave captures them. The "birthdays" category gets no
                // delete callback, so its editor offers no delete.
                CategoryRow(
                    category = category,
                    isVisible = isDesktop || category.id !in hiddenCategoryVisibilityKeys,
                    onToggle = onToggle,
                    isEditing = isDesktop && current?.categoryId == category.id,
                    editState = category.takeIf { current?.categoryId == it.id }?.let { current },
                    nameTaken = current?.categoryId == category.id && isNameTakenByAnotherCategory(current),
                    onEdit = remember(category, shownNamesById) {
                        {
                            // Opening this editor replaces whatever editor was open, including the
                            // add editor. For the built-in ids it pre-fills the localized label
                            // rather than the stored name.
                            editorState = CategoryEditorState(
                                categoryId = category.id,
                                name = shownNamesById[category.id] ?: category.name,
                                selectedColor = category.color,
                            )
                        }
                    },
                    onCancel = remember { { editorState = null } },
                    onNameChange = remember { { name: String -> editorState = editorState?.copy(name = name) } },
                    onColorChange = remember { { color: String -> editorState = editorState?.copy(selectedColor = color) } },
                    onClear = remember { { editorState = null } },
                    onSave = remember(categories, onAddCategory, shownNamesById, onUpdateCategory) {
                        { performSave(); editorState = null }
                    },
                    onDelete = if (category.id == "birthdays") null else remember(onDeleteCategory, category) {
                        { onDeleteCategory(category.id); editorState = null }
                    },
                )
                SettingsDivider()
            }

            // The uncategorized visibility row appears only off desktop, matching the per-category
            // switches.
            if (!isDesktop) {
                val noCategoryName = stringResource(Res.string.calendar_no_category_title)
                VisibilityToggleRow(
                    title = noCategoryName,
                    isVisible = noCategoryVisibilityKey !in hiddenCategoryVisibilityKeys,
                    onToggle = remember(onToggleCategoryVisibility) { { onToggleCategoryVisibility(noCategoryVisibilityKey) } },
                )
                SettingsDivider()
            }

            // The add row gets the editor state only while it is an add editor (null id). While a
            // category editor is open, the add row stays collapsed and its nameTaken is false. Its
            // name and color lambdas are remembered without keys; they read editorState through
            // its state delegate when called, so they never act on an old value.
            val add = editorState
            // On non-desktop platforms isDesktopAdding is always false, so this stays the
            // collapsed entry even after onStartAdding opens an editor. A new category starts with
            // an empty name and the first palette color.
            AddCategoryRow(
                isDesktopAdding = isDesktop && add?.categoryId == null && add != null,
                state = if (add?.categoryId == null) add else null,
                nameTaken = add?.categoryId == null && isNameTakenByAnotherCategory(add),
                onStartAdding = remember {
                    { editorState = CategoryEditorState(categoryId = null, name = "", selectedColor = categoryPastelPalette.first()) }
                },
                onCancelAdd = remember { { editorState = null } },
                onNameChange = remember { { name: String -> editorState = editorState?.copy(name = name) } },
                onColorChange = remember { { color: String -> editorState = editorState?.copy(selectedColor = color) } },
                onClear = remember { { editorState = null } },
                onSave = remember(categories, onAddCategory, shownNamesById, onUpdateCategory) {
                    { performSave(); editorState = null }
                },
            )
        }
    }
}

/**
 * Visual swatch + name. On mobile it's a Switch; on desktop it's plain text.
 */
@Composable
private fun CategoryRow(
    category: CalendarCategory,
    isVisible: Boolean,
    onToggle: (() -> Unit)?,
    isEditing: Boolean,
    editState: CategoryEditorState?,
    nameTaken: Boolean,
    onEdit: () -> Unit,
    onCancel: () -> Unit,
    onNameChange: (String) -> Unit,
    onColorChange: (String) -> Unit,
    onClear: () -> Unit,
    onSave: () -> Unit,
    onDelete: (() -> Unit)?,
) {
    // AnimatedContent animates between display and editor when isEditing flips. The editor also
    // needs a non-null editState; without it the row falls back to display mode. Which display
    // layout is used depends on whether onToggle is null.
    Column(modifier = Modifier.fillMaxWidth()) {
        AnimatedContent(
            targetState = isEditing,
            transitionSpec = { readingMaterialSwitchSpec() },
        ) { showEditor ->
            if (showEditor && editState != null) {
                // Edit mode: compact CategoryEditor styled to match the row.
                CategoryEditor(
                    name = editState.name,
                    selectedColor = editState.selectedColor,
                    onNameChange = onNameChange,
                    onColorChange = onColorChange,
                    isEditing = true,
                    nameTaken = nameTaken,
                    onDelete = onDelete,
                    onClear = onClear,
                    onSave = onSave,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                )
            } else if (onToggle != null) {
                // Mobile display mode: Switch with color swatch + name
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .settingsTap(onEdit)
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Parses the hex text without its leading "#" and ORs in 0xFF000000 so the
                    // swatch is always opaque. For example, "#A1C4FD" becomes 0xFFA1C4FD. Text
                    // that fails to parse falls back to gray instead of throwing.
                    val swatchColor = runCatching {
                        Color(category.color.removePrefix("#").toLong(16) or 0xFF000000)
                    }.getOrDefault(Color.Gray)
                    Box(
                        modifier = Modifier
                            .size(16.dp)
                            .background(swatchColor, CircleShape),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = category.name,
                        style = MiuixTheme.textStyles.title3,
                        modifier = Modifier.weight(1f),
                    )
                    // The switch ignores the new checked value and only reports a toggle. The
                    // isVisible value from the parent decides what it shows.
                    Switch(
                        checked = isVisible,
                        onCheckedChange = { onToggle() },
                    )
                }
            } else {
                // Desktop display mode: color swatch + pencil edit button (read-only row)
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .dynamicSurfaceShellModifier(
                            shape = SuperListTokens.iconShape,
                            selected = false,
                        )
                        .settingsTap(onEdit)
                        .padding(horizontal = SuperListTokens.contentHorizontalPadding, vertical = 4.dp),
                ) {
                    // Same parsing, forced opacity and gray fallback as the mobile row.
                    val swatchColor = runCatching {
                        Color(category.color.removePrefix("#").toLong(16) or 0xFF000000)
                    }.getOrDefault(Color.Gray)
                    Box(
                        modifier = Modifier
                            .size(16.dp)
                            .background(swatchColor, CircleShape),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = category.name,
                        style = MiuixTheme.textStyles.title3,
                        modifier = Modifier.weight(1f),
                    )
                    // The pencil has no click handler of its own. The row's settingsTap opens the
                    // editor.
                    Icon(
                        imageVector = MaterialSymbols.Outlined.Edit,
                        contentDescription = stringResource(Res.string.common_edit_action),
                        modifier = Modifier.size(18.dp),
                        tint = MiuixTheme.colorScheme.onBackgroundVariant,
                    )
                }
            }
        }
    }
}

/**
 * Desktop add row — collapsed: "Add category" clickable row (miuix style),
 * expanded: a CategoryEditor.
 */
@Composable
private fun AddCategoryRow(
    isDesktopAdding: Boolean,
    state: CategoryEditorState?,
    nameTaken: Boolean,
    onStartAdding: () -> Unit,
    onCancelAdd: () -> Unit,
    onNameChange: (String) -> Unit,
    onColorChange: (String) -> Unit,
    onClear: () -> Unit,
    onSave: () -> Unit,
) {
    // Expands only when isDesktopAdding is true and state is present. Otherwise it shows the add
    // entry, whose click starts an empty add editor.
    AnimatedContent(
        targetState = isDesktopAdding,
        transitionSpec = { readingMaterialSwitchSpec() },
    ) { open ->
        if (open && state != null) {
            Column(modifier = Modifier.fillMaxWidth().separateElementModifier().padding(16.dp)) {
                // isEditing is false and there is no delete callback, because the category does
                // not exist yet.
                CategoryEditor(
                    name = state.name,
                    selectedColor = state.selectedColor,
                    onNameChange = onNameChange,
                    onColorChange = onColorChange,
                    isEditing = false,
                    nameTaken = nameTaken,
                    onDelete = null,
                    onClear = onClear,
                    onSave = onSave,
                )
            }
        } else {
            ArrowPreference(
                title = stringResource(Res.string.calendar_category_add_title),
                startAction = {
                    Icon(
                        imageVector = MaterialSymbols.Outlined.Add,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp).padding(end = 0.dp),
                        tint = MiuixTheme.colorScheme.onBackgroundVariant,
                    )
                },
                onClick = onStartAdding,
            )
        }
    }
}

@Composable
private fun VisibilityToggleRow(
    title: String,
    isVisible: Boolean,
    onToggle: () -> Unit,
) {
    // Tapping the row and flipping the switch both call onToggle, so either one changes visibility
    // once. The parent's isVisible drives the switch.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .settingsTap(onToggle)
            .padding(horizontal = 20.dp, vertical = 4.dp),
    ) {
        Text(
            text = title,
            style = MiuixTheme.textStyles.title3,
            modifier = Modifier.weight(1f),
        )
        Switch(
            checked = isVisible,
            onCheckedChange = { onToggle() },
        )
    }
}
