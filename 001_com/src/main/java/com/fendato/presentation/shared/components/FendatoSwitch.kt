/*
 * Draws a display-only switch that just reflects the checked value passed in: it has no change
 * callback and is disabled, so any tap handling and state change must come from the caller. Its
 * disabled colors repeat the enabled ones, so it looks active even though it is disabled.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun FendatoSwitch(checked: Boolean) {
    // Fixes the footprint at 40 by 24 dp and centers the switch inside it.
    Box(modifier = Modifier.size(40.dp, 24.dp), contentAlignment = Alignment.Center) {
        // A zero minimum interactive size keeps the Switch from padding itself out to a
        // touch-target minimum, which would grow it past this box.
        CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides 0.dp) {
            // Scaling by 0.75 shrinks only the drawing, not the measured size, so the outer box
            // sets how much space it takes.
            Switch(
                checked = checked,
                onCheckedChange = null,
                modifier = Modifier.scale(0.75f),
                enabled = false,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = MaterialTheme.colorScheme.surface,
                    checkedTrackColor = MaterialTheme.colorScheme.secondary,
                    checkedBorderColor = Color.Transparent,
                    uncheckedThumbColor = MaterialTheme.colorScheme.outline,
                    uncheckedTrackColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f),
                    uncheckedBorderColor = Color.Transparent,
                    disabledCheckedThumbColor = MaterialTheme.colorScheme.surface,
                    disabledCheckedTrackColor = MaterialTheme.colorScheme.secondary,
                    disabledCheckedBorderColor = Color.Transparent,
                    disabledUncheckedThumbColor = MaterialTheme.colorScheme.outline,
                    disabledUncheckedTrackColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f),
                    disabledUncheckedBorderColor = Color.Transparent
                )
            )
        }
    }
}
