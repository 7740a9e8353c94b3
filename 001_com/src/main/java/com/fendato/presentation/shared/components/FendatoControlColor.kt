package com.fendato.presentation.shared.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.fendato.domain.util.system.isDesktopPlatform

/**
 * True when the composable being drawn sits on a card. Read via
 * [fendatoControlContainerColor] from the control itself. Defaults to false.
 */
public val LocalSitsOnCard: ProvidableCompositionLocal<Boolean> =
    staticCompositionLocalOf { false }

/**
 * Picks the control container colour: `surfaceContainerHigh` on desktop or
 * when sitting on a card, `surfaceVariant` otherwise.
 */
@Composable
public fun fendatoControlContainerColor(): Color {
    // On desktop the card colour is always used and LocalSitsOnCard is never read.
    val onCard = if (isDesktopPlatform()) true else LocalSitsOnCard.current
    return if (onCard) {
        MaterialTheme.colorScheme.surfaceContainerHigh
    } else {
        // Off desktop, a false or unprovided LocalSitsOnCard gives surfaceVariant.
        MaterialTheme.colorScheme.surfaceVariant
    }
}
