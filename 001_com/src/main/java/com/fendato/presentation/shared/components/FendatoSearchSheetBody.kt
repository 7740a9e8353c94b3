/*
 * Lays out a search sheet body: a vertically scrollable content column with a search text field
 * overlaid at the box's bottom center. The column is registered as a haze source, and the field
 * gets the same HazeState so it can draw the list behind it. The column's height limit adds the
 * sheet header's reserved space, then goes through heightWhileKeyboardMoves with the current and
 * full keyboard heights. Submitting the field calls onSubmit, or clears focus when none is given.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import com.fendato.presentation.shared.fullKeyboardHeightPx
import com.fendato.presentation.shared.heightWhileKeyboardMoves
import com.fendato.presentation.shared.editor.hidesEditorToolbarWhileFocused

/**
 * Upper bound before the header height is added; with a 60.dp header the desired max becomes
 * 520.dp.
 */
private val SearchSheetListMaxHeight = 460.dp

/** Never shrink below the header clear zone plus a usable scroll viewport. */
private val SearchSheetListMinHeight = 280.dp

/** Reserve visual space for the floating search field. */
private val SearchBarSpace = 78.dp

/** Horizontal padding around the search field. */
private val SearchBarSidePadding = 20.dp

/**
 * Shared body for search sheets: a scrollable content column with a search field floating at the
 * bottom, which blurs the list behind it via [hazeSource].
 */
@Composable
fun FendatoSearchSheetBody(
    searchText: String,
    onSearchTextChange: (String) -> Unit,
    placeholder: String,
    contentHorizontalPadding: Dp = 0.dp,
    onSubmit: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // Remembered so one HazeState links the column and the search field across recompositions.
    val listHazeState = remember { HazeState() }
    val density = LocalDensity.current
    // Current IME inset in pixels; it is converted to dp below, together with
    // fullKeyboardHeightPx.
    val keyboardHeightNow = WindowInsets.ime.getBottom(density)
    val fullKeyboardHeight = fullKeyboardHeightPx()
    val headerSpace = LocalFendatoSheetHeaderSpace.current
    // With no header space provided, the column gets no extra top room and both height bounds are
    // the bare constants.
    val headerHeight = headerSpace?.height ?: 0.dp

    val listScrollState = rememberScrollState()
    // The same state drives verticalScroll on the column below, so this report follows the list's
    // own scrolling.
    ReportSheetContentScrolled(listScrollState)

    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // Height allowed by the incoming constraints, passed on as the viewport limit for the
        // column's maximum.
        val maxVpHeight = this@BoxWithConstraints.maxHeight
        val desiredMaxHeight = SearchSheetListMaxHeight + headerHeight
        // The column's minimum is coerced to this value so that min never exceeds max; with a
        // 60.dp header and a 300.dp result, the 340.dp minimum drops to 300.dp.
        val resizeFrozenMax =
            with(density) {
                heightWhileKeyboardMoves(
                    desiredMaxHeight,
                    maxVpHeight,
                    keyboardHeightNow.toDp(),
                    fullKeyboardHeight.toDp(),
                )
            }

        // Wrap (up to max) instead of `fillMaxHeight().weight(1f)` so the sheet can shrink
        // when the list has few rows.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(
                        min = (SearchSheetListMinHeight + headerHeight).coerceAtMost(resizeFrozenMax),
                        max = resizeFrozenMax,
                    ).hazeSource(listHazeState)
                    .verticalScroll(listScrollState)
                    .padding(
                        start = contentHorizontalPadding,
                        top = headerHeight + 8.dp,
                        end = contentHorizontalPadding,
                        bottom = SearchBarSpace,
                    ).navigationBarsPadding(),
        ) {
            // The bottom padding of SearchBarSpace lets the last rows scroll clear of the floating
            // field, and the top padding keeps the first rows below the header.
            content()
        }

        val keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done)
        // Keyed on focusManager, so the fallback lambda stays the same instance until the focus
        // manager changes.
        val onCollectSearch = onSubmit ?: remember(focusManager) { { focusManager.clearFocus() } }

        // Declared after the column in the same box, so it is placed over the column's bottom
        // edge.
        FendatoSearchTextField(
            value = searchText,
            onValueChange = onSearchTextChange,
            placeholder = placeholder,
            hazeState = listHazeState,
            keyboardOptions = keyboardOptions,
            onSubmit = onCollectSearch,
            modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .fillMaxWidth()
                    .padding(horizontal = SearchBarSidePadding, vertical = 14.dp)
                    .hidesEditorToolbarWhileFocused(),
        )
    }
}
