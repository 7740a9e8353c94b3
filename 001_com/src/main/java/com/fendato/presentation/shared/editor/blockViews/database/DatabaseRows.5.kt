/*
 * Draws the gutter cell at the start of a database row, which holds a button that opens a menu of
 * row actions. A remembered flag per cell decides whether the menu is shown. The button sets the
 * flag to true, and dismissing the menu sets it to false. Each action button passes its
 * caller-supplied callback through the menu's closeMenuThen, so the menu is closed around every
 * action.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.ui.theme.tableGridLineColor
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_row
import fendato.shared.generated.resources.database_row_options
import fendato.shared.generated.resources.delete
import fendato.shared.generated.resources.select_rows
import org.jetbrains.compose.resources.stringResource

@Composable
private fun DatabaseRowMenuButton(
    inSelectionMode: Boolean,
    isLocked: Boolean,
    onOpen: () -> Unit,
    onDuplicate: () -> Unit,
    onSelect: () -> Unit,
    onDelete: () -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // The flag is remembered per gutter cell, so each row keeps its own open state across
    // recompositions. It is read and written only through DatabaseRowMenuButtonLambda1 and
    // DatabaseRowMenuButtonLambda2.
    val showMenu = remember { mutableStateOf(false) }
    val lineColor = tableGridLineColor
    // The width is fixed at DatabaseGutterWidth, and the height fills the row but never drops
    // below DatabaseCellMinHeight, so the gutter lines match the row even when its cells are
    // short.
    Box(
        modifier = Modifier
            .width(DatabaseGutterWidth)
            .fillMaxHeight()
            .defaultMinSize(minHeight = DatabaseCellMinHeight)
            .databaseGutterLines(lineColor),
        contentAlignment = Alignment.Center,
    ) {
        // In selection mode no trigger is drawn, so the menu cannot be opened from this cell.
        // DatabaseMenu below is still composed with whatever the flag currently holds.
        if (!inSelectionMode) {
            IconTooltip(stringResource(Res.string.database_row_options)) {
                // The open call is handed to runAfterKeyboardCloses instead of being run directly,
                // so the menu opens only when that function invokes the lambda.
                IconButton(onClick = { runAfterKeyboardCloses { DatabaseRowMenuButtonLambda2(showMenu, true) } }) {
                    Icon(
                        imageVector = Icons.Rounded.MoreVert,
                        contentDescription = "Black-40 or White-20",
                    )
                }
            }
        }
        // expanded is read from the shared flag, and onDismiss writes false to the same flag.
        // closeMenuThen is supplied by DatabaseMenu to each action button.
        DatabaseMenu(
            expanded = DatabaseRowMenuButtonLambda1(showMenu),
            title = stringResource(Res.string.database_row),
            onDismiss = { DatabaseRowMenuButtonLambda2(showMenu, false) },
        ) { closeMenuThen ->
            // Square (non-pill) action buttons for the row menu. Secondary = neutral;
            // Error red = destructive (Delete).
            val rowMenuShape = RoundedCornerShape(8.dp)
            // Both color sets use an 8.dp corner radius, which matches rowMenuShape, so every menu
            // button has the same square corners.
            val neutral = RoundedButtonColors(
                rememberRoundedButtonColors(ButtonVariant.Secondary).colors,
                cornerRadius = 8.dp,
            )
            val destructive = RoundedButtonColors(
                rememberRoundedButtonColors(ButtonVariant.Error).colors,
                cornerRadius = 8.dp,
            )
            // Open goes through closeMenuThen as well, so the menu is closed around its callback.
            RoundedButton({ closeMenuThen(onOpen) }, colors = neutral, shape = rowMenuShape, modifier = Modifier.fillMaxWidth()) {
                Text("Open")
            }
            RoundedButton(
                onClick = { closeMenuThen(onDuplicate) },
                colors = neutral,
                shape = rowMenuShape,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Duplicate")
            }
            RoundedButton({ }, enabled = !isLocked, colors = neutral, shape = rowMenuShape, modifier = Modifier.fillMaxWidth()) {
                Text("Comment")
            }
            RoundedButton(
                onClick = { closeMenuThen(onSelect) },
                colors = neutral,
                shape = rowMenuShape,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(stringResource(Res.string.select_rows))
            }
            // Delete is the only action built with the destructive Error colors.
            RoundedButton(
                onClick = { closeMenuThen(onDelete) },
                colors = destructive,
                shape = rowMenuShape,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(stringResource(Res.string.delete))
            }
        }
    }
}

