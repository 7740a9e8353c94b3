/*
 * Holds table-editing icon content as composable lambdas kept in an object, so each property
 * yields one lambda instance created once. The width controls share one look, the add-column icon
 * is smaller and muted, and deletion reuses the database option icon.
 */
package com.fendato.presentation.shared.editor.blockViews

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fendato.presentation.shared.editor.blockViews.database.DatabaseOptionIcon

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_table_add_column
import fendato.shared.generated.resources.editor_table_decrease_column_width
import fendato.shared.generated.resources.editor_table_increase_column_width
import fendato.shared.generated.resources.minus
import fendato.shared.generated.resources.plus
import fendato.shared.generated.resources.trash

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

object TableBlockViewComposables {
    /**
     * Padding is applied before size, so the 18dp glyph sits inside a 34dp box (8 + 18 + 8).
     */
    val decreaseWidthIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Res.drawable.minus),
            contentDescription = stringResource(Res.string.editor_table_decrease_column_width),
            modifier = Modifier.padding(8.dp).size(18.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }

    /**
     * Mirrors decreaseWidthIcon except for the plus drawable and its description.
     */
    val increaseWidthIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Res.drawable.plus),
            contentDescription = stringResource(Res.string.editor_table_increase_column_width),
            modifier = Modifier.padding(8.dp).size(18.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }

    /**
     * Reuses the plus drawable at 17dp with no padding and the outline tint, lighter than the
     * width buttons.
     */
    val addColumnIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Res.drawable.plus),
            contentDescription = stringResource(Res.string.editor_table_add_column),
            modifier = Modifier.size(17.dp),
            tint = MaterialTheme.colorScheme.outline,
        )
    }

    /**
     * Sizing and layout come from DatabaseOptionIcon; only the trash drawable and error color are
     * chosen here.
     */
    val deleteIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(
            Res.drawable.trash,
            MaterialTheme.colorScheme.error,
        )
    }
}
