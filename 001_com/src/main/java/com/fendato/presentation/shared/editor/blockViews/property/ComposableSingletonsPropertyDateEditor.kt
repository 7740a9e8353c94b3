package com.fendato.presentation.shared.editor.blockViews.property

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.fendato.presentation.shared.editor.blockViews.database.DatabaseOptionIcon
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_day
import fendato.shared.generated.resources.clock_circle
import fendato.shared.generated.resources.x

/**
 * Icon slots for the date editor held as object values, so each composable lambda is created once
 * rather than on every recomposition.
 */
internal object ComposableSingletonsPropertyDateEditor {

    // "x" icon tinted with the error color
    val `lambda-1`: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.x, MaterialTheme.colorScheme.error)
    }

    // Calendar icon with the default tint
    val `lambda-2`: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.calendar_day)
    }

    // Clock icon with the default tint
    val `lambda-3`: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.clock_circle)
    }
}
