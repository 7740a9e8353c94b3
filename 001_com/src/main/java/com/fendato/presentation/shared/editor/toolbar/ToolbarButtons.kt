/*
 * Provides the circular buttons, text labels, dividers and color swatches that the editor's
 * toolbars are built from. None of these pieces formats text itself. InlineFormatButtons and
 * FloatingHighlightColors report the user's choice to callbacks as plain strings such as "italic"
 * or "highlight:none", and the caller applies it. ToolbarButtonSize sets the touch size shared by
 * buttons and labels. FloatingSwatchSize sizes both the swatches and the close icon inside one.
 */
package com.fendato.presentation.shared.editor.toolbar

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_close_colours
import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.IconTooltipPosition
import com.fendato.presentation.shared.editor.formatting.removeHighlightMark
import com.fendato.ui.theme.LocalAppIsDark
import fendato.shared.generated.resources.editor_format_bold
import fendato.shared.generated.resources.editor_format_highlight
import fendato.shared.generated.resources.editor_format_italic
import fendato.shared.generated.resources.editor_format_strikethrough
import fendato.shared.generated.resources.editor_format_underline
import fendato.shared.generated.resources.format_bold
import fendato.shared.generated.resources.italic
import fendato.shared.generated.resources.text_highlight
import fendato.shared.generated.resources.text_x
import fendato.shared.generated.resources.underline
import org.jetbrains.compose.resources.painterResource

//icons
internal val closeColoursIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = stringResource(Res.string.editor_close_colours),
        modifier = Modifier.size(FloatingSwatchSize / 2),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

/**
 * Emits no layout node, so passing it as content leaves the slot blank.
 */
internal val noFormatIcon: @Composable () -> Unit = {}

/**
 * Sets the side of every ToolbarButton and the height and minimum width of every ToolbarLabel, so
 * both line up in one row.
 */
private val ToolbarButtonSize = 34.dp

// Diameter of the highlight picker swatches; smaller than ToolbarButtonSize.
internal val FloatingSwatchSize = 30.dp

// Shared corner shape for the editor's floating cards.
val defaultCornerShape = RoundedCornerShape(12.dp)

/**
 * Emits five ToolbarButtons straight into the caller's layout, with no Row of its own, in the
 * fixed order bold, italic, strikethrough, underline, highlight. enabled applies to all five at
 * once.
 */
@Composable
internal fun InlineFormatButtons(
    tint: Color,
    iconSize: Dp,
    onToggleFormat: (String) -> Unit,
    onHighlightClick: () -> Unit,
    enabled: Boolean = true
) {
    ToolbarButton(enabled = enabled, tooltip = stringResource(Res.string.editor_format_bold), onClick = { onToggleFormat("bold") }) {
        // Icon sizes are offsets from iconSize: 4 dp smaller for bold and italic, 2 dp smaller for
        // strikethrough and underline, and 1 dp larger for highlight. With iconSize 20 dp they
        // come out as 16, 18 and 21 dp.
        Icon(
            painter = painterResource(Res.drawable.format_bold),
            contentDescription = stringResource(Res.string.editor_format_bold),
            modifier = Modifier.size(iconSize - 4.dp),
            tint = tint
        )
    }
    ToolbarButton(enabled = enabled, tooltip = stringResource(Res.string.editor_format_italic), onClick = { onToggleFormat("italic") }) {
        Icon(
            painter = painterResource(Res.drawable.italic),
            contentDescription = stringResource(Res.string.editor_format_italic),
            modifier = Modifier.size(iconSize - 4.dp),
            tint = tint
        )
    }
    // The key sent for strikethrough is "strike", not the resource name. Callers of onToggleFormat
    // must match these literal keys exactly.
    ToolbarButton(enabled = enabled, tooltip = stringResource(Res.string.editor_format_strikethrough), onClick = { onToggleFormat("strike") }) {
        Icon(
            painter = painterResource(Res.drawable.text_x),
            contentDescription = stringResource(Res.string.editor_format_strikethrough),
            modifier = Modifier.size(iconSize - 2.dp),
            tint = tint
        )
    }
    ToolbarButton(enabled = enabled, tooltip = stringResource(Res.string.editor_format_underline), onClick = { onToggleFormat("underline") }) {
        Icon(
            painter = painterResource(Res.drawable.underline),
            contentDescription = stringResource(Res.string.editor_format_underline),
            modifier = Modifier.size(iconSize - 2.dp),
            tint = tint
        )
    }
    // Highlight sends no format key. It only calls onHighlightClick.
    ToolbarButton(enabled = enabled, tooltip = stringResource(Res.string.editor_format_highlight), onClick = onHighlightClick) {
        Icon(
            painter = painterResource(Res.drawable.text_highlight),
            contentDescription = stringResource(Res.string.editor_format_highlight),
            modifier = Modifier.size(iconSize + 1.dp),
            tint = tint
        )
    }
}

@Composable
internal fun FloatingHighlightColors(onColorChosen: (String) -> Unit, onClose: () -> Unit) {
    // The theme flag picks each swatch's background through backgroundFor, so the same highlight
    // entry shows different fills in light and dark mode.
    val isDark = LocalAppIsDark.current
    // horizontalScroll lets the swatches overflow the screen width and scroll instead of being
    // squeezed.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The row always starts with a close swatch and a "none" swatch, followed by one swatch
        // per HighlightColor entry in declaration order. The close swatch's icon is half the
        // swatch size, 15 dp.
        val colors = com.fendato.ui.theme.HighlightColor.entries
        // Closes the picker
        FloatingSwatch(MaterialTheme.colorScheme.background, onClose, content = closeColoursIcon)
        // "None": transparent swatch with the remove mark; clears the highlight
        FloatingSwatch(Color.Transparent, { onColorChosen("highlight:none") }, showsRemoveMark = true)
        // The chosen value is "highlight:" followed by storageName, which keeps it in the same
        // prefixed form as "highlight:none".
        colors.forEach { hl ->
            FloatingSwatch(hl.backgroundFor(isDark), { onColorChosen("highlight:${hl.storageName}") })
        }
    }
}

@Composable
private fun FloatingSwatch(
    fillColor: Color,
    onClick: () -> Unit,
    showsRemoveMark: Boolean = false,
    content: @Composable () -> Unit = {}
) {
    // The shadow is applied before clip, so it is drawn around the circle rather than cut off. The
    // background comes after clip, so the fill is circular.
    val base = Modifier
        .size(FloatingSwatchSize)
        .shadow(
            elevation = com.fendato.presentation.shared.components.FendatoShadowElevation.Standard,
            shape = androidx.compose.foundation.shape.CircleShape,
            spotColor = com.fendato.presentation.shared.components.fendatoShadowSpotColorSoft
        )
        .clip(androidx.compose.foundation.shape.CircleShape)
        .background(fillColor)
    // The remove mark is drawn over the swatch background.
    val modifierWithRemovalMark = base.then(if (showsRemoveMark) Modifier.removeHighlightMark() else Modifier)
    // Border and clickable follow the clip, so the 0.5 dp outline traces the circle and the press
    // ripple stays inside it.
    Box(
        modifier = modifierWithRemovalMark
            .border(0.5f.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.35f), CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) { content() }
}

@Composable
internal fun ToolbarButton(
    enabled: Boolean = true,
    tooltip: String? = null,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) {
    // Clipping before clickable keeps the ripple circular. When enabled is false, clicks are
    // ignored but content is drawn unchanged, so any dimming is up to the caller's tint.
    IconTooltip(tooltip, IconTooltipPosition.Above) {
        Box(
            modifier = Modifier
                .size(ToolbarButtonSize)
                .clip(androidx.compose.foundation.shape.CircleShape)
                .clickable(enabled = enabled, onClick = onClick),
            contentAlignment = Alignment.Center
        ) { content() }
    }
}

@Composable
internal fun ToolbarLabel(label: String, tint: Color, enabled: Boolean = true, onClick: () -> Unit) {
    // The height is fixed and only the width grows with the text. padding comes after clickable,
    // so the 8 dp side padding is part of the touch area.
    Box(
        modifier = Modifier
            .height(ToolbarButtonSize)
            .defaultMinSize(minWidth = ToolbarButtonSize)
            .clip(androidx.compose.foundation.shape.CircleShape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = tint,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

@Composable
internal fun ToolbarDivider(tint: Color) {
    // The 4 dp padding on each side makes the divider take 9 dp of row width for a 1 dp bar.
    Box(
        Modifier
            .padding(horizontal = 4.dp)
            .width(1.dp)
            .height(18.dp)
            .background(tint.copy(alpha = 0.2f))
    )
}
