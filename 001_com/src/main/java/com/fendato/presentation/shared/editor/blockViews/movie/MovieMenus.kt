/*
 * Builds the movie block's option menus, so that one content lambda shows as a width-bounded popup
 * on desktop and as a titled bottom sheet elsewhere. MovieMenu is where the platform choice is
 * made. It passes its content a closeAnd callback that runs an action and then dismisses, so the
 * rows never handle dismissal themselves. MovieOptionsMenu and MovieMenuLayer are built on
 * MovieMenu. MovieMenuOption, MovieMenuButtons, section labels and dividers are the pieces placed
 * inside its content, and they share the private inset constants so their edges line up.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.fendatoBorderColor
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoBottomSheetOption
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import com.fendato.presentation.shared.components.FendatoDesktopSubmenu
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_close
import fendato.shared.generated.resources.movie_change_title
import fendato.shared.generated.resources.movie_refresh_details
import fendato.shared.generated.resources.refresh_cw
import fendato.shared.generated.resources.search
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Width bounds of the desktop popup; the maximum is also passed to MovieMenuLayer's submenu as its
 * width estimate.
 */
private val DesktopMenuMinWidth = 240.dp
private val DesktopMenuMaxWidth = 300.dp
private val DesktopMenuVerticalPadding = 4.dp
/**
 * Extra bottom space in the sheet, added after the navigation bar insets.
 */
private val SheetBottomPadding = 16.dp

// Horizontal inset shared by bottom-sheet action rows, section labels and dividers.
private val MenuTextInset = 20.dp

// Horizontal inset of custom menu content: tighter on desktop popups.
private val MenuContentInset = if (isDesktopPlatform()) 8.dp else MenuTextInset
/**
 * The row shape clips the click ripple; the spacing is applied outside that clip, so neighbouring
 * rows stay visually apart.
 */
private val SheetActionRowShape = RoundedCornerShape(12.dp)
private val SheetActionRowSpacing = 2.dp
private val SheetActionRowIconGap = 12.dp

/**
 * The title reaches only the bottom sheet and is not shown in the desktop popup; showsCloseButton
 * matters only on the sheet path.
 */
@Composable
fun MovieMenu(
    expanded: Boolean,
    title: String,
    onDismiss: () -> Unit,
    showsCloseButton: Boolean = true,
    content: @Composable ColumnScope.(closeAnd: (() -> Unit) -> Unit) -> Unit,
) {
    // Checked on every composition, so the same call site gives a popup or a sheet depending on
    // the platform.
    if (isDesktopPlatform()) {
        FendatoDesktopMenu(
            expanded = expanded,
            onDismissRequest = onDismiss,
            modifier = Modifier.widthIn(min = DesktopMenuMinWidth, max = DesktopMenuMaxWidth)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = DesktopMenuVerticalPadding)
            ) {
                // Runs the action, then dismisses the menu.
                val closeAnd: (() -> Unit) -> Unit = { action ->
                    action()
                    onDismiss()
                }
                // On desktop closeAnd is built just above, so the action always runs before
                // onDismiss; on the sheet path it comes from FendatoBottomSheet instead.
                content(closeAnd)
            }
        }
    } else {
        // The rows and the close button add MenuTextInset themselves, so the sheet adds no
        // horizontal padding of its own and the inset is not doubled.
        FendatoBottomSheet(
            expanded = expanded,
            onDismiss = onDismiss,
            title = title,
            contentHorizontalPadding = 0.dp,
        ) { closeAnd ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(bottom = SheetBottomPadding)
            ) {
                content(closeAnd)
                // The button is added after the content; closeAnd {} passes an empty action, so
                // pressing it only dismisses the sheet.
                if (showsCloseButton) {
                    FendatoButtonPrimary(
                        text = stringResource(Res.string.common_close),
                        onClick = { closeAnd {} },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = MenuTextInset, top = 12.dp, end = MenuTextInset),
                    )
                }
            }
        }
    }
}

/**
 * Options for a selected movie: optional title change, details refresh and delete.
 */
@Composable
fun MovieOptionsMenu(
    expanded: Boolean,
    title: String,
    onDismiss: () -> Unit,
    onChangeTitle: (() -> Unit)?,
    onRefreshDetails: () -> Unit,
    deleteLabel: String,
    onDelete: () -> Unit,
) {
    // Every option already dismisses through closeAnd, so the sheet has no extra Close button.
    MovieMenu(
        expanded = expanded,
        title = title,
        onDismiss = onDismiss,
        showsCloseButton = false,
    ) { closeAnd ->
        if (onChangeTitle != null) {
            // The change-title row appears only when a handler is given; otherwise the menu has
            // two rows.
            MovieMenuOption(
                label = stringResource(Res.string.movie_change_title),
                onClick = { closeAnd(onChangeTitle) },
                icon = Res.drawable.search,
            )
        }

        MovieMenuOption(
            label = stringResource(Res.string.movie_refresh_details),
            onClick = { closeAnd(onRefreshDetails) },
            icon = Res.drawable.refresh_cw,
        )

        // The error colour also tints the icon, because MovieMenuOption falls back to labelColor
        // for the icon tint.
        MovieMenuOption(
            label = deleteLabel,
            onClick = { closeAnd(onDelete) },
            icon = Res.drawable.trash,
            labelColor = MaterialTheme.colorScheme.error,
        )
    }
}

/**
 * Nested menu opened from an anchor as a desktop submenu.
 */
@Composable
fun MovieMenuLayer(
    title: String,
    anchor: @Composable (openLayer: () -> Unit) -> Unit,
    showsCloseButton: Boolean = true,
    anchorIsMenuRow: Boolean = true,
    content: @Composable ColumnScope.(closeAnd: (() -> Unit) -> Unit) -> Unit,
) {
    // The submenu's second anchor argument is dropped. Its isOpen and closeLayer become
    // MovieMenu's expanded and onDismiss, so closeAnd inside the content closes this layer.
    FendatoDesktopSubmenu(
        menuWidthEstimate = DesktopMenuMaxWidth,
        anchor = { openLayer, _ -> anchor(openLayer) },
        menu = { isOpen, closeLayer ->
            MovieMenu(
                expanded = isOpen,
                title = title,
                onDismiss = closeLayer,
                showsCloseButton = showsCloseButton,
                content = content,
            )
        },
    )
}

/**
 * Pads custom content by MenuContentInset: 8dp on desktop popups and 20dp on sheets, where it
 * matches the action rows.
 */
@Composable
fun MovieMenuContent(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = MenuContentInset),
        content = content,
    )
}

/**
 * Neither button dismisses the menu by itself; callers decide in onCancel and onConfirm whether to
 * close it.
 */
@Composable
fun MovieMenuButtons(
    cancelText: String,
    onCancel: () -> Unit,
    confirmText: String,
    onConfirm: () -> Unit,
) {
    MovieMenuContent {
        // Both buttons use weight(1f), so they split the width equally after the 12dp gap, with
        // cancel on the left and confirm on the right.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            FendatoButtonSecondary(
                text = cancelText,
                onClick = onCancel,
                modifier = Modifier.weight(1f),
            )
            FendatoButtonPrimary(
                text = confirmText,
                onClick = onConfirm,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Three renderings: on desktop, a menu option is always used, and a null isSelected counts as
 * unselected. Elsewhere, a non-null isSelected gives a selectable sheet option and null gives a
 * plain action row. For example, isSelected = false on a phone shows an unselected
 * FendatoBottomSheetOption, while null shows MovieSheetActionRow.
 */
@Composable
fun MovieMenuOption(
    label: String,
    onClick: () -> Unit,
    isSelected: Boolean? = null,
    icon: DrawableResource? = null,
    labelColor: Color? = null,
    trailingText: String? = null,
) {
    // Stays null when there is no trailing text, so the components get no slot at all rather than
    // an empty Text; the text is limited to one line.
    val trailing: (@Composable () -> Unit)? = trailingText?.let {
        { Text(it, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall, maxLines = 1) }
    }
    // The icon has no content description, and its tint follows labelColor; with no colour it uses
    // onSurface, the same as the label text.
    val iconSlot: (@Composable () -> Unit)? = icon?.let {
        {
            Icon(
                painter = painterResource(it),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = labelColor ?: MaterialTheme.colorScheme.onSurface,
            )
        }
    }

    if (isDesktopPlatform()) {
        FendatoDesktopMenuOption(
            text = label,
            onClick = onClick,
            selected = isSelected == true,
            leadingIcon = iconSlot,
            trailingContent = trailing,
            contentColor = labelColor,
        )
    } else if (isSelected != null) {
        FendatoBottomSheetOption(
            text = label,
            onClick = onClick,
            selected = isSelected,
            leadingIcon = iconSlot,
            trailingContent = trailing,
            contentColor = labelColor,
        )
    } else {
        MovieSheetActionRow(
            label = label,
            onClick = onClick,
            icon = iconSlot,
            labelColor = labelColor,
            trailing = trailing,
        )
    }
}

@Composable
private fun MovieSheetActionRow(
    label: String,
    onClick: () -> Unit,
    icon: (@Composable () -> Unit)?,
    labelColor: Color?,
    trailing: (@Composable () -> Unit)?,
) {
    // Modifier order sets the layout. The outer padding sits outside the clip and click area, so
    // the rounded ripple is inset 20dp from the edges. The minimum height of 48dp covers the inner
    // 10dp vertical padding. Clipping before clickable gives the ripple the 12dp rounded shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = MenuTextInset, vertical = SheetActionRowSpacing)
            .heightIn(min = 48.dp)
            .clip(SheetActionRowShape)
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and its 12dp gap are added only when an icon exists, so rows without one start
        // the label at the inset.
        icon?.let {
            it()
            Spacer(Modifier.width(SheetActionRowIconGap))
        }
        // The weight makes the label fill the spare width, which pushes any trailing content to
        // the end edge.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = labelColor ?: MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
        )
        trailing?.invoke()
    }
}

/**
 * The label uses onSurface at 60% alpha; its bottom gap is 4dp on desktop and 10dp on sheets,
 * matching the tighter desktop spacing.
 */
@Composable
fun MovieMenuSectionLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(
            start = MenuTextInset,
            top = 8.dp,
            end = MenuTextInset,
            bottom = if (isDesktopPlatform()) 4.dp else 10.dp
        ),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        style = MaterialTheme.typography.labelSmall,
    )
}

/**
 * Inset by MenuTextInset on both sides, so the divider lines up with section labels and sheet
 * action rows.
 */
@Composable
fun MovieMenuDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = MenuTextInset, vertical = 8.dp),
        thickness = 0.5.dp,
        color = fendatoBorderColor,
    )
}
