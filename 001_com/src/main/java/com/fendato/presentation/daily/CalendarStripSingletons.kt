/*
 * Keeps two icon composables as fixed values on an object, so every read of PreviousIcon or
 * NextIcon yields the same lambda instance. Each draws a chevron image with a localized content
 * description, tinted with the current theme's onSurface color.
 */
package com.fendato.presentation.daily

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.chevron_left
import fendato.shared.generated.resources.chevron_right
import fendato.shared.generated.resources.daily_next
import fendato.shared.generated.resources.daily_previous
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Hoisted composable lambdas for [CalendarStrip]'s previous/next chevron icons.
 */
internal object CalendarStripSingletons {
    /**
     * Left chevron, announced through the daily_previous string.
     */
    val PreviousIcon: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(Res.drawable.chevron_left),
                contentDescription = stringResource(Res.string.daily_previous),
                tint = MaterialTheme.colorScheme.onSurface,
            )
        }

    /**
     * Right chevron, announced through the daily_next string; otherwise identical to PreviousIcon.
     */
    val NextIcon: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(Res.drawable.chevron_right),
                contentDescription = stringResource(Res.string.daily_next),
                tint = MaterialTheme.colorScheme.onSurface,
            )
        }
}
