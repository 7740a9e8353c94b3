package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.check_circle
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.database_delete_row
import fendato.shared.generated.resources.database_duplicate_row
import fendato.shared.generated.resources.database_open
import fendato.shared.generated.resources.database_row_options
import fendato.shared.generated.resources.database_select_row
import fendato.shared.generated.resources.delete
import fendato.shared.generated.resources.ellipsis
import fendato.shared.generated.resources.note
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Ellipsis button for one database row, opening a menu of row actions.
 */
@Composable
internal fun DatabaseRowMenuButton(
    inSelectionMode: Boolean,
    isLocked: Boolean,
    onOpen: () -> Unit,
    onDuplicate: () -> Unit,
    onSelect: () -> Unit,
    onDelete: () -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // Visibility lives per button and starts closed; remember keeps it across recompositions but
    // resets it when the row leaves composition.
    val showMenu = remember { mutableStateOf(false) }

    Box {
        val buttonIcon = painterResource(Res.drawable.ellipsis)
        val childCD = stringResource(Res.string.database_row_options)
        val buttonTint = MaterialTheme.colorScheme.outline
        // Clip comes before clickable so the ripple stays circular, and padding comes after it so
        // the 6 dp on each side count as touch area: 16 + 2 × 6 gives a 28 dp tap target around a
        // 16 dp glyph.
        Icon(
            painter = buttonIcon,
            contentDescription = childCD,
            modifier = Modifier
                .clip(CircleShape)
                .clickable {
                    // Open the menu only once the keyboard has been dismissed.
                    runAfterKeyboardCloses { showMenu.value = true }
                }
                .padding(6.dp)
                .size(16.dp),
            tint = buttonTint,
        )
        // Every option hands its callback to closeAnd rather than calling it directly, so all
        // actions pass through the same closing step the menu supplies.
        DatabaseMenu(
            expanded = showMenu.value,
            onDismiss = { showMenu.value = false },
        ) { closeAnd ->
            DatabaseMenuOption(
                title = stringResource(Res.string.database_open),
                icon = { Icon(painterResource(Res.drawable.note), contentDescription = null, modifier = Modifier.size(13.dp)) },
                onClick = { closeAnd(onOpen) },
            )
            // Locked databases only offer opening the row.
            if (!isLocked) {
                DatabaseMenuOption(
                    title = stringResource(Res.string.database_duplicate_row),
                    icon = { Icon(painterResource(Res.drawable.copy), contentDescription = null, modifier = Modifier.size(13.dp)) },
                    onClick = { closeAnd(onDuplicate) },
                )
                DatabaseMenuOption(
                    title = stringResource(Res.string.database_select_row),
                    icon = { Icon(painterResource(Res.drawable.check_circle), contentDescription = null, modifier = Modifier.size(13.dp)) },
                    onClick = { closeAnd(onSelect) },
                )
                DatabaseMenuOption(
                    title = stringResource(Res.string.database_delete_row),
                    icon = { Icon(painterResource(Res.drawable.delete), contentDescription = null, modifier = Modifier.size(13.dp)) },
                    onClick = { closeAnd(onDelete) },
                )
            }
        }
    }
}
