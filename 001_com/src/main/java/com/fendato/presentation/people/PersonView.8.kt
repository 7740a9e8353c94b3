/*
 * Builds the action menu for a person entry and a glow modifier drawn behind its content.
 * PersonActionsMenu turns each non-null callback into a PersonMenuOption in a fixed order, always
 * appending the trash option last. It then renders that same list either as a desktop dropdown or
 * as a bottom sheet, chosen by isDesktopPlatform. personGlow remembers a draw lambda keyed on the
 * glow and page colors and hands it to drawBehind.
 */
package com.fendato.presentation.people

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ghost_smile
import fendato.shared.generated.resources.image
import fendato.shared.generated.resources.people_change_icon
import fendato.shared.generated.resources.people_change_photo
import fendato.shared.generated.resources.people_move_to_trash
import fendato.shared.generated.resources.people_open
import fendato.shared.generated.resources.people_remove_photo
import fendato.shared.generated.resources.square_arrow_out_up_right
import fendato.shared.generated.resources.trash
import fendato.shared.generated.resources.user2
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * A row appears only for a non-null callback; onOpen has no default, so callers must pass null
 * explicitly to hide it. For example, supplying only onOpen and onMoveToTrash yields two rows,
 * open then move to trash.
 */
@Composable
fun PersonActionsMenu(
    personName: String,
    expanded: Boolean,
    onDismiss: () -> Unit,
    onOpen: (() -> Unit)?,
    onMoveToTrash: () -> Unit,
    onChangeIcon: (() -> Unit)? = null,
    onChangePhoto: (() -> Unit)? = null,
    onRemovePhoto: (() -> Unit)? = null,
) {
    // A non-null iconTint is the only thing that later marks a row as destructive, so only the
    // trash option gets one.
    val trashColor = MaterialTheme.colorScheme.error
    val openLabel = stringResource(Res.string.people_open)
    val changeIconLabel = stringResource(Res.string.people_change_icon)
    val changePhotoLabel = stringResource(Res.string.people_change_photo)
    val removePhotoLabel = stringResource(Res.string.people_remove_photo)
    val moveToTrashLabel = stringResource(Res.string.people_move_to_trash)
    val options = buildList {
        onOpen?.let {
            add(
                PersonMenuOption(
                    label = openLabel,
                    iconRes = Res.drawable.square_arrow_out_up_right,
                    onClick = it,
                ),
            )
        }
        onChangeIcon?.let {
            add(
                PersonMenuOption(
                    label = changeIconLabel,
                    iconRes = Res.drawable.ghost_smile,
                    onClick = it,
                ),
            )
        }
        onChangePhoto?.let {
            add(
                PersonMenuOption(
                    label = changePhotoLabel,
                    iconRes = Res.drawable.image,
                    onClick = it,
                ),
            )
        }
        onRemovePhoto?.let {
            add(
                PersonMenuOption(
                    label = removePhotoLabel,
                    iconRes = Res.drawable.user2,
                    onClick = it,
                ),
            )
        }
        // Trash is added unconditionally, so the list is never empty and trash is always the last
        // row.
        add(
            PersonMenuOption(
                label = moveToTrashLabel,
                iconRes = Res.drawable.trash,
                iconTint = trashColor,
                onClick = onMoveToTrash,
            ),
        )
    }

    if (isDesktopPlatform()) {
        // The desktop menu has no title, so personName is shown only in the bottom sheet.
        FendatoDesktopMenu(
            expanded = expanded,
            onDismiss = onDismiss,
        ) {
            // Clicking a row dismisses the menu first and then runs the action.
            options.forEach { option ->
                FendatoMenuRow(
                    icon = { MenuIcon(option.iconRes, option.iconTint ?: LocalContentColor.current) },
                    label = option.label,
                    onClick = {
                        onDismiss()
                        option.onClick()
                    },
                    destructive = option.iconTint != null,
                )
            }
        }
    } else {
        // The sheet's title is the person's name.
        FendatoBottomSheet(
            expanded = expanded,
            onDismiss = onDismiss,
            title = personName,
        ) { columnScope, closeAnd ->
            with(columnScope) {
                options.forEach { option ->
                    FendatoBottomSheetRow(
                        icon = { MenuIcon(option.iconRes, option.iconTint ?: LocalContentColor.current) },
                        label = option.label,
                        onClick = { closeAnd(option.onClick) },
                        destructive = option.iconTint != null,
                    )
                }
            }
        }
    }
}

@Composable
private fun MenuIcon(icon: DrawableResource, tint: Color) {
    Icon(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = tint,
    )
}

/**
 * The glow and page colors are read in composition, so a change to either rebuilds the remembered
 * draw block.
 */
@Composable
private fun Modifier.personGlow(personNoteId: String): Modifier {
    val glowColors = personGlowColors(personNoteId)
    val pageColor = personPageColor()
    // The draw block is kept across recompositions until the colors change.
    val drawGlow = remember<DrawScope.() -> Unit>(glowColors, pageColor) {
        {
            // Each layer fills the full bounds with a diagonal gradient running from top-right to
            // bottom-left. The gradient is stretched past both edges by gradientExtension, so its
            // fully transparent end stops can fall outside the visible area. Drawing with DstAtop
            // keeps earlier pixels only where the new layer covers them.
            PersonGlowLayers.forEach { layer ->
                drawRoundRect(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            glowColors.min.copy(alpha = 0f),
                            glowColors.min.copy(alpha = layer.startAlpha),
                            glowColors.max.copy(alpha = layer.middleAlpha),
                            glowColors.max.copy(alpha = layer.middleAlpha),
                            glowColors.max.copy(alpha = 0f),
                        ),
                        start = Offset(size.width + layer.gradientExtension, 0f),
                        end = Offset(-layer.gradientExtension, size.height),
                    ),
                    cornerRadius = CornerRadius(24.dp.toPx(), 24.dp.toPx()),
                    size = Size(size.width, size.height),
                    blendMode = BlendMode.DstAtop,
                )
            }

            // The radial gradient, drawn with DstOut, erases the glow under its opaque
            // page-colored center and fades out toward its edge. With no center given, it is
            // centered in the bounds; for a 300 by 150 box the radius is 300 / 1.5 = 200.
            drawRect(
                brush = Brush.radialGradient(
                    colors = listOf(
                        pageColor,
                        Color.Transparent,
                    ),
                    radius = size.maxDimension / 1.5f,
                ),
                blendMode = BlendMode.DstOut,
            )
        }
    }
    return drawBehind(drawGlow)
}

/**
 * Suspends until the next frame callback; the empty block ignores the frame time it receives.
 */
private suspend fun waitOneFrame() {
    withFrameNanos { }
}
