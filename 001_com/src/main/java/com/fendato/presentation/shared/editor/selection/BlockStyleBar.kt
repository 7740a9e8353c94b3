/*
 * Renders a floating formatting bar that slides up into view when isVisible is true and slides
 * back down when it is false. The bar is a horizontally scrolling row of buttons grouped into
 * block types, inline formats, alignment and indentation, with a divider between groups. Every
 * button only reports an event through one of the four callbacks, so the caller owns the document
 * and applies each change. A local flag, flipped by the highlight button inside
 * InlineFormatButtons, shows FloatingHighlightColors above the row, and a chosen colour is
 * reported through onToggleFormat.
 */
package com.fendato.presentation.shared.editor.selection

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Subject
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.TextAlignment
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.customFendatoShadow
import com.fendato.presentation.shared.components.fendatoBlur
import com.fendato.presentation.shared.components.fendatoBorder
import com.fendato.presentation.shared.editor.toolbar.FloatingHighlightColors
import com.fendato.presentation.shared.editor.toolbar.InlineFormatButtons
import com.fendato.presentation.shared.editor.toolbar.ToolbarButton
import com.fendato.presentation.shared.editor.toolbar.ToolbarDivider
import com.fendato.presentation.shared.editor.toolbar.ToolbarLabel
import com.fendato.presentation.shared.editor.toolbar.defaultCornerShape
import dev.chrisbanes.haze.HazeState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.arrow_right2
import fendato.shared.generated.resources.card_edit2
import fendato.shared.generated.resources.check_square
import fendato.shared.generated.resources.code
import fendato.shared.generated.resources.editor_align_justify
import fendato.shared.generated.resources.editor_block_callout
import fendato.shared.generated.resources.editor_block_checkbox
import fendato.shared.generated.resources.editor_block_code
import fendato.shared.generated.resources.editor_block_quote
import fendato.shared.generated.resources.editor_block_text
import fendato.shared.generated.resources.editor_style_bar_align_center
import fendato.shared.generated.resources.editor_style_bar_align_left
import fendato.shared.generated.resources.editor_style_bar_align_right
import fendato.shared.generated.resources.editor_style_bar_bulleted_list
import fendato.shared.generated.resources.editor_style_bar_decrease_indent
import fendato.shared.generated.resources.editor_style_bar_increase_indent
import fendato.shared.generated.resources.editor_style_bar_numbered_list
import fendato.shared.generated.resources.editor_style_bar_toggle_list
import fendato.shared.generated.resources.indent_left
import fendato.shared.generated.resources.indent_right
import fendato.shared.generated.resources.ordered_list
import fendato.shared.generated.resources.quote_down2
import fendato.shared.generated.resources.textalign_center2
import fendato.shared.generated.resources.textalign_justifycenter2
import fendato.shared.generated.resources.textalign_left2
import fendato.shared.generated.resources.textalign_right2
import fendato.shared.generated.resources.unordered_list
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Stateless toward the document: block types go out as string keys through onChangeBlockType,
 * alignment as a TextAlignment value, and indentation as a Boolean. hazeState is passed to
 * fendatoBlur to blur whatever lies behind the bar's surface.
 */
@Composable
fun BlockStyleBar(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    onChangeBlockType: (String) -> Unit,
    onToggleFormat: (String) -> Unit,
    onAdjustIndentation: (isIndent: Boolean) -> Unit,
    onSetAlignment: (TextAlignment) -> Unit,
    hazeState: HazeState
) {
    // Read once per composition and shared by every icon, label and divider, so the whole bar
    // follows the theme's primary colour.
    val contentColor = MaterialTheme.colorScheme.primary

    // This is remembered outside AnimatedVisibility, so it survives the bar hiding and showing. If
    // the picker was open when isVisible went false, it is still open when the bar comes back.
    var isChoosingHighlightColor by remember { mutableStateOf(false) }

    // Gap between neighbouring buttons, passed to spacedBy in the row below.
    val buttonSpacing = 2.dp
    // Only the material Subject icon of the plain-text button uses this size; the drawable icons
    // are sized from customIconSize.
    val mainIconSize = 19.dp
    // Base size for drawable icons, trimmed per icon below. For example, 18dp minus 2dp gives 16dp
    // for checkbox, bullet and callout, and 18dp minus 3dp gives 15dp for numbered list and quote.
    val customIconSize = 18.dp

    // The offset lambda returns the content's full height, so the bar starts one bar-height below
    // its resting place and slides up while fading in.
    val enterAnim = slideInVertically(initialOffsetY = { it }) + fadeIn()
    // Mirrors the entry: the bar slides down by its own height while fading out.
    val exitAnim  = slideOutVertically(targetOffsetY = { it }) + fadeOut()

    // The caller's modifier comes first, then 24dp of horizontal padding, so the caller's own
    // padding or alignment is applied outside this inset.
    AnimatedVisibility(
        visible         = isVisible,
        modifier        = modifier.padding(horizontal = 24.dp),
        enter           = enterAnim,
        exit            = exitAnim
    ) {
        // The picker is the first child, so when it is shown it stacks on top of the bar and
        // pushes nothing below it.
        Column(
            // The FloatingHighlightColors are placed above the bar
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // --- Floating Highlight Colors ---
            if (isChoosingHighlightColor) {
                // A chosen colour goes through the same callback as bold or italic, so the
                // receiver of onToggleFormat must accept whatever value FloatingHighlightColors
                // passes. onClose only clears the local flag.
                FloatingHighlightColors(
                    onColorChosen = onToggleFormat,
                    onClose             = { isChoosingHighlightColor = false },
                )
            }

            // --- Row with Block Styles ---
            Surface(
                modifier        = Modifier
                    .padding(bottom = 8.dp)
                    .fendatoBorder(shape = defaultCornerShape)
                    .customFendatoShadow(shape = defaultCornerShape)
                    .clip(defaultCornerShape)
                    .fendatoBlur(hazeState, FendatoBlur.regular),
                shape           = defaultCornerShape,
                color           = Color.Transparent,
            ) {
                // Lowers Material's minimum touch target to 36dp for every button inside, so the
                // buttons sit closer than the default minimum would allow. The override reaches
                // only descendants of this provider.
                CompositionLocalProvider(
                    LocalMinimumInteractiveComponentSize provides 36.dp
                ) {
                    // When the buttons are wider than the screen, the row scrolls instead of
                    // clipping. The scroll state lives inside the animated content, so the
                    // position starts again from the left once the bar has fully hidden and then
                    // reappears.
                    Row(
                        modifier = Modifier
                            .horizontalScroll(rememberScrollState())
                            .padding(horizontal = 12.dp, vertical = 2.dp),
                        horizontalArrangement = Arrangement.spacedBy(buttonSpacing),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                // Block types are plain string keys ("text", "h1", "checkbox", and so on), and the
                // compiler does not check them, so each must match exactly what the handler of
                // onChangeBlockType recognises.
                ToolbarButton(onClick = { onChangeBlockType("text") }, tooltip = stringResource(Res.string.editor_block_text)) {
                    Icon(
                        imageVector         = Icons.AutoMirrored.Filled.Subject,
                        contentDescription  = stringResource(Res.string.editor_block_text),
                        modifier            = Modifier.size(mainIconSize),
                        tint                = contentColor
                    )
                }

                // Headings are shown as text labels rather than icons, and unlike the icon buttons
                // they carry no tooltip.
                ToolbarLabel(label = "H1", onClick = { onChangeBlockType("h1") }, tint = contentColor)
                ToolbarLabel(label = "H2", onClick = { onChangeBlockType("h2") }, tint = contentColor)

                // Drawn at 16dp, that is 18dp minus 2dp.
                ToolbarButton(onClick = { onChangeBlockType("checkbox") }, tooltip = stringResource(Res.string.editor_block_checkbox)) {
                    Icon(
                        painter = painterResource(Res.drawable.check_square),
                        contentDescription  = stringResource(Res.string.editor_block_checkbox),
                        modifier            = Modifier.size(customIconSize - 2.dp),
                        tint                = contentColor
                    )
                }

                // Drawn at 16dp, the same as the checkbox icon.
                ToolbarButton(onClick = { onChangeBlockType("bullet") }, tooltip = stringResource(Res.string.editor_style_bar_bulleted_list)) {
                    Icon(
                        painter = painterResource(Res.drawable.unordered_list),
                        contentDescription  = stringResource(Res.string.editor_style_bar_bulleted_list),
                        modifier            = Modifier.size(customIconSize - 2.dp),
                        tint                = contentColor
                    )
                }

                // Drawn at 15dp, 1dp smaller than the bullet icon next to it.
                ToolbarButton(onClick = { onChangeBlockType("number") }, tooltip = stringResource(Res.string.editor_style_bar_numbered_list)) {
                    Icon(
                        painter = painterResource(Res.drawable.ordered_list),
                        contentDescription = stringResource(Res.string.editor_style_bar_numbered_list),
                        modifier = Modifier.size(customIconSize - 3.dp),
                        tint = contentColor
                    )
                }

                // The arrow icon is drawn at the full 18dp, with no trim.
                ToolbarButton(onClick = { onChangeBlockType("toggle") }, tooltip = stringResource(Res.string.editor_style_bar_toggle_list)) {
                    Icon(
                        painter = painterResource(Res.drawable.arrow_right2),
                        contentDescription = stringResource(Res.string.editor_style_bar_toggle_list),
                        modifier = Modifier.size(customIconSize),
                        tint = contentColor
                    )
                }

                // Drawn at 15dp, the same as the numbered list icon.
                ToolbarButton(onClick = { onChangeBlockType("quote") }, tooltip = stringResource(Res.string.editor_block_quote)) {
                    Icon(
                        painter             = painterResource(Res.drawable.quote_down2),
                        contentDescription  = stringResource(Res.string.editor_block_quote),
                        modifier            = Modifier.size(customIconSize - 3.dp),
                        tint                = contentColor
                    )
                }

                // Drawn at 16dp.
                ToolbarButton(onClick = { onChangeBlockType("callout") }, tooltip = stringResource(Res.string.editor_block_callout)) {
                    Icon(
                        painter             = painterResource(Res.drawable.card_edit2),
                        contentDescription  = stringResource(Res.string.editor_block_callout),
                        modifier            = Modifier.size(customIconSize - 2.dp),
                        tint                = contentColor
                    )
                }

                // Last block-type button; the divider after it starts the inline format group.
                ToolbarButton(onClick = { onChangeBlockType("code") }, tooltip = stringResource(Res.string.editor_block_code)) {
                    Icon(
                        painter             = painterResource(Res.drawable.code),
                        contentDescription  = stringResource(Res.string.editor_block_code),
                        modifier            = Modifier.size(customIconSize),
                        tint                = contentColor
                    )
                }

                // Separates the block-type buttons from the inline format buttons.
                ToolbarDivider(tint = contentColor)

                // Inline formats are sent straight through onToggleFormat. The highlight press
                // inverts the flag instead of setting it, so a second press hides a picker that is
                // already showing.
                InlineFormatButtons(
                    tint                    = contentColor,
                    iconSize                = customIconSize,
                    onToggleFormat          = onToggleFormat,
                    onHighlightClick        = { isChoosingHighlightColor = !isChoosingHighlightColor }
                )

                // Separates the inline format group from the alignment group.
                ToolbarDivider(tint = contentColor)

                // Alignment buttons run left, right, center, justify, and each sends a fixed enum
                // value. Pressing the active alignment again sends the same value once more.
                ToolbarButton(onClick = { onSetAlignment(TextAlignment.LEFT) }, tooltip = stringResource(Res.string.editor_style_bar_align_left)) {
                    Icon(
                        painter             = painterResource(Res.drawable.textalign_left2),
                        contentDescription  = stringResource(Res.string.editor_style_bar_align_left),
                        modifier            = Modifier.size(customIconSize),
                        tint                = contentColor
                    )
                }

                // Sends TextAlignment.RIGHT, with the right-align icon drawn at the full 18dp.
                ToolbarButton(onClick = { onSetAlignment(TextAlignment.RIGHT) }, tooltip = stringResource(Res.string.editor_style_bar_align_right)) {
                    Icon(
                        painter             = painterResource(Res.drawable.textalign_right2),
                        contentDescription  = stringResource(Res.string.editor_style_bar_align_right),
                        modifier            = Modifier.size(customIconSize),
                        tint                = contentColor
                    )
                }

                // Sends TextAlignment.CENTER.
                ToolbarButton(onClick = { onSetAlignment(TextAlignment.CENTER) }, tooltip = stringResource(Res.string.editor_style_bar_align_center)) {
                    Icon(
                        painter             = painterResource(Res.drawable.textalign_center2),
                        contentDescription  = stringResource(Res.string.editor_style_bar_align_center),
                        modifier            = Modifier.size(customIconSize),
                        tint                = contentColor
                    )
                }

                // Sends TextAlignment.JUSTIFY; its tooltip and description come from
                // editor_align_justify.
                ToolbarButton(onClick = { onSetAlignment(TextAlignment.JUSTIFY) }, tooltip = stringResource(Res.string.editor_align_justify)) {
                    Icon(
                        painter             = painterResource(Res.drawable.textalign_justifycenter2),
                        contentDescription  = stringResource(Res.string.editor_align_justify),
                        modifier            = Modifier.size(customIconSize),
                        tint                = contentColor
                    )
                }

                // Separates alignment from the indentation pair.
                ToolbarDivider(tint = contentColor)

                // false means decrease, as the tooltip shows. The drawable used here is
                // indent_right, so the icon names do not follow the direction of the action.
                ToolbarButton(onClick = { onAdjustIndentation(false) }, tooltip = stringResource(Res.string.editor_style_bar_decrease_indent)) {
                    Icon(
                        painter             = painterResource(Res.drawable.indent_right),
                        contentDescription  = stringResource(Res.string.editor_style_bar_decrease_indent),
                        modifier            = Modifier.size(customIconSize),
                        tint                = contentColor
                    )
                }

                // true means increase and uses the indent_left drawable. This is the last button,
                // so it is the one that needs scrolling on narrow screens.
                ToolbarButton(onClick = { onAdjustIndentation(true) }, tooltip = stringResource(Res.string.editor_style_bar_increase_indent)) {
                    Icon(
                        painter             = painterResource(Res.drawable.indent_left),
                        contentDescription  = stringResource(Res.string.editor_style_bar_increase_indent),
                        modifier            = Modifier.size(customIconSize),
                        tint                = contentColor
                    )
                }
            }
        }
    }
    }
}
}
