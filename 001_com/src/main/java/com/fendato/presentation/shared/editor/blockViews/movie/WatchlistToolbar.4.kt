/*
 * Builds private composable controls for a watchlist toolbar: an icon button that opens a menu for
 * adding a view, a header button tinted by its active state, and a filled button for adding a
 * title. The only state held here is whether the add-view menu is open; every action goes back to
 * the caller through callbacks. Disabled controls are dimmed to 0.38 alpha, either on the whole
 * header box or through the add-title button's disabled colors.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.WatchlistView
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.IconTooltip
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_save
import fendato.shared.generated.resources.ic_add
import fendato.shared.generated.resources.ic_add_view
import fendato.shared.generated.resources.movie_watchlist_add_title
import fendato.shared.generated.resources.movie_watchlist_add_view
import fendato.shared.generated.resources.movie_watchlist_new_view
import fendato.shared.generated.resources.movie_watchlist_new_view_description
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
private fun AddViewButton(
    isEnabled: Boolean,
    onAdd: (WatchlistView) -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // Becomes true only inside the block handed to runAfterKeyboardCloses, and goes back to false
    // only through the menu's onOpenChange callback.
    var isMenuOpen by remember { mutableStateOf(false) }
    val addViewLabel = stringResource(Res.string.movie_watchlist_add_view)
    Box {
        IconTooltip(
            text = addViewLabel,
        ) {
            // The click does not open the menu directly; it passes the open step to
            // runAfterKeyboardCloses, so the menu appears only when the caller runs that block.
            CommonIconButton(
                icon = Res.drawable.ic_add_view,
                modifier = Modifier,
                contentDescription = addViewLabel,
                tooltip = null,
                enabled = isEnabled,
                size = DesignSystem.IconSize.Small2,
                tint = MovieColor.Active,
                onClick = {
                    runAfterKeyboardCloses {
                        isMenuOpen = true
                    }
                },
            )
        }
        // Remembering the lambda gives MovieMenu the same instance on every recomposition. Any
        // open-change event sets the flag to false rather than toggling it.
        val onOpenChange: () -> Unit = remember { { isMenuOpen = false } }
        MovieMenu(
            isOpen = isMenuOpen,
            title = addViewLabel,
            onOpenChange = onOpenChange,
        ) { closeAnd ->
                MovieMenuContent {
                    // The click hands the add step to closeAnd from MovieMenu, and onAdd receives
                    // a new WatchlistView built from its constructor defaults on each tap.
                    MovieMenuOption(
                    icon = Res.drawable.ic_add,
                        title = stringResource(Res.string.movie_watchlist_new_view),
                        description = stringResource(Res.string.movie_watchlist_new_view_description),
                        onClick = {
                            closeAnd {
                                onAdd(WatchlistView())
                            }
                        },
                    )
                }
        }
    }
}

@Composable
private fun WatchlistHeaderButton(
    label: String,
    icon: DrawableResource,
    isActive: Boolean,
    isEnabled: Boolean,
    onClick: () -> Unit,
) {
    // Active picks the primary color, otherwise outline. The same color tints the icon and, at 12%
    // alpha, fills the icon's backdrop.
    val color =
        if (isActive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline
    // No tooltip text on desktop.
    IconTooltip(
        text = if (isDesktopPlatform()) null else label,
    ) {
        // Modifier order matters here: alpha dims the whole box, clip comes before clickable so
        // the click feedback stays inside the Rounded4 shape, and padding comes after clickable so
        // the padded area still takes clicks.
        Box(
            modifier = Modifier
                .alpha(if (isEnabled) 1f else 0.38f)
                .clip(DesignSystem.Shape.Rounded4)
                .clickable(enabled = isEnabled, onClick = onClick)
                .padding(
                    horizontal = DesignSystem.Spacing.PxLarge,
                    vertical = DesignSystem.Spacing.PxMedium,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Size is set before clip and background, so the tinted Rounded backdrop covers the
            // full Small size, and the last padding insets the glyph by PxTiny inside it.
            Icon(
                painter = painterResource(icon),
                contentDescription = label,
                tint = color,
                modifier = Modifier
                    .size(DesignSystem.IconSize.Small)
                    .clip(DesignSystem.Shape.Rounded)
                    .background(color = color.copy(alpha = 0.12f))
                    .padding(DesignSystem.Spacing.PxTiny),
            )
        }
    }
}

@Composable
private fun AddTitleButton(
    isEnabled: Boolean,
    onClick: () -> Unit,
) {
    val addTitleLabel = stringResource(Res.string.movie_watchlist_add_title)
    IconTooltip(
        text = addTitleLabel,
    ) {
        // The corner radius never drops below 24dp, because maxOf takes whichever is larger; with
        // SpaceLarge at 16dp the radius is 24dp, and with 32dp it is 32dp.
        Button(
            onClick = onClick,
            enabled = isEnabled,
            shape = RoundedCornerShape(maxOf(DesignSystem.Size.SpaceLarge, 24.dp)),
            contentPadding = PaddingValues(
                horizontal = DesignSystem.Spacing.PxMedium,
                vertical = DesignSystem.Spacing.PxSmall,
            ),
            colors = ButtonDefaults.buttonColors(
                containerColor = MovieColor.Active,
                contentColor = androidx.compose.ui.graphics.Color.White,
                disabledContainerColor = MovieColor.Active.copy(alpha = 0.38f),
                disabledContentColor = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.38f),
            ),
        ) {
            // The same label serves as tooltip text and button text, and maxLines = 1 keeps it on
            // a single line.
            Text(
                text = addTitleLabel,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
