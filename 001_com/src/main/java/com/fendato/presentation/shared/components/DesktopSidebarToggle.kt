/*
 * Supplies an optional sidebar-toggle callback through a composition local, a gap size, and a
 * top-bar button that shows the sidebar icon mirrored horizontally. The button uses one localized
 * string as both its content description and its tooltip, and passes clicks to its caller.
 */
package com.fendato.presentation.shared.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.components_show_sidebar
import fendato.shared.generated.resources.sidebar
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Defaults to null, so readers get no toggle unless an ancestor provides a callback.
 */
val LocalDesktopSidebarToggle: ProvidableCompositionLocal<(() -> Unit)?> = compositionLocalOf { null }

val DesktopSidebarToggleGap: Dp = 12.dp

@Composable
fun DesktopSidebarToggleButton(
    onClick: () -> Unit,
    hazeState: HazeState?,
    hazeStyle: HazeStyle? = FendatoBlur.regular,
    tint: Color = MaterialTheme.colorScheme.primary,
    bgColor: Color = Color.Transparent,
) {
    val sidebarRaw = painterResource(Res.drawable.sidebar)
    val showSidebar = stringResource(Res.string.components_show_sidebar)
    // The mirrored painter is remembered per loaded painter, so the flip runs again only when the
    // resource painter instance changes.
    val sidebarIcon = remember(sidebarRaw) { sidebarRaw.flippedHorizontally() }

    TopBarIconButton(
        icon = sidebarIcon,
        contentDescription = showSidebar,
        containerColor = bgColor,
        tint = tint,
        hazeState = hazeState,
        hazeStyle = hazeStyle,
        size = TopHeaderBarButtonSize,
        tooltip = showSidebar,
        onClick = onClick,
    )
}
