package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.fendato.domain.database.DatabaseRow
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.PropertyDateRange
import com.fendato.presentation.shared.editor.text.TapToCursorPosition
import fendato.shared.generated.resources.Res
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/** Decoration for the title field: reports its placement for tap-to-cursor and shows a placeholder when empty. */
@Composable
private fun titleInnerTextField(
    tapToCursor: TapToCursorPosition,
    textStyle: TextStyle,
    fieldValue: MutableState<TextFieldValue>,
    innerTextField: @Composable () -> Unit,
) {
    // Keyed on tapToCursor so the same lambda survives recomposition and the placement callback is
    // only rebuilt when the tap target changes.
    val onPlaced = remember(tapToCursor) {
        { coordinates: LayoutCoordinates ->
            titleCoordinatesChanged(tapToCursor, coordinates)
        }
    }

    // propagateMinConstraints makes the placeholder and the inner field take the same minimum
    // size, so they overlap exactly.
    Box(modifier = Modifier.onPlaced(onPlaced), propagateMinConstraints = true) {
        if (titleFieldValue(fieldValue).text.isEmpty()) {
            val untitledLabel = stringResource(Res.string.common_untitled)
            Text(
                untitledLabel,
                style = textStyle.copy(color = MaterialTheme.colorScheme.outline),
            )
        }
        // Drawn after the placeholder so the field sits on top, and always called, even when
        // empty, so the cursor and input keep working.
        innerTextField()
    }
}

/** Stores the placed area as the tap area for cursor positioning. */
private fun titleTapAreaPlaced(tapToCursor: TapToCursorPosition, coordinates: LayoutCoordinates) {
    tapToCursor.tapAreaCoordinates = coordinates
}

/** Icon button that opens the row. */
@Composable
private fun titleOpenIcon(onOpen: () -> Unit) {
    val openRowDescription = stringResource(Res.string.database_open_row)
    // The outer padding stays outside the circular ripple; the inner 4.dp widens the tap area to
    // 24.dp around the 16.dp icon.
    Icon(
        painter = painterResource(Res.drawable.square_arrow_out_up_right),
        contentDescription = openRowDescription,
        modifier = Modifier
            .padding(start = 4.dp)
            .clip(CircleShape)
            .clickable(onClick = onOpen)
            .padding(4.dp)
            .size(16.dp),
        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
    )
}

/** Finishes typing when the cell loses focus. */
private fun propertyFocusChanged(
    editor: DatabaseBlockEditor,
    hadFocus: MutableState<Boolean>,
    focusState: FocusState,
) {
    // Typing finishes only on a focused-to-unfocused change; a cell that never had focus does
    // nothing.
    if (propertyHadFocus(hadFocus) && !focusState.hasFocus) {
        editor.finishTyping()
    }
    // Recorded after the check, so the next change compares against this state.
    setPropertyHadFocus(hadFocus, focusState.hasFocus)
}

/** Writes the picked date range to the cell. */
private fun propertyDateChanged(
    editor: DatabaseBlockEditor,
    database: DatabaseBlock,
    row: DatabaseRow,
    target: DatabaseColumnTarget,
    range: PropertyDateRange,
) {
    editor.updateCellDate(database.id, row.noteId, target, range)
}
