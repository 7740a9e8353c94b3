package com.fendato.presentation.calendar

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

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
    val interaction = remember { MutableInteractionSource() }
    val hovered by interaction.collectIsHoveredAsState()

    // 180ms scale: 0.95 when selected, 1.1 on hover, 1.0 otherwise.
    val circleScale by animateFloatAsState(
        targetValue = when {
            // Selection takes precedence, so a hovered selected swatch stays at 0.95×.
            isSelected -> 0.95f
            hovered -> 1.1f
            else -> 1.0f
        },
        animationSpec = tween(durationMillis = 180, easing = SwatchBounceEasing),
    )
    val ringAlpha by animateFloatAsState(
        targetValue = if (isSelected) 1f else 0f,
        animationSpec = tween(durationMillis = 180),
    )

    Box(
        modifier = Modifier
            .size(CategorySwatchSize)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .drawBehind {
                val ringStroke = 2.dp.toPx()
                val gap = 2.dp.toPx()
                val maxOuter = size.minDimension / 2f
                // The fill shrinks by ring stroke plus gap whenever the ring is at all visible, so
                // it stays inset for the whole fade-out. For a 32dp box, maxOuter is 16dp and
                // maxFill is 12dp.
                val maxFill = maxOuter - if (ringAlpha > 0f) ringStroke + gap else 0f
                val outer = maxOuter * circleScale
                val fill = maxFill * circleScale
                // This centres the scaled circle in the box. At 1.1× the circle is wider than the
                // box, so the offset goes negative and the circle extends past the box edges.
                val circleOffset = Offset(
                    (size.width - 2f * outer) / 2f,
                    (size.height - 2f * outer) / 2f,
                )
                // The fill is inset by (outer - fill) on each side, so it stays concentric inside
                // the ring.
                drawOval(
                    color = color,
                    topLeft = circleOffset + Offset(outer - fill, outer - fill),
                    size = androidx.compose.ui.geometry.Size(2f * fill, 2f * fill),
                )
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

private fun isNameTakenByAnotherCategory(
    categories: List<CalendarCategory>,
    editor: CategoryEditorState?,
): Boolean {
    editor ?: return false
    return categories.any {
        // Names are compared trimmed and case-insensitively. The edited category itself is
        // skipped, so saving under its own name is allowed.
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
    val editor = readEditorState(editorState) ?: return
    val trimmed = editor.name.trim()
    // A blank or duplicate name makes the save do nothing, and the editor state is left unchanged.
    if (trimmed.isEmpty() || isNameTakenByAnotherCategory(categories, editor)) return
    val editId = editor.categoryId
    if (editId != null) {
        // Keep the stored name unless the user changed the shown one.
        val existing = categories.firstOrNull { it.id == editId }?.name
        // If the shown name is unchanged, the stored name is kept. A missing shown name or a
        // missing category falls back to saving the trimmed input.
        val nameToSave = if (existing != null && trimmed == shownNamesById[editId]) existing else trimmed
        onUpdateCategory(editId, nameToSave, editor.colorHex)
    } else {
        // A null categoryId means the editor holds a new category.
        onAddCategory(trimmed, editor.colorHex)
    }
}

private fun readEditorState(editorState: MutableState<CategoryEditorState?>): CategoryEditorState? = editorState.value

private fun writeEditorState(editorState: MutableState<CategoryEditorState?>, value: CategoryEditorState?) {
    editorState.value = value
}

private fun readKeepsSpacesGroupShown(keepsSpacesGroupShown: MutableState<Boolean>): Boolean = keepsSpacesGroupShown.value

private fun writeKeepsSpacesGroupShown(keepsSpacesGroupShown: MutableState<Boolean>, value: Boolean) {
    keepsSpacesGroupShown.value = value
}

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

private fun updateNameInEditor(editorState: MutableState<CategoryEditorState?>, it: String) {
    val current = readEditorState(editorState)
    // When no editor is open, the state stays null and the input is dropped.
    writeEditorState(editorState, current?.copy(name = it))
}

private fun updateColorInEditor(editorState: MutableState<CategoryEditorState?>, it: String) {
    val current = readEditorState(editorState)
    writeEditorState(editorState, current?.copy(colorHex = it))
}

private fun updateNameInSheet(editorState: MutableState<CategoryEditorState?>, it: String) {
    val current = readEditorState(editorState)
    writeEditorState(editorState, current?.copy(name = it))
}

private fun updateColorInSheet(editorState: MutableState<CategoryEditorState?>, it: String) {
    val current = readEditorState(editorState)
    writeEditorState(editorState, current?.copy(colorHex = it))
}
