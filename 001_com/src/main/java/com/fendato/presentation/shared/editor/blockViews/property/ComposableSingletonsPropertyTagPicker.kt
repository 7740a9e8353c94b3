/*
 * Holds two fixed composable lambdas for the tag picker, created once and shared as object values.
 * The first renders DeleteTagOption with the confirmation opener it is given and ignores its
 * Boolean argument. The second draws a 20 dp trash icon with no content description, tinted with
 * the theme's error color.
 */
package com.fendato.presentation.shared.editor.blockViews.property

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.painterResource

internal object ComposableSingletonsPropertyTagPicker {

    // Delete option that opens the confirmation
    val `lambda-1`: @Composable (() -> Unit, Boolean) -> Unit = { openConfirmation, _ ->
        DeleteTagOption(openConfirmation)
    }

    // Trash icon tinted with the error color
    val `lambda-2`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Res.drawable.trash),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.error
        )
    }
}
